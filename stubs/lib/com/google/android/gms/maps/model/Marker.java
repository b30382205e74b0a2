package com.google.android.gms.maps.model;

// Stand-in for Google Maps' Marker: keeps its options and tag; remove() and showInfoWindow() go to
// the GoogleMap stand-in that made it. Draws nothing.
public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final Runnable onRemove;
    private final Runnable onShowInfoWindow;
    private Object tag;

    /** Made by the GoogleMap stand-in: onRemove takes it off the map, onShowInfoWindow opens its window. */
    public Marker(String id, MarkerOptions options, Runnable onRemove, Runnable onShowInfoWindow) {
        this.id = id;
        this.options = options;
        this.onRemove = onRemove;
        this.onShowInfoWindow = onShowInfoWindow;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** The icon the options gave (null: the default marker). */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getRotation() {
        return options.getRotation();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        onRemove.run();
    }

    public void showInfoWindow() {
        onShowInfoWindow.run();
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + getTitle() + ", " + getPosition() + "}";
    }
}
