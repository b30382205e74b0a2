/*
 * Binds duty-doctor entries to list rows inside TahRegDataMainActivity, so the user can pick one
 * for registration or open that doctor's other sessions. getView reuses inflated rows through a
 * ViewHolder tag. An entry with a schedule status shows its room, doctor, status and two buttons;
 * an entry without one has these hidden. A click on the register button records the row in the
 * position field, passes a RegDoctorData built from the entry to activity.setRegData, and redraws
 * the list so the register mark moves to that row. The other-sessions button starts
 * RegTahDoctorScheduleActivity with hospital, department and doctor values in a bundle.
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
 * 定義值班醫師清單的ListView Adapter
 */
public class RegTahDutyDoctorListAdapter extends BaseAdapter {
	/**
	 * These three values come from the constructor and are read only when building the bundle for
	 * the other-sessions screen.
	 */
	private String hospital_name = "";
	private String department_name = "";
	private String department_id = "";
	/**
	 * Index of the row last chosen with the register button. -1 means no row is chosen, so no row
	 * shows the register mark until the first click.
	 */
	private int position = -1;

	private TahRegDataMainActivity activity;
	private List<RegDutyDoctorSubData> dataList;
    
	public RegTahDutyDoctorListAdapter(TahRegDataMainActivity activity,
			List<RegDutyDoctorSubData> dataList, String hospital_name, String department, String department_id) {
		this.activity = activity;
		this.dataList = dataList;
		this.hospital_name = hospital_name;
		this.department_name = department;
		this.department_id = department_id;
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
	
	/**
	 * 定義每一個Item的View內容物件
	 */
	static class ViewHolder {
		private RelativeLayout btnReg;
		private RelativeLayout btnOtherTime; //尚有其他時段
		private RelativeLayout roomIdLayout;
		private LinearLayout view3;
		private TextView view1;
		private TextView view2;
	    private TextView room_id; //診間
	    private TextView duty_doctor; //值班醫師
	    private TextView ResistereddQuantity; //掛號總人數
	    private TextView schedule_status; //掛號狀況：額滿
	    private TextView notReg; //無法掛號
	    private ImageView notRegIcon; //無法掛號
	    private ImageView regIcon; //掛號記號
	    private TextView otherTime; //尚有其他時段
	}
	
	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		final ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_new_reg_duty_doctor_listview_cate, null);
			viewHolder = new ViewHolder();
			
            viewHolder.room_id = (TextView) view.findViewById(R.id.room_id); //診間
            viewHolder.duty_doctor = (TextView) view.findViewById(R.id.duty_doctor); //值班醫師
            viewHolder.ResistereddQuantity = (TextView) view.findViewById(R.id.ResistereddQuantity); //掛號總人數
            viewHolder.schedule_status = (TextView) view.findViewById(R.id.schedule_status); //掛號狀況：額滿
            viewHolder.notReg = (TextView) view.findViewById(R.id.notReg); //無法掛號
            viewHolder.notRegIcon = (ImageView) view.findViewById(R.id.notRegIcon); //無法掛號
            viewHolder.regIcon = (ImageView) view.findViewById(R.id.regIcon); //掛號記號
            viewHolder.btnOtherTime = (RelativeLayout) view.findViewById(R.id.btnOtherTime); //其他時段
            viewHolder.btnReg = (RelativeLayout) view.findViewById(R.id.btnReg); //掛號
            viewHolder.roomIdLayout = (RelativeLayout) view.findViewById(R.id.roomIdLayout);
            viewHolder.otherTime = (TextView) view.findViewById(R.id.otherTime);
            viewHolder.view1 = (TextView) view.findViewById(R.id.view1);
            viewHolder.view2 = (TextView) view.findViewById(R.id.view2);
            viewHolder.view3 = (LinearLayout) view.findViewById(R.id.view3);
            
