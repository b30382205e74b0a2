/*
 * Shows a channel's program schedule, one row per TbsProgram, with a "start ~ end" time range, the
 * program name and the host name. Rows are recycled through a ViewHolder kept in the view's tag,
 * and getItemId returns the position.
 */
package com.alvavo.cloud.Tbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.vo.TbsProgram;

import java.util.ArrayList;
import java.util.List;

public class TbsChannelProgramAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Activity activity;
    /**
     * Replaced in the constructor by the caller's list, so edits to that list appear once
     * notifyDataSetChanged is called.
     */
    private List<TbsProgram> dataList = new ArrayList<TbsProgram>();

    public TbsChannelProgramAdapter(Activity activity, List<TbsProgram> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //解析布局文件
        myInflater = LayoutInflater.from(activity);
        final ViewHolder holder;
        // Only new rows are inflated and have their text views looked up; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.adapter_item_tbs_channel_program, null);
            holder = new ViewHolder();
            holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
            holder.program_name = (TextView) convertView.findViewById(R.id.program_name);
            holder.dj_name = (TextView) convertView.findViewById(R.id.dj_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: start "08:00" and end "09:00" give "08:00 ~ 09:00".
        holder.start_time.setText(dataList.get(position).getStart_time() + " ~ " + dataList.get(position).getEnd_time());
        holder.program_name.setText(dataList.get(position).getProgram_name());
        holder.dj_name.setText(dataList.get(position).getDj_name());

        return convertView;
    }

    static class ViewHolder {
        private TextView start_time;
        private TextView program_name;
        private TextView dj_name;
    }

}
