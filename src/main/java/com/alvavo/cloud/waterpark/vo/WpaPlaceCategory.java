/*
 * Serializable, getter-only place-list row: id, name and distance, all kept as strings.
 */
package com.alvavo.cloud.waterpark.vo;

import java.io.Serializable;

/**
 * 景點清單的一筆：景點 id、名稱與距離 (公尺)
 */
public class WpaPlaceCategory implements Serializable {
    private String tourist_id;
    private String tourist_name;
    /**
     * Parse before sorting, because as text "95" orders after "120".
     */
    private String distance;

    public String getTourist_id() {
        return tourist_id;
    }

    public String getTourist_name() {
        return tourist_name;
    }

    public String getDistance() {
        return distance;
    }
}
