package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stand-in for Google Maps' CameraUpdate: a plain stand-in holding how to compute the new camera
// from the map it is applied to.
public final class CameraUpdate {

    interface Change {
        CameraPosition apply(GoogleMap map);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(GoogleMap map) {
        return change.apply(map);
    }
}
