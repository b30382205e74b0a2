/*
 * Holds one stop on a route map: stop id, Chinese name and coordinates, all strings, so callers
 * must parse lat and lon before using them as numbers.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

/**
 * 路線圖上的一個站牌；經緯度為伺服器給的字串。
 */
public class BusMapData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stopId;
    private String namezh;
    private String lat;
    private String lon;

    public String getStopId() {
        return stopId;
    }

    public String getNamezh() {
        return namezh;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
