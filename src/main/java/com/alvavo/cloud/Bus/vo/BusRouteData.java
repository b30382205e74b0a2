/*
 * Holds one route passing a stop: id, display name, Chinese departure and destination names, city
 * and direction status; BusKeyWordAdapter reads only routeName, merging both directions of a route
 * under one name.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

/**
 * 經過某站牌的一條路線（站牌查詢結果中的 routes）。status "0" 為去程，其他為返程。
 */
public class BusRouteData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String routeId;
    private String routeName;
    private String departureZh;
    private String destinationZh;
    private String city;
    private String status;

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getDepartureZh() {
        return departureZh;
    }

    public String getDestinationZh() {
        return destinationZh;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }
}
