/*
 * Binds each appointment row of the first RegInfoData into a recycled item view and forwards taps
 * on a row's cancel label to the activity's cancelReg with that row's position. The row count and
 * every field come from dataList.get(0).getData(), so the list needs at least one element when the
 * adapter is attached.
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

public class RegMmhCancelDetailListAdapter extends BaseAdapter {

	private List<RegInfoData> dataList;
	private RegMmhCancelDetailActivity activity;

	public RegMmhCancelDetailListAdapter(RegMmhCancelDetailActivity activity,
			List<RegInfoData> dataList) {
		this.activity=activity;
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {		
		// Only the first RegInfoData's rows are counted; any later list elements are never shown.
		return dataList.get(0).getData().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so rows are reached by position rather than through
		// getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {	
		private TextView order_date;
		private TextView order_hospital_name;
		private TextView order_department;
		private TextView order_room;
		private TextView order_number;	
		private TextView cancelReg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// The six TextViews are looked up and cached in a ViewHolder tag only for new views;
		// recycled views reuse the cached references.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_reg_mmh_cancel_detail_listview_cate, null);
			mViewHolder = new ViewHolder();
			mViewHolder.order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			mViewHolder.order_hospital_name = (TextView) convertView
					.findViewById(R.id.order_hospital_name);			
			mViewHolder.order_department = (TextView) convertView
					.findViewById(R.id.order_department);
			mViewHolder.order_room = (TextView) convertView
					.findViewById(R.id.order_room);			
			mViewHolder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);
			mViewHolder.cancelReg = (TextView) convertView
					.findViewById(R.id.cancelReg);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String order_session = "";
	    // Session codes "0", "1" and "2" map to morning, afternoon and night clinic labels, and
	    // any other value, null included, leaves the label blank; for example code "1" with order
	    // date D gives "預約日期：D 下午診".
	    if ("0".equals(dataList.get(0).getData().get(position).getOrder_session())) {
	        order_session = "上午診";	
	    } else if ("1".equals(dataList.get(0).getData().get(position).getOrder_session())) {
	        order_session = "下午診";	   
	    } else if ("2".equals(dataList.get(0).getData().get(position).getOrder_session())) {
	        order_session = "夜間診";	    		
	    }else{
	    	order_session="";
	    }
		mViewHolder.order_date.setText("預約日期："+dataList.get(0).getData().get(position).getOrder_date()+" "+order_session);
		mViewHolder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name());
		mViewHolder.order_department.setText(dataList.get(0).getData().get(position).getOrder_department());
		mViewHolder.order_room.setText(dataList.get(0).getData().get(position).getOrder_room() + "診間  "+dataList.get(0).getData().get(position).getOrder_doctor()+" 醫師");
		mViewHolder.order_number.setText("就診序號："+dataList.get(0).getData().get(position).getOrder_number());		
		// The listener is set on every bind because a recycled view still holds the previous row's
		// listener, which would cancel the wrong appointment.
		mViewHolder.cancelReg.setOnClickListener(new View.OnClickListener() {
		public  void onClick(View v){			
			activity.cancelReg(position);			
			}
		 });			
		return convertView;
	}
}
