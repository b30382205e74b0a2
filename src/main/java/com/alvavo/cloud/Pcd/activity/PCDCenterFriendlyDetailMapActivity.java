/*
 * Shows one entry on a map, with the entry received as the Serializable "detailData" extra.
 * onCreate reads the extra, then findView requests the map asynchronously, but only when an entry
 * is present. onMapReady stores the map first, because drawPoint and setEvent both use mMap. If
 * the latitude is valid, it draws one green marker, which adds to markerList and latLngBuilder.
 * After a one-second timer it moves the camera to the collected bounds.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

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
import com.alvavo.cloud.Pcd.vo.PCDCenterFriendlyContent;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.util.ArrayList;
import java.util.List;

public class PCDCenterFriendlyDetailMapActivity extends FragmentActivity implements OnMapReadyCallback {
    private MarkerOptions markerOptions;
    private List<Marker> markerList = new ArrayList<>();
    private GoogleMap mMap;

    private View parentLayout;

    /**
     * It is only read here. While it is true, each drawn point centers the camera on itself at
     * zoom 15 and opens its info window.
     */
    private boolean isFirst = true;
    private FragmentActivity activity;

    private PCDCenterFriendlyContent detailData = null;

    /**
     * Accumulates every drawn position for the final camera move. build() needs at least one
     * point, which is why onMapReady returns early when markerList is empty.
     */
    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_center_friendly_detail_map);
        activity = this;

        if (getIntent().getExtras() != null)
            detailData = (PCDCenterFriendlyContent) activity.getIntent().getExtras().getSerializable("detailData");

        findView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event on every resume, including returns from other screens.
        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }

    private void drawPoint(double lat, double lon, String title, String Snipper) {
        LatLng coordinate = new LatLng(lat, lon);
        markerOptions = new MarkerOptions();
        markerOptions.position(coordinate);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        markerOptions.title(title);
        // An empty snippet is left unset, so the info window shows only the title.
        if (!"".equals(Snipper))
            markerOptions.snippet(Snipper);

        Marker marker = mMap.addMarker(markerOptions);
        markerList.add(marker);

        // Each marker's position widens the bounds used by the delayed camera move.
        latLngBuilder.include(marker.getPosition());
        if (isFirst) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 15));
            marker.showInfoWindow();
        }
    }

    private void findView() {
        parentLayout = findViewById(R.id.parentLayout);

        if (detailData != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            // onMapReady is reached only through this call, so without an entry the map never gets
            // a marker or camera move.
            mapFragment.getMapAsync(this);
        }
    }


    private void setEvent() {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // Returning true consumes the click, which stops the map's default marker
                // handling. The info window is therefore opened here by hand.
                return true;
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setEvent();

        if (detailData != null) {
            try {
                // The latitude must parse and lie strictly between -90 and 90, and must not be 0.
                // For example, "25.03" draws a point, while "0" or "95" draws nothing. A null or
                // non-numeric value is caught just below.
                if (Double.valueOf(detailData.getLatitude()) > -90 && Double.valueOf(detailData.getLatitude()) < 90 && Double.valueOf(detailData.getLatitude()) != 0) {

                    drawPoint(Double.valueOf(detailData.getLatitude()), Double.valueOf(detailData.getLongitude()), detailData.getPfname(), detailData.getAddress());
                }
            } catch (NumberFormatException | NullPointerException e) {
                // A missing or non-numeric coordinate is taken as having no coordinate.
            }

            // Bounds can only be built when at least one point was drawn
            if (markerList.isEmpty())
                return;

            // The padding of 16 is in pixels. With a single point the bounds shrink to that point,
            // so this move replaces the zoom-15 view set in drawPoint.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 16);
            // The one-second delay gives the map view time to be laid out, because a bounds camera
            // update needs the view's size. The ticks are ignored.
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
