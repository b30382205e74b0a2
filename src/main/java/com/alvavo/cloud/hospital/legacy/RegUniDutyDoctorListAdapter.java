/*
 * Binds a list of duty-doctor schedule entries to list rows, showing room, doctor, booking count
 * and whether registration is open. Rows are recycled through a cached ViewHolder kept as the
 * view's tag. A tap on an open row's register button copies that entry's date, session, room,
 * doctor and the codes of its first "other" item into a RegDoctorData and passes it to the owning
 * activity. The adapter then stores the tapped index and redraws, so getView can show the
 * selection icon on that row alone.
 */
package com.alvavo.cloud.hospital.legacy;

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

public class RegUniDutyDoctorListAdapter extends BaseAdapter {

    /**
     * Serves as the inflater context and as the receiver of the row chosen for registration
     * through setRegData.
     */
    private UniRegDataMainActivity activity;
    private LayoutInflater myInflater;
    /**
     * Read by index on every bind and click, and its size is the row count, so it must be non-null
     * when the list first asks for rows.
     */
    private List<RegDutyDoctorSubData> dataList;
    private String hospital_name = "";
    private String hidId = "";
    /**
     * Index of the last row whose register tap was accepted, or -1 when none has been, so no row
     * shows regIcon until the first accepted tap.
     */
    private int position = -1;

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        private TextView view1, view2,
                room_id, //診號
                duty_doctor,  // 醫生
                ResistereddQuantity, //掛號人數
                schedule_status, //無法掛號原因
                notReg, //掛號截止
                otherTime; //其他時段
        private RelativeLayout btnOtherTime, btnReg, roomIdLayout;
        private ImageView notRegIcon, regIcon;
        private LinearLayout view3;
    }

    public RegUniDutyDoctorListAdapter(UniRegDataMainActivity activity, List<RegDutyDoctorSubData> dataList, String hospital_name,
                                       String hidId) {
        super();
        this.activity = activity;
        this.dataList = dataList;
        this.hospital_name = hospital_name;
        this.hidId = hidId;

    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call either builds a new row and caches its views, or reuses a recycled one from its
     * tag, then sets every field from dataList at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is rebuilt from the activity on each call.
        myInflater = LayoutInflater.from(activity);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.item_new_reg_duty_doctor_listview_cate, null);
            viewHolder = new ViewHolder();
            viewHolder.room_id = convertView.findViewById(R.id.room_id);
            viewHolder.duty_doctor = convertView.findViewById(R.id.duty_doctor);
            viewHolder.ResistereddQuantity = convertView.findViewById(R.id.ResistereddQuantity);
            viewHolder.schedule_status = convertView.findViewById(R.id.schedule_status);
            viewHolder.notReg = convertView.findViewById(R.id.notReg);

            viewHolder.notRegIcon = convertView.findViewById(R.id.notRegIcon);
            viewHolder.regIcon = convertView.findViewById(R.id.regIcon);
            viewHolder.btnOtherTime = convertView.findViewById(R.id.btnOtherTime);
            viewHolder.btnReg = convertView.findViewById(R.id.btnReg);
            viewHolder.roomIdLayout = convertView.findViewById(R.id.roomIdLayout);
            viewHolder.otherTime = convertView.findViewById(R.id.otherTime);
            viewHolder.view1 = convertView.findViewById(R.id.view1);
            viewHolder.view2 = convertView.findViewById(R.id.view2);
            viewHolder.view3 = convertView.findViewById(R.id.view3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RegUniDutyDoctorListAdapter.ViewHolder) convertView.getTag();
        }
        // The room label depends on the room name: the fixed name literal is shown at size 18 with
        // view1 hidden, and any other entry shows its room id at size 30 with view1 visible.
        if (dataList.get(position).getRoom_id() != null) {
            if ("同新門診".equals(dataList.get(position).getRoom_name())) {
                viewHolder.room_id.setTextSize(18);
                viewHolder.room_id.setText(dataList.get(position).getRoom_name());

                viewHolder.view1.setVisibility(View.INVISIBLE);

            } else {
                viewHolder.room_id.setTextSize(30);
                viewHolder.room_id.setText(dataList.get(position).getRoom_id());

                viewHolder.view1.setVisibility(View.VISIBLE);

            }

        } else {
            // Cleared so a recycled row does not keep the previous entry's room.
            viewHolder.room_id.setText("");
        }
        if (dataList.get(position).getDuty_doctor() != null) {
            viewHolder.duty_doctor.setText(dataList.get(position).getDuty_doctor() + " 醫師");
        } else {
            viewHolder.duty_doctor.setText("");
        }
        // The booking count is read from the first element of the entry's "other" list.
        if (dataList.get(position).getOther() != null
                && dataList.get(position).getOther().get(0).getResistereddQuantity() != null) {
            viewHolder.ResistereddQuantity.setText("掛號人數 " + dataList.get(position).getOther().get(0).getResistereddQuantity() + " 人");
        } else {
            viewHolder.ResistereddQuantity.setText("");
        }



        // The other-time button and label start hidden on every bind, before any branch.
        viewHolder.btnOtherTime.setVisibility(View.INVISIBLE);
        viewHolder.otherTime.setVisibility(View.INVISIBLE);
        // A non-null schedule code shows the room layout, view2 and the register button, and "0"
        // marks an open slot.
        if (dataList.get(position).getSchedule_code() != null) { //0:可掛號
            viewHolder.roomIdLayout.setVisibility(View.VISIBLE);
            viewHolder.view2.setVisibility(View.VISIBLE);
            viewHolder.btnReg.setVisibility(View.VISIBLE);
            if ("0".equals(dataList.get(position).getSchedule_code())) {
                //門診可掛號
                viewHolder.view3.setVisibility(View.INVISIBLE);
                viewHolder.schedule_status.setText("");
                viewHolder.notReg.setVisibility(View.INVISIBLE);
                viewHolder.notRegIcon.setVisibility(View.GONE);
                // For example, after an accepted tap on row 2 the field holds 2, the redraw runs,
                // and only row 2 shows regIcon while the other open rows set it to GONE.
                if (this.position == position) {
                    viewHolder.regIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.regIcon.setVisibility(View.GONE);
                }
            } else {
                //門診不可掛號
                viewHolder.view3.setVisibility(View.VISIBLE);
                // A closed slot shows its status text after the reason prefix, plus the cutoff
                // label and icon, and never the selection icon.
                viewHolder.schedule_status.setText("無法掛號原因： " + dataList.get(position).getSchedule_status());
                viewHolder.notReg.setVisibility(View.VISIBLE);
                viewHolder.notRegIcon.setVisibility(View.VISIBLE);
                viewHolder.regIcon.setVisibility(View.GONE);
            }


            // The listener is set again on each bind and captures this call's position and holder,
            // so a recycled view does not act for the row it showed before.
            viewHolder.btnReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A closed row ignores taps because the branch above made notRegIcon visible
                    // only for codes other than "0". The tap also needs a non-empty "other" list,
                    // since later fields are read from its first item.
                    if (viewHolder.notRegIcon.getVisibility() != View.VISIBLE
                            && dataList.get(position).getOther() != null
                            && !dataList.get(position).getOther().isEmpty()) {
                        // The field is stored before the refresh so the redraw marks this row.
                        RegUniDutyDoctorListAdapter.this.position = position;
                        RegDoctorData regData = new RegDoctorData();
                        regData.setDate(dataList.get(position).getDate());
                        regData.setNoon_name(dataList.get(position).getNoon_name());
                        regData.setRoom_id(dataList.get(position).getRoom_id());
                        regData.setDuty_doctor(dataList.get(position).getDuty_doctor());
                        // These fields also come from getOther().get(0), which the check above
                        // requires to be present.
                        regData.setHOSP_ID(dataList.get(position).getOther().get(0).getHOSP_ID());
                        regData.setREG_DATE(dataList.get(position).getOther().get(0).getREG_DATE());
                        regData.setNOON_CODE(dataList.get(position).getOther().get(0).getNOON_CODE());
                        regData.setHDEPT_CODE(dataList.get(position).getOther().get(0).getHDEPT_CODE());
                        regData.setSECT_NO(dataList.get(position).getOther().get(0).getSECT_NO());
                        activity.setRegData(regData);

                        // Redrawing moves the selection icon from the old row to the new one.
                        notifyDataSetChanged();
                    }


                }
            });

        } else {
            // A null schedule code hides the row's room, status and buttons, leaving the doctor
            // and count text visible.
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

        return convertView;
    }
}
