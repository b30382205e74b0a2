/*
 * Lists plant and animal pavilions, one row per ZooPlantAndAnimalCategory, each showing its
 * pavilion name and distance. Rows come from zoo_map_nav_sub_listview_cate_2 and are recycled
 * through a ViewHolder tag. getItem returns null and ids equal positions, so callers must map
 * clicks back to dataSubList by position.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooPlantAndAnimalCategory;

import java.util.ArrayList;
import java.util.List;

public class ZooMapNavForPlantAndAnimalAdapter extends BaseAdapter {
	private List<ZooPlantAndAnimalCategory> dataSubList = new ArrayList<ZooPlantAndAnimalCategory>();
	private String category_id = "";
	private LayoutInflater myInflater;
	private Context context;

	public ZooMapNavForPlantAndAnimalAdapter(Context context,
			String category_id, List<ZooPlantAndAnimalCategory> dataSubList) {
		super();
		this.context = context;
		this.category_id = category_id;
		this.dataSubList = dataSubList;
	}

	@Override
	public int getCount() {

		return dataSubList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		private TextView subCategory_name;
		private TextView distance;
		private ImageView view1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		myInflater = LayoutInflater.from(context);

		ViewHolder holder;

		// Only a new row is inflated and its views looked up; a recycled row takes its cached
		// views from the tag.
		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.zoo_map_nav_sub_listview_cate_2, null);

			holder = new ViewHolder();
			holder.subCategory_name = (TextView) convertView
					.findViewById(R.id.subCategory_name);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.view1 = (ImageView) convertView.findViewById(R.id.view1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// view1 is made visible on every bind, so a recycled row shows it even if something hid it
		// earlier.
		holder.view1.setVisibility(View.VISIBLE);

		// The name comes from getPavilion_name, even though the holder field is named
		// subCategory_name.
		holder.subCategory_name.setText(dataSubList.get(position)
				.getPavilion_name());
		holder.distance.setText(dataSubList.get(position).getDistance());

		return convertView;
	}

}
