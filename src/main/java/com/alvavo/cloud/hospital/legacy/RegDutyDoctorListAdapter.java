/*
 * Binds each RegDutyDoctorSubData row to a recycled list item showing room, doctor, registration
 * count and, when a schedule code is present, register and other-time buttons. The views of a row
 * are looked up once and cached in a ViewHolder stored as the view's tag. The int field position
 * is the selected row; it is shared between getView and the register button's click listener. A
 * register click copies that row into a RegDoctorData, passes it to activity.setRegData, and then
 * calls notifyDataSetChanged so the selection icon moves to that row. The other-time button opens
 * RegDoctorScheduleActivity for that row's department and doctor.
 */
package com.alvavo.cloud.hospital.legacy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData1;

import java.util.List;

public class RegDutyDoctorListAdapter extends BaseAdapter {

	private SkhRegDataMainActivity activity;
	private List<RegDutyDoctorSubData> dataList;
	/**
	 * Used only as an extra in the Intent started by the other-time button.
	 */
	private String hospital_name="";//醫院名稱

	public RegDutyDoctorListAdapter(SkhRegDataMainActivity activity,List<RegDutyDoctorSubData> dataList,String hospital_name) {
		this.activity = activity;
		this.dataList = dataList;
		this.hospital_name = hospital_name;
	}

	@Override
	public int getCount() {
		// The list must be non-null; getView indexes it directly by position.
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are read from dataList by position, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Caches the child views of one inflated row so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		private TextView room_id;//診間號碼
		private TextView duty_doctor;//值診醫師
		private TextView ResistereddQuantity;//掛號人數
		private TextView schedule_status;//無法掛號原因
		private TextView notReg;//不可用
		private ImageView notRegIcon;//不可用icon
		private ImageView regIcon;//選取icon
		private RelativeLayout btnReg;//掛號
		private RelativeLayout btnOtherTime;//其他時段
		private RelativeLayout roomIdLayout;
		private TextView otherTime;
		private TextView view1;
		private TextView view2;
		private LinearLayout view3;
	}

	/**
	 * Index of the row whose register click was last accepted; -1 means none, so no row shows
	 * regIcon until a click. The getView parameter has the same name, so this.position is needed
	 * to reach the field.
	 */
	private int position=-1;
	@SuppressLint("InflateParams") @SuppressWarnings("ConstantConditions")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			// Inflated with a null parent, which is why InflateParams is suppressed.
			convertView = LayoutInflater.from(activity)
					.inflate(R.layout.item_new_reg_duty_doctor_listview_cate,null);
			viewHolder =new ViewHolder();
			viewHolder.room_id=(TextView)convertView.findViewById(R.id.room_id);//診間號碼
			viewHolder.duty_doctor=(TextView)convertView.findViewById(R.id.duty_doctor);//值診醫師
			viewHolder.ResistereddQuantity=(TextView)convertView.findViewById(R.id.ResistereddQuantity);//掛號人數
			viewHolder.schedule_status=(TextView)convertView.findViewById(R.id.schedule_status);//無法掛號原因
			viewHolder.notReg=(TextView)convertView.findViewById(R.id.notReg);//不可用
			viewHolder.notRegIcon=(ImageView)convertView.findViewById(R.id.notRegIcon);//不可用icon
			viewHolder.regIcon=(ImageView)convertView.findViewById(R.id.regIcon);//選取icon
			viewHolder.btnOtherTime=(RelativeLayout)convertView.findViewById(R.id.btnOtherTime);//其他時段
			viewHolder.btnReg=(RelativeLayout)convertView.findViewById(R.id.btnReg);//掛號
			viewHolder.roomIdLayout=(RelativeLayout)convertView.findViewById(R.id.roomIdLayout);
			viewHolder.otherTime=(TextView)convertView.findViewById(R.id.otherTime);
			viewHolder.view1=(TextView)convertView.findViewById(R.id.view1);
			viewHolder.view2=(TextView)convertView.findViewById(R.id.view2);
			viewHolder.view3=(LinearLayout)convertView.findViewById(R.id.view3);

