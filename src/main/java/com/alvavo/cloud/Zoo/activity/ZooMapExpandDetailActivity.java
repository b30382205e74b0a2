/*
 * Shows a zoo map screen. The map fragment loads asynchronously, and once it is ready the activity
 * styles the map, lays a tile overlay over it and points the camera at the zoo. It then places
 * markers for either one animal or plant or for all service points, using data held statically in
 * GoogleMapUtil. The intent supplies the type, the name and the coordinate of the marker whose
 * info window opens. A camera listener holds the zoom at 15 or closer and snaps the camera back to
 * the last target that stayed inside a fixed latitude and longitude box.
 */
package com.alvavo.cloud.Zoo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.alvavo.cloud.Zoo.vo.ZooCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class ZooMapExpandDetailActivity extends AppCompatThemedActivity implements OnMapReadyCallback {
    private MarkerOptions markerOptions;
    private GoogleMap googleMap;

    private ImageView zooPoint;
    /**
     * Last camera target that fell inside the allowed box; the camera listener stores it and
     * animates back to it when the camera leaves the box.
     */
    private LatLng legalTargerLatLng = null;
    /**
     * zooAllPlace is built in setUpMap and reused by the zooPoint button to recentre the map.
     */
    private CameraPosition currentPlace, zooAllPlace;
    private String type = "";
    private String name = "";
    /**
     * lat and lng are read from the intent in showData; a marker whose position equals this pair
     * opens its info window.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    private VisibleRegion vr;
    /**
     * Tile URL template; the tile provider below fills its three placeholders in the order zoom,
     * x, y.
     */
    private static final String TP_ROAD_2013_GROUP02 = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1R_T_512&format=image/png&zoom=%d&x=%d&y=%d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_map_expand_detail);
        // type picks which marker set showData draws; a value other than the two it checks leaves
        // the map without markers. The launching intent must carry extras.
        type = this.getIntent().getExtras().getString("type");
        name = this.getIntent().getExtras().getString("name");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        // The map arrives later through onMapReady, so googleMap stays null until then, which is
        // why the click handler checks it.
        mapFragment.getMapAsync(this);
        initFind();
        setOnClick();
    }

    /**
     * Must run after onMapReady has set googleMap. It builds fresh MarkerOptions for each
     * coordinate and adds the marker at once, so the field only keeps the most recent options.
     */
    private void showData() {
        lat = this.getIntent().getExtras().getDouble("lat");
        lng = this.getIntent().getExtras().getDouble("lng");
        if ("animalPlant".equals(type)) {
            if (GoogleMapUtil.animalPlantData != null) {
                List<ZooAnimalPlantCoordinate> coordinates = GoogleMapUtil.animalPlantData.getCoordinate();
                for (ZooAnimalPlantCoordinate vo : coordinates) {
                    LatLng latlng = new LatLng(vo.getLatitude(), vo.getLongitude());
                    markerOptions = new MarkerOptions();
                    markerOptions.position(latlng);
                    markerOptions.title(GoogleMapUtil.animalPlantData.getChinese_name());
                    if (!"".equals(GoogleMapUtil.animalPlantData.getSummary())) {
                        markerOptions.snippet(GoogleMapUtil.animalPlantData.getSummary());
                    }
                    Marker mk = this.googleMap.addMarker(markerOptions);
                    // Doubles are compared with ==, so only a marker placed at exactly the
                    // intent's lat and lng gets its info window opened.
                    if ((lat == mk.getPosition().latitude) && (lng == mk.getPosition().longitude)) {
                        mk.showInfoWindow();
                    }

                }
            }

        } else if ("service".equals(type)) {
            // Each entry in the shared list adds one marker per coordinate, and all of them share
            // that entry's colour, title and summary.
            if ((GoogleMapUtil.markerList != null) && (!GoogleMapUtil.markerList.isEmpty())) {
                List<ZooMarkerInfo> iconData = GoogleMapUtil.markerList;
                for (int i = 0; i < iconData.size(); i++) {
                    List<ZooCoordinate> coordinates = iconData.get(i).getData().getCoordinate();
                    for (int j = 0; j < coordinates.size(); j++) {
                        LatLng latlng = new LatLng(coordinates.get(j).getLatitude(), coordinates.get(j).getLongitude());
                        markerOptions = new MarkerOptions();
                        markerOptions.position(latlng);
                        // An icon colour not matched by any branch leaves the default marker icon
                        // in place.
                        if ("blue".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
                        } else if ("green".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                        } else if ("orange".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                        } else if ("pink".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
                        } else if ("purple".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
                        } else if ("red".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
                        } else if ("yellow".equals(iconData.get(i).getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
                        }
                        markerOptions.title(iconData.get(i).getData().getTitle());
                        if (!"".equals(iconData.get(i).getData().getSummary())) {
                            markerOptions.snippet(iconData.get(i).getData().getSummary());
                        }
                        Marker mk = this.googleMap.addMarker(markerOptions);
                        if ((mk.getPosition().latitude == lat) && (mk.getPosition().longitude == lng)) {
                            mk.showInfoWindow();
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
                // Both values are set only in setUpMap, so a tap before the map is ready does
                // nothing.
                if ((googleMap == null) || (zooAllPlace == null)) {
                    return;
                }
                // The toast tells the user the map is returning to the target position, then the
                // camera jumps without animation to the stored zoo view.
                ToastUtil.showMapToast(activity, "回目標位置", R.drawable.direction_arrow_selected);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(zooAllPlace));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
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
        // This needs the location permission to be granted already; without it the location
        // layer stays off.
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            CustomLogUtil.i("zoo map", "location permission not granted");
        }
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Tiles are requested at 512 by 512 pixels. Locale.US keeps the formatted numbers in ASCII
        // digits whatever the device locale is. A malformed URL cannot be recovered from here, so
        // it is rethrown as an AssertionError.
        UrlTileProvider provider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                String url = String.format(Locale.US, TP_ROAD_2013_GROUP02, zoom, x, y);
                CustomLogUtil.i("zoo map url", url);
                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }
        };

        googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
        // Starting view of the whole zoo, rotated to bearing 146.5 degrees at zoom 15.3. The
        // snap-back below reuses the same bearing.
        zooAllPlace = new CameraPosition.Builder().target(new LatLng(24.994314, 121.5851516)).bearing(146.5f).zoom(15.3f).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(zooAllPlace));
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        }.start();
        // Runs on every camera change, including the changes its own animateCamera calls cause.
        // Each call first enforces the minimum zoom and then the bounding box.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {


            @Override
            public void onCameraChange(CameraPosition position) {
                //給予限制在地圖上
                vr = googleMap.getProjection().getVisibleRegion();
                double minLng = vr.latLngBounds.southwest.longitude;
                double minLat = vr.latLngBounds.southwest.latitude;
                double maxLng = vr.latLngBounds.northeast.longitude;
                double maxLat = vr.latLngBounds.northeast.latitude;
                float currentZoom = position.zoom;
                // Example: a pinch out to zoom 14.2 animates back to 15, and 15 rather than 14.2
                // is then used if the target also has to be moved back into the box.
                if (currentZoom < 15.0f) {
                    //縮放小於下限時放大回下限
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f));
                    currentZoom = 15.0f;
                }

                // Example: a target at latitude 25.01 lies north of 25.0030168, so the camera
                // animates back to legalTargerLatLng at the current zoom. A target inside the box
                // instead becomes the new legalTargerLatLng.
                if ((position.target.latitude < 24.9874973)
                        || (position.target.longitude < 121.5748358)
                        || (position.target.latitude > 25.0030168)
                        || (position.target.longitude > 121.593504)) {
                    //超出範圍時移回上一個合法位置
                    CameraPosition targetPlace = new CameraPosition.Builder().target(legalTargerLatLng).bearing(146.5f).zoom(currentZoom).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(targetPlace));
                } else {
                    legalTargerLatLng = position.target;
                }
            }
        });


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before setUpMap and showData, which both use the field. setUpMap runs
        // first so the overlay and camera are set up before any markers are added.
        this.googleMap = googleMap;
        setUpMap();
        showData();
    }
}
