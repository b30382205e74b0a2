/*
 * Mutable record of one collection stop for a truck: arrival and departure times, truck number,
 * coordinates, the collection point's id and name, route name, an expired marker, a distance and a
 * reminder flag. Every field is read and written through plain accessors with no validation, so
 * values are stored exactly as callers pass them.
 */
package com.alvavo.cloud.garbageTruck.model;

public class GtsLocation {
    private String arriveTime;
    private String departureTime;
    private String truckNumber;
    /**
     * Boxed Double, so latitude and longitude can be null until set, and unboxing a null one into
     * a double throws NullPointerException.
     */
    private Double lat;
    private Double lng;
    private String collectionId;
    private String collectionName;
    private String routeName;
    private String expired;
    /**
     * Primitive int, so distance reads 0 rather than null before setDistance is called.
     */
    private int distance;
    /**
     * Starts false; the accessors drop the "is" prefix, giving isRemind() and setRemind(boolean).
     */
    private boolean isRemind = false;

    public GtsLocation() {
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }
}
