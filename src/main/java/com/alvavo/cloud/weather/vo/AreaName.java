package com.alvavo.cloud.weather.vo;

/**
 * One district of the area picker (element of WeatherService.getAreaName()): postal code and
 * district name.
 */
public class AreaName {

    private String subCategoryId;

    private String subCategoryName;

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
