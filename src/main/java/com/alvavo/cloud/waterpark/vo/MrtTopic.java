/*
 * Serializable, getter-only record of one station: id, name, address, string coordinates and a
 * distance string.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 附近的捷運站
 */
public class MrtTopic implements Serializable {
    private String stationId;
    private String stationName;
    private String address;
    private String lat;
    private String lng;
    /**
     * Distance is text with no unit given here, so parse it before sorting, because as strings
     * "900" orders after "1200".
     */
    private String distance;

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDistance() {
        return distance;
    }
}
