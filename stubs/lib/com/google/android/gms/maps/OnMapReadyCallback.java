package com.google.android.gms.maps;

// Stand-in for Google Maps' OnMapReadyCallback: a plain stand-in interface.
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
