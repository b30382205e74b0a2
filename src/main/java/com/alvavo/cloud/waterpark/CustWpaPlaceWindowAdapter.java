/*
 * Supplies the info window for markers on the place navigation screen, reusing one popup view
 * inflated in the constructor. Returning a view from getInfoWindow replaces the whole default
 * window, which is why getInfoContents returns null. Each call hides the second image and sets the
 * title and message from the marker's own title and snippet.
 */
package com.alvavo.cloud.waterpark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.waterpark.vo.WpaPlaceMarkerInfo;

public class CustWpaPlaceWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final View view;
    public CustWpaPlaceWindowAdapter(WpaMapNavigationDetaiForPlaceActivity act) {

        view = act.getLayoutInflater().inflate(R.layout.zoo_map_popview, null);
    }
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        ImageView image2 = (ImageView)this.view.findViewById(R.id.image2);
        // Hidden on every call, because the shared view keeps its state between markers.
        image2.setVisibility(View.GONE);
        
        for(WpaPlaceMarkerInfo markerInfo : GoogleMapUtil.wpaPlacePoiDataList){
            double markerLatitude = marker.getPosition().latitude;
            double poiLatitude = markerInfo.getMarker().getPosition().latitude;
        }
        TextView tvTitle = ((TextView)this.view.findViewById(R.id.tv_title));
        TextView tvMsg = ((TextView)this.view.findViewById(R.id.tv_msg));
        tvTitle.setText(marker.getTitle());
        tvMsg.setText(marker.getSnippet());

        return this.view;
    }
}
