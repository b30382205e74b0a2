/*
 * Shows a titled Google Map with one marker per MapPointData passed in the intent, then moves the
 * camera to fit them. onCreate reads the title, the point list and the info-icon flag from the
 * extras and asks the map fragment for its map asynchronously. onMapReady stores the map, installs
 * CustMapWindowAdapter when the flag is set and calls drawPoints, which adds the markers and picks
 * the camera move. mGmap and mDataList are protected, so subclasses can reach them.
 */
package com.alvavo.cloud;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvavo.cloud.adapter.CustMapWindowAdapter;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 一般公用地圖頁面
 */
public class CommonMapActivity extends AppCompatThemedActivity implements OnMapReadyCallback {
    private static final String LOG_TAG = CommonMapActivity.class.getSimpleName();
    /** 帶入MapTitle */
    public static final String EXTRA_MAP_TITLE = "EXTRA_MAP_TITLE";
    /** 帶入 {@link MapPointData}的 List，型別為 <List<MapPointData>> */
    public static final String EXTRA_MAP_DATA = "EXTRA_MAP_DATA";
    /** Marker是否要顯示InfoWindow的i圖示，型別為boolean */
    public static final String EXTRA_MARKER_SHOW_INFO_ICON = "EXTRA_MARKER_SHOW_INFO_ICON";

    protected GoogleMap mGmap;
    protected List<MapPointData> mDataList;
    private boolean mShowInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map);
        String mapTitle = "";
        Bundle bundle = getIntent().getExtras();
        // Without extras the title stays "" and the list stays null, so no markers are drawn;
        // "位置資訊" is used only when extras exist but the title key is absent.
        if (bundle != null) {
            mapTitle = bundle.getString(EXTRA_MAP_TITLE, "位置資訊");
            // Unchecked cast: the extra must be a Serializable list of MapPointData, such as an
            // ArrayList.
            mDataList = (List) bundle.getSerializable(EXTRA_MAP_DATA);
            mShowInfo = bundle.getBoolean(EXTRA_MARKER_SHOW_INFO_ICON, false);
        }
        InitToolBarUtil.initToolBar(this, mapTitle);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // If the layout has no fragment with R.id.map, onMapReady never runs and nothing is drawn.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGmap = googleMap;
        try {
            if (mGmap != null && mShowInfo) {
                mGmap.setInfoWindowAdapter(new CustMapWindowAdapter(CommonMapActivity.this, true));
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "[onMapReady]", e);
        }

        // A null list leaves the map at its default camera.
        if (mDataList != null) {
            drawPoints();
        }
    }

    /**
     * 繪製多點、自動移動畫面置中指定點
     */
    private void drawPoints() {
        // Only markers that were added without an exception are included in the bounds.
        LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        boolean hasPoint = false;

        for (MapPointData ustData : mDataList) {
            try {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(ustData.mLat, ustData.mLng));
                markerOptions.title(ustData.mTitle);
                if (!TextUtils.isEmpty(ustData.mSnippet)) {
                    markerOptions.snippet(ustData.mSnippet);
                }
                Marker marker = mGmap.addMarker(markerOptions);
                // Google Maps keeps only one info window open, so with several points only the
                // last marker added shows its window.
                marker.showInfoWindow();
                latLngBuilder.include(marker.getPosition());
                // hasPoint guards build(), which throws when no point was included.
                hasPoint = true;
            } catch (Exception e) {
                Log.w(LOG_TAG, "[drawPoints]", e);
            }
        }
        // if there is just 1 point, set the taget and zoom level
        LatLng singlePoint = null;
        // The single-point case depends on the list size, not on whether that marker succeeded.
        // One point gives zoom 15 centred on it, because bounds around a single point carry no
        // span.
        if (mDataList.size() == 1) {
            singlePoint = new LatLng(mDataList.get(0).mLat, mDataList.get(0).mLng);
        }

        CameraUpdate cu = null;
        if (singlePoint != null) {
            cu = CameraUpdateFactory.newLatLngZoom(singlePoint, 15.0f);
        } else if (hasPoint) {
            // Several points: fit all of them with 30 px of padding around the bounds.
            cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 30);
        }
        if (cu != null) {
            mGmap.moveCamera(cu);
        }
    }

    /**
     * Serializable, so a list of these can travel in the intent's Bundle; the private fields are
     * read directly by the enclosing class, which Java allows for nested classes.
     */
    public static class MapPointData implements Serializable {
        private String mTitle;
        private String mSnippet;
        private double mLat;
        private double mLng;

        /**
         *
         * @param title Marker標題
         * @param snippet Marker在InfoWindow內容
         * @param lat 緯度
         * @param lng 經度
         */
        public MapPointData(String title, String snippet, double lat, double lng) {
            mTitle = title;
            mSnippet = snippet;
            mLat = lat;
            mLng = lng;
        }
    }

}
