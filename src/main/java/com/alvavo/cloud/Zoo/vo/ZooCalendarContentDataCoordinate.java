package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 活動地點座標
 */
public class ZooCalendarContentDataCoordinate implements Serializable {
    private static final long serialVersionUID = 3501630693605827405L;
    private double latitude; // 緯度
    private double longitude; // 經度

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
