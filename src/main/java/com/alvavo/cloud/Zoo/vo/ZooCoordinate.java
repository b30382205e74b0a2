/*
 * A read-only latitude/longitude pair shared by pavilions, service points and activities, and the
 * base of ZooCalendarContentDataCoordinate.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 館區、服務點與活動的座標
 */
public class ZooCoordinate implements Serializable {
    private static final long serialVersionUID = 258092847045414605L;
    /**
     * Primitive doubles, so a point missing from the JSON reads as 0.0 rather than null.
     */
    private double latitude; // 緯度
    private double longitude; // 經度

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
