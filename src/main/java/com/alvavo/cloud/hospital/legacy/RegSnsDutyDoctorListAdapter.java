/*
 * Binds the duty doctors of a department to list rows and lets the user pick one for registration
 * or open that doctor's other dates. getView fills the room, doctor and count labels. It then sets
 * the action area by schedule_code: "0" marks a row that can be picked, another value shows the
 * reason it cannot, and null hides the whole action area. The register click stores the chosen row
 * in the position field, builds a RegDoctorData from the row and its first other entry, and passes
 * it to SnsRegDataMainActivity.setRegData. It then redraws so only that row shows the picked icon.
 * The other-dates click opens RegSnsDoctorScheduleActivity.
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

public class RegSnsDutyDoctorListAdapter extends BaseAdapter {

    /**
     * Typed as SnsRegDataMainActivity because the register click calls its setRegData.
     */
    private SnsRegDataMainActivity activity;
    private List<RegDutyDoctorSubData> dataList;
    private String hospital_name = "";
    /**
     * Index of the row last picked with the register button, -1 while none is picked; getView
     * compares it to decide which row shows regIcon.
     */
    private int position = -1;

    public RegSnsDutyDoctorListAdapter(SnsRegDataMainActivity activity,  List<RegDutyDoctorSubData> dataList,String hospital_name) {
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
        // Returns no item, so callers must read dataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its child views cached once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_new_reg_sns_duty_doctor_listview_cate, null);
            viewHolder = new ViewHolder();
            viewHolder.room_id  = (TextView) convertView.findViewById(R.id.room_id);// 診間ID
            viewHolder.duty_doctor = (TextView) convertView.findViewById(R.id.duty_doctor);// 醫師名稱
            viewHolder.NowCount = (TextView) convertView.findViewById(R.id.NowCount);// 掛號人數
            viewHolder.schedule_status = (TextView) convertView.findViewById(R.id.schedule_status);// 可否掛號文字
            viewHolder.notReg = (TextView) convertView.findViewById(R.id.notReg);// 不可掛號
            viewHolder.notRegIcon = (ImageView) convertView.findViewById(R.id.notRegIcon);// 不可掛號Icon
            viewHolder.regIcon = (ImageView) convertView.findViewById(R.id.regIcon);// 可掛號Icon
            viewHolder.btnOtherTime = (RelativeLayout) convertView.findViewById(R.id.btnOtherTime);// 其他日期看診
            viewHolder.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);// 掛號按鈕
            viewHolder.roomIdLayout = (RelativeLayout) convertView.findViewById(R.id.roomIdLayout);
            viewHolder.otherTime = (TextView) convertView.findViewById(R.id.otherTime);// 為其他日期看診
            viewHolder.view1 = (TextView) convertView.findViewById(R.id.view1);
            viewHolder.view2 = (TextView) convertView.findViewById(R.id.view2);
            viewHolder.view3 = (LinearLayout) convertView.findViewById(R.id.view3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The null check is on room_id, but the choice below is made on room_name: "同新門診" shows
        // the name and hides view1, any other value shows the id with view1 visible.
        if(dataList.get(position).getRoom_id() != null){
            if("同新門診".equals(dataList.get(position).getRoom_name())){
                viewHolder.room_id.setText(dataList.get(position).getRoom_name());
                viewHolder.view1.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.room_id.setText(dataList.get(position).getRoom_id());
                viewHolder.view1.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.room_id.setText("");
        }

        if(dataList.get(position).getDoctor_name() != null){
            // The ER duty label is shown as is; any other name gets the " 醫師" suffix.
            if("ER值班醫師".equals(dataList.get(position).getDoctor_name())){
                viewHolder.duty_doctor.setText(dataList.get(position).getDoctor_name());
            }else viewHolder.duty_doctor.setText(dataList.get(position).getDoctor_name()+" 醫師");

        }else{
            viewHolder.duty_doctor.setText("");
        }

        // Only the first other entry is read, so a non-null other list must also be non-empty.
        if(dataList.get(position).getOther() !=null &&
                dataList.get(position).getOther().get(0).getCurrentStstus_NowCount() !=null){
            viewHolder.NowCount.setText("掛號人數 "+dataList.get(position).getOther().get(0).getCurrentStstus_NowCount()+" 人");
        }else{
            viewHolder.NowCount.setText("");
        }

        // Any non-null code shows the room area, the other-dates text and both buttons before the
        // code picks the status look.
        if(dataList.get(position).getSchedule_code() !=null){
            viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.otherTime.setVisibility(View.VISIBLE);
            viewHolder.btnReg.setVisibility(View.VISIBLE);
            viewHolder.btnOtherTime.setVisibility(View.VISIBLE);
            // Code "0" is the pickable case: no reason text, and notRegIcon is GONE, which the
            // register click relies on.
            if("0".equals(dataList.get(position).getSchedule_code())){
                viewHolder.view3.setVisibility(View.INVISIBLE);
                viewHolder.schedule_status.setText("");
                viewHolder.notReg.setVisibility(View.INVISIBLE);
                viewHolder.notRegIcon.setVisibility(View.GONE);

                // this.position is the stored pick; the bare name is the row being bound.
                if(this.position == position){
                    viewHolder.regIcon.setVisibility(View.VISIBLE);
                }else  viewHolder.regIcon.setVisibility(View.INVISIBLE);

            }else{
                // Any other code shows the reason text and the not-registrable icons, and hides
                // the picked icon.
                viewHolder.view3.setVisibility(View.VISIBLE);
                viewHolder.schedule_status.setText("無法掛號原因： "+dataList.get(position).getSchedule_status());
                viewHolder.notReg.setVisibility(View.VISIBLE);
                viewHolder.notRegIcon.setVisibility(View.VISIBLE);
                viewHolder.regIcon.setVisibility(View.GONE);
            }

            // 掛號按鈕
            viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The icon's visibility serves as the pickable flag: it is GONE for code "0"
                    // and VISIBLE for other codes, so only "0" rows go on.
                    if(viewHolder.notRegIcon.getVisibility() != View.VISIBLE && dataList.get(position).getOther() != null){
                        // Saving the pick lets the next redraw show regIcon on this row alone.
                        RegSnsDutyDoctorListAdapter.this.position = position;
                        RegDoctorData regData = new  RegDoctorData();
                        // 掛號日期、時間
                        regData.setDate(dataList.get(position).getDate());
                        regData.setNoon_name(dataList.get(position).getNoon_name());
                        // 診間
                        regData.setRoom_id(dataList.get(position).getOther().get(0).getRoom_id());
                        // 值班醫師
                        regData.setDuty_doctor(dataList.get(position).getDoctor_name());

                        // *****  看診 api *****
                        regData.setDt_lookdt(dataList.get(position).getOther().get(0).getDt_lookdt());
                        // Every visit field below is copied from the first other entry only.
                        regData.setLimitNumber_RESVNORM(dataList.get(position).getOther().get(0).getLimitNumber_RESVNORM());
                        regData.setStatus_KndKind(dataList.get(position).getOther().get(0).getStatus_KndKind());
                        regData.setDoctor_id(dataList.get(position).getOther().get(0).getDoctor_id());
                        regData.setStatus_Nrg(dataList.get(position).getOther().get(0).getStatus_Nrg());
                        regData.setCurrentStstus_NowCount(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount());
                        regData.setCurrentStstus_IsFull(dataList.get(position).getOther().get(0).getCurrentStstus_IsFull());
                        regData.setLimitNumber_DIAGNORM(dataList.get(position).getOther().get(0).getLimitNumber_DIAGNORM());
                        regData.setShift_id(dataList.get(position).getOther().get(0).getShift_id());
                        // The activity receives the full pick; this adapter keeps only its
                        // position.
                        activity.setRegData(regData);
                        // Rebinds all visible rows so the picked icon moves from the old row to
                        // this one.
                        notifyDataSetChanged();
                    }
                }
            });

            // 其他日期看診
            viewHolder.btnOtherTime.setOnClickListener(new View.OnClickListener() {
            // Puts the three keys that RegSnsDoctorScheduleActivity.onCreate reads, taking the ids
            // from this row.
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("hospital_name",hospital_name);
                bundle.putString("department_id",dataList.get(position).getDepartment_id());
                bundle.putString("duty_doctor_id",dataList.get(position).getDuty_doctor_id());
                intent.putExtras(bundle);
                intent.setClass(activity, RegSnsDoctorScheduleActivity.class);
                activity.startActivity(intent);
            }
        });

        }else{
            // With no code the row keeps only its room and doctor labels; the action area is
            // hidden and no listeners are set in this bind.
            viewHolder.roomIdLayout.setVisibility(View.INVISIBLE);
            viewHolder.view1.setVisibility(View.INVISIBLE);
            viewHolder.view2.setVisibility(View.INVISIBLE);
            viewHolder.view3.setVisibility(View.INVISIBLE);
            viewHolder.schedule_status.setText("");
            viewHolder.notReg.setVisibility(View.INVISIBLE);
            viewHolder.notRegIcon.setVisibility(View.INVISIBLE);
            // GONE here as well, so recycled rows never keep a stale picked icon.
            viewHolder.regIcon.setVisibility(View.GONE);
            viewHolder.otherTime.setVisibility(View.INVISIBLE);
            viewHolder.btnReg.setVisibility(View.INVISIBLE);
            viewHolder.btnOtherTime.setVisibility(View.INVISIBLE);
        }
        return  convertView;
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        private RelativeLayout btnReg,btnOtherTime,roomIdLayout;
        private TextView room_id,duty_doctor,NowCount,schedule_status,notReg,otherTime,view1,view2;
        private ImageView regIcon,notRegIcon;
        private LinearLayout view3;
    }
}
