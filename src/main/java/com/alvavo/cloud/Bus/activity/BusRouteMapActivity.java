/*
 * Draws the stops of one bus route in both directions on a Google map and opens a stop's route
 * list when its info window is tapped. The route id, city, name and end points come from the
 * intent. Once the map is ready, the activity installs the info window adapter and click listener,
 * then requests the route's stop coordinates from the API. The JSON reply is parsed into data in
 * the callback and drawing is posted to the main thread. There, back stops get purple markers and
 * go stops green ones before the camera fits them all. The toolbar's info button passes the two
 * end point names to BusRouteMapInfoActivity.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.vo.BusMapData;
import com.alvavo.cloud.Bus.vo.BusRouteMapData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.adapter.CustMapWindowAdapter;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusRouteMapActivity extends AppCompatThemedActivity implements OnMapReadyCallback {

    private GoogleMap gMap;

    private MarkerOptions markerOptions;

    /**
     * Null until the API reply is parsed; the tap handler checks it before reading the stop lists.
     */
    private BusRouteMapData data = null;

    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

    /**
     * Holds one single-entry map per marker, keyed by stop id, in drawing order: back stops first,
     * then go stops.
     */
    private List<HashMap<String, Marker>> markerList = new ArrayList<>();

    /**
     * Filled from intent extras. getString returns null for a missing key, so these can be null
     * even though they start empty.
     */
    private String routeId = "";

    private String city = "";

    private String routeNameZh = "";

    private String departureZh = "";

    private String destinationZh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (null != getIntent().getExtras()) {
            routeId = activity.getIntent().getExtras().getString("routeId");
            city = activity.getIntent().getExtras().getString("city");
            routeNameZh = activity.getIntent().getExtras().getString("routeNameZh");
            departureZh = activity.getIntent().getExtras().getString("departureZh");
            destinationZh = activity.getIntent().getExtras().getString("destinationZh");
        }
        setContentView(R.layout.activity_bus_route_map);
        initToolBar();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }


    /**
     * The listener reads the fields when the button is pressed, so it passes the end point names
     * as they are at that moment.
     */
    private void initToolBar() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("departureZh", departureZh);
                bundle.putString("destinationZh", destinationZh);
                IntentUtil.intentBundleStartToActivity(activity, BusRouteMapInfoActivity.class, bundle);
            }
        };
        InitToolBarUtil.initToolBarWithImgBtn(activity, -99, R.drawable.icon_setting_info, onClickListener);
    }

    private void drawPoint() {
        // There is no try inside the loop. A stop with an unparsable coordinate throws out of
        // drawPoint and showData catches it, which skips the remaining markers and the camera
        // move.
        for (BusMapData busMapData : data.getBack()) {
            LatLng latLng = new LatLng(Double.valueOf(busMapData.getLat()), Double.valueOf(busMapData.getLon()));
            markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
            markerOptions.title(busMapData.getNamezh());
            // Back markers show the route name with departureZh; go markers below show it with
            // destinationZh.
            markerOptions.snippet("[" + routeNameZh + "] - " + departureZh);
            Marker marker = gMap.addMarker(markerOptions);
            HashMap<String, Marker> hashMap = new HashMap<>();
            hashMap.put(busMapData.getStopId(), marker);
            markerList.add(hashMap);
            latLngBuilder.include(marker.getPosition());
        }
        for (BusMapData busMapData : data.getGo()) {
            LatLng latLng = new LatLng(Double.valueOf(busMapData.getLat()), Double.valueOf(busMapData.getLon()));
            markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
            markerOptions.title(busMapData.getNamezh());
            markerOptions.snippet("[" + routeNameZh + "] - " + destinationZh);
            Marker marker = gMap.addMarker(markerOptions);
            HashMap<String, Marker> hashMap = new HashMap<>();
            hashMap.put(busMapData.getStopId(), marker);
            markerList.add(hashMap);
            latLngBuilder.include(marker.getPosition());
        }
        // build() throws if neither list produced a point, and showData's catch absorbs it. The 30
        // is padding in pixels around the bounds.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 30);
        // Waits about one second before animating; onTick is empty.
        new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                gMap.animateCamera(cu);
            }
        }.start();
    }

    private void showData() {
        try {
            drawPoint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMapEvent() {
        gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Bundle bundle = new Bundle();
                // The title is the stop name set in drawPoint.
                bundle.putString("title", marker.getTitle());
                if (null != data) {
                    // Stops are matched by coordinate text: each lat and lon string must equal
                    // String.valueOf of the marker's double, so "25.0478" matches 25.0478 but
                    // "25.04780" does not. There is no break, so a later match overwrites stopId,
                    // and go stops, checked after back stops, take precedence.
                    if (null != data.getBack() && data.getBack().size() > 0) {
                        for (BusMapData busMapData : data.getBack()) {
                            if (busMapData.getLat().equals(String.valueOf(marker.getPosition().latitude))
                                    && busMapData.getLon().equals(String.valueOf(marker.getPosition().longitude))) {
                                bundle.putString("stopId", busMapData.getStopId());
                            }
                        }
                    }
                    if (null != data.getGo() && data.getGo().size() > 0) {
                        for (BusMapData busMapData : data.getGo()) {
                            if (busMapData.getLat().equals(String.valueOf(marker.getPosition().latitude))
                                    && busMapData.getLon().equals(String.valueOf(marker.getPosition().longitude))) {
                                bundle.putString("stopId", busMapData.getStopId());
                            }
                        }
                    }
                }
                // Started whether or not a stopId was found.
                IntentUtil.intentBundleStartToActivity(activity, BusStationRoutesActivity.class, bundle);
            }
        });
    }

    private void setInfoWindowIcon(boolean isBike) {
        try {
            if (null != gMap) {
                gMap.setInfoWindowAdapter(new CustMapWindowAdapter(activity, isBike));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        setInfoWindowIcon(true);
        setMapEvent();
        // Fetched only after the map is ready, so gMap is set by the time the reply is drawn.
        getBusRouteMapData();

    }

    //查詢路線地圖座標
    private void getBusRouteMapData() {
        HashMap<String, String> params = new HashMap<>();
        // Route id and city fill the URL template in that order.
        String url = String.format(ApiList.GET_BUS_ROUTE_MAP, routeId, city);
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Uses the inherited gson. A parse failure lands in the catch below, and then
                    // nothing is drawn.
                    data = gson.fromJson(requestResult, new TypeToken<BusRouteMapData>() {
                    }.getType());
                    // The worker thread only posts showData to the main thread, where map markers
                    // are added.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showData();
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得公車路線站牌座標資訊錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged, and the map stays without markers.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
