/*
 * Binds each RegDutyDoctorSubData entry to one row of a doctor's schedule list. getView reuses
 * recycled rows through the ViewHolder kept in the view tag. It splits the date into two labels,
 * adds the weekday and noon name, and picks the room text. It then shows the registration count
 * and sets whether the registration button and status are shown, based on schedule_code. Every row
 * reads getOther().get(0), so each entry needs a non-empty other list.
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

public class RegSnsDoctorScheduleAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Holds the caller's list reference as given; row count and contents follow that list.
     */
    private List<RegDutyDoctorSubData> dataList;

    public RegSnsDoctorScheduleAdapter(Activity activity,List<RegDutyDoctorSubData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views cached once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_sns_doctor_schedule, null);
            viewHolder = new ViewHolder();
            viewHolder.btnReg = (RelativeLayout) convertView.findViewById(R.id.btnReg);
            viewHolder.room_id = (TextView) convertView.findViewById(R.id.room_id);
            viewHolder.someDay = (TextView) convertView.findViewById(R.id.someDay);
            viewHolder.date1 = (TextView) convertView.findViewById(R.id.date1);
            viewHolder.date2 = (TextView) convertView.findViewById(R.id.date2);
            viewHolder.schedule_status = (TextView) convertView.findViewById(R.id.schedule_status);
            viewHolder.NowCount = (TextView) convertView.findViewById(R.id.NowCount);
            convertView.setTag(viewHolder);
        } else  viewHolder = (ViewHolder) convertView.getTag();

        // The date must have at least three characters: date1 drops the last three characters and
        // date2 keeps the last two, so "abcd-ef" gives "abcd" and "ef".
        if(dataList.get(position).getDate() !=null && !"".equals(dataList.get(position).getDate())) {
            String viewDate1 = dataList.get(position).getDate().substring(0,dataList.get(position).getDate().length()-3);
            String viewDate2 = dataList.get(position).getDate().substring(dataList.get(position).getDate().length()-2,dataList.get(position).getDate().length());
            viewHolder.date1.setText(viewDate1);
            viewHolder.date2.setText(viewDate2);
            // The weekday comes from CommonUtil using the full date string and is joined to the
            // noon name with "．".
            String  week = CommonUtil.getWeekOfDate(dataList.get(position).getDate());
            String someDay  = week + "．" + dataList.get(position).getNoon_name();
            viewHolder.someDay.setText(someDay);
        }else {
            viewHolder.date1.setText("");
            viewHolder.date2.setText("");
            viewHolder.someDay.setText("");
        }

        // Reads only the first other entry; get(0) needs that list to be non-null and non-empty.
        if(dataList.get(position).getOther().get(0).getRoom_id() !=null && !"".equals(dataList.get(position).getOther().get(0).getRoom_id())) {
            // The special value "同新門診" is shown as is; otherwise the entry's own room id gets the
            // " 診" suffix.
            String room_id = "同新門診".equals(dataList.get(position).getOther().get(0).getRoom_id())?  dataList.get(position).getOther().get(0).getRoom_id() : dataList.get(position).getRoom_id()+" 診";
            viewHolder.room_id.setText(room_id);
        }else {
            viewHolder.room_id.setText("");
        }

        if(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount() !=null) {
            // An empty count is shown as 0.
            String CurrentStstus_NowCount = "".equals(dataList.get(position).getOther().get(0).getCurrentStstus_NowCount()) ? "0" : dataList.get(position).getOther().get(0).getCurrentStstus_NowCount();
            viewHolder.NowCount.setText("掛號人數 " + CurrentStstus_NowCount + " 人");
        }else {
            viewHolder.NowCount.setText("");
        }

        // A null code leaves the button and status visibility as the recycled row had it.
        if(dataList.get(position).getSchedule_code() !=null){
            // Code "0" hides both the registration button and the status text.
            if("0".equals(dataList.get(position).getSchedule_code())){
                viewHolder.btnReg.setVisibility(View.GONE);
                viewHolder.schedule_status.setVisibility(View.GONE);
            }else {
                viewHolder.btnReg.setVisibility(View.VISIBLE);
                viewHolder.schedule_status.setVisibility(View.VISIBLE);
                if(dataList.get(position).getSchedule_status() != null) {
                    viewHolder.schedule_status.setText(dataList.get(position).getSchedule_status());
                }else {
                    viewHolder.schedule_status.setText("");
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView  room_id,someDay,date1,date2,schedule_status,NowCount;
        private RelativeLayout btnReg;
    }
}
