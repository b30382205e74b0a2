package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileProvider: a plain stand-in type (the stand-in map fetches no tiles).
public interface TileProvider {
}