			// Stored as the tag so the recycled-view branch below can fetch the same holder.
			convertView.setTag(viewHolder);
		}else {
			// 取得holder
			viewHolder =(ViewHolder) convertView.getTag();
		}
		//診間代碼
		if(dataList.get(position).getRoom_id()!=null){
			// A row whose room name equals this literal shows that name at size 18 and hides
			// view1; other rows show the room id at size 30. When room_id is null, only the text
			// is cleared, so text size and view1 keep whatever the recycled view last had.
			if("同新門診".equals(dataList.get(position).getRoom_name())){
				viewHolder.room_id.setTextSize(18);
				viewHolder.room_id.setText(dataList.get(position).getRoom_name());
				viewHolder.view1.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.room_id.setTextSize(30);
				viewHolder.room_id.setText(dataList.get(position).getRoom_id());
				viewHolder.view1.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.room_id.setText("");
		}
		//值診醫師
		if(dataList.get(position).getDuty_doctor()!=null){
			viewHolder.duty_doctor.setText(dataList.get(position).getDuty_doctor()+" 醫師");	
		}else{
			viewHolder.duty_doctor.setText("");	
		}	
		//掛號人數
		if(dataList.get(position).getOther()!=null){
			// The count shown comes only from the first getOther() entry.
			if(dataList.get(position).getOther().get(0).getResistereddQuantity()!=null){
				viewHolder.ResistereddQuantity.setText("掛號人數 "+dataList.get(position).getOther().get(0).getResistereddQuantity()+" 人");
			}else{
				viewHolder.ResistereddQuantity.setText("");
			}
		}else{
			viewHolder.ResistereddQuantity.setText("");
		}
		//是否呈現可掛號輔助圖案
		if(dataList.get(position).getSchedule_code()!=null){
			// With any schedule code, the register controls are shown. Code "0" marks the row as
			// open for registration; any other code shows the not-registrable icon and the reason
			// text from getSchedule_status.
			viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
			viewHolder.view2.setVisibility(View.VISIBLE);
			viewHolder.otherTime.setVisibility(View.VISIBLE);
			viewHolder.btnReg.setVisibility(View.VISIBLE);
			viewHolder.btnOtherTime.setVisibility(View.VISIBLE);
			if("0".equals(dataList.get(position).getSchedule_code())){
				viewHolder.view3.setVisibility(View.INVISIBLE);
				viewHolder.schedule_status.setText("");
				viewHolder.notReg.setVisibility(View.INVISIBLE);
				viewHolder.notRegIcon.setVisibility(View.GONE);
				// Only the selected row shows the check icon. For example, after a click on row 3
				// sets the field to 3, notifyDataSetChanged redraws the list and only row 3 passes
				// this test.
				if(this.position==position){
					viewHolder.regIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.regIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				viewHolder.view3.setVisibility(View.VISIBLE);
				viewHolder.schedule_status.setText("無法掛號原因： "+dataList.get(position).getSchedule_status());
				viewHolder.notReg.setVisibility(View.VISIBLE);
				viewHolder.notRegIcon.setVisibility(View.VISIBLE);
				viewHolder.regIcon.setVisibility(View.GONE);
			}
			//掛號
			viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View views) {
					// A click is accepted only on rows whose notRegIcon is hidden (schedule code
					// "0") and whose getOther() has at least one entry.
					if(viewHolder.notRegIcon.getVisibility()!=View.VISIBLE
							&& dataList.get(position).getOther() != null && !dataList.get(position).getOther().isEmpty()){
						RegDutyDoctorListAdapter.this.position = position;
						// 傳出去的物件
						RegDoctorData regData = new RegDoctorData();
						// Registration fields come from the first getOther() entry, which the
						// check above requires to be present.
						regData.setResistereddQuantity(dataList.get(position).getOther().get(0).getResistereddQuantity());
						regData.setSectionNo(dataList.get(position).getOther().get(0).getSectionNo());
						regData.setRegisterNoon(dataList.get(position).getOther().get(0).getRegisterNoon());
						regData.setRegisterDate(dataList.get(position).getOther().get(0).getRegisterDate());
						regData.setDepartmentNo(dataList.get(position).getOther().get(0).getDepartmentNo());
						regData.setDoctorNo(dataList.get(position).getOther().get(0).getDoctorNo());
						regData.setDate(dataList.get(position).getDate());
						regData.setNoon_name(dataList.get(position).getNoon_name());
						regData.setRoom_id(dataList.get(position).getRoom_id());
						regData.setDuty_doctor(dataList.get(position).getDuty_doctor());
						// The activity holds the chosen registration; the redraw then moves
						// regIcon to this row.
						activity.setRegData(regData);
						notifyDataSetChanged();
					}
				}
			});
			//其他時段
			viewHolder.btnOtherTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// RegDoctorScheduleActivity receives hospital_name, department_id and
					// duty_doctor_id.
					bundle.putString("hospital_name",hospital_name);
					bundle.putString("department_id",dataList.get(position).getDepartment_id());
					bundle.putString("duty_doctor_id",dataList.get(position).getDuty_doctor_id());
					intent.putExtras(bundle);
					intent.setClass(activity, RegDoctorScheduleActivity.class);
					activity.startActivity(intent);
				}
			});
		}else{
			//無排班代碼時隱藏掛號相關元件
			viewHolder.roomIdLayout.setVisibility(View.INVISIBLE);
			// With no schedule code, every registration control and status view is hidden, and any
			// text from a recycled row is cleared.
			viewHolder.view1.setVisibility(View.INVISIBLE);
			viewHolder.view2.setVisibility(View.INVISIBLE);
			viewHolder.view3.setVisibility(View.INVISIBLE);
			viewHolder.schedule_status.setText("");
			viewHolder.notReg.setVisibility(View.INVISIBLE);
			viewHolder.notRegIcon.setVisibility(View.INVISIBLE);
			viewHolder.regIcon.setVisibility(View.GONE);
			viewHolder.otherTime.setVisibility(View.INVISIBLE);
			viewHolder.btnReg.setVisibility(View.INVISIBLE);
			viewHolder.btnOtherTime.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
