/*
 * Ties a map Marker to the WpaMapPlacePoiVO place it shows and an int color id, so code holding
 * this object reaches all three together.
 */
package com.alvavo.cloud.waterpark.vo;

import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

public class WpaPlaceMarkerInfo implements Serializable{
	private Marker marker;
	private WpaMapPlacePoiVO data;
	private int colorId;

	public Marker getMarker() {
		return marker;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public WpaMapPlacePoiVO getData() {
		return data;
	}
	public void setData(WpaMapPlacePoiVO data) {
		this.data = data;
	}
	public int getColorId() {
		return colorId;
	}
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
}
