/*
 * Shows a set of bus stations, passed in through the intent, as green markers on a Google map and
 * opens a station's route list when its info window is tapped. onCreate reads the title and
 * station list and asks for the map asynchronously. onMapReady then installs the info window
 * adapter and listeners, reveals the locate button and draws the markers. Marker titles carry the
 * station name behind a fixed prefix, and the tap handler strips that prefix to find the station
 * in dataList again, so the title format in drawPoint and the parsing in setEvent must change
 * together.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvavo.cloud.Bus.vo.BusKeyWordStationData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.adapter.CustMapWindowAdapter;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BusMapActivity extends BaseGpsActivity implements OnMapReadyCallback {

    /**
     * 地圖
     */
    private GoogleMap gMap;

    /**
     * Set only when the locate button is pressed, from the inherited location.
     */
    private LatLng currentPoint;

    private CameraPosition currentPlace;

    /**
     * Reused for each marker; drawPoint assigns a fresh instance per station.
     */
    private MarkerOptions markerOptions;

    private String title = "";

    /**
     * Stations to plot. This is null when the intent has no extras or no list, and both drawing
     * and the tap lookup guard against null.
     */
    private List<BusKeyWordStationData> dataList;

    /**
     * Every marker added so far. When it is empty, drawPoint knows no bounds can be built.
     */
    private List<Marker> markerList = new ArrayList<>();

    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

    private ImageView getCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("mapTitle", "");
            // Unchecked cast of the serialized extra, so the sender must put a List of
            // BusKeyWordStationData under this key.
            dataList = (List<BusKeyWordStationData>) getIntent().getExtras().getSerializable("mapDataList");
        }
        setContentView(R.layout.activity_base_map);
        // An empty or missing title selects the toolbar variant without a title.
        if (StringUtil.isEmpty(title)) {
            InitToolBarUtil.initToolBarWithoutTitle(activity);
        } else {
            InitToolBarUtil.initToolBar(activity, title);
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Everything that needs gMap waits for onMapReady, because the map is delivered
        // asynchronously.
        mapFragment.getMapAsync(this);
        getCurrentLocation = (ImageView) findViewById(R.id.getCurrentLocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    private void setEvent() {
        gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            public void onInfoWindowClick(Marker marker) {
                // Strips the prefix added in drawPoint: indexOf finds where "[車站] - " starts, and
                // adding its 7 characters lands on the name, so "[車站] - X" gives "X".
                String stationNameZh = marker.getTitle().substring(marker.getTitle().indexOf("[車站] - ") + 7);
                Bundle bundle = new Bundle();
                bundle.putString("title", stationNameZh);
                if (dataList != null) {
                    for (BusKeyWordStationData data : dataList) {
                        // The first station whose Chinese name equals the stripped title wins, so
                        // stations sharing a name resolve to the earliest one in the list.
                        if (data.getStopNameZh().equals(stationNameZh)) {
                            bundle.putSerializable("busStopAllRoutes", data.getRoutes());
                            break;
                        }
                    }
                }
                // The activity opens even without a match, and then the bundle carries only the
                // title.
                IntentUtil.intentBundleStartToActivity(activity, BusStationRoutesActivity.class, bundle);
            }
        });

        getCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
                // Centers on the device position with a fixed bearing of 146.5 and zoom 15 on
                // every press.
                currentPlace = new CameraPosition.Builder().target(currentPoint).bearing(146.5F).zoom(15).build();
                gMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // Installs CustMapWindowAdapter with its flag set to true.
        setInfoWindowIcon(true);
        setEvent();
        // The locate button is shown only once the map exists, because its click handler animates
        // gMap.
        getCurrentLocation.setVisibility(View.VISIBLE);
        if (dataList != null) {
            drawPoint();
        }
    }

    private void setInfoWindowIcon(boolean isBike) {
        try {
            if (gMap != null) {
                gMap.setInfoWindowAdapter(new CustMapWindowAdapter(activity, isBike));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPoint() {
        for (BusKeyWordStationData data : dataList) {
            // The try is per station: a station whose lat or lng cannot be parsed as a double is
            // skipped, and the rest still get markers.
            try {
                LatLng latLng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
                markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                // This title format is parsed back in the info window click handler.
                markerOptions.title("[車站] - " + data.getStopNameZh());
                Marker marker = gMap.addMarker(markerOptions);
                markerList.add(marker);
                latLngBuilder.include(marker.getPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // build() throws when no point was included, so the camera stays put when no station
        // produced a marker. The builder is a field, so points accumulate across calls. Padding is 30 px.
        if (markerList.isEmpty()) {
            return;
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 30);
        // Delays the camera move by about one second; onTick does nothing and onFinish animates to
        // the bounds.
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

}
