package com.alvavo.cloud.garbageTruck.model;

/**
 * One garbage truck on the road (GET_GTS_TRUCK element). carDirection is the heading in degrees,
 * sent as a String and parsed for the marker.
 */
public class GtsTruck {
    private String truckName;
    private String truckNumber;
    private Double lat;
    private Double lng;
    private String carDirection;

    public String getTruckName() {
        return truckName;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getCarDirection() {
        return carDirection;
    }
}
