/*
 * Mutable holder tying a map Marker to its WpaMapNavVO and an int colour, all set through plain
 * setters with no checks.
 */
package com.alvavo.cloud.waterpark.vo;

import com.google.android.gms.maps.model.Marker;
import java.io.Serializable;

/**
 * 把地圖上的 Marker 對回它的服務點資料與所用的顏色圖示
 */
public class WpaMarkerInfo implements Serializable {
    private Marker marker;
    private WpaMapNavVO data;
    /**
     * An int field, so it reads 0 until setColorId is called.
     */
    private int colorId;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public WpaMapNavVO getData() {
        return data;
    }

    public void setData(WpaMapNavVO data) {
        this.data = data;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
