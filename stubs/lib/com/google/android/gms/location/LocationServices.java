package com.google.android.gms.location;

import android.content.Context;

// Stand-in for Play services' LocationServices: a plain stand-in handing out the fused-location
// stand-in, which reads the system's LocationManager.
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
