/*
 * Turns the rows in the first RegInfoData's data list into list items, each showing date, session,
 * hospital, department, room, doctor and visit number. Each item's cancel button calls back into
 * RegSnsCancelDetailActivity.cancelReg with that row's position. Item views are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;

import java.util.List;

public class RegSnsCancelDetailListAdapter extends BaseAdapter {

    private RegSnsCancelDetailActivity activity;
    private List<RegInfoData> dataList;

    public RegSnsCancelDetailListAdapter(RegSnsCancelDetailActivity activity, List<RegInfoData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The activity sets this adapter only when the first entry's data list is non-empty.
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read directly from dataList by position, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        private TextView order_date;
        private TextView order_hospital_name;
        private TextView order_department;
        private TextView order_room;
        private TextView order_number;
        private TextView cancelReg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when there is no recycled one; its found TextViews are stored in
        // the tag so reuse skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_sns_cancel_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.order_date = convertView.findViewById(R.id.order_date);
            holder.order_hospital_name =  convertView.findViewById(R.id.order_hospital_name);
            holder.order_department =  convertView.findViewById(R.id.order_department);
            holder.order_room =  convertView.findViewById(R.id.order_room);
            holder.order_number =  convertView.findViewById(R.id.order_number);
            holder.cancelReg =  convertView.findViewById(R.id.cancelReg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String order_session = "";
        // Session codes "0", "1" and "2" map to morning, afternoon and evening labels. Any other
        // value leaves the label empty, so only the date is shown.
        if ("0".equals(dataList.get(0).getData().get(position).getOrder_session())) {
            order_session = "上午診";
        } else if ("1".equals(dataList.get(0).getData().get(position).getOrder_session())) {
            order_session = "下午診";
        } else if ("2".equals(dataList.get(0).getData().get(position).getOrder_session())) {
            order_session = "夜間診";
        }

        holder.order_date.setText("預約日期：" + dataList.get(0).getData().get(position).getOrder_date() + " " + order_session);
        holder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name());
        holder.order_department.setText(dataList.get(0).getData().get(position).getOrder_department());
        holder.order_room.setText(dataList.get(0).getData().get(position).getRoomid() + "診間 " + dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
        holder.order_number.setText("就診序號：" + dataList.get(0).getData().get(position).getOrder_number());

        // The listener is set again on every bind, so a recycled view cancels the row it now shows
        // and not the one it was made for.
        holder.cancelReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.cancelReg(position);
            }
        });

        return convertView;
    }

}
