/*
 * Serializable station match with a name, a longitude and a latitude.
 */
package com.alvavo.cloud.Bus.vo;

import java.io.Serializable;

public class NewBusKeyWordStationDataForWeb implements Serializable {
    private static final long serialVersionUID = 196928677422936986L;

    private String stopNameZh;
    /**
     * lng and lat are boxed Double, so they may be null; unboxing a null to double throws.
     */
    private Double lng;
    private Double lat;

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getStopNameZh() {
        return stopNameZh;
    }

    public void setStopNameZh(String stopNameZh) {
        this.stopNameZh = stopNameZh;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
