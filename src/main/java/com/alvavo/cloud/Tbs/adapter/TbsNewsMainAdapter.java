/*
 * Shows the list of news topics, filling only each row's category text with the topic name. The
 * layout's other texts are cleared on every bind, and the title and right image get the
 * sub-background color. As a result, a recycled row never carries text or colors over from another
 * row.
 */
package com.alvavo.cloud.Tbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.vo.TbsNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 新聞adapter
 *
 */
public class TbsNewsMainAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	/**
	 * Replaced in the constructor by the caller's list; getCount and getView read it directly.
	 */
	private List<TbsNews> dataList = new ArrayList<TbsNews>();

	private Activity activity;

	public TbsNewsMainAdapter(Activity activity, List<TbsNews> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//解析布局文件
		myInflater = LayoutInflater.from(activity);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.ente_main_listview_cate,
					null);
			holder = new ViewHolder();
			holder.itemText = (TextView) convertView
					.findViewById(R.id.ente_item_text);
			holder.itemDate = (TextView) convertView
					.findViewById(R.id.ente_item_date);
			holder.cateText = (TextView) convertView
					.findViewById(R.id.ente_cate_text);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.ente_title_text);
			holder.enteRightImage = (ImageView) convertView
					.findViewById(R.id.ente_right_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cleared on each bind rather than left alone, because convertView may come from another
		// row.
		holder.itemText.setText("");
		holder.itemDate.setText("");
		holder.cateText.setText(dataList.get(position).getTopicName());
		holder.titleText.setText("");
		// Gives the title and the right image the same sub-background color, which is reapplied on
		// every bind.
		holder.titleText.setBackgroundColor(activity.getResources()
				.getColor(R.color.ente_sub_background));
		holder.enteRightImage.setBackgroundColor(activity.getResources()
				.getColor(R.color.ente_sub_background));
		return convertView;
	}

	static class ViewHolder {
		private TextView itemText;
		private TextView itemDate;
		private TextView cateText;
		private TextView titleText;
		private ImageView enteRightImage;
	}

}
