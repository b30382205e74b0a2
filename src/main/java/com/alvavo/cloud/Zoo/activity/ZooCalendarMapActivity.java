/*
 * Displays an event's location on a Google map over an extra URL tile layer. onCreate reads the
 * title, snippet, optional dataList and lat/lng from the intent extras and builds the fixed camera
 * position tagerPlace. It shows a dismissible traffic banner when "isFromZoo" is set, then
 * requests the map. onMapReady stores the map and leads to setUpMap, which configures the UI, adds
 * the tiles and places markers. With no dataList it adds one marker from lat/lng; otherwise it
 * adds one marker per coordinate of the first item. Two buttons then slide in after short delays:
 * one returns the camera to tagerPlace, the other moves it to the device location held by the base
 * class.
 */
package com.alvavo.cloud.Zoo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooCalendarContentData;
import com.alvavo.cloud.Zoo.vo.ZooCalendarContentDataCoordinate;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * GoogleMap顯示動物園地圖
 */
public class ZooCalendarMapActivity extends BaseGpsActivity implements OnMapReadyCallback {
    /**
     * googleMap
     */
    private GoogleMap googleMap;
    /**
     * 動物園指定地點
     */
    private LatLng latlng1, point;
    /**
     * googleMap標記
     */
    private MarkerOptions markerOptions;
    /**
     * 動物園指定地點
     */
    CameraPosition tagerPlace;
    /**
     * Built only in the single-point branch of setUpMap.
     */
    private CameraPosition pointPlace;
    /**
     * 交通資訊的背景Layout
     */
    private LinearLayout trafficTextLayout;
    /**
     * 回到目的位置
     */
    private ImageView zooPoint;
    /**
     * zoo map url
     */
    private static final String TP_ROAD_2013_GROUP02 =
            "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1R_T_512&format=image/png&zoom=%d&x=%d&y=%d";

    /**
     * 上滑動畫1
     */
    private Animation slideToTop1;
    /**
     * 上滑動畫2
     */
    private Animation slideToTop2;
    /**
     * 上滑動畫3
     */
    private Animation slideToTop3;
    /**
     * 目的地title
     */
    private String title_name = "";
    /**
     * snippet
     */
    private String spinnet = "";
    /**
     * lat
     */
    private double lat = 0.0;
    /**
     * lng
     */
    private double lng = 0.0;
    /**
     * dataList
     */
    private List<ZooCalendarContentData> dataList = new ArrayList<>();

