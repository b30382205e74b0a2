/*
 * Carries one bus route record in private fields behind plain getters and setters. With no
 * explicit constructor, an instance starts with id 0 and every String null until its setters run.
 */
package com.alvavo.cloud.db.entity;

public class BusRoute {
    private int id;
    private String routeid;
    private String routenamezh;
    private String departurezh;
    private String destinationzh;
    private String city;

    /**
     * Static constant shared by the class; it is not part of any instance's state and no setter
     * changes it.
     */
    public static final String TABLE_BUS_ROUTE = "busroute";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getRoutenamezh() {
        return routenamezh;
    }

    public void setRoutenamezh(String routenamezh) {
        this.routenamezh = routenamezh;
    }

    public String getDeparturezh() {
        return departurezh;
    }

    public void setDeparturezh(String departurezh) {
        this.departurezh = departurezh;
    }

    public String getDestinationzh() {
        return destinationzh;
    }

    public void setDestinationzh(String destinationzh) {
        this.destinationzh = destinationzh;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
