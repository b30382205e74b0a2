/*
 * Binds each RegDutyDoctorSubData entry to one schedule row and reuses inflated rows through
 * ViewHolder. getView splits the date string into two labels and adds a weekday and session label.
 * It also picks the room label, shows the registration count from the first "other" entry, and
 * toggles the register button and status by schedule code. The adapter holds the caller's list
 * directly, and getItem returns null, so rows are addressed only by position.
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

public class RegDoctorScheduleAdapter extends BaseAdapter {
    private Activity activity;
    private List<RegDutyDoctorSubData> dataList;


    /**
     * Stores the caller's list reference, so getCount and getView read whatever that list holds at
     * the time.
     */
    public RegDoctorScheduleAdapter(Activity activity, List<RegDutyDoctorSubData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so ListView.getItemAtPosition yields null for these rows; callers use the
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_doctor_schedule, null);
            holder = new ViewHolder();


            holder.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);
            holder.room_id = (TextView) convertView.findViewById(R.id.room_id);
            holder.someDay = (TextView) convertView.findViewById(R.id.someDay);
            holder.date1 = (TextView) convertView.findViewById(R.id.date1);
            holder.date2 = (TextView) convertView.findViewById(R.id.date2);
            holder.schedule_status = (TextView) convertView.findViewById(R.id.schedule_status);
            holder.ResistereddQuantity = (TextView) convertView.findViewById(R.id.ResistereddQuantity);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A non-empty date needs at least 3 characters: for a 10-character value, date1 gets
        // characters 0–6 and date2 characters 8–9, skipping the separator at index 7.
        if (dataList.get(position).getDate() != null && !"".equals(dataList.get(position).getDate())) {

            String date1String = dataList.get(position).getDate().substring(0, dataList.get(position).getDate().length() - 3);
            String date2String = dataList.get(position).getDate().substring((dataList.get(position).getDate().length() - 2), dataList.get(position).getDate().length());
            holder.date1.setText(date1String);
            holder.date2.setText(date2String);
            holder.someDay.setText(CommonUtil.getWeekOfDate(dataList.get(position).getDate()) + "．" + dataList.get(position).getNoon_name());
        } else {
            holder.date1.setText("");
            holder.date2.setText("");
            holder.someDay.setText("");
        }


        if (dataList.get(position).getRoom_id() != null && !"".equals(dataList.get(position).getRoom_id())) {
            String room_id = "";
            // One specific room name is shown as-is; every other room shows its id followed by the
            // clinic suffix.
            if ("同新門診".equals(dataList.get(position).getRoom_name())) {
                room_id = dataList.get(position).getRoom_name();
            } else {
                room_id = dataList.get(position).getRoom_id() + " 診";
            }

            holder.room_id.setText(room_id);

        } else {
            holder.room_id.setText("");
        }


        // Reads only the first element of getOther(), which must therefore contain at least one
        // entry; an empty count string is shown as 0.
        if (dataList.get(position).getOther().get(0).getResistereddQuantity() != null) {
            String ResistereddQuantity = dataList.get(position).getOther().get(0).getResistereddQuantity();
            ResistereddQuantity = "".equals(dataList.get(position).getOther().get(0).getResistereddQuantity()) ? "0" : ResistereddQuantity;
            holder.ResistereddQuantity.setText("掛號人數 " + ResistereddQuantity + " 人");
        } else {
            holder.ResistereddQuantity.setText("");
        }

        // Code "0" hides the register button and status, and any other non-null code shows them. A
        // null code runs neither branch, so visibility stays as it was on the recycled view's
        // previous binding.
        if (dataList.get(position).getSchedule_code() != null) {
            if ("0".equals(dataList.get(position).getSchedule_code())) {
                holder.btnReg.setVisibility(View.GONE);
                holder.schedule_status.setVisibility(View.GONE);

            } else {
                holder.btnReg.setVisibility(View.VISIBLE);
                holder.schedule_status.setVisibility(View.VISIBLE);

                if (dataList.get(position).getSchedule_status() != null) {
                    holder.schedule_status.setText(dataList.get(position).getSchedule_status());

                } else {
                    holder.schedule_status.setText("");
                }
            }
        }


        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private RelativeLayout btnReg;
        private TextView room_id;
        private TextView someDay;
        private TextView date1;
        private TextView date2;
        private TextView ResistereddQuantity;
        private TextView schedule_status;
    }

}
