/*
 * Pairs a map Marker with a ZooServicesPoi record and an int color id, so code holding one object
 * can reach the marker, its data and its color together.
 */
package com.alvavo.cloud.Zoo.vo;

import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

public class ZooMarkerInfo implements Serializable{
    private static final long serialVersionUID = 8367351630657334522L;
    private Marker marker;
    private ZooServicesPoi data;
    /**
     * colorId is a primitive int, so it reads 0 until it is set.
     */
    private int colorId;

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public ZooServicesPoi getData() {
        return data;
    }

    public void setData(ZooServicesPoi data) {
        this.data = data;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
