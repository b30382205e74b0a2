package com.google.android.gms.maps.model;

// Stand-in for Google Maps' TileOverlay: keeps its tile provider; remove() takes it off the
// GoogleMap stand-in. Draws nothing.
public final class TileOverlay {

    private final TileProvider tileProvider;
    private final Runnable onRemove;

    /** Made by the GoogleMap stand-in: onRemove takes it off the map. */
    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        this.tileProvider = options.getTileProvider();
        this.onRemove = onRemove;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        onRemove.run();
    }
}
