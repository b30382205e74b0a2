/*
 * Fills the shared popup layout for markers on the detail navigation screen, picking the icon from
 * the static GoogleMapUtil.markerList. The view is inflated once in the constructor and reused for
 * every marker, so each call must overwrite what the previous marker set.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.activity.ZooMapNavigationDetailActivity;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;

public class CustZooDetailWindowAdapter implements GoogleMap.InfoWindowAdapter {

	@SuppressWarnings("unused")
	private ZooMapNavigationDetailActivity activity;
	private final View view;

	public CustZooDetailWindowAdapter(ZooMapNavigationDetailActivity activity) {
		super();
		this.activity = activity;
		view = activity.getLayoutInflater()
				.inflate(R.layout.zoo_map_popview, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		ImageView image1 = ((ImageView) view.findViewById(R.id.image1));
		ImageView image2 = ((ImageView) view.findViewById(R.id.image2));

		// The second image is hidden on every call, which leaves image1 as the only icon.
		image2.setVisibility(View.GONE);
		TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
		TextView tvMsg = ((TextView) view.findViewById(R.id.tv_msg));
		String title = marker.getTitle();
		String msg = marker.getSnippet();

		// An entry matches when its marker's latitude is exactly equal to this marker's; longitude
		// is not compared, and if several entries match, the last one's colour wins.
		for (ZooMarkerInfo info : GoogleMapUtil.markerList) {
			if (marker.getPosition().latitude == info.getMarker().getPosition().latitude) {

				try {
					// Any exception from setting the resource is swallowed, and the icon stays as
					// it was.
					image1.setImageResource(info.getColorId());
				} catch (Exception e) {
				}
			}
		}

		tvTitle.setText(title);
		tvMsg.setText(msg);

		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {

		return null;
	}
}
