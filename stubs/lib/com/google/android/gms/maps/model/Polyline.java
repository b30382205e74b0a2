package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Maps' Polyline: keeps its options; remove() takes it off the GoogleMap
// stand-in. Draws nothing.
public final class Polyline {

    private final PolylineOptions options;
    private final Runnable onRemove;

    /** Made by the GoogleMap stand-in: onRemove takes it off the map. */
    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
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
        return options.getZIndex();
    }

    public void remove() {
        onRemove.run();
    }
}
