package com.alvavo.cloud.weather.vo;

/**
 * One point of the 24-hour forecast (element of dailyWeather). The list is only re-serialised
 * with Gson and handed to assets/hours_24.html (passDeailyInfo), which reads these same keys:
 * time ("HH:mm"), temperature (degrees), weatherStatusCode (icon_weather_N) and rain
 * (chance of rain, percent).
 */
public class DailyWeatherBean {

    private String time;

    private String temperature;

    private String weatherStatusCode;

    private String rain;
}
