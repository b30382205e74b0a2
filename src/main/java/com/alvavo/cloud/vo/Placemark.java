/*
 * Serializable holder for one coordinate list. The setter stores the given list reference as it
 * is, with no copy or check, and the getter returns that same reference.
 */
package com.alvavo.cloud.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 一個地圖範圍：座標點依序存放，每點為 double[]{lng, lat}。
 */
public class Placemark implements Serializable {
    private List<double[]> coordinates;

    public List<double[]> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<double[]> coordinates) {
        this.coordinates = coordinates;
    }
}
