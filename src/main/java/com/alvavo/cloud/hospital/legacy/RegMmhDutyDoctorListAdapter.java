/*
 * Adapter that shows the duty doctors of MmhRegDataMainActivity, one row per entry. Each row has
 * the room, the doctor, the registered count and either a selectable register button or the reason
 * registration is blocked. Rows with schedule code "0" can be registered: tapping btnReg records
 * the row in position, builds a RegDoctorData from the row and its first other entry, and hands it
 * to the activity through setRegData. It then refreshes the list so only that row shows regIcon.
 * btnOtherTime opens RegMmhDoctorScheduleActivity with the four extras that screen reads in
 * onCreate, and rows with a null schedule code hide every control.
 */
package com.alvavo.cloud.hospital.legacy;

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

import java.util.List;

/**
 * 掛號值診醫師列表 adapter
 *
 */
public class RegMmhDutyDoctorListAdapter extends BaseAdapter {
	
	private MmhRegDataMainActivity activity = null;
	/**
	 * These two values are used only to forward to the other-time screen.
	 */
	private String hospital_name = "", hidId = "";
	
	private List<RegDutyDoctorSubData> dataList;
	
	public RegMmhDutyDoctorListAdapter(MmhRegDataMainActivity activity, List<RegDutyDoctorSubData> dataList, String hospital_name, String hidId) {
		this.activity = activity;
		this.dataList = dataList;
		this.hospital_name = hospital_name;
		this.hidId = hidId;
	}
	
	
	/**
	 * Index of the row last chosen through btnReg; -1 means none yet. After row 2 is tapped it
	 * holds 2, and only row 2 shows regIcon.
	 */
	private int position = -1;
	
	
	/**
	 * Caches the row's child views in the view tag so recycled rows skip lookups.
	 */
	static class ViewHolder {
        private TextView room_id, duty_doctor, ResistereddQuantity, schedule_status, notReg, view1, view2, otherTime;
        private ImageView notRegIcon, regIcon;
        private LinearLayout view3;
        private RelativeLayout btnOtherTime, btnReg, roomIdLayout;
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
        if(view == null) {
        	viewHolder = new ViewHolder();
        	view = LayoutInflater.from(activity).inflate(R.layout.item_new_reg_duty_doctor_listview_cate, null);
        	
        	viewHolder.room_id = (TextView) view.findViewById(R.id.room_id);
        	viewHolder.duty_doctor = (TextView) view.findViewById(R.id.duty_doctor);
        	viewHolder.ResistereddQuantity = (TextView) view.findViewById(R.id.ResistereddQuantity);
        	viewHolder.schedule_status = (TextView) view.findViewById(R.id.schedule_status);
        	viewHolder.notReg = (TextView) view.findViewById(R.id.notReg);
        	viewHolder.notRegIcon = (ImageView) view.findViewById(R.id.notRegIcon);
        	viewHolder.regIcon = (ImageView) view.findViewById(R.id.regIcon);
        	viewHolder.btnOtherTime = (RelativeLayout) view.findViewById(R.id.btnOtherTime);
        	viewHolder.btnReg = (RelativeLayout) view.findViewById(R.id.btnReg);
        	viewHolder.roomIdLayout = (RelativeLayout) view.findViewById(R.id.roomIdLayout);
        	viewHolder.otherTime = (TextView) view.findViewById(R.id.otherTime);
        	viewHolder.view1 = (TextView) view.findViewById(R.id.view1);
        	viewHolder.view2 = (TextView) view.findViewById(R.id.view2);
        	
        	viewHolder.view3 = (LinearLayout) view.findViewById(R.id.view3);
        	
        	view.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder)view.getTag();
        }
        
