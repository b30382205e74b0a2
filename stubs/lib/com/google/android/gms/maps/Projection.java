package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

// Stand-in for Google Maps' Projection: a plain stand-in giving the region the stand-in map's
// camera shows in the map view.
public final class Projection {

    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        return map.visibleRegion();
    }
}