    /**
     * The current-location button; its camera position and point are rebuilt on each click.
     */
    private ImageView zooCurrentLocation;
    private CameraPosition currentPlace;
    private LatLng currentPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoo_calendar_map);

        activity = this;
        // Each button gets its own Animation instance, so the staggered starts do not share
        // animation state.
        slideToTop1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom_1000);
        slideToTop2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom_1000);
        slideToTop3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom_1000);

        //從上一頁取得目的地名稱與座標
        title_name = getIntent().getExtras().getString("title_name");

        // The default "" is kept when no snippet was passed, and setUpMap then adds no snippet to
        // the markers.
        if (getIntent().getExtras().getString("spinnet") != null) {
            spinnet = getIntent().getExtras().getString("spinnet");
        }

        // Present when opened from the event detail screen; it switches setUpMap to one marker per
        // coordinate.
        if (getIntent().getExtras().getSerializable("dataList") != null) {
            dataList = (List<ZooCalendarContentData>) getIntent().getExtras().getSerializable("dataList");
        }

        // getDouble returns 0.0 for a missing key, and setUpMap treats 0.0 in either value as "no
        // location".
        lat = getIntent().getExtras().getDouble("lat");
        lng = getIntent().getExtras().getDouble("lng");

        // A fixed target, bearing and zoom. It is the final camera position in both marker
        // branches and the destination of the zooPoint button.
        tagerPlace = new CameraPosition.Builder()
                .target(new LatLng(24.9943140d, 121.5851516d))
                .bearing(146.5f)
                .zoom(15.3f)
                .build();

        trafficTextLayout = (LinearLayout) findViewById(R.id.trafficTextLayout);
        // The banner appears only when "isFromZoo" is true, and tapping it hides it for good.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isFromZoo", false)) {
            trafficTextLayout.setVisibility(View.VISIBLE);

            trafficTextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trafficTextLayout.setVisibility(View.GONE);
                }
            });
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * 取得地圖上的按鈕後設定地圖
     */
    private void setUpMapIfNeeded() {
        // These views are looked up only after the map is ready, because setUpMap uses them at
        // once.
        zooPoint = (ImageView) findViewById(R.id.zooPoint);
        zooCurrentLocation = (ImageView) findViewById(R.id.getCurrentLocation);
        setUpMap();
    }

    /**
     * googleMap與目的地Marker、以及各種動畫相關的效果
     */
    private void setUpMap() {
        // Both buttons start hidden and are revealed by the timers at the end of setUpMap.
        zooPoint.setVisibility(View.GONE);
        zooCurrentLocation.setVisibility(View.GONE);

        // The inherited getCurrentLocation is called only when GPS is on; otherwise the location
        // field used by the current-location button may stay unset.
        if (GpsUtil.isOpenGPS(activity)) {
            getCurrentLocation();
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        //map style settings
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Rotation gestures and the compass are off, so the map keeps the fixed bearing of 146.5
        // set in every camera position.
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // The tiles are 512 px, and the template's %d placeholders are filled as zoom, x, y. For
        // example, x=3, y=5, zoom=15 gives "...zoom=15&x=3&y=5".
        UrlTileProvider tileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                // Locale.US keeps the digits ASCII whatever the device locale.
                String s = String.format(Locale.US, TP_ROAD_2013_GROUP02, zoom, x, y);

                CustomLogUtil.i("zoo map url", s);

                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    // A formatted constant template is expected to always parse, so a malformed
                    // URL is raised as an AssertionError rather than returned as null.
                    throw new AssertionError(e);
                }
            }
        };

        googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

        if (dataList == null || dataList.isEmpty()) {
            // A marker is added only when both coordinates are nonzero; otherwise this branch
            // leaves the camera at the map's default.
            if (!(lat == 0.0 || lng == 0.0)) {
                point = new LatLng(lat, lng);

                pointPlace = new CameraPosition.Builder()
                        .target(point)
                        .bearing(146.5f)
                        .zoom(15f)
                        .build();

                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pointPlace));

                markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.title(title_name);
                if (!"".equals(spinnet)) {
                    markerOptions.snippet(spinnet);
                }

                Marker marker = googleMap.addMarker(markerOptions);

                // Opens the marker's info window with its title and snippet.
                marker.showInfoWindow();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(tagerPlace));
            }
        } else {
            List<Marker> eventMarkers = new ArrayList<>();
            // Every marker shares the same title and snippet; point and markerOptions are
            // overwritten each pass and end at the last coordinate.
            for (ZooCalendarContentDataCoordinate data : dataList.get(0).getCoordinate()) {
                point = new LatLng(data.getLatitude(), data.getLongitude());

                markerOptions = new MarkerOptions();
                markerOptions.position(point);
                markerOptions.title(title_name);
                if (!"".equals(spinnet)) {
                    markerOptions.snippet(spinnet);
                }

                eventMarkers.add(googleMap.addMarker(markerOptions));
            }

            // Needs at least one coordinate, or get(0) throws. The detail screen opens this map
            // only when the coordinate list is non-empty.
            eventMarkers.get(0).showInfoWindow();
            // Moves without animation here, unlike the single-point branch.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(tagerPlace));
        }

        zooPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(tagerPlace));

                ToastUtil.showMapToast(activity, "回目標位置", R.drawable.direction_arrow_selected);
            }
        });

        zooCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // location comes from the base class. If it is still null, the exception is
                    // caught and printed, and the camera does not move and no toast appears.
                    currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    currentPlace = new CameraPosition.Builder()
                            .target(currentPoint)
                            .bearing(146.5f)
                            .zoom(15f)
                            .build();

                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));

                    ToastUtil.showMapToast(activity, getString(R.string.backToCurrentLocation), R.drawable.direction_arrow_selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // display zoo place button
        new CountDownTimer(1200, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                zooPoint.setVisibility(View.VISIBLE);
                zooPoint.startAnimation(slideToTop1);
            }
        }.start();

        new CountDownTimer(1700, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                zooCurrentLocation.setVisibility(View.VISIBLE);
                zooCurrentLocation.startAnimation(slideToTop2);
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map exists only from this callback on, so all map setup starts here.
        this.googleMap = googleMap;
        setUpMapIfNeeded();
    }
}