        if(dataList.get(position).getRoom_id() != null){
        	// That one room name is shown at 18 sp with view1 hidden; other rooms show their id at
        	// 30 sp with view1 visible.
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
        
        if(dataList.get(position).getDuty_doctor() != null){
        	viewHolder.duty_doctor.setText(dataList.get(position).getDuty_doctor() + " " + "醫師");
        }else{
        	viewHolder.duty_doctor.setText("");
        }
        
        if(dataList.get(position).getOther() != null){
        	// Only the first other entry is read, so a non-null other list needs at least one
        	// element.
        	if(dataList.get(position).getOther().get(0).getResistereddQuantity() != null){
        		viewHolder.ResistereddQuantity.setText("掛號人數 " + dataList.get(position).getOther().get(0).getResistereddQuantity() + " 人");
            }else{
            	viewHolder.ResistereddQuantity.setText("");
            }
        }else{
        	viewHolder.ResistereddQuantity.setText("");
        }
        
        
        // Every control is made visible first; the branch below then sets the icons and the reason
        // text.
        if(dataList.get(position).getSchedule_code() != null){
        	viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
        	viewHolder.view2.setVisibility(View.VISIBLE);
        	viewHolder.otherTime.setVisibility(View.VISIBLE);
        	viewHolder.btnReg.setVisibility(View.VISIBLE);
        	viewHolder.btnOtherTime.setVisibility(View.VISIBLE);
        	// Code "0" means the row can be registered: the reason area is hidden and regIcon
        	// shows only on the selected row.
        	if("0".equals(dataList.get(position).getSchedule_code())){
        		viewHolder.view3.setVisibility(View.INVISIBLE);
        		viewHolder.schedule_status.setText("");
        		viewHolder.notReg.setVisibility(View.INVISIBLE);
        		viewHolder.notRegIcon.setVisibility(View.GONE);
        		if(this.position == position){
        			viewHolder.regIcon.setVisibility(View.VISIBLE);
        		}else{
        			viewHolder.regIcon.setVisibility(View.INVISIBLE);
        		}
        	}else{
        		// Any other code shows the reason and notRegIcon, and the btnReg listener reads
        		// that icon's visibility to refuse the tap.
        		viewHolder.view3.setVisibility(View.VISIBLE);
        		viewHolder.schedule_status.setText("無法掛號原因： " + dataList.get(position).getSchedule_status());
        		viewHolder.notReg.setVisibility(View.VISIBLE);
        		viewHolder.notRegIcon.setVisibility(View.VISIBLE);
        		viewHolder.regIcon.setVisibility(View.GONE);
        	}
        	
        	// Final copy so the anonymous listener can read this row's holder.
        	final ViewHolder viewHolder2 = viewHolder;
        	// Listeners are set again on every bind, so a recycled row's buttons act on its
        	// current position, not the one it first showed.
        	viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Acts only on a row that can be registered and that has at least one other
					// entry to copy from.
					if(viewHolder2.notRegIcon.getVisibility()!=View.VISIBLE
							&& dataList.get(position).getOther() != null && !dataList.get(position).getOther().isEmpty()){
						RegMmhDutyDoctorListAdapter.this.position = position;
						
						RegDoctorData regDoctorData = new RegDoctorData();
						
						// The first other entry supplies the registration date, count, department
						// number, dr, dept, memo and schAp; the row itself supplies the date, noon
						// name, room and doctor.
						regDoctorData.setRegisterDate(dataList.get(position).getOther().get(0).getSchDateString());
						regDoctorData.setResistereddQuantity(dataList.get(position).getOther().get(0).getResistereddQuantity());
						regDoctorData.setDepartmentNo(dataList.get(position).getOther().get(0).getDepartmentNo());
						regDoctorData.setDate(dataList.get(position).getDate());
						regDoctorData.setNoon_name(dataList.get(position).getNoon_name());
						regDoctorData.setRoom_id(dataList.get(position).getRoom_id());
						regDoctorData.setDuty_doctor(dataList.get(position).getDuty_doctor());
						regDoctorData.setDr(dataList.get(position).getOther().get(0).getDr());
						regDoctorData.setDept(dataList.get(position).getOther().get(0).getDept());
						regDoctorData.setMemo(dataList.get(position).getOther().get(0).getMemo());
						regDoctorData.setSchAp(dataList.get(position).getOther().get(0).getSchAp());
						
						activity.setRegData(regDoctorData);
						// Binding the rows again moves regIcon to the row just chosen, since it is
						// compared with position.
						notifyDataSetChanged();
					}
				}
			});
        	viewHolder.btnOtherTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// These keys must match the ones RegMmhDoctorScheduleActivity reads in
					// onCreate.
					bundle.putString("hospital_name",hospital_name);
					bundle.putString("department_id",dataList.get(position).getDepartment_id());
					bundle.putString("duty_doctor_id",dataList.get(position).getDuty_doctor_id());
					bundle.putString("hidId",hidId);
					intent.putExtras(bundle);
					intent.setClass(activity,RegMmhDoctorScheduleActivity.class);
					activity.startActivity(intent);
				}
			});
        } else {
        	// A null code hides the row's controls; INVISIBLE keeps their space, so every row
        	// keeps the same height.
        	viewHolder.roomIdLayout.setVisibility(View.INVISIBLE);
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
        
		return view;
	}

}
