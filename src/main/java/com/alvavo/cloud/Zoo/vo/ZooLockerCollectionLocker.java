/*
 * Holds one locker site: its id and location text, large and small counts, and its position. All
 * fields are read-only.
 */
package com.alvavo.cloud.Zoo.vo;

import java.io.Serializable;

/**
 * 一處寄物櫃
 */
public class ZooLockerCollectionLocker implements Serializable {
    private static final long serialVersionUID = 2865670983550582840L;
    private String locker_id; // 寄物櫃編號
    private String locker_location; // 位置
    /**
     * Counts are strings and are not parsed here; a blank value is not treated as zero.
     */
    private String locker_large; // 大型數量
    private String locker_small; // 小型數量
    /**
     * Named lat/lng rather than latitude/longitude, so this type cannot be used where a
     * ZooCoordinate is expected; missing values read as 0.0.
     */
    private double lat; // 緯度
    private double lng; // 經度

    public String getLocker_id() {
        return locker_id;
    }

    public String getLocker_location() {
        return locker_location;
    }

    public String getLocker_large() {
        return locker_large;
    }

    public String getLocker_small() {
        return locker_small;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
