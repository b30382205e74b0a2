package com.google.android.gms.location;

// Stand-in for Play services' LocationCallback: a plain stand-in; the app overrides onLocationResult.
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
