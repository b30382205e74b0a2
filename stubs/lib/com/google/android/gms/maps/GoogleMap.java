package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Maps' GoogleMap: keeps what the app sets (overlays, camera, padding, settings,
// listeners) and computes the camera on the Web Mercator plane; draws nothing. Tests read it through
// the getters and act as the user through the click methods at the end.
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private View view;
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean cameraEventPending;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;

    GoogleMap() {
    }

    /** The map fragment's view, which gives the map its size. */
    void setView(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] made = new Marker[1];
        made[0] = new Marker("m" + nextMarkerId++, options, () -> removeMarker(made[0]), () -> showInfoWindow(made[0]));
        markers.add(made[0]);
        return made[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] made = new Polyline[1];
        made[0] = new Polyline(options, () -> polylines.remove(made[0]));
        polylines.add(made[0]);
        return made[0];
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay[] made = new TileOverlay[1];
        made[0] = new TileOverlay(options, () -> tileOverlays.remove(made[0]));
        tileOverlays.add(made[0]);
        return made[0];
    }

    /** Removes every marker, polyline, polygon and tile overlay. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        tileOverlays.clear();
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** Goes to the new camera at once (no animation); the camera listeners run on the main looper. */
    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        onGroundOverlayClickListener = listener;
    }

    /** The map has nothing to render: the callback runs once, on the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (callback != null) {
            mainHandler.post(() -> {
                if (onMapLoadedCallback == callback) {
                    onMapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    // ---- what tests read ----

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<TileOverlay> getTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    /** left, top, right, bottom in px. */
    public int[] getPadding() {
        return padding.clone();
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the app's InfoWindowAdapter gave for the open info window (null: none, or the default window). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ---- what tests do as the user ----

    /** A tap on the marker: its click listener, then, unless that returns true, its info window and a camera move to it. */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
    }

    /** A tap on the marker's open info window. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map where no marker or polygon is: closes the info window, then the map click listener. */
    public void clickMap(LatLng point) {
        hideInfoWindow();
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** A tap on the polygon: its listener, if the polygon is clickable. */
    public void clickPolygon(Polygon polygon) {
        if (polygon.isClickable() && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }

    // ---- inside the stand-in ----

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            hideInfoWindow();
        }
    }

    private void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View shown = null;
        if (infoWindowAdapter != null) {
            shown = infoWindowAdapter.getInfoWindow(marker);
            if (shown == null) {
                shown = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = shown;
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** Applies the update; the move, change and idle listeners run once on the main looper for changes made together. */
    private void changeCamera(CameraUpdate update) {
        camera = update.apply(this);
        if (cameraEventPending) {
            return;
        }
        cameraEventPending = true;
        mainHandler.post(() -> {
            cameraEventPending = false;
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(camera);
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    VisibleRegion visibleRegion() {
        int[] size = viewSize();
        // The camera target is the centre of the padded area; the view's centre is offset from it.
        double centreX = (padding[2] - padding[0]) / 2.0;
        double centreY = (padding[3] - padding[1]) / 2.0;
        double halfWidth = size[0] / 2.0;
        double halfHeight = size[1] / 2.0;
        LatLng nearLeft = screenOffset(camera, centreX - halfWidth, centreY + halfHeight);
        LatLng nearRight = screenOffset(camera, centreX + halfWidth, centreY + halfHeight);
        LatLng farLeft = screenOffset(camera, centreX - halfWidth, centreY - halfHeight);
        LatLng farRight = screenOffset(camera, centreX + halfWidth, centreY - halfHeight);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** The point dx px right and dy px down on the screen from the camera's target, the map turned by its bearing. */
    LatLng screenOffset(CameraPosition at, double dx, double dy) {
        double bearing = Math.toRadians(at.bearing);
        double east = dx * Math.cos(bearing) - dy * Math.sin(bearing);
        double south = dx * Math.sin(bearing) + dy * Math.cos(bearing);
        double world = 256 * density() * Math.pow(2, at.zoom);
        double[] target = toPlane(at.target);
        return fromPlane(target[0] + east / world, target[1] + south / world);
    }

    /** Width and height of the map view in px; the screen's while the view is not laid out. */
    int[] viewSize() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        DisplayMetrics metrics = resources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    float density() {
        return resources().getDisplayMetrics().density;
    }

    private Resources resources() {
        return view != null ? view.getResources() : Resources.getSystem();
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Web Mercator: x from 0 (180° W) to 1 (180° E), y from 0 (north edge) to 1 (south edge). */
    static double[] toPlane(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, point.latitude))));
        double x = (point.longitude + 180) / 360;
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    static LatLng fromPlane(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
