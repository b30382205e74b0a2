/*
 * Fills a list of on-duty doctor rows for a registration screen and turns taps into actions on the
 * owning activity. getView binds each RegDutyDoctorSubData row into a recycled layout held by
 * ViewHolder: room label, doctor name and schedule state, plus two buttons. The register button
 * builds a RegDoctorData, hands it to the activity through setRegData, and records the tapped row
 * in the position field. A redraw then shows the selected icon on that row only. The other-time
 * button opens RegTmhDoctorScheduleActivity for the row's doctor, passing the hospital and
 * department values given to the constructor.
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

public class RegTmhDutyDoctorListAdapter extends BaseAdapter {
    private TmhRegDataMainActivity activity;
    private List<RegDutyDoctorSubData> dataList;
    private String department_name = "";
    private String hospital_name = "";
    private String department_id = "";
    /**
     * Index of the row last chosen through the register button; -1 means no row is chosen yet, so
     * no regIcon is shown until the first tap.
     */
    private int position = -1;


    /**
     * The list is kept by reference, not copied, so changes to it show up on the next
     * notifyDataSetChanged.
     */
    public RegTmhDutyDoctorListAdapter(TmhRegDataMainActivity activity, List<RegDutyDoctorSubData> dataList, String hospital_name, String department_name, String department_id) {
        this.activity = activity;
        this.dataList = dataList;
        this.hospital_name = hospital_name;
        this.department_name = department_name;
        this.department_id = department_id;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns null for every index, so code needing a row reads dataList directly by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every visibility that depends on row data is set again on each call, because a recycled view
     * still carries the state of the row it last showed.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_new_reg_duty_doctor_listview_cate, null);
            viewHolder = new ViewHolder();
            viewHolder.room_id = view.findViewById(R.id.room_id);
            viewHolder.duty_doctor = view.findViewById(R.id.duty_doctor);
            viewHolder.ResistereddQuantity = view.findViewById(R.id.ResistereddQuantity);
            viewHolder.schedule_status = view.findViewById(R.id.schedule_status);
            viewHolder.notReg = view.findViewById(R.id.notReg);
            viewHolder.notRegIcon = view.findViewById(R.id.notRegIcon);
            viewHolder.regIcon = view.findViewById(R.id.regIcon);
            viewHolder.btnOtherTime = view.findViewById(R.id.btnOtherTime);
            viewHolder.btnReg = view.findViewById(R.id.btnReg);
            viewHolder.roomIdLayout = view.findViewById(R.id.roomIdLayout);
            viewHolder.otherTime = view.findViewById(R.id.otherTime);
            viewHolder.view1 = view.findViewById(R.id.view1);
            viewHolder.view2 = view.findViewById(R.id.view2);
            viewHolder.view3 = view.findViewById(R.id.view3);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // viewHolder is assigned in both branches above, so it is not effectively final and the
        // anonymous listener below cannot capture it; this copy can be captured.
        ViewHolder holder = viewHolder;

        // Room label order: with a room_id, the literal "同新門診" room name is shown in place of the
        // id and the view1 divider is hidden. With only a room_num, the room name is shown. With
        // neither, the text is blank.
        if (dataList.get(position).getRoom_id()!=null){
            if ("同新門診".equals(dataList.get(position).getRoom_name())){
                viewHolder.room_id.setTextSize(18);
                viewHolder.room_id.setText(dataList.get(position).getRoom_name());
                viewHolder.view1.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.room_id.setTextSize(18);
                viewHolder.room_id.setText(dataList.get(position).getRoom_id());
                viewHolder.view1.setVisibility(View.VISIBLE);
            }
        }else if (dataList.get(position).getRoom_num()!=null){
            viewHolder.room_id.setTextSize(18);
            viewHolder.room_id.setText(dataList.get(position).getRoom_name());
            viewHolder.view1.setVisibility(View.VISIBLE);
        }else{
            viewHolder.room_id.setText("");
        }

        if (dataList.get(position).getDuty_doctor()!=null){
            viewHolder.duty_doctor.setText(dataList.get(position).getDuty_doctor() + " 醫師");
        }else{
            viewHolder.duty_doctor.setText("");
        }
        // The registered-quantity field is hidden for every row, whatever its data.
        viewHolder.ResistereddQuantity.setVisibility(View.INVISIBLE);
        // A null schedule status means the row has no bookable session, so the else branch hides
        // the room, divider and button views.
        if (dataList.get(position).getSchedule_status()!=null){
            viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.view3.setVisibility(View.VISIBLE);
            viewHolder.otherTime.setVisibility(View.VISIBLE);
            viewHolder.btnReg.setVisibility(View.VISIBLE);
            viewHolder.btnOtherTime.setVisibility(View.VISIBLE);
            // "額滿" and "已額滿" both mark a full session. The reason text and the not-registrable
            // views appear, and regIcon is removed.
            if ("額滿".equals(dataList.get(position).getSchedule_status())){
                viewHolder.schedule_status.setText("無法掛號原因：" + " " + dataList.get(position).getSchedule_status());
                viewHolder.notReg.setVisibility(View.VISIBLE);
                viewHolder.notRegIcon.setVisibility(View.VISIBLE);
                viewHolder.regIcon.setVisibility(View.GONE);
            }else if ("已額滿".equals(dataList.get(position).getSchedule_status())){
                viewHolder.schedule_status.setText("無法掛號原因：" + " " + dataList.get(position).getSchedule_status());
                viewHolder.notReg.setVisibility(View.VISIBLE);
                viewHolder.notRegIcon.setVisibility(View.VISIBLE);
                viewHolder.regIcon.setVisibility(View.GONE);
            }else{
                // An open session shows no reason text. regIcon is visible only when this row
                // matches the stored selection; for example, after a tap on row 2, rows 0 and 1
                // get INVISIBLE.
                viewHolder.view3.setVisibility(View.INVISIBLE);
                viewHolder.schedule_status.setText("");
                viewHolder.notReg.setVisibility(View.INVISIBLE);
                viewHolder.notRegIcon.setVisibility(View.GONE);
                if(this.position == position){
                    viewHolder.regIcon.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.regIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners are set again on each bind so the captured position is the row this view
            // shows now, not the row it held before recycling.
            viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notRegIcon is VISIBLE only for the two full-session statuses, so taps on
                    // full rows do nothing.
                    if (holder.notRegIcon.getVisibility() != View.VISIBLE) {
                        // Stores the selection before the redraw below, so the next getView pass
                        // moves regIcon to this row.
                        RegTmhDutyDoctorListAdapter.this.position = position;
                        RegDoctorData officialRegData = new RegDoctorData();
                        officialRegData.setRegisterNoon(dataList.get(position).getNoon_id());
                        officialRegData.setRegisterDate(dataList.get(position).getDate());
                        officialRegData.setDoctorNo(dataList.get(position).getDuty_doctor_id());
                        officialRegData.setDate(dataList.get(position).getDate());
                        // noon_id "1", "2" and "3" map to the labels "上午", "下午" and "夜間". Any
                        // other value leaves the noon name unset.
                        if (dataList.get(position).getNoon_id().equals("1")){
                            officialRegData.setNoon_name("上午");
                        }else if (dataList.get(position).getNoon_id().equals("2")){
                            officialRegData.setNoon_name("下午");
                        }else if (dataList.get(position).getNoon_id().equals("3")){
                            officialRegData.setNoon_name("夜間");
                        }
                        // The room id on the registration data comes from room_num, not room_id.
                        officialRegData.setRoom_id(dataList.get(position).getRoom_num());
                        officialRegData.setDuty_doctor(dataList.get(position).getDuty_doctor());
                        officialRegData.setRoom_name(dataList.get(position).getRoom_name());

                        // The activity receives the chosen session first. The redraw then updates
                        // the icons across all visible rows.
                        activity.setRegData(officialRegData);
                        notifyDataSetChanged();
                    }
                }
            });

            viewHolder.btnOtherTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The schedule screen gets the constructor's hospital and department values
                    // plus this row's duty_doctor_id, read at tap time from dataList.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("hospital_name", hospital_name);
                    bundle.putString("department_id", department_id);
                    bundle.putString("department_name", department_name);
                    bundle.putString("duty_doctor_id", dataList.get(position).getDuty_doctor_id());
                    intent.putExtras(bundle);
                    intent.setClass(activity, RegTmhDoctorScheduleActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else{
            // Hides everything except the room text and the doctor name. INVISIBLE keeps the row
            // height the same as rows with a session.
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

    /**
     * Holds the child views looked up once per inflated layout and stored as the view's tag, so
     * recycled views skip findViewById.
     */
    static class ViewHolder {
        private TextView room_id;
        private TextView duty_doctor;
        private TextView ResistereddQuantity;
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
