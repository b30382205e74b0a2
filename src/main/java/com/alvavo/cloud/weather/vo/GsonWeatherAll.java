/*
 * Groups one area's weather data: the area name, a single current-conditions record, and lists of
 * daily, weekly and AQI entries, each behind a plain getter and setter. The weekly and AQI lists
 * use the element types that WeeklyWeatherListAdapter and AqiWeatherListAdapter take.
 */
package com.alvavo.cloud.weather.vo;

import java.util.List;

public class GsonWeatherAll {

    private String area_name;
    private CurrentWeatherBean currentWeather;
    /**
     * The getters return these list references as held, so a caller that edits a returned list
     * changes this object's data.
     */
    private List<DailyWeatherBean> dailyWeather;
    private List<WeeklyWeatherBean> weeklyWeather;
    private List<AqiStatusBean> aqiStatus;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public CurrentWeatherBean getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeatherBean currentWeather) {
        this.currentWeather = currentWeather;
    }

    public List<DailyWeatherBean> getDailyWeather() {
        return dailyWeather;
    }

    public void setDailyWeather(List<DailyWeatherBean> dailyWeather) {
        this.dailyWeather = dailyWeather;
    }

    public List<WeeklyWeatherBean> getWeeklyWeather() {
        return weeklyWeather;
    }

    public void setWeeklyWeather(List<WeeklyWeatherBean> weeklyWeather) {
        this.weeklyWeather = weeklyWeather;
    }

    public List<AqiStatusBean> getAqiStatus() {
        return aqiStatus;
    }

    public void setAqiStatus(List<AqiStatusBean> aqiStatus) {
        this.aqiStatus = aqiStatus;
    }
}
