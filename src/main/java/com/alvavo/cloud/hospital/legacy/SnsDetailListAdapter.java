/*
 * Adapts a waiting list into rows, each showing an entry's id and status, read from the inner data
 * of the list's first element. Rows reuse their views through ViewHolder tags. Two specific status
 * strings are drawn in red and every other status in grey.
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
import com.alvavo.cloud.hospital.vo.HospitalsSnsDetailScheduleData;
import com.alvavo.cloud.hospital.vo.HospitalsSnsScheduleDetailData;

import java.util.List;

public class SnsDetailListAdapter extends BaseAdapter{

    private Context                                     context;
    /**
     * Only element 0 is read, so the list must hold at least one element before the ListView asks
     * for a count.
     */
    private List<HospitalsSnsDetailScheduleData> dataList;
    private Animation                                   sildeFromTop;

    /**
     * Holds a row's two TextViews in the view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder{
        private TextView        wait_id;
        private TextView        wait_status;
    }

    public SnsDetailListAdapter(Context context, List<HospitalsSnsDetailScheduleData> dataList){
        this.context  = context;
        this.dataList = dataList;
        sildeFromTop  = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
    }

    @Override
    public int getCount() {
        // The row count is the size of element 0's inner data, not dataList.size().
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hospitals_sns_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.wait_id = (TextView) convertView.findViewById(R.id.wait_id);
            holder.wait_status = (TextView) convertView.findViewById(R.id.wait_status);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String wait_id = dataList.get(0).getData().get(position).getWait_id();
        String wait_status = dataList.get(0).getData().get(position).getWait_status();
        holder.wait_id.setText(wait_id);
        holder.wait_status.setText(wait_status);
        // Only these two exact status strings turn red, and every other value turns grey. The
        // colour is set on every bind because a recycled view keeps its previous colour.
        if("準備就診".equals(wait_status) || "未看診".equals(wait_status)){
            holder.wait_status.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            holder.wait_status.setTextColor(context.getResources().getColor(R.color.grey));
        }

        // The same Animation object is started on each bound id view, so new and recycled rows
        // alike slide in from the top.
        holder.wait_id.startAnimation(sildeFromTop);

        return convertView;
    }

}
