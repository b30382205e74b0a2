/*
 * Holds one saved bus route entry as a plain data object: the constructor fills every field except
 * id, and getters and setters read and replace the others. All fields are public, so code can also
 * read or write them directly and skip the accessors. Every value other than the two ints is kept
 * as a String.
 */
package com.alvavo.cloud.db.entity;

/**
 * 公車常用路線
 */
public class BusFavoriteData {
    /**
     * The constructor never sets this and it has no accessor, so it stays 0 unless code assigns
     * the public field directly.
     */
    public int id;
    public int groupId;
    public String routeId;
    public String routeNameZh;
    public String city;
    public String station;
    public String directionPlace;
    /**
     * bus_status, bus_index and time are stored as raw Strings; nothing here parses them or checks
     * their format.
     */
    public String bus_status;
    public String bus_index;
    public String time;
    public String goBackStatus;
    /**
     * Static and final, so it belongs to the class and not to any stored entry, and the
     * constructor does not touch it.
     */
    public static final String BUS_FAVORITE_DATA = "bus_favorite_data";

    /**
     * Arguments are stored as given, with no null or format checks. Most parameters are Strings,
     * so a caller must match this exact order or values land in the wrong fields.
     */
    public BusFavoriteData(int groupId, String routeId, String routeNameZh, String city, String station, String directionPlace, String bus_status, String bus_index, String time, String goBackStatus) {
        this.groupId = groupId;
        this.routeId = routeId;
        this.routeNameZh = routeNameZh;
        this.city = city;
        this.station = station;
        this.directionPlace = directionPlace;
        this.bus_status = bus_status;
        this.bus_index = bus_index;
        this.time = time;
        this.goBackStatus = goBackStatus;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteNameZh() {
        return routeNameZh;
    }

    public void setRouteNameZh(String routeNameZh) {
        this.routeNameZh = routeNameZh;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getDirectionPlace() {
        return directionPlace;
    }

    public void setDirectionPlace(String directionPlace) {
        this.directionPlace = directionPlace;
    }

    public String getBus_status() {
        return bus_status;
    }

    public void setBus_status(String bus_status) {
        this.bus_status = bus_status;
    }

    public String getBus_index() {
        return bus_index;
    }

    public void setBus_index(String bus_index) {
        this.bus_index = bus_index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGoBackStatus() {
        return goBackStatus;
    }

    public void setGoBackStatus(String goBackStatus) {
        this.goBackStatus = goBackStatus;
    }
}
