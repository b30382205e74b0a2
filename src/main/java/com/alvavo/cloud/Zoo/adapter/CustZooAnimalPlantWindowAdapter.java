/*
 * Builds a custom Google Maps info window for markers on the animal and plant navigation screen.
 * The constructor inflates one popup view, and every marker's title and snippet are written into
 * that same view. Because getInfoWindow always returns it, the map never falls back to
 * getInfoContents.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.activity.ZooMapNavigationDetaiForAnimalPlantlActivity;

public class CustZooAnimalPlantWindowAdapter implements GoogleMap.InfoWindowAdapter {

	@SuppressWarnings("unused")
	private ZooMapNavigationDetaiForAnimalPlantlActivity activity;
	private final View view;

	public CustZooAnimalPlantWindowAdapter(
			ZooMapNavigationDetaiForAnimalPlantlActivity activity) {
		super();
		this.activity = activity;
		// Inflated once with no parent, so each marker's popup overwrites whatever the previous
		// marker left here.
		view = activity.getLayoutInflater()
				.inflate(R.layout.zoo_map_popview, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		ImageView image1 = ((ImageView) view.findViewById(R.id.image1));

		TextView tvTitle = ((TextView) view.findViewById(R.id.tv_title));
		TextView tvMsg = ((TextView) view.findViewById(R.id.tv_msg));
		String title = marker.getTitle();
		String msg = marker.getSnippet();

		tvTitle.setText(title);

		// Only an exactly empty snippet hides the message line; a null snippet takes the else
		// branch and the line stays visible.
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
