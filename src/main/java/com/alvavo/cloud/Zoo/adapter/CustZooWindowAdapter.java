/*
 * Builds the info window for markers on the main zoo navigation map. It reads the activity's
 * markerList field directly and takes the icon from the entry whose marker id matches. It then
 * writes the title and snippet into one view, which is inflated once and returned for every
 * marker.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.activity.ZooMapNavigationActivity;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;

public class CustZooWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private ZooMapNavigationActivity activity;
	private final View view;

	public CustZooWindowAdapter(ZooMapNavigationActivity activity) {
		super();
		this.activity = activity;
		view = activity.getLayoutInflater()
				.inflate(R.layout.zoo_map_popview, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		ImageView image1 = ((ImageView) view.findViewById(R.id.image1));

		// Matching is by marker id. With no match, image1 keeps whatever icon the previous marker
		// left in the shared view.
		for (ZooMarkerInfo info : activity.markerList) {
			if (marker.getId().equals(info.getMarker().getId())) {
				try {
					image1.setImageResource(info.getColorId());
				} catch (Exception e) {

				}
			}

		}

		TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
		TextView tvMsg = ((TextView) view.findViewById(R.id.tv_msg));
		String title = marker.getTitle();
		String msg = marker.getSnippet();

		tvTitle.setText(title);

		// Only an exactly empty snippet hides the message, so the else branch has to make the line
		// visible again for the next marker.
		if ("".equals(msg)) {
			tvMsg.setVisibility(View.GONE);
		} else {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(msg);
		}

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

}
