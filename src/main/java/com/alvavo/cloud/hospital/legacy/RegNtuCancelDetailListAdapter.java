/*
 * Adapts a registration response to a ListView, with one row per record in the first response
 * element. Each row is inflated once, and its four text views are cached in a ViewHolder stored as
 * the row's tag. When a row is reused, only its texts are reset from the record at that position.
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

public class RegNtuCancelDetailListAdapter extends BaseAdapter {

    /**
     * Caches the row's text views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder{
        private TextView order_date,order_hospital_name,order_room,reqsn;
    }

    private RegNtuCancelDetailActivity activity;
    private List<RegInfoData> dataList;

    public RegNtuCancelDetailListAdapter(RegNtuCancelDetailActivity activity, List<RegInfoData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // The row count is the size of element 0's record list, so the adapter needs a non-empty
        // outer list. The activity builds it only after a "z01" result.
        return (dataList.get(0).getData().size());
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound directly from dataList, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if ( convertView == null ) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_ntu_cancel_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.order_date = (TextView)convertView.findViewById(R.id.order_date);
            holder.order_hospital_name = (TextView)convertView.findViewById(R.id.order_hospital_name);
            holder.order_room = (TextView)convertView.findViewById(R.id.order_room);
            holder.reqsn = (TextView)convertView.findViewById(R.id.reqsn);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the same four views are refilled.
            holder = (ViewHolder)convertView.getTag();
        }

        String order_session = "";
        // Session codes "0", "1" and "2" map to the morning, afternoon and evening clinic labels,
        // and any other value gives an empty label. For example, code "1" puts the afternoon label
        // after the date.
        order_session = "0".equals(dataList.get(0).getData().get(position).getOrder_session())?"上午診":
                "1".equals(dataList.get(0).getData().get(position).getOrder_session())?"下午診":
                        "2".equals(dataList.get(0).getData().get(position).getOrder_session())?"夜間診":"";
        holder.order_date.setText("預約日期：" + dataList.get(0).getData().get(position).getOrder_date() + " " +
                order_session);
        holder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name() + " " +
                dataList.get(0).getData().get(position).getOrder_department());
        holder.order_room.setText(dataList.get(0).getData().get(position).getOrder_room() + "診間  " +
                dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
        holder.reqsn.setText("就診序號：" + dataList.get(0).getData().get(position).getOrder_number());

        return convertView;
    }
}
