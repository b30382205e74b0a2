/*
 * Shows a list of BusRouteData in the same adapter_bus_station_route rows, with the same status
 * rules as BusStationRoutesAdapter, but takes the badge text from getRouteName. Rows are recycled
 * through a ViewHolder tag, so a convertView passed in must have come from this adapter.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Bus.vo.BusRouteData;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class BusStationRoutesByPassAdapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private List<BusRouteData> dataList = new ArrayList<BusRouteData>();
	private Activity activity;

	public BusStationRoutesByPassAdapter(Activity activity, List<BusRouteData> list) {
		this.activity = activity;
		dataList = list;
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem is null for any position, so item data has to come from the list handed to the
		// constructor.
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
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, an item with status "0" and destination X shows the orange badge and the
		// fixed prefix followed by X. Status "1" shows pink with the departure name instead. The
		// status must not be null.
		if(dataList.get(position).getStatus().equals("0")){
			holder.route.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_shape_bus_station_org));
			holder.departureZh.setText("往 - " + dataList.get(position).getDestinationZh());
		}else{
			holder.route.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_shape_bus_station_pink));
			holder.departureZh.setText("往 - " + dataList.get(position).getDepartureZh());
		}
		holder.route.setText(dataList.get(position).getRouteName());


		return convertView;
	}

	static class ViewHolder {
		private TextView route, departureZh;
	}


}
