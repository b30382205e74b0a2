/*
 * Binds a list of BusStationRoutesData to rows of the adapter_bus_station_route layout, one row
 * per item. getView reuses recycled rows through a ViewHolder stored as the view tag. It then sets
 * each row's route badge background and end-point text from the item's status string.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Bus.vo.BusStationRoutesData;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class BusStationRoutesAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private List<BusStationRoutesData> dataList = new ArrayList<BusStationRoutesData>();
	private Activity activity;

	public BusStationRoutesAdapter(Activity activity, List<BusStationRoutesData> list) {
		this.activity = activity;
		// The caller's list is kept, not copied, so getCount and getView always read its current
		// contents.
		dataList = list;
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read items from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		myInflater = LayoutInflater.from(activity);

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.adapter_bus_station_route, null);

			holder = new ViewHolder();
			holder.route = (TextView)convertView.findViewById(R.id.route);
			holder.departureZh = (TextView)convertView.findViewById(R.id.departureZh);
			// The holder is stored as the tag so a recycled row can skip findViewById; any
			// convertView handed back must carry this ViewHolder.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Status "0" gives the orange badge and the destination name, and any other value gives
		// the pink badge and the departure name; a null status throws here. Both branches set the
		// background and the text, so a recycled row never keeps the previous item's look.
		if(dataList.get(position).getStatus().equals("0")){
			holder.route.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_shape_bus_station_org));
			holder.departureZh.setText("往 - " + dataList.get(position).getDestinationZh());
		}else{
			holder.route.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_shape_bus_station_pink));
			holder.departureZh.setText("往 - " + dataList.get(position).getDepartureZh());
		}
		holder.route.setText(dataList.get(position).getRoute());


		return convertView;
	}

	static class ViewHolder {
		private TextView route, departureZh;
	}


}
