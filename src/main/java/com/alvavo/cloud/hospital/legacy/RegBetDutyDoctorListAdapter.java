/*
 * Binds a list of duty-doctor schedule records to the rows of a list shown inside
 * BetRegDataMainActivity. getView inflates or reuses a row through ViewHolder, fills in the room,
 * doctor and head-count text, and shows or hides widgets by schedule code. The field position
 * holds the one selected row. A registration click stores it, builds a RegDoctorData from the row
 * and its first getOther() entry, hands that to activity.setRegData and calls notifyDataSetChanged
 * so every row redraws its selection icon. The other button opens RegBetDoctorScheduleActivity
 * with the hospital name and the row's department and doctor ids.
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

import java.util.ArrayList;
import java.util.List;

public class RegBetDutyDoctorListAdapter extends BaseAdapter{
	private BetRegDataMainActivity activity;
	private List<RegDutyDoctorSubData> dataList = new ArrayList<RegDutyDoctorSubData>();
	/**
	 * Index of the row last chosen for registration. -1 means none, so no row shows regIcon until
	 * a registration click sets it.
	 */
	private int position = -1;
	/**
	 * Passed unchanged into the schedule screen's extras when the other-time button is clicked.
	 */
	private String hospital_name = "";
	
	/**
	 * The list is kept by reference, so later changes to it appear once notifyDataSetChanged runs.
	 */
	public RegBetDutyDoctorListAdapter(BetRegDataMainActivity activity,List<RegDutyDoctorSubData> dataList,String hospital_name) {
		this.activity = activity;
		this.dataList = dataList;
		this.hospital_name = hospital_name;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A fresh row is inflated and its child views are looked up once and
		// cached in the tag, and later calls reuse that cached holder.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_bet_duty_doctor_listview_cate, null);
			holder = new ViewHolder();
			holder.room_id = (TextView) convertView.findViewById(R.id.room_id);
			holder.duty_doctor = (TextView) convertView.findViewById(R.id.duty_doctor);
			holder.NowCount = (TextView) convertView.findViewById(R.id.NowCount);
			holder.schedule_status = (TextView) convertView.findViewById(R.id.schedule_status);
			holder.notReg = (TextView) convertView.findViewById(R.id.notReg);
			holder.notRegIcon = (ImageView) convertView.findViewById(R.id.notRegIcon);
			holder.regIcon = (ImageView) convertView.findViewById(R.id.regIcon);
			holder.btnOtherTime = (RelativeLayout) convertView.findViewById(R.id.btnOtherTime);
			holder.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);
			holder.roomIdLayout = (RelativeLayout) convertView.findViewById(R.id.roomIdLayout);
			holder.otherTime = (TextView) convertView.findViewById(R.id.otherTime);
			holder.view1 = (TextView) convertView.findViewById(R.id.view1);
			holder.view2 = (TextView) convertView.findViewById(R.id.view2);
			holder.view3 = (LinearLayout) convertView.findViewById(R.id.view3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}		
		// Final copy so the anonymous click listener can read this row's notRegIcon visibility.
		final ViewHolder viewHolder = holder;
		
		if(dataList.get(position).getRoom_id() != null){
			// For the one fixed room-name literal, the name is shown instead of the room id and
			// view1 is hidden; other rooms show the id with view1 visible. A null room id only
			// clears the text, leaving view1 as the reused row had it.
			if("同新門診".equals(dataList.get(position).getRoom_name())){
				holder.room_id.setText(dataList.get(position).getRoom_name());
				holder.view1.setVisibility(View.INVISIBLE);
			}else{
				holder.room_id.setText(dataList.get(position).getRoom_id());
				holder.view1.setVisibility(View.VISIBLE);
			}
		}else{
			holder.room_id.setText("");
		}
		
		if(dataList.get(position).getDoctor_name() != null){
			// The fixed literal doctor name is shown as is; every other name gets a suffix
			// appended after a space.
			if("ER值班醫師".equals(dataList.get(position).getDoctor_name())){
				holder.duty_doctor.setText(dataList.get(position).getDoctor_name());
			}else{
				holder.duty_doctor.setText(dataList.get(position).getDoctor_name() + " 醫師");
			}
		}else{
			holder.duty_doctor.setText("");
		}
		
		if(dataList.get(position).getOther() != null){
			// A non-null getOther() must hold at least one entry; only its first entry is read.
			if(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount() != null){
				holder.NowCount.setText("掛號人數 " + dataList.get(position).getOther().get(0).getCurrentStstus_NowCount() + " 人");
			}else{
				holder.NowCount.setText("");
			}
		}else{
			holder.NowCount.setText("");
		}
		
		// A null schedule code hides the whole action area. Each branch sets every widget's
		// visibility explicitly because a recycled row may carry the previous row's state.
		if(dataList.get(position).getSchedule_code() != null){
			holder.roomIdLayout.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
			holder.otherTime.setVisibility(View.VISIBLE);
			holder.btnReg.setVisibility(View.VISIBLE);
			holder.btnOtherTime.setVisibility(View.VISIBLE);
			// Code "0" is the only bookable case: the reason area is hidden, and regIcon shows
			// only on the row whose index equals the selected position. Any other code, such as
			// "1", shows the reason from getSchedule_status along with the not-bookable icon.
			if("0".equals(dataList.get(position).getSchedule_code())){
				//可以掛號
				holder.view3.setVisibility(View.INVISIBLE);
				holder.schedule_status.setText("");
				holder.notReg.setVisibility(View.INVISIBLE);
				holder.notRegIcon.setVisibility(View.GONE);
				if(this.position == position){
					holder.regIcon.setVisibility(View.VISIBLE);
				}else{
					holder.regIcon.setVisibility(View.INVISIBLE);
				}
			}else{
				//不可以掛號
				holder.view3.setVisibility(View.VISIBLE);
				holder.schedule_status.setText("無法掛號原因： " + dataList.get(position).getSchedule_status());
				holder.notReg.setVisibility(View.VISIBLE);
				holder.notRegIcon.setVisibility(View.VISIBLE);
				holder.regIcon.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind, so a recycled row's buttons act on the row
			// now shown, through the captured final position.
			holder.btnReg.setOnClickListener(new View.OnClickListener(){			
				@Override
				public void onClick(View v) {
					// The click does nothing when the row shows the not-bookable icon or has a
					// null or empty getOther(), so the get(0) calls below run only on a non-empty
					// list.
					if(viewHolder.notRegIcon.getVisibility() == View.VISIBLE
							|| dataList.get(position).getOther() == null || dataList.get(position).getOther().isEmpty()){
						//不能按
					}else{
						// The selection is stored before notifyDataSetChanged, so the redraw moves
						// regIcon here. For example, clicking row 3 after row 1 leaves only row 3
						// with the icon.
						RegBetDutyDoctorListAdapter.this.position = position;
						// Date, noon name and doctor name come from the row itself; every other
						// field comes from its first getOther() entry.
						RegDoctorData regDoctorData = new RegDoctorData();
						regDoctorData.setDate(dataList.get(position).getDate());
						regDoctorData.setNoon_name(dataList.get(position).getNoon_name());
						regDoctorData.setRoom_id(dataList.get(position).getOther().get(0).getRoom_id());
						regDoctorData.setDuty_doctor(dataList.get(position).getDoctor_name());
						regDoctorData.setDt_lookdt(dataList.get(position).getOther().get(0).getDt_lookdt());
						regDoctorData.setLimitNumber_RESVNORM(dataList.get(position).getOther().get(0).getLimitNumber_RESVNORM());
						regDoctorData.setStatus_KndKind(dataList.get(position).getOther().get(0).getStatus_KndKind());
						regDoctorData.setDoctor_id(dataList.get(position).getOther().get(0).getDoctor_id());
						regDoctorData.setStatus_Nrg(dataList.get(position).getOther().get(0).getStatus_Nrg());
						regDoctorData.setCurrentStstus_NowCount(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount());
						regDoctorData.setCurrentStstus_IsFull(dataList.get(position).getOther().get(0).getCurrentStstus_IsFull());
						regDoctorData.setLimitNumber_DIAGNORM(dataList.get(position).getOther().get(0).getLimitNumber_DIAGNORM());
						regDoctorData.setShift_id(dataList.get(position).getOther().get(0).getShift_id());		
						
						activity.setRegData(regDoctorData);
						notifyDataSetChanged();
					}
				}			
			});
			
			holder.btnOtherTime.setOnClickListener(new View.OnClickListener(){			
				@Override
				public void onClick(View v) {
					// Starts the schedule screen from the activity context, passing the three
					// values under fixed bundle keys.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("hospital_name", hospital_name);
					bundle.putString("department_id", dataList.get(position).getDepartment_id());
					bundle.putString("duty_doctor_id", dataList.get(position).getDuty_doctor_id());
					intent.putExtras(bundle);
					intent.setClass(activity, RegBetDoctorScheduleActivity.class);					
					activity.startActivity(intent);	
				}			
			});
		}else{
			holder.roomIdLayout.setVisibility(View.INVISIBLE);
			holder.view1.setVisibility(View.INVISIBLE);
			holder.view2.setVisibility(View.INVISIBLE);
			holder.view3.setVisibility(View.INVISIBLE);
			holder.schedule_status.setText("");
			holder.notReg.setVisibility(View.INVISIBLE);
			holder.notRegIcon.setVisibility(View.INVISIBLE);
			// regIcon is GONE while notRegIcon is only INVISIBLE, so notRegIcon still takes up
			// layout space.
			holder.regIcon.setVisibility(View.GONE);
			holder.otherTime.setVisibility(View.INVISIBLE);
			holder.btnReg.setVisibility(View.INVISIBLE);
			holder.btnOtherTime.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds each row's child views in the row's tag so findViewById runs only once per inflated
	 * row.
	 */
	static class ViewHolder{
		private TextView room_id;
		private TextView duty_doctor;
		private TextView NowCount;
		private TextView schedule_status;
		private TextView notReg;
		private ImageView notRegIcon;
		private ImageView regIcon;
		private RelativeLayout btnOtherTime;
		private RelativeLayout btnReg;
		private RelativeLayout roomIdLayout;
		private TextView otherTime;
		private TextView view1;
		private TextView view2;
		private LinearLayout view3;
	}
}
