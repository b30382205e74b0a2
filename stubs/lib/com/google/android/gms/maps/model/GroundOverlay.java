package com.google.android.gms.maps.model;

// Stand-in for Google Maps' GroundOverlay: the type that ground-overlay click listeners take. The
// GoogleMap stand-in adds no ground overlays.
public final class GroundOverlay {
}
