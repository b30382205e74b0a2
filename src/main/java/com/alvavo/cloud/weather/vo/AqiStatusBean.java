package com.alvavo.cloud.weather.vo;

/**
 * One air-quality monitoring site of an area (element of aqiStatus). Values are kept as the
 * strings the server sends.
 */
public class AqiStatusBean {

    private String site_name;

    private String aqi;

    private String status;

    public String getSite_name() {
        return site_name;
    }

    public String getAqi() {
        return aqi;
    }

    public String getStatus() {
        return status;
    }
}
