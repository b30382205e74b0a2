package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileOverlayOptions: a plain stand-in that keeps the tile provider.
public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
