/*
 * Lists one row per consulting room from the first schedule element's data, showing the doctor
 * with a fixed label in front and the room id. Rows are inflated once and reused through a
 * ViewHolder kept as the view's tag; BetSubListAdapter reuses this class unchanged.
 */
package com.alvavo.cloud.hospital.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsSnsScheduleData;

import java.util.List;

/** List Adapter For HospitalsSnsScheduleData.java (sns) */
public class SnsSubListAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalsSnsScheduleData> dataList;

    /**
     * Rows come only from dataList.get(0).getData(), so the list must hold at least one element.
     */
    public SnsSubListAdapter(Context context, List<HospitalsSnsScheduleData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int index) {
        // Always null, so callers must read rows from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent the row gets no layout params from a parent; the ListView
            // supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sns_sub_listview_cate, null);
            holder = new ViewHolder();
            holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.room_id = (TextView) convertView.findViewById(R.id.room_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call, so a recycled row never keeps the previous room's
        // text.
        holder.doctor_name.setText("醫師 / " + dataList.get(0).getData().get(index).getDoctor_name());
        holder.room_id.setText(dataList.get(0).getData().get(index).getRoom_id());
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter, only the two views.
     */
    static class ViewHolder {
        private TextView doctor_name;
        private TextView room_id;
    }
}
