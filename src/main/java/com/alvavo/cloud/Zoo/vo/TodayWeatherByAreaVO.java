/*
 * Holds the temperature for one area as a string; it has no setter, so the value comes only from
 * deserialization.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 依行政區查詢的今日天氣 (/wfp/today/area/{區名})
 */
public class TodayWeatherByAreaVO implements Serializable {
    private static final long serialVersionUID = 3213672806955107832L;
    private String temperature; // 溫度(°C)

    public String getTemperature() {
        return temperature;
    }
}
