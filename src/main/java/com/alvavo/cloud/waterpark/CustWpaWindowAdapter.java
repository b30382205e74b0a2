/*
 * Builds the info window for markers on the main navigation screen from one reused popup view. The
 * first image comes from the entry in the activity's markerList whose marker has the same ID. The
 * message line is hidden when the snippet is empty.
 */
package com.alvavo.cloud.waterpark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;

public class CustWpaWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View view;
    private WpaMapNavigationActivity activity;

    public CustWpaWindowAdapter(WpaMapNavigationActivity act) {

        activity = act;

        view = act.getLayoutInflater().inflate(R.layout.zoo_map_popview, null);
    }

    public View getInfoContents(Marker marker) {
        return null;
    }

    public View getInfoWindow(Marker marker) {

        ImageView image1 = (ImageView) this.view.findViewById(R.id.image1);
        for (WpaMarkerInfo markerInfo : activity.markerList) {
            // Matches by marker ID, which identifies a single marker, unlike a coordinate
            // comparison.
            if (marker.getId().equals(markerInfo.getMarker().getId())) {
                try {
                    image1.setImageResource(markerInfo.getColorId());
                } catch (Exception e) {
                }
            }
        }

        TextView tvTitle = ((TextView) this.view.findViewById(R.id.tv_title));
        TextView tvMsg = ((TextView) this.view.findViewById(R.id.tv_msg));
        tvTitle.setText(marker.getTitle());

        // Visibility is set in both branches because the same view shows every marker; a null
        // snippet takes the else branch and shows the line.
        if ("".equals(marker.getSnippet())) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(marker.getSnippet());
        }


        return this.view;
    }

}