            view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// A row whose room name equals the fixed string below shows that name at size 18 and hides
		// view1. Any other row with a non-null room id shows the id at size 30.
		if(dataList.get(i).getRoom_id() != null){
			if("同新門診".equals(dataList.get(i).getRoom_name())){
				viewHolder.room_id.setTextSize(18);
				viewHolder.room_id.setText(dataList.get(i).getRoom_name());
				viewHolder.view1.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.room_id.setTextSize(30);
				viewHolder.room_id.setText(dataList.get(i).getRoom_id());
				viewHolder.view1.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.room_id.setText("");
		}
		if(dataList.get(i).getDuty_doctor() != null){
			viewHolder.duty_doctor.setText(dataList.get(i).getDuty_doctor() + " 醫師");
		}else{
			viewHolder.duty_doctor.setText("");
		}
		// The registered-count field is always hidden in this adapter.
		viewHolder.ResistereddQuantity.setVisibility(View.INVISIBLE);
		
		// A non-null status makes the row active: the room layout, separators and both buttons are
		// shown, and the listeners below are attached.
		if(dataList.get(i).getSchedule_status() != null){
			viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
			viewHolder.view2.setVisibility(View.VISIBLE);
			viewHolder.otherTime.setVisibility(View.VISIBLE);
			viewHolder.btnReg.setVisibility(View.VISIBLE);
			viewHolder.btnOtherTime.setVisibility(View.VISIBLE);
			// Only these two statuses block registration. They show the reason text and the
			// not-registrable marks and remove the register mark. Any other status, including an
			// empty one, counts as registrable.
			if("額滿".equals(dataList.get(i).getSchedule_status()) || "(停診)".equals(dataList.get(i).getSchedule_status())){
				viewHolder.view3.setVisibility(View.VISIBLE);
				viewHolder.schedule_status.setText("無法掛號原因： " + dataList.get(i).getSchedule_status());
				viewHolder.notReg.setVisibility(View.VISIBLE);
				viewHolder.notRegIcon.setVisibility(View.VISIBLE);
				viewHolder.regIcon.setVisibility(View.GONE);
			}else{
				viewHolder.view3.setVisibility(View.INVISIBLE);
				viewHolder.schedule_status.setText("");
				viewHolder.notReg.setVisibility(View.INVISIBLE);
				viewHolder.notRegIcon.setVisibility(View.GONE);
				
				// The register mark appears only on the row whose index matches the stored
				// selection. For example, after row 2 is clicked, position is 2 and only row 2
				// shows the mark.
				if(position == i){
					viewHolder.regIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.regIcon.setVisibility(View.INVISIBLE);
				}
			}
			
			//掛號
			viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The visibility of notRegIcon, set above from the status, decides whether the
					// click registers. On a full or suspended row the click does nothing.
					if(viewHolder.notRegIcon.getVisibility() != View.VISIBLE){
						// 記錄選取的項目
						RegTahDutyDoctorListAdapter.this.position = i;
						// 拆裝當日門診資料
						RegDoctorData brfData = new RegDoctorData();
						brfData.setRegisterNoon(dataList.get(i).getNoon_id());
						brfData.setRegisterDate(dataList.get(i).getDate());
						brfData.setDoctorNo(dataList.get(i).getDuty_doctor_id());
						brfData.setDate(dataList.get(i).getDate());
						// getNoon_id must be non-null here. Any value other than 1, 2 or 3 leaves
						// the noon name unset on brfData.
						if(dataList.get(i).getNoon_id().equals("1")){
							brfData.setNoon_name("上午");
						}else if(dataList.get(i).getNoon_id().equals("2")){
							brfData.setNoon_name("下午");
						}else if(dataList.get(i).getNoon_id().equals("3")){
							brfData.setNoon_name("夜間");
						}
						
						brfData.setRoom_id(dataList.get(i).getRoom_id());
						brfData.setDuty_doctor(dataList.get(i).getDuty_doctor()); //值班醫師
						activity.setRegData(brfData);
						// Redraws all rows, so the mark leaves the previously chosen row and
						// appears on this one.
						RegTahDutyDoctorListAdapter.this.notifyDataSetChanged();
					}
				}
			});
			
			//其他時段
			viewHolder.btnOtherTime .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the adapter's hospital and department values, plus the clicked
					// entry's doctor id, under these keys.
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putString("hospital_name", hospital_name);
					b.putString("department_id", department_id);
					b.putString("department_name", department_name);
					b.putString("duty_doctor_id", dataList.get(i).getDuty_doctor_id());
					intent.putExtras(b);
					intent.setClass(activity, RegTahDoctorScheduleActivity.class);
					activity.startActivity(intent);
				}
			});
		}else{
			// A null status hides the room layout, separators, status marks and both buttons. The
			// room and doctor text set above are left as they are.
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
