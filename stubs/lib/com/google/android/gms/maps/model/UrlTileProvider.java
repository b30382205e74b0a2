package com.google.android.gms.maps.model;

import java.net.URL;

// Stand-in for Google Maps' UrlTileProvider: a plain stand-in; the app names each tile's URL, and
// the stand-in map fetches none.
public abstract class UrlTileProvider implements TileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
