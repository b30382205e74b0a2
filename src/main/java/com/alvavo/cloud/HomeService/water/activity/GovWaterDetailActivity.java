/*
 * Draws a water outage area on a Google map as a filled polygon. The coordinate list arrives as a
 * serialized extra; onCreate stores it and requests the map. Only after onMapReady supplies the
 * map are the points converted into a Placemark and drawn. The camera then centers on the first
 * point at zoom 16.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.alvavo.cloud.HomeService.water.WaterBaseActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.vo.Placemark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 停水資訊-停水範圍地圖
 */
public class GovWaterDetailActivity extends WaterBaseActivity implements OnMapReadyCallback {

    /**
     * Receives the single Placemark built per map load, and drawPath reads only the first entry.
     */
    private List<Placemark> places = new ArrayList<>();

    private GoogleMap mMap;

    /**
     * Each map holds string values under the lat and lng keys.
     */
    private ArrayList<HashMap<String, String>> tgiListArrayLatLng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_water_detail);
        CommonUtil.crashHandler(activity);

        Bundle extras = getIntent().getExtras();
        // Read before the map is requested, so the list is already set when onMapReady fires.
        tgiListArrayLatLng = (ArrayList<HashMap<String, String>>) extras.getSerializable("waterKmlData");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        loadDetailData();
    }

    /**
     * 處理地圖資料
     */
    private void loadDetailData() {
        Placemark placemark = new Placemark();
        placemark.setCoordinates(new ArrayList<>());

        // Each entry becomes a two-element array. For example, lat 25.03 and lng 121.56 become
        // {121.56, 25.03}.
        for (int i = 0; i < tgiListArrayLatLng.size(); i++) {
            // 座標以 [lng, lat] 順序存放
            double[] latlngArray = {Double.parseDouble(tgiListArrayLatLng.get(i).get("lng")),
                    Double.parseDouble(tgiListArrayLatLng.get(i).get("lat"))};
            placemark.getCoordinates().add(latlngArray);
        }
        places.add(placemark);
        // With an empty coordinate list nothing is drawn and the camera does not move.
        if (places.size() != 0 && !placemark.getCoordinates().isEmpty()) {
            drawPath(places);
        }
    }

    /**
     * 畫到地圖圖層上
     */
    private void drawPath(List<Placemark> places) {

        PolygonOptions rectOptions = new PolygonOptions();
        // Indices 0 to size-2 are added, so the last stored point is left out; five points add
        // indices 0 to 3. Each array is read as [1] latitude and [0] longitude.
        for (int x = 0; x < places.get(0).getCoordinates().size() - 1; x++) {
            rectOptions.add(new LatLng(places.get(0).getCoordinates().get(x)[1],
                    places.get(0).getCoordinates().get(x)[0]));
        }
        rectOptions.strokeColor(Color.BLUE);    //邊框色
        rectOptions.fillColor(Color.BLUE);      //填滿顏色
        mMap.addPolygon(rectOptions);
        LatLng latlng = new LatLng(Double.valueOf(places.get(0).getCoordinates().get(0)[1]),
                Double.valueOf(places.get(0).getCoordinates().get(0)[0]));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f));
    }
}
