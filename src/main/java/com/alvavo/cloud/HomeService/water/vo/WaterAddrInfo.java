/*
 * Read-only geocoding result; lat and lng stay strings, so callers must parse them into numbers
 * before using them as coordinates.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 地址轉經緯度的結果：標準地址與經緯度（字串）。
 */
public class WaterAddrInfo implements Serializable {
    private String address;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
