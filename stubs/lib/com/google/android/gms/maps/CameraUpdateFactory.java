package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

// Stand-in for Google Maps' CameraUpdateFactory: a plain stand-in computing each camera on the
// Web Mercator plane (256 dp tiles) from the map's size, padding and current camera.
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition camera) {
        return new CameraUpdate(map -> new CameraPosition(camera.target, GoogleMap.clampZoom(camera.zoom), camera.tilt, camera.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(target, GoogleMap.clampZoom(zoom), now.tilt, now.bearing);
        });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(now.target, GoogleMap.clampZoom(zoom), now.tilt, now.bearing);
        });
    }

    /** Moves the camera by xPixel to the right and yPixel down on the screen. */
    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(map -> {
            CameraPosition now = map.getCameraPosition();
            return new CameraPosition(map.screenOffset(now, xPixel, yPixel), now.zoom, now.tilt, now.bearing);
        });
    }

    /** The largest zoom, north up, that shows the bounds inside the map view less its padding and this padding (px). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            int[] size = map.viewSize();
            int[] mapPadding = map.getPadding();
            double width = Math.max(1, size[0] - mapPadding[0] - mapPadding[2] - 2 * padding);
            double height = Math.max(1, size[1] - mapPadding[1] - mapPadding[3] - 2 * padding);
            double[] sw = GoogleMap.toPlane(bounds.southwest);
            double[] ne = GoogleMap.toPlane(bounds.northeast);
            double spanX = ne[0] - sw[0];
            if (spanX < 0) {
                spanX += 1;
            }
            double spanY = sw[1] - ne[1];
            double world = 256 * map.density();
            double zoom = Math.min(log2(width / (spanX * world)), log2(height / (spanY * world)));
            LatLng center = GoogleMap.fromPlane(sw[0] + spanX / 2, (sw[1] + ne[1]) / 2);
            return new CameraPosition(center, GoogleMap.clampZoom((float) zoom), 0, 0);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
