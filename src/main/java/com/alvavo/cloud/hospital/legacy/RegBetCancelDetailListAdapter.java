/*
 * Renders each registration row from the first RegInfoData's data list and routes a row's cancel
 * tap to the activity's cancelReg with that row's position. Rows are recycled, and their child
 * views are cached in a ViewHolder kept as the row's tag.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;

import java.util.List;

public class RegBetCancelDetailListAdapter extends BaseAdapter{

	private RegBetCancelDetailActivity activity;
	private List<RegInfoData> dataList;
    
	static class ViewHolder {
		private TextView order_date;
		private TextView order_hospital_name;
		private TextView order_department;
		private TextView order_room;
		private TextView order_number;
		private TextView cancelReg;
	}

	public RegBetCancelDetailListAdapter(RegBetCancelDetailActivity activity, List<RegInfoData> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// Counts only the first element's rows; showListData builds this adapter only after
		// checking that this list is non-null and non-empty.
		return dataList.get(0).getData().size();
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
		final ViewHolder holder;
		final View rowView;
		
		// A row is inflated and its views looked up only when no recycled view is offered; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			rowView = LayoutInflater.from(activity).inflate(R.layout.item_reg_sns_cancel_detail_listview_cate, null);
			holder = new ViewHolder();
			
			holder.order_date = (TextView) rowView.findViewById(R.id.order_date);
			holder.order_hospital_name = (TextView) rowView.findViewById(R.id.order_hospital_name);
			holder.order_department = (TextView) rowView.findViewById(R.id.order_department);
			holder.order_room = (TextView) rowView.findViewById(R.id.order_room);
			holder.order_number = (TextView) rowView.findViewById(R.id.order_number);
			holder.cancelReg = (TextView) rowView.findViewById(R.id.cancelReg);
			
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		
		// order_session "0", "1" and "2" map to the morning, afternoon and night session labels;
		// any other value leaves shift empty, so the date line ends with a space.
		String shift = "";
		if("0".equals(dataList.get(0).getData().get(position).getOrder_session())){
			shift = "上午診";
		}else if("1".equals(dataList.get(0).getData().get(position).getOrder_session())){
			shift = "下午診";
		}else if("2".equals(dataList.get(0).getData().get(position).getOrder_session())){
			shift = "夜間診";
		}
		
		
		holder.order_date.setText("預約日期：" + dataList.get(0).getData().get(position).getOrder_date() + " " + shift);
		holder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name());
		holder.order_department.setText(dataList.get(0).getData().get(position).getOrder_department());
		// A roomid of "12" gives text starting "12診間", followed by the doctor's name and the 醫師
		// suffix.
		holder.order_room.setText(dataList.get(0).getData().get(position).getRoomid() + "診間 " + dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
		holder.order_number.setText("就診序號：" + dataList.get(0).getData().get(position).getOrder_number());
		
		
		// The listener is set again on every bind, so a recycled row cancels the position it now
		// shows, not the one it was inflated for.
		holder.cancelReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.cancelReg(position);
			}
		});
		
		return rowView;
	}

}
