/*
 * Shows one water outage location as a green marker on a Google map. onCreate reads the title,
 * snippet, latitude and longitude strings from the intent and requests the map. onMapReady parses
 * the coordinates, places the marker, zooms to it at level 15, opens its info window and installs
 * the click handlers. Any exception in that sequence, such as coordinates that fail to parse, is
 * printed and the map stays as far as it got.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 停水地點地圖
 */
public class WaterMapActivity extends AppCompatThemedActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    /**
     * Collects each marker drawn, so with a single drawPoint call it holds at most one.
     */
    private List<Marker> markerList = new ArrayList<>();
    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
    private String title = "";
    private String snippet = "";
    /**
     * Kept as strings and parsed only in onMapReady.
     */
    private String lat = "";
    private String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_map);
        initToolBar();
        Bundle extras = getIntent().getExtras();

        title = extras.getString("title");
        snippet = extras.getString("snippet");
        lat = extras.getString("lat");
        lng = extras.getString("lng");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from another screen counts again.
        FirebaseAnalyticsService.setLogEvent(this, "停水通知", null);
    }

    /**
     * Bar設置
     */
    private void initToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this, "");
    }

    /**
     * 畫到地圖圖層上
     */
    private void drawPoint(double lat, double lng, String locationName, String snippet) {
        
        LatLng point = new LatLng(lat, lng);

        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(point);

        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

        markerOptions.title(locationName);
        markerOptions.snippet(snippet);

        // marker
        Marker marker = mMap.addMarker(markerOptions);
        markerList.add(marker);
        
        latLngBuilder.include(marker.getPosition());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        try{
            // Double.valueOf throws on null, empty or malformed text, which skips the zoom, the
            // info window and the click handlers.
            drawPoint(Double.valueOf(lat), Double.valueOf(lng), title, snippet);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(lat),
                    Double.valueOf(lng)), 15f));
            if (markerList != null && !markerList.isEmpty()) {
                // Opens the info window at once, so the title and snippet show without a tap.
                markerList.get(0).showInfoWindow();
            }
            setOnClick();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnClick() {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                clickedMarker.showInfoWindow();
                // Returning true consumes the click, so the map's default handling, which moves
                // the camera to the marker, does not run; only the info window opens.
                return true;
            }

        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
            }
        });
    }

}
