/*
 * Shows every item in the list passed through the intent as a green marker on a Google map, and
 * opens that item's detail screen when a marker's info window is tapped. onCreate reads the
 * serialized list and asks the map fragment for the map. onMapReady then installs the click
 * listeners, draws one marker per item with a usable latitude, and fits the camera around them.
 * drawPoint fills markerList and the bounds builder together, so a non-empty markerList means the
 * builder holds at least one point.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import com.alvavo.cloud.Pcd.vo.PCDCenterFriendlyItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PCDCenterFriendlyMapAllActivity extends FragmentActivity implements
        OnMapReadyCallback {

    private GoogleMap mMap;
    private MarkerOptions markerOptions;
    private ProgressBar parentProgBar;
    private TextView parentTitle;
    private View parentLayout;
    private FragmentActivity activity = this;
    /**
     * Collects the position of each drawn marker. build() fails when nothing was included, which
     * is why onMapReady checks markerList first.
     */
    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

    private List<PCDCenterFriendlyItem> dataList;
    private List<Marker> markerList = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_center_friendly_detail_map);

        setContentViewById();

        // Without extras, dataList stays null and onMapReady draws nothing.
        if (activity.getIntent().getExtras() != null) {
            dataList = (List<PCDCenterFriendlyItem>) activity.getIntent().getExtras().getSerializable("dataList");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }

    /**
     * Adds one green marker and records it in both markerList and the bounds builder, so it needs
     * mMap already set by onMapReady. An empty reporting string leaves the snippet unset, so the
     * info window shows the title alone.
     */
    private void drawPoint(double mLat, double mLong, String title,
                           String reporting) {

        LatLng latlngA = new LatLng(mLat, mLong);
        markerOptions = new MarkerOptions();
        markerOptions.position(latlngA);
        markerOptions.icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        markerOptions.title(title);
        if (!"".equals(reporting))
            markerOptions.snippet(reporting);

        Marker marker = mMap.addMarker(markerOptions);
        markerList.add(marker);

        latLngBuilder.include(marker.getPosition());

    }

    public void setContentViewById() {
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentProgBar = (ProgressBar) findViewById(R.id.parentProgBar);
        parentLayout = findViewById(R.id.parentLayout);

        // Looks up the map fragment in the layout and asks it for the map; setup continues in
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    /**
     * Opens the detail screen with the id under the key "pcdPfid"; an empty id does nothing.
     */
    private void showDetailData(String pfid) {
        if (!StringUtil.isEmpty(pfid)) {
            Bundle bundle = new Bundle();
            bundle.putString("pcdPfid", pfid);

            IntentUtil.intentBundleStartToActivity(
                    activity,
                    PCDCenterFriendlyDetailActivity.class,
                    bundle);
        }
    }

    /**
     * 設定頁面事件
     */
    private void setEvent() {
        if (mMap != null) {

            // Returning true consumes the tap, so the map's default reaction is skipped and only
            // the info window opens.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();

                    return true;
                }
            });


            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // Finds the item by comparing its name with the marker title. When two items
                    // share a name, the first one in the list is opened.
                    if (dataList != null && dataList.size() > 0) {
                        for (PCDCenterFriendlyItem item : dataList) {
                            if (item.getPfname().equals(marker.getTitle())) {
                                showDetailData(item.getPfid());// 顯示明細資料
                                break;
                            }
                        }

                    }

                }
            });
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        setEvent();

        if (dataList != null && !dataList.isEmpty()) {
            for (PCDCenterFriendlyItem item : dataList) {

                // Items whose latitude is not strictly between -90 and 90, or is exactly 0, get no
                // marker. For example "0" and "95.1" are skipped while "25.03" is drawn. A parse
                // exception on one item is swallowed and the loop moves on.
                try {
                    //校正latitude-90~90
                    if (Double.valueOf(item.getLatitude()) > -90 && Double.valueOf(item.getLatitude()) < 90 && Double.valueOf(item.getLatitude()) != 0) {
                        drawPoint(
                                Double.valueOf(item.getLatitude()),
                                Double.valueOf(item.getLongitude()),
                                item.getPfname(), "");
                    }
                } catch (Exception e) {
                }
            }

            // 18 is the padding in pixels around the bounds. The move waits one second because
            // this form of newLatLngBounds needs the map view to have been laid out; onTick does
            // nothing.
            if (!markerList.isEmpty()) {
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 18);
                new CountDownTimer(1000, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        mMap.moveCamera(cu);
                    }

                }.start();
            }
        }
    }
}
