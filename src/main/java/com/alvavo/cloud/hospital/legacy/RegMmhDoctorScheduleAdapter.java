/*
 * Adapter that shows each schedule item of its list as one row. A row holds the date split into
 * two parts, the weekday and noon name, a room label and, for non-zero schedule codes, a status
 * text and button. Rows reuse inflated views through ViewHolder tags and read every value from
 * dataList by position. RegMmhDoctorScheduleActivity creates it with the data list of the first
 * parsed schedule entry.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData;
import com.alvavo.cloud.utils.CommonUtil;

import java.util.List;

public class RegMmhDoctorScheduleAdapter extends BaseAdapter {

	private Activity activity = null;
	
	/**
	 * Held by reference; getCount reads its size, so it must not be null.
	 */
	private List<RegDutyDoctorSubData> dataList;

	public RegMmhDoctorScheduleAdapter(Activity activity, List<RegDutyDoctorSubData> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}
	
	
	/**
	 * Caches the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
        private TextView room_id, someDay, date1, date2, schedule_status;
        
        private RelativeLayout btnReg;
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
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
        // A layout is inflated only when the list passes no recycled row.
        if(view == null) {
        	viewHolder = new ViewHolder();
        	view = LayoutInflater.from(activity).inflate(R.layout.item_reg_mmh_doctor_schedule_adapter, null);
        	
        	viewHolder.btnReg= (RelativeLayout) view.findViewById(R.id.btnReg);
        	viewHolder.room_id = (TextView) view.findViewById(R.id.room_id);
        	viewHolder.someDay = (TextView) view.findViewById(R.id.someDay);
        	viewHolder.date1 = (TextView) view.findViewById(R.id.date1);
        	viewHolder.date2 = (TextView) view.findViewById(R.id.date2);
        	viewHolder.schedule_status= (TextView) view.findViewById(R.id.schedule_status);
        	
        	view.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)view.getTag();
        }
        
        // Calling equals on the literal means a null date cannot throw here; null and empty dates
        // both blank the three date fields.
        if(!"".equals(dataList.get(position).getDate()) && dataList.get(position).getDate() != null){
        	// The date needs at least three characters. For a ten-character value, date1 gets
        	// characters 0 to 6 and date2 the last two, and the character at index 7 is dropped.
        	String date = dataList.get(position).getDate().substring(0, dataList.get(position).getDate().length()-3);
        	String date2 = dataList.get(position).getDate().substring(dataList.get(position).getDate().length()-2, dataList.get(position).getDate().length());
        	viewHolder.date1.setText(date);
        	viewHolder.date2.setText(date2);
        	// CommonUtil turns the full date string into a weekday, which is joined to the noon
        	// name with a middle dot.
        	viewHolder.someDay.setText(CommonUtil.getWeekOfDate(dataList.get(position).getDate()) + "．" + dataList.get(position).getNoon_name());
        }else{
        	viewHolder.date1.setText("");
        	viewHolder.date2.setText("");
        	viewHolder.someDay.setText("");
        }
        
        if(!"".equals(dataList.get(position).getRoom_id()) && dataList.get(position).getRoom_id() != null){
        	
        	String roomStr = "";
        	// That one room name is shown as it stands; any other room shows its id followed by
        	// the clinic suffix.
        	if("同新門診".equals(dataList.get(position).getRoom_name())){
        		roomStr = dataList.get(position).getRoom_name().toString();
        	}else{
        		roomStr = dataList.get(position).getRoom_id() + " " + "診";
        	}
        	
        	viewHolder.room_id.setText(roomStr);
        }else{
        	viewHolder.room_id.setText("");
        }
        
        if(dataList.get(position).getSchedule_code() != null){
        	// Code "0" hides the button and status. Any other non-null code shows them, with the
        	// status text or a blank.
        	if("0".equals(dataList.get(position).getSchedule_code())){
        		viewHolder.btnReg.setVisibility(View.GONE);
        		viewHolder.schedule_status.setVisibility(View.GONE);
        	}else{
        		viewHolder.btnReg.setVisibility(View.VISIBLE);
        		viewHolder.schedule_status.setVisibility(View.VISIBLE);
        		if(dataList.get(position).getSchedule_status() != null){
        			viewHolder.schedule_status.setText(dataList.get(position).getSchedule_status());
        		}else{
        			viewHolder.schedule_status.setText("");
        		}
        	}
        }
        
        
		
		return view;
	}

	
}
