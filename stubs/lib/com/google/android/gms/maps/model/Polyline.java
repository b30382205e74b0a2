package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Maps' Polyline: keeps its options; remove() takes it off the GoogleMap
// stand-in. Draws nothing.
public final class Polyline {

    private final PolylineOptions options;
    private final Runnable onRemove;
    private float zIndex;
    private boolean visible = true;
    private boolean clickable;

    /** Made by the GoogleMap stand-in: onRemove takes it off the map. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
        this.zIndex = options.getZIndex();
        this.clickable = options.isClickable();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void remove() {
        onRemove.run();
    }
}
