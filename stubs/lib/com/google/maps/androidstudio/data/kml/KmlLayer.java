package com.google.maps.androidstudio.data.kml;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the KML layer of Google's maps utility library (not served under this package).
 * It keeps the KML text it was built from and the map it was added to; it draws nothing, like the
 * stand-in map itself, which is no renderer.
 */
public class KmlLayer {
    private final GoogleMap map;
    private final String kml;

    public KmlLayer(GoogleMap map, InputStream stream, Context context) throws IOException {
        this.map = map;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = stream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        this.kml = out.toString(StandardCharsets.UTF_8.name());
        if (!kml.contains("<kml")) {
            throw new IOException("not a KML document");
        }
    }

    public void addLayerToMap() {
        // nothing to draw on the stand-in map
    }
}
