/*
 * Holds one stop from a query result: its Chinese name, coordinates kept as strings, and the
 * routes passing it; there are only getters, and any field may be null.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 站牌與經過它的路線（附近站牌、目的地站牌查詢結果）。
 */
public class BusKeyWordStationData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String stopNameZh;
    private String lat;
    private String lng;
    private ArrayList<BusRouteData> routes;

    public String getStopNameZh() {
        return stopNameZh;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public ArrayList<BusRouteData> getRoutes() {
        return routes;
    }
}
