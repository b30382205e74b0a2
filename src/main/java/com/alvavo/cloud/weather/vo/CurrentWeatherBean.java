/*
 * Holds the current weather readings as strings: temperature, UV index and its level, AQI and its
 * status, humidity and observation time. Each field has a plain getter and setter, with no parsing
 * or checks.
 */
package com.alvavo.cloud.weather.vo;

public class CurrentWeatherBean {

    private String temperture;

    /**
     * Kept as text, so callers that need a number must parse it and deal with empty or non-numeric
     * values.
     */
    private String uvi;

    private String uvi_Level;

    private String aqi;

    private String aqi_Status;

    private String humd;

    private String obsTime;

    public String getTemperture() {
        return temperture;
    }

    public void setTemperture(String temperture) {
        this.temperture = temperture;
    }

    public String getUvi() {
        return uvi;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public String getUvi_Level() {
        return uvi_Level;
    }

    public void setUvi_Level(String uvi_Level) {
        this.uvi_Level = uvi_Level;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getAqi_Status() {
        return aqi_Status;
    }

    public void setAqi_Status(String aqi_Status) {
        this.aqi_Status = aqi_Status;
    }

    public String getHumd() {
        return humd;
    }

    public void setHumd(String humd) {
        this.humd = humd;
    }

    public String getObsTime() {
        return obsTime;
    }

    public void setObsTime(String obsTime) {
        this.obsTime = obsTime;
    }
}
