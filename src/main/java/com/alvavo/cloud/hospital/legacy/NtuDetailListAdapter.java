/*
 * Binds queue rows to a list, where each row shows a wait number and a status. The status is
 * colored red when it equals one fixed status string and grey otherwise. Rows come from the
 * getData() list of the first element of the supplied list, and views are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.alvavo.cloud.hospital.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsNtuDetailScheduleData;
import com.alvavo.cloud.hospital.vo.HospitalsNtuScheduleDetailData;

import java.util.List;

/** List Adapter For HospitalsNtuDetailScheduleData.java */
public class NtuDetailListAdapter extends BaseAdapter {

    private Context context;

    private List<HospitalsNtuDetailScheduleData> dataList;

    /**
     * One animation instance is loaded per adapter and restarted on the wait number each time a
     * row is bound, so rows that scroll in replay it.
     */
    private Animation sildeFromTop;

    public NtuDetailListAdapter(Context context, List<HospitalsNtuDetailScheduleData> dataList) {
        this.context = context;
        this.dataList = dataList;
        sildeFromTop = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
    }

    @Override
    public int getCount() {
        // The supplied list must hold at least one element; the size of its first element's
        // getData() is the row count.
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
        ViewHolder holder;
        // A row view is inflated only when none is recycled; the holder stored as its tag avoids
        // repeated findViewById calls.
        if (convertView == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hospitals_ntu_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.wait_id = (TextView) view.findViewById(R.id.wait_id);
            holder.wait_status = (TextView) view.findViewById(R.id.wait_status);
            convertView = view;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String wait_id = dataList.get(0).getData().get(index).getWait_id();
        String wait_status = dataList.get(0).getData().get(index).getWait_status();
        holder.wait_id.setText(wait_id);
        holder.wait_status.setText(wait_status);
        if ("準備就診".equals(wait_status)) {
            // The color is set in both branches because a recycled view keeps the color of the row
            // it showed before.
            holder.wait_status.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.wait_status.setTextColor(context.getResources().getColor(R.color.grey));
        }
        holder.wait_id.startAnimation(sildeFromTop);
        return convertView;
    }

    static class ViewHolder {
        private TextView wait_id;
        private TextView wait_status;
    }
}
