/*
 * Lists recorded program entries, where an empty host name marks a placeholder row. Real rows show
 * the host, date and start/end times and use the name's original text colors. Placeholder rows
 * grey out the name and hide the time and channel-image blocks. The ViewHolder in each view's tag
 * keeps the layout's original name colors so that a recycled row can switch back.
 */
package com.alvavo.cloud.Tbs.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;

import java.util.ArrayList;
import java.util.List;

public class TbsChannelProgramRecordAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Activity activity;
    private List<TbsRecordDay> dataList = new ArrayList<TbsRecordDay>();

    public TbsChannelProgramRecordAdapter(Activity activity, List<TbsRecordDay> dataList) {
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
        if (null == convertView) {
            convertView = myInflater.inflate(R.layout.adapter_item_tbs_channel_program_record, null);
            holder = new ViewHolder();
            holder.play_time_layout = (LinearLayout) convertView.findViewById(R.id.play_time_layout);
            holder.tbs_item_channel_image_layout = (LinearLayout) convertView.findViewById(R.id.tbs_item_channel_image_layout);
            holder.program_name = (TextView) convertView.findViewById(R.id.program_name);
            // Captured once at inflation, before any recolor, so this is the layout's own color
            // list; restoring it later undoes the snv_distance grey left by a placeholder bind.
            holder.program_name_colors = holder.program_name.getTextColors();
            holder.dj_name = (TextView) convertView.findViewById(R.id.dj_name);
            holder.play_date = (TextView) convertView.findViewById(R.id.play_date);
            holder.play_time_s = (TextView) convertView.findViewById(R.id.play_time_s);
            holder.play_time_e = (TextView) convertView.findViewById(R.id.play_time_e);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.program_name.setText(dataList.get(position).getProgram_name());
        String dj_name = dataList.get(position).getDj_name();
        // An empty dj_name marks a placeholder row; a null host name would throw here.
        if (!dj_name.isEmpty()) {
            // Every branch resets the name color and the visibility of both layouts, because
            // recycled views keep whatever the previous row set.
            holder.program_name.setTextColor(holder.program_name_colors);
            holder.play_time_layout.setVisibility(View.VISIBLE);
            holder.tbs_item_channel_image_layout.setVisibility(View.VISIBLE);
            holder.dj_name.setText(dj_name);
            holder.play_date.setText(dataList.get(position).getPlay_date());
            holder.play_time_s.setText(dataList.get(position).getPlay_time_s());
            holder.play_time_e.setText(dataList.get(position).getPlay_time_e());
        } else {
            // The host, date and time texts keep whatever they held before, but they are hidden
            // along with their layouts.
            holder.program_name.setTextColor(activity.getResources().getColor(R.color.snv_distance));
            holder.play_time_layout.setVisibility(View.GONE);
            holder.tbs_item_channel_image_layout.setVisibility(View.GONE);
        }


        return convertView;
    }

    static class ViewHolder {
        private LinearLayout play_time_layout;
        private LinearLayout tbs_item_channel_image_layout;
        private TextView program_name;
        private ColorStateList program_name_colors;
        private TextView dj_name;
        private TextView play_date;
        private TextView play_time_s;
        private TextView play_time_e;
    }

}
