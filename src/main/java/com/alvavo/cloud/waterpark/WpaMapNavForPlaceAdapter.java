/*
 * Adapts a list of place categories for a ListView, with one row per entry showing the place name
 * and its distance text. getView reuses rows through a ViewHolder stored as the view tag. Because
 * of this, the view lookups and the black distance colour are applied only when a row is first
 * inflated.
 */
package com.alvavo.cloud.waterpark;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.waterpark.vo.WpaPlaceCategory;

import java.util.ArrayList;
import java.util.List;

public class WpaMapNavForPlaceAdapter extends BaseAdapter {

	private Context context;
	private List<WpaPlaceCategory> dataSubList = new ArrayList<WpaPlaceCategory>();

	public WpaMapNavForPlaceAdapter(Context context, String label_name,
			List<WpaPlaceCategory> dataSubList) {
		this.context = context;
		// The caller's list is kept by reference, so the count and rows reflect later changes to
		// it once the ListView redraws.
		this.dataSubList = dataSubList;
	}

	@Override
	public int getCount() {
		return dataSubList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position. Callers reach the data by position through the list
		// they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zoo_map_nav_sub_listview_cate_2, null);
			holder = new ViewHolder();
			holder.subCategory_name = (TextView) convertView
					.findViewById(R.id.subCategory_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			holder.view1 = (ImageView) convertView.findViewById(R.id.view1);
			// Set once when the row is inflated; reused rows keep it because nothing resets it.
			holder.distance.setTextColor(Color.BLACK);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Made visible on every bind, whichever row is being reused.
		holder.view1.setVisibility(View.VISIBLE);

		holder.subCategory_name.setText(dataSubList.get(position)
				.getTourist_name());
		holder.distance.setText(dataSubList.get(position).getDistance());

		return convertView;
	}

	static class ViewHolder {
		private TextView subCategory_name;
		private TextView distance;
		private ImageView view1;
	}

}
