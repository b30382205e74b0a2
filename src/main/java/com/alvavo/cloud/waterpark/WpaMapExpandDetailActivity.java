/*
 * Shows one point of the park on a Google map drawn with the park's own tiles, and marks related
 * places using data held statically in GoogleMapUtil. The intent must carry extras. type and name
 * are read in onCreate, while lat and lng both centre the camera and choose which marker opens its
 * info window. The map arrives through getMapAsync. onMapReady stores it, configures it in
 * setUpMap (tile overlay, starting camera, camera limits) and then places markers in showData. The
 * zooPoint button and the camera-limit listener share state with setUpMap through googleMap,
 * zooAllPlace and legalTargerLatLng.
 */
package com.alvavo.cloud.waterpark;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantCoordinate;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;
import com.alvavo.cloud.waterpark.vo.WpaCoordinate;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class WpaMapExpandDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * The water park's tile URL template. getTileUrl fills the three %d placeholders in the order zoom, y, x.
     */
    private static final String G3857_A_WAMAP1_T_2019 = "http://arcgis.example/arcgis/rest/services/GWH3857/WaterTile_512/MapServer/tile/%d/%d/%d";

    private GoogleMap googleMap;
    /**
     * The last camera target seen inside the park bounds. It is null until the camera first
     * settles inside them, and while it is null an out-of-bounds camera is not pulled back.
     */
    private LatLng legalTargerLatLng = null;
    private CameraPosition currentPlace;
    private VisibleRegion vr;
    /**
     * Built in setUpMap. Until then a zooPoint click does nothing.
     */
    private CameraPosition zooAllPlace;
    private ImageView zooPoint;
    private String type = "";
    private String name = "";
    /**
     * Filled from the extras in showData and compared exactly with each marker's position.
     * getDouble gives 0.0 when the key is absent.
     */
    private double lat = 0;
    private double lng = 0;
    /**
     * Rebuilt for every marker, so no option carries over from one marker to the next.
     */
    private MarkerOptions markerOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoo_map_expand_detail);

        // getExtras() is dereferenced directly, so this screen must be started with extras. A type
        // that matches neither branch in showData adds no markers.
        type = getIntent().getExtras().getString("type");
        name = getIntent().getExtras().getString("name");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
        // onMapReady is called later, so googleMap is still null when initFind and setOnClick run.
        mapFragment.getMapAsync(this);

        initFind();
        setOnClick();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // setUpMap runs first, so the camera and tile overlay are in place before any marker is
        // added.
        setUpMap();
        showData();
    }

    private void showData() {
        lat = getIntent().getExtras().getDouble("lat");
        lng = getIntent().getExtras().getDouble("lng");
        // type picks the data source: animalPlant uses animalPlantData and service uses
        // wpaMarkerList. Any other value, including null, adds nothing.
        if ("animalPlant".equals(type)) {
            if (GoogleMapUtil.animalPlantData != null) {
                // One record with many coordinates, so every marker in this loop gets the same
                // title and snippet.
                for (ZooAnimalPlantCoordinate cData : GoogleMapUtil.animalPlantData
                        .getCoordinate()) {
                    LatLng latLng = new LatLng(cData.getLatitude(),
                            cData.getLongitude());
                    markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions
                            .title(GoogleMapUtil.animalPlantData
                                    .getChinese_name());
                    // An empty summary leaves the marker without a snippet.
                    if (!"".equals(GoogleMapUtil.animalPlantData.getSummary())) {
                        markerOptions.snippet(GoogleMapUtil.animalPlantData
                                .getSummary());
                    }


                    Marker marker = googleMap.addMarker(markerOptions);
                    // This is an exact double comparison. For example, extras of lat 25.0123 and
                    // lng 121.5301 open only a marker placed at exactly that point.
                    if (lat == marker.getPosition().latitude && lng == marker.getPosition().longitude) {
                        marker.showInfoWindow();
                    }
                }
            }
        } else if ("service".equals(type)) {
            if (GoogleMapUtil.wpaMarkerList != null
                    && !GoogleMapUtil.wpaMarkerList.isEmpty()) {
                for (WpaMarkerInfo wpaMarkerInfo : GoogleMapUtil.wpaMarkerList) {
                    List<WpaCoordinate> cList = wpaMarkerInfo.getData().getCoordinate();

                    for (WpaCoordinate coordinate : cList) {

                        // These locals shadow the lat and lng fields, so the check further down
                        // compares against this.lat and this.lng.
                        Double lat = coordinate.getLat() == null ? null : Double
                                .valueOf(coordinate.getLat());
                        Double lng = coordinate.getLng() == null ? null : Double
                                .valueOf(coordinate.getLng());
                        // A coordinate missing its latitude or longitude gets no marker, but the
                        // entry's other coordinates are still processed.
                        if (lat == null || lng == null) {
                            continue;
                        }


                        LatLng latLng = new LatLng(lat, lng);
                        markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);

                        // Seven colour names map to marker drawables. Any other value, including
                        // null, keeps the default marker icon.
                        if ("blue".equals(wpaMarkerInfo.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_blue));
                        } else if ("green".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_green));
                        } else if ("orange".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_orange));
                        } else if ("pink".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_pink));
                        } else if ("purple".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_purple));
                        } else if ("red".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_red));
                        } else if ("yellow".equals(wpaMarkerInfo.getData()
                                .getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_yellow));
                        }

                        markerOptions.title(wpaMarkerInfo.getData().getTitle());

                        if (!"".equals(wpaMarkerInfo.getData().getTitle())) {
                            markerOptions.snippet(wpaMarkerInfo.getData()
                                    .getSummary());
                        }

                        Marker marker = googleMap.addMarker(markerOptions);
                        // If several markers sit exactly on the requested point, only the last
                        // one's window stays open, since the map shows one info window at a time.
                        if (marker.getPosition().latitude == this.lat && marker.getPosition().longitude == this.lng) {
                            marker.showInfoWindow();
                        }
                    }
                }
            }
        }
    }

    private void initFind() {
        zooPoint = (ImageView) findViewById(R.id.zooPoint);
    }

    private void setOnClick() {
        zooPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until the map is ready and setUpMap has built the start
                // position.
                if (googleMap == null || zooAllPlace == null) {
                    return;
                }
                ToastUtil.showMapToast(activity, "回目標位置", R.drawable.direction_arrow_selected);
                // moveCamera jumps without animation.
                googleMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(zooAllPlace));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setUpMapIfNeeded();
        FirebaseAnalyticsService.setLogEvent(this, "自來水園區", null);
    }

    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            if (googleMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            // Without the permission the my-location layer stays off.
        }
        googleMap.setBuildingsEnabled(false);

        googleMap.getUiSettings().setCompassEnabled(false);
        // With rotation gestures off, the bearing stays at the 180 set below unless code changes
        // it.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Declares tiles of 512 by 512 pixels.
        UrlTileProvider tileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {

                // Locale.US keeps the numbers in ASCII digits. For x 3, y 5 and zoom 17, the path
                // ends in tile/17/5/3, with y placed before x.
                String url = String
                        .format(Locale.US,
                                G3857_A_WAMAP1_T_2019, zoom, y, x);

                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    // The template is a constant, so this can only fail if the template itself is
                    // malformed. That case is raised as an error rather than returning null.
                    throw new AssertionError(e);
                }
            }
        };

        googleMap
                .addTileOverlay(new TileOverlayOptions()
                        .tileProvider(tileProvider));

        // The point it was opened for, which the zooPoint button also returns to. The bearing 180
        // is the park map's, also used when the camera is pulled back into bounds.
        zooAllPlace = new CameraPosition.Builder()
                .target(new LatLng(getIntent().getExtras().getDouble("lat"), getIntent().getExtras().getDouble("lng"))).bearing(180)
                .zoom(16).build();
        // The camera starts on the requested point at zoom 16, which is inside the zoom limit
        // enforced below.
        googleMap
                .moveCamera(CameraUpdateFactory.newCameraPosition(zooAllPlace));

        // Keeps the zoom at 15 or more and the camera inside the park bounds
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition currentPlace) {
                vr = googleMap.getProjection().getVisibleRegion();
                float mzoom = currentPlace.zoom;
                LatLng mtarget;
                // Example: pinching out to zoom 13.2 animates back to 15. mzoom also becomes 15,
                // so a bounds correction in the same call uses 15 as well.
                if (mzoom < 15) {
                    googleMap.animateCamera(CameraUpdateFactory
                            .zoomTo((float) 15.0));
                    mzoom = (float) 15.0;
                }

                // Allowed target box, the park map's: latitude 25.008914 to 25.015132 and longitude
                // 121.528255 to 121.536294.
                if (currentPlace.target.latitude < 25.008914
                        || currentPlace.target.longitude < 121.528255
                        || currentPlace.target.latitude > 25.015132
                        || currentPlace.target.longitude > 121.536294) {

                    // Moves back to the last in-bounds target seen, resetting the bearing to 180
                    // and keeping the zoom from above.
                    mtarget = legalTargerLatLng;
                    // There is no fallback until the camera has been inside the bounds at least
                    // once, for example when the start point lies outside them.
                    if (mtarget != null) {
                        CameraPosition fixPlace = new CameraPosition.Builder()
                                .target(mtarget).bearing(180).zoom(mzoom).build();
                        googleMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(fixPlace));
                    }
                } else {
                    // Only in-bounds targets are stored, so the fallback is always a point inside
                    // the box.
                    legalTargerLatLng = currentPlace.target;
                }

            }

        });

    }

}
