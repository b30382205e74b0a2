/*
 * Binds each registration in the first reply element's data list to a list row, and wires each
 * row's cancel button to the owning activity's cancelReg with that row's position. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;

import java.util.ArrayList;
import java.util.List;

public class RegSkhCancelDetailListAdapter extends BaseAdapter {
    private RegSkhCancelDetailActivity activity;
    private List<RegInfoData> dataList = new ArrayList<>();

    public RegSkhCancelDetailListAdapter(RegSkhCancelDetailActivity activity, List<RegInfoData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        // The row count is the size of element 0's data list, so the list passed in must have at
        // least one element.
        return dataList.get(0).getData().size();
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
        ViewHolder holder = null;


        // A new row is inflated, and its TextViews are cached in the tag, only when no recycled
        // view is given; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reg_skh_cancel_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.order_date = (TextView) convertView.findViewById(R.id.order_date);
            holder.order_hospital_name = (TextView) convertView.findViewById(R.id.order_hospital_name);
            holder.order_room = (TextView) convertView.findViewById(R.id.order_room);
            holder.reqsn = (TextView) convertView.findViewById(R.id.reqsn);
            holder.cancelReg = (TextView) convertView.findViewById(R.id.cancelReg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 診次代碼轉為時段名稱
        String sessionLabel="";
        sessionLabel = "0".equals(dataList.get(0).getData().get(position).getOrder_session())?"上午診":
                "1".equals(dataList.get(0).getData().get(position).getOrder_session())?"下午診":
                        "2".equals(dataList.get(0).getData().get(position).getOrder_session())?"夜間診":"";
        holder.order_date.setText("預約日期："+dataList.get(0).getData().get(position).getOrder_date() +" "+ sessionLabel);
        holder.order_hospital_name.setText(dataList.get(0).getData().get(position).getOrder_hospital_name() + " " + dataList.get(0).getData().get(position).getOrder_department());
        holder.order_room.setText(dataList.get(0).getData().get(position).getOrder_room() + "診間" + "  " + dataList.get(0).getData().get(position).getOrder_doctor() + " 醫師");
        holder.reqsn.setText("就診序號：" + dataList.get(0).getData().get(position).getReqsn());
        // The listener is set again on every bind, so a recycled row passes its current position
        // rather than the one it was first built for.
        holder.cancelReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.cancelReg(position);
            }
        });
        return convertView;
    }
    /*******************************************************************
     * ViewHolder
     *******************************************************************/
    static class ViewHolder {
        private TextView order_date, order_hospital_name, order_room, reqsn, cancelReg;
    }
}
