package com.alvavo.cloud.weather.vo;

/**
 * One day of the weekly forecast (element of weeklyWeather). temperature is "low~high",
 * weatherStatusCode picks the icon_weather_N picture.
 */
public class WeeklyWeatherBean {

    private String date;

    private String weekDay;

    private String temperature;

    private String uvi;

    private String uvi_Level;

    private String weatherStatusCode;

    public String getDate() {
        return date;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getUvi() {
        return uvi;
    }

    public String getUvi_Level() {
        return uvi_Level;
    }

    public String getWeatherStatusCode() {
        return weatherStatusCode;
    }
}
