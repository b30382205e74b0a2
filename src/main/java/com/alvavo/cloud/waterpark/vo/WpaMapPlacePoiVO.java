/*
 * Serializable, getter-only record of one sight: name, summary, subcategory, string coordinates,
 * and a picture URL with its alt text.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 景點點位資料
 */
public class WpaMapPlacePoiVO implements Serializable {
    private String tourist_name;
    private String summary;
    private String subCategory_name;
    private String lat;
    private String lng;
    /**
     * Pic_URL and Pic_ALT start with capitals, unlike the other fields, so any name-based field
     * mapping has to match that spelling.
     */
    private String Pic_URL;
    private String Pic_ALT;

    public String getTourist_name() {
        return tourist_name;
    }

    public String getSummary() {
        return summary;
    }

    public String getSubCategory_name() {
        return subCategory_name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPic_URL() {
        return Pic_URL;
    }

    public String getPic_ALT() {
        return Pic_ALT;
    }
}
