/*
 * Lists lockers from the first ZooLockerCollection in the given list. Each row shows the locker's
 * id, location, large and small counts, and a picture chosen by id. Tapping the picture decodes it
 * into the static ImageUtil.zooBitmap and opens a picture screen. map1 passes the locker id and
 * the whole list to a position screen. map2 passes a title, a count snippet and coordinates to a
 * map screen. Every read goes through dataList.get(0).
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.activity.ZooCalendarMapActivity;
import com.alvavo.cloud.Zoo.activity.ZooPositionIndicateActivity;
import com.alvavo.cloud.Zoo.activity.ZooShowPicDetailActivity;
import com.alvavo.cloud.Zoo.vo.ZooLockerCollection;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZooLockerAdapter extends BaseAdapter {
	private List<ZooLockerCollection> dataList = new ArrayList<ZooLockerCollection>();
	private Activity activity;
	private LayoutInflater myInflater;

	public ZooLockerAdapter(Activity context,
			List<ZooLockerCollection> dataList) {
		super();
		this.activity = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Needs at least one collection in dataList, and counts only the first collection's
		// lockers.
		return dataList.get(0).getLockers().size();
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
		private TextView locker_id;
		private ImageView image_url;
		private TextView locker_location;
		private TextView locker_large;
		private TextView locker_small;
		private LinearLayout map1;
		private LinearLayout map2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		myInflater = LayoutInflater.from(activity);

		ViewHolder holder;

		// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
		// reuses the tag instead of looking the views up again.
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.zoo_locker_list_item,
					null);

			holder = new ViewHolder();

			holder.locker_id = (TextView) convertView
					.findViewById(R.id.locker_id);
			holder.locker_location = (TextView) convertView
					.findViewById(R.id.locker_location);
			holder.image_url = (ImageView) convertView
					.findViewById(R.id.image_url);

			holder.locker_large = (TextView) convertView
					.findViewById(R.id.locker_large);
			holder.locker_small = (TextView) convertView
					.findViewById(R.id.locker_small);

			holder.map1 = (LinearLayout) convertView.findViewById(R.id.map1);
			holder.map2 = (LinearLayout) convertView.findViewById(R.id.map2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.locker_id.setText(dataList.get(0).getLockers().get(position)
				.getLocker_id());
		holder.locker_location.setText(dataList.get(0).getLockers()
				.get(position).getLocker_location());
		holder.locker_large.setText(String.valueOf(dataList.get(0).getLockers()
				.get(position).getLocker_large()));
		holder.locker_small.setText(String.valueOf(dataList.get(0).getLockers()
				.get(position).getLocker_small()));

		// Ids "1" to "5" pick locker_01 to locker_05. Any other id sets no image, so the row keeps
		// whatever image it already showed.
		if ("1".equals(dataList.get(0).getLockers().get(position)
				.getLocker_id())) {
			holder.image_url.setImageResource(R.drawable.locker_01);

		} else if ("2"
				.equals(dataList.get(0).getLockers().get(position).getLocker_id())) {
			holder.image_url.setImageResource(R.drawable.locker_02);
		} else if ("3"
				.equals(dataList.get(0).getLockers().get(position).getLocker_id())) {
			holder.image_url.setImageResource(R.drawable.locker_03);
		} else if ("4"
				.equals(dataList.get(0).getLockers().get(position).getLocker_id())) {
			holder.image_url.setImageResource(R.drawable.locker_04);
		} else if ("5"
				.equals(dataList.get(0).getLockers().get(position).getLocker_id())) {
			holder.image_url.setImageResource(R.drawable.locker_05);
		}

		// The listeners are replaced on every bind, so the captured final position always refers
		// to the locker this row currently shows.
		holder.image_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(dataList.get(0).getLockers().get(position)
						.getLocker_id())) {
					// The bitmap is stored in a static field before startActivity runs. For ids
					// outside 1 to 5, the field keeps its previous value.
					ImageUtil.zooBitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.locker_01);

				} else if ("2".equals(dataList.get(0).getLockers()
						.get(position).getLocker_id())) {
					ImageUtil.zooBitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.locker_02);
				} else if ("3".equals(dataList.get(0).getLockers()
						.get(position).getLocker_id())) {
					ImageUtil.zooBitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.locker_03);
				} else if ("4".equals(dataList.get(0).getLockers()
						.get(position).getLocker_id())) {
					ImageUtil.zooBitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.locker_04);
				} else if ("5".equals(dataList.get(0).getLockers()
						.get(position).getLocker_id())) {
					ImageUtil.zooBitmap = BitmapFactory.decodeResource(
							activity.getResources(),
							R.drawable.locker_05);
				}

				// Only the location is put in the extras, as title_name; the picture is not passed
				// in the bundle.
				Intent i = new Intent(activity, ZooShowPicDetailActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("title_name", dataList.get(0).getLockers()
						.get(position).getLocker_location());
				i.putExtras(bundle2);
				activity.startActivity(i);

			}
		});

		holder.map1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();

				bundle.putString("lockerId", dataList.get(0).getLockers()
						.get(position).getLocker_id());
				// The cast throws ClassCastException unless the list's runtime class implements
				// Serializable. The whole list is sent, not just the tapped locker.
				bundle.putSerializable("dataList", (Serializable) dataList);

				IntentUtil.intentBundleStartToActivity(activity,
						ZooPositionIndicateActivity.class,
						bundle);
			}
		});

		holder.map2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// For 3 large and 5 small lockers, the snippet reads 大型數量:3個,小型數量:5個.
				String spinnet = "大型數量:" + dataList.get(0).getLockers()
						.get(position).getLocker_large() + "個,"
						+ "小型數量:" + dataList.get(0).getLockers()
						.get(position).getLocker_small() + "個";
				// The title puts 位於 before the location. The coordinates are passed as doubles
				// under lat and lng.
				bundle.putString("title_name", "位於 "
						+ dataList.get(0).getLockers().get(position)
								.getLocker_location());
				bundle.putString("spinnet", spinnet);
				bundle.putDouble("lat", dataList.get(0)
						.getLockers().get(position).getLat());
				bundle.putDouble("lng",
						dataList.get(0).getLockers().get(position).getLng());
				IntentUtil.intentBundleStartToActivity(activity,
						ZooCalendarMapActivity.class, bundle);
			}
		});
		return convertView;
	}
}
