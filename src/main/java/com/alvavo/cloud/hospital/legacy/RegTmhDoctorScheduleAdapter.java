/*
 * Supplies ListView rows for a doctor's schedule, one row per RegDutyDoctorSubData entry. getView
 * reuses recycled rows through the Holders tag. It writes each entry's date, weekday and session,
 * room number and booking status into the row.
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

/**
 * 醫師看診時間 > 診間清單
 */
public class RegTmhDoctorScheduleAdapter extends BaseAdapter {

    private Activity activity;
    private List<RegDutyDoctorSubData> dataList;

    public RegTmhDoctorScheduleAdapter(Activity activity, List<RegDutyDoctorSubData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The row count equals the list size, so the list passed to the constructor must not be
        // null.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holders holders;
        // New rows are inflated once and their child views cached in a Holders tag, and recycled
        // rows reuse those references.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_doctor_schedule, null);
            holders = new Holders();
            holders.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);
            holders.room_id = (TextView) convertView.findViewById(R.id.room_id);
            holders.someDay = (TextView) convertView.findViewById(R.id.someDay);
            holders.date1 = (TextView) convertView.findViewById(R.id.date1);
            holders.date2 = (TextView) convertView.findViewById(R.id.date2);
            holders.schedule_status = (TextView) convertView.findViewById(R.id.schedule_status);
            holders.ResistereddQuantity = (TextView) convertView.findViewById(R.id.ResistereddQuantity);
            convertView.setTag(holders);
        } else {
            holders = (Holders) convertView.getTag();
        }

        // 看診日期
        if (dataList.get(position).getDate() != null && !"".equals(dataList.get(position).getDate())) {

            // Take an 8-character yyyyMMdd value: dropping the last two characters gives yyyyMM,
            // and inserting "/" at index 4 gives yyyy/MM. date2 holds the last two characters, the
            // day. The value needs at least 6 characters for the insert to succeed.
            String date1 = dataList.get(position).getDate().substring(0,
                    dataList.get(position).getDate().length() - 2);
            StringBuffer bf = new StringBuffer(date1);
            date1 = bf.insert(4, "/").toString();
            String date2 = dataList.get(position).getDate().substring(dataList.get(position).getDate().length() - 2,
                            dataList.get(position).getDate().length());

            holders.date1.setText(date1);
            holders.date2.setText(date2);

            String noonString = "";
            // Session code "1" is morning, "2" afternoon and "3" evening; any other code leaves
            // the label empty after the weekday.
            if (dataList.get(position).getNoon_id().equals("1"))
                noonString = "上午";
            else if (dataList.get(position).getNoon_id().equals("2"))
                noonString = "下午";
            else if (dataList.get(position).getNoon_id().equals("3"))
                noonString = "夜間";
            // The weekday is computed from the rebuilt yyyy/MM/dd string.
            holders.someDay.setText(CommonUtil.getWeekOfDate(date1 + "/" + date2) + "．" + noonString);
        } else {
            holders.date1.setText("");
            holders.date2.setText("");
            holders.someDay.setText("");
        }

        // 診間號
        holders.room_id.setText(dataList.get(position).getRoom_num() + " 診");
        // This text is set to empty on every call, so a recycled row never keeps its old text.
        holders.ResistereddQuantity.setText("");
        // An empty status hides both the button and the status text. A null status takes the else
        // branch and shows them with empty text.
        if ("".equals(dataList.get(position).getSchedule_status())) {

            holders.btnReg.setVisibility(View.GONE);
            holders.schedule_status.setVisibility(View.GONE);
        } else {

            holders.btnReg.setVisibility(View.VISIBLE);
            holders.schedule_status.setVisibility(View.VISIBLE);
            holders.schedule_status.setText(dataList.get(position).getSchedule_status() != null
                    ? dataList.get(position).getSchedule_status() : "");
        }

        return convertView;
    }

    static class Holders {
        private RelativeLayout btnReg;
        private TextView someDay, date1, date2, room_id, schedule_status, ResistereddQuantity;
    }

}
