/*
 * Write-only coordinate pair: lat and lng are strings that have setters but no getters.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 停水通知註冊時送出的一個座標點：{"lat","lng"}。
 */
public class LatLng implements Serializable {
    private String lat;
    private String lng;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
