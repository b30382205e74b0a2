/*
 * Binds the registration rows of the first response element to list items, one item per entry in
 * getData(). Each item shows the date with its session, hospital, department, room with doctor,
 * and visit number. Its cancel label calls RegSysCancelDetailActivity.cancelReg with the row
 * position. Item views are recycled through a ViewHolder stored in the view's tag.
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

public class RegSysCancelDetailListAdapter extends BaseAdapter {
	
	static class ViewHolder {
		private TextView order_date;//預約日期
		private TextView order_hospital_name;//醫院名稱
		private TextView order_department;//診別、科名
		private TextView order_room;//診間、醫生名
		private TextView order_number;//看診序號
		
		private TextView cancelReg;//退掛
	}
	
	/**
	 * Kept as the concrete activity type so that the cancel click can call cancelReg.
	 */
	private RegSysCancelDetailActivity activity;
	private List<RegInfoData> dataList;
	
	public RegSysCancelDetailListAdapter(RegSysCancelDetailActivity activity, 
			List<RegInfoData> dataList){
		this.activity = activity;
		this.dataList = dataList;
	}
	
	/**
	 * 取得清單內容數
	 */
	@Override
	public int getCount() {
		// Counts only element 0's rows. dataList must be non-null and non-empty, which the
		// activity's handler checks before it builds the adapter.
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
	
	//在每次獲取條目時調用
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		//顯示資訊
		String order_session = "";
		// Session codes "0", "1" and "2" become morning, afternoon and evening. Any other value
		// leaves the suffix empty, so the date line ends with a trailing space.
		if("0".equals(dataList.get(0).getData().get(position).getOrder_session())){//判斷為上午診
			order_session = "上午診";
		}else if("1".equals(dataList.get(0).getData().get(position).getOrder_session())){//判斷為下午診
			order_session = "下午診";
		}else if("2".equals(dataList.get(0).getData().get(position).getOrder_session())){//判斷為夜間診
			order_session = "夜間診";
		}
		
		// A new view is inflated and its children are looked up only once; recycled views reuse
		// the holder kept in their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.item_reg_sys_cancel_detail_listview_cate, null);
			
			holder = new ViewHolder();
			
			holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
			holder.order_hospital_name = (TextView) convertView.findViewById(R.id.order_hospital_name);
			holder.order_department = (TextView) convertView.findViewById(R.id.order_department);
			holder.order_room = (TextView) convertView.findViewById(R.id.order_room);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			holder.cancelReg = (TextView) convertView.findViewById(R.id.cancelReg);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//顯示資訊
		holder.order_date.setText("預約日期：" + dataList.get(0).getData().get(position).getOrder_date() + " " + order_session);
		holder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name());
		holder.order_department.setText(dataList.get(0).getData().get(position).getOrder_department());
		holder.order_room.setText(dataList.get(0).getData().get(position).getOrder_room() + "診間  " + 
				dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
		// The visit number is the chart sequence of the row's first "other" entry, the same entry
		// whose values cancelReg sends.
		holder.order_number.setText("就診序號：" + dataList.get(0).getData().get(position).getOther().get(0).getChartSeq());
		
		// The listener is replaced on every bind so that a recycled view cancels the row it
		// currently shows, not the row it was first created for.
		holder.cancelReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.cancelReg(position);
			}
		});
		
		return convertView;
	}
	
	
}
