/*
 * Holds one entry of a favorites list. An entry is either a group entry (type, id, group name) or
 * a route-at-station entry (type, group id, route, city, station, direction and status strings).
 * Each kind has its own constructor and leaves the other kind's fields at their defaults, and a
 * copy constructor duplicates an entry field by field. The class never reads type itself, so
 * telling the kinds apart is up to callers.
 */
package com.alvavo.cloud.Bus.vo;

public class BusFavoriteListVo {
    private int type;
    private int id;
    private String groupName;

    private int groupId;
    private String routeId;
    private String routeNameZh;
    private String city;
    private String station;
    private String directionPlace;
    private String bus_status;
    private String bus_index;
    private String time;
    private String goBackStatus;
    /**
     * select starts as true in both field constructors; only setSelect or the copy constructor
     * changes it.
     */
    private boolean select = true;

    /**
     * Group entry: groupId stays 0 and every route field stays null.
     */
    public BusFavoriteListVo(int type, int id, String groupName){
        this.type = type;
        this.id = id;
        this.groupName = groupName;
    }

    /**
     * Route entry: id stays 0 and groupName stays null. Strings are stored as given, with no check
     * for null or format.
     */
    public BusFavoriteListVo(int type, int groupId, String routeId,String routeNameZh, String city, String station, String directionPlace,String bus_status,String bus_index,String time,String goBackStatus){
        this.type=type;
        this.groupId=groupId;
        this.routeId=routeId;
        this.routeNameZh=routeNameZh;
        this.city=city;
        this.station=station;
        this.directionPlace=directionPlace;
        this.bus_status=bus_status;
        this.bus_index=bus_index;
        this.time=time;
        this.goBackStatus = goBackStatus;
    }

    /**
     * Copies all fourteen fields, select included; the strings are shared references to the same
     * immutable String objects. A null argument throws.
     */
    public BusFavoriteListVo(BusFavoriteListVo data) {
        type = data.getType();
        id = data.getId();
        groupName = data.getGroupName();
        groupId = data.getGroupId();
        routeId = data.getRouteId();
        routeNameZh = data.getRouteNameZh();
        city = data.getCity();
        station = data.getStation();
        directionPlace = data.getDirectionPlace();
        bus_status = data.getBus_status();
        bus_index = data.getBus_index();
        time = data.getTime();
        goBackStatus = data.getGoBackStatus();
        select = data.getSelect();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

    public boolean getSelect() {
        return select;
    }

    /**
     * Setting this on a copy does not affect the entry it was copied from, since the flag is a
     * primitive.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
