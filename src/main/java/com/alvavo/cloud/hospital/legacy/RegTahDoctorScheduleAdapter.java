/*
 * Binds a list of RegDutyDoctorSubData entries to the rows of one doctor's schedule list. getView
 * inflates item_reg_doctor_schedule only when no view is given to reuse, caches the row's child
 * views in a ViewHolder kept as the view tag, and then sets every field again on each call.
 * Because of that, a reused row never keeps another entry's text or visibility. Each row shows a
 * split date with weekday and session, the constructor's department name, and a status that hides
 * the row's button when it is empty.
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

public class RegTahDoctorScheduleAdapter extends BaseAdapter{
	private String department_name;

	/**
	 * getCount and getView read this list directly, so it must be non-null, and the owner should
	 * call notifyDataSetChanged after changing it.
	 */
	private List<RegDutyDoctorSubData> dataList;
	private Activity activity;
	
	public RegTahDoctorScheduleAdapter(Activity activity, List<RegDutyDoctorSubData> list, String department_name) {
		this.activity = activity;
		this.dataList = list;
		this.department_name = department_name;
		
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * 定義每一個Item的View內容物件
	 */
	static class ViewHolder {
		private RelativeLayout btnReg;
		private TextView date1;
		private TextView date2;
		private TextView room_id;
		private TextView someDay;
		private TextView schedule_status;
		private TextView ResistereddQuantity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		ViewHolder holder = null;
		// 如果item還未被實體化
		if (item == null) {
			// 實體化item的layout
			LayoutInflater li = LayoutInflater.from(activity);
			item = li.inflate(R.layout.item_reg_doctor_schedule, null);
			// 實體化item內容物件
			holder = new ViewHolder();
			holder.btnReg = (RelativeLayout) item.findViewById(R.id.btnReg);
			// 顯示科別診間
			holder.room_id = (TextView) item.findViewById(R.id.room_id);
			// 顯示星期與時段
			holder.someDay = (TextView) item.findViewById(R.id.someDay);
			// 顯示年/月
			holder.date1 = (TextView) item.findViewById(R.id.date1);
			// 顯示日
			holder.date2 = (TextView) item.findViewById(R.id.date2);
			// 顯示掛號狀態
			holder.schedule_status = (TextView) item.findViewById(R.id.schedule_status);
			// 顯示掛號總人數
			holder.ResistereddQuantity = (TextView) item.findViewById(R.id.ResistereddQuantity);
			item.setTag(holder);
		} else {
			// 取得item內容物件
			holder = (ViewHolder)item.getTag();
		}
		
		// 日期
		if(dataList.get(position).getDate() != null && !"".equals(dataList.get(position).getDate())){
			String noonString = "";
			String date1 = "";
			String date2 = "";
			
			// date1 drops the last two characters and date2 keeps them. With an eight-character
			// value abcdefgh, date1 becomes abcd/ef after the insert below and date2 is gh. The
			// insert at offset 4 needs the date to have at least six characters.
			date1 = dataList.get(position).getDate().substring(0, dataList.get(position).getDate().length()-2);
			
			StringBuffer sb = new StringBuffer(date1);
			
			date1 = sb.insert(4, "/").toString();
			date2 = dataList.get(position).getDate().substring(dataList.get(position).getDate().length()-2, dataList.get(position).getDate().length());
			// getNoon_id must be non-null here. Any value other than 1, 2 or 3 leaves the session
			// label empty.
			if(dataList.get(position).getNoon_id().equals("1")){
				noonString = "上午";
			}else if(dataList.get(position).getNoon_id().equals("2")){
				noonString = "下午";
			}else if(dataList.get(position).getNoon_id().equals("3")){
				noonString = "夜間";
			}
			
			holder.date1.setText(date1);
			holder.date2.setText(date2);
			// Joins the parts again as abcd/ef/gh for CommonUtil.getWeekOfDate. Its result is
			// shown before a dot and the session label.
			String someDay = date1 + "/" + date2;
			holder.someDay.setText(CommonUtil.getWeekOfDate(someDay) + "．" + noonString);
		}else{
			// Clears the date fields so a recycled row does not show the previous entry's date.
			holder.date1.setText("");
			holder.date2.setText("");
			holder.someDay.setText("");
		}
		
		holder.room_id.setText(department_name + " 診");
		
		holder.ResistereddQuantity.setText("");
		// Only an empty status hides the button and the status. A null status counts as non-empty,
		// so both are shown with an empty status text.
		if("".equals(dataList.get(position).getSchedule_status())){
			holder.btnReg.setVisibility(View.GONE);
			holder.schedule_status.setVisibility(View.GONE);
		}else{
			holder.btnReg.setVisibility(View.VISIBLE);
			holder.schedule_status.setVisibility(View.VISIBLE);
			
			if(dataList.get(position).getSchedule_status() != null){
				holder.schedule_status.setText(dataList.get(position).getSchedule_status());
			}else{
				holder.schedule_status.setText("");
			}
		}
		
		return item;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot fetch an entry through the adapter.
		// getItemId only returns the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
