package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stand-in for Google Maps' BitmapDescriptor: a plain stand-in that keeps which image it names
// (a drawable resource, a bitmap, or the default marker in a hue); draws nothing.
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The drawable resource id, or 0 if not made from a resource. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given, or null if not made from a bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The hue of a default marker, or NaN for an image. */
    public float getHue() {
        return hue;
    }
}
