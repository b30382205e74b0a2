/*
 * Mutable address entry: addr, lat and lng all have getters and setters, so an entry can be built
 * or edited locally as well as read. The coordinates are strings, not numbers.
 */
package com.alvavo.cloud.HomeService.water.vo;

import java.io.Serializable;

/**
 * 停水通知登錄的一個地址與其經緯度（字串）。
 */
public class WaterInfo implements Serializable {
    private String addr;
    private String lat;
    private String lng;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
