/*
 * Binds schedule rows to a list, each showing a doctor name, a room id and a date; the name and
 * the date carry fixed text prefixes. Rows come from the getData() list of the first element of
 * the supplied list, and recycled views keep their TextViews in a ViewHolder stored as the tag.
 */
package com.alvavo.cloud.hospital.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsNtuScheduleData;
import com.alvavo.cloud.hospital.vo.HospitalsNtuScheduleSubData;

import java.util.List;

/** List Adapter For HospitalsNtuScheduleData.java */
public class NtuSubListAdapter extends BaseAdapter {

    private Context context;
    private List<HospitalsNtuScheduleData> dataList;
    /**
     * Fetched again from the context on every getView call rather than once in the constructor.
     */
    private LayoutInflater myInflater;

    public NtuSubListAdapter(Context context, List<HospitalsNtuScheduleData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Requires at least one element in dataList, since the row count is the size of the first
        // element's getData().
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        myInflater = LayoutInflater.from(context);
        ViewHolder holder;
        // Only fresh views are inflated and given a holder; recycled views reuse the holder from
        // their tag, and all three texts are overwritten below.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.item_ntu_sub_listview_cate, null);
            holder = new ViewHolder();
            holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.room_id = (TextView) convertView.findViewById(R.id.room_id);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.doctor_name.setText("醫師 / " + dataList.get(0).getData().get(index).getDoctor_name());
        holder.room_id.setText(dataList.get(0).getData().get(index).getRoom_id());
        holder.date.setText("日期: " + dataList.get(0).getData().get(index).getDate());
        return convertView;
    }

    static class ViewHolder {

        private TextView doctor_name;
        private TextView room_id;
        private TextView date;

    }

}
