/*
 * Holds one route found by stop code, with the same fields as BusRouteData except that the name is
 * read through getRoute; unlike BusRouteData it is not Serializable.
 */
package com.alvavo.cloud.Bus.vo;

/**
 * 依站牌代碼查得的一條經過路線。status "0" 為去程，其他為返程。
 */
public class BusStationRoutesData {

    private String routeId;
    private String route;
    private String departureZh;
    private String destinationZh;
    private String city;
    private String status;

    public String getRouteId() {
        return routeId;
    }

    public String getRoute() {
        return route;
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
