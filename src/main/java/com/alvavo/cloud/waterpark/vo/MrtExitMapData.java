/*
 * Serializable, getter-only record of one exit: ids and names for the exit and its station, a
 * street address and coordinates. The coordinates are strings, so a caller placing them on a map
 * has to parse them and deal with null or non-numeric values.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 捷運站出口
 */
public class MrtExitMapData implements Serializable {
    private String exitId;
    private String exitName;
    private String stationId;
    private String stationName;
    private String address;
    private String lat;
    private String lng;

    public String getExitId() {
        return exitId;
    }

    public String getExitName() {
        return exitName;
    }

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
}
