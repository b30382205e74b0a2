/*
 * Lists reminder records for programs and, in edit mode, offers a delete button on each real
 * record. setEditMode flips editFlag and rebinds the list. getView shows the button only in edit
 * mode, and only for rows whose program name differs from the no_detail placeholder text. A click
 * removes the row from the list and passes its id and calendar event id to the activity's
 * delEvent.
 */
package com.alvavo.cloud.Tbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsAlertRecordMainActivity;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;

import java.util.ArrayList;
import java.util.List;

public class TbsAlertRecordAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    /**
     * Replaced in the constructor by the caller's list itself, so removals made here are visible
     * to whoever holds that list.
     */
    private List<TbsRecordDay> dataList = new ArrayList<TbsRecordDay>();
    private TbsAlertRecordMainActivity activity;

    private boolean editFlag = false;

    public TbsAlertRecordAdapter(TbsAlertRecordMainActivity activity, List<TbsRecordDay> dataList) {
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
        // Ids are positions, so they shift after a row is deleted.
        return position;
    }

    public void setEditMode(boolean editFlag) {
        this.editFlag = editFlag;
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {
        return this.editFlag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //解析布局文件
        myInflater = LayoutInflater.from(activity);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.adapter_item_tbs_alert_record, null);
            holder = new ViewHolder();
            holder.program_name = (TextView) convertView.findViewById(R.id.program_name);
            holder.dj_name = (TextView) convertView.findViewById(R.id.dj_name);
            holder.play_time_s = (TextView) convertView.findViewById(R.id.play_time_s);
            holder.play_time_e = (TextView) convertView.findViewById(R.id.play_time_e);
            holder.del = (TextView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.program_name.setText(dataList.get(position).getProgram_name());
        holder.dj_name.setText(dataList.get(position).getDj_name());
        holder.play_time_s.setText(dataList.get(position).getPlay_time_s());
        holder.play_time_e.setText(dataList.get(position).getPlay_time_e());

        //非編輯狀態不顯示
        //如果此筆有提醒並且為編輯狀態就要顯示刪除按鈕
        if (editFlag) {
            // Rows carrying the no_detail text are placeholders with nothing to delete, so they
            // never get the button.
            if (!dataList.get(position).getProgram_name().equals(activity.getResources().getString(R.string.no_detail))) {
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.del.setVisibility(View.GONE);
            }
        } else {
            holder.del.setVisibility(View.GONE);
        }

        //刪除
        holder.del.setOnClickListener(new View.OnClickListener() {
            // Reads id and eventId before removing the row, because removal shifts later rows
            // down; position is the one captured when this view was bound.
            @Override
            public void onClick(View v) {
                //取得ID
                String id = dataList.get(position).getId();
                //取得日曆事件ID
                String eventId = dataList.get(position).getEventId();
                //從List移除
                dataList.remove(position);
                //刪除
                activity.delEvent(id, eventId);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView program_name;
        private TextView dj_name;
        private TextView play_time_s;
        private TextView play_time_e;
        private TextView del;
    }

}
