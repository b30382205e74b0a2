/*
 * A latitude/longitude pair for an animal or plant point. Unlike ZooCoordinate it has setters, so
 * code can fill or change a point after deserialization.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 動植物點位座標
 */
public class ZooAnimalPlantCoordinate implements Serializable {
    private static final long serialVersionUID = 7083885102923041804L;
    /**
     * Primitive doubles, so a missing JSON value leaves 0.0, not null.
     */
    private double latitude; // 緯度
    private double longitude; // 經度

    public double getLatitude() {
        return latitude;
    }

    /**
     * The value is not range-checked; any double is accepted.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
