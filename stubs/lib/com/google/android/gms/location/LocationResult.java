package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Play services' LocationResult: a plain stand-in holding the fixes of one delivery.
public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(new ArrayList<>(locations));
    }

    public List<Location> getLocations() {
        return locations;
    }
}
