/*
 * Shows a list of ZooServiceCategoryVO items, one row per item, each showing only its sub-category
 * name. Rows are recycled through a ViewHolder kept as the view tag. getItem returns null and item
 * ids are just positions, so callers must look items up in their own list by position.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooServiceCategoryVO;

import java.util.ArrayList;
import java.util.List;

public class ZooMapNav1Adapter extends BaseAdapter {
	private List<ZooServiceCategoryVO> dataSubList = new ArrayList<ZooServiceCategoryVO>();
	private String category_id = "";
	private LayoutInflater myInflater;
	private Context context;

	public ZooMapNav1Adapter(Context context, String category_id,
			List<ZooServiceCategoryVO> dataSubList) {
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
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh inflater is fetched on every call but is only used when no recycled row is
		// supplied.
		myInflater = LayoutInflater.from(context);

		ViewHolder holder;

		if (convertView == null) {
			convertView = myInflater.inflate(
					R.layout.zoo_map_nav_sub_listview_cate, null);

			holder = new ViewHolder();
			holder.subCategory_name = (TextView) convertView
					.findViewById(R.id.subCategory_name);

			// The tag lets a recycled row skip findViewById on later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites the text, so a recycled row never shows a stale name.
		holder.subCategory_name.setText(dataSubList.get(position)
				.getSubCategory_name());

		return convertView;
	}

}
