/*
 * Builds the info window for map markers on the place-detail screen from a single inflated popup
 * view. For each marker it hides the second image and picks the first image's resource from the
 * shared GoogleMapUtil.wpaMarkerList by matching latitude. It then fills the title and message
 * from the marker itself.
 */
package com.alvavo.cloud.waterpark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;

public class CustWpaDetailWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View view;
    private WpaMapNavigationDetailActivity activity;

    public CustWpaDetailWindowAdapter(WpaMapNavigationDetailActivity act) {

        activity = act;

        // Inflated once, and every marker's window reuses this same view, so values set for one
        // marker persist until they are overwritten.
        view = act.getLayoutInflater().inflate(R.layout.zoo_map_popview, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        ImageView image1 = (ImageView) this.view.findViewById(R.id.image1);
        ImageView image2 = (ImageView) this.view.findViewById(R.id.image2);
        image2.setVisibility(View.GONE);

        for (WpaMarkerInfo markerInfo : GoogleMapUtil.wpaMarkerList) {
            // Only latitude is compared, and each entry with an equal latitude sets the image, so
            // the last match wins.
            if (marker.getPosition().latitude == markerInfo.getMarker().getPosition().latitude) {
                try {
                    image1.setImageResource(markerInfo.getColorId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        TextView tvTitle = (TextView) this.view.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) this.view.findViewById(R.id.tv_msg);
        tvTitle.setText(marker.getTitle());
        tvMsg.setText(marker.getSnippet());

        return this.view;
    }
}
