/*
 * Shows the registration rows of response element 0, one row per registration with its date,
 * department, room, doctor and visit number. Each row's cancel label calls activity.cancelReg with
 * the row position, and the activity uses that position to pick the same row for the cancel
 * request.
 */
package com.alvavo.cloud.hospital.legacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegTahData;
import com.alvavo.cloud.hospital.vo.RegTahInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Reg tah cancel detail list adapter.
 */
public class RegTahCancelDetailListAdapter extends BaseAdapter {
    /**
     * Only element 0 is read; it must exist and have non-null data, or getCount throws.
     */
    private List<RegTahInfoData> dataList = new ArrayList<>();
    private RegTahCancelDetailActivity activity;

    /**
     * Instantiates a new Reg tah cancel detail list adapter.
     *
     * @param activity the activity
     * @param dataList the data list
     */
    public RegTahCancelDetailListAdapter(RegTahCancelDetailActivity activity, List<RegTahInfoData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Counts registrations, not response elements.
        return dataList.get(0).getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from dataList, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // stored in their tag.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            view = layoutInflater.inflate(R.layout.item_reg_skh_cancel_detail_listview_cate, null);
            holder = new ViewHolder();
            holder.order_date = (TextView) view.findViewById(R.id.order_date);
            holder.order_hospital_name = (TextView) view.findViewById(R.id.order_hospital_name);
            holder.order_room = (TextView) view.findViewById(R.id.order_room);
            holder.reqsn = (TextView) view.findViewById(R.id.reqsn);
            holder.cancelReg = (TextView) view.findViewById(R.id.cancelReg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Shown after the registration date, separated by a space.
        String estimated_time = dataList.get(0).getData().get(position).getEstimated_time();

        holder.order_date.setText("預約日期："
                + dataList.get(0).getData().get(position).getReg_date() + " "
                + estimated_time);
        holder.order_hospital_name.setText(dataList.get(0).getData_from() + " "
                + dataList.get(0).getData().get(position).getSubj_name());
        holder.order_room.setText(dataList.get(0).getData().get(position).getRoom_num() + "  "
                + dataList.get(0).getData().get(position).getDr_name() + " 醫師");
        holder.reqsn.setText("就診序號："
                + dataList.get(0).getData().get(position).getGot_no());
        // The listener is reset on every bind, so a recycled row cancels its current position
        // rather than the one it was first created for.
        holder.cancelReg.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View arg0) {
                        activity.cancelReg(position);
                    }
                });
        return view;
    }

    /**
     * Caches a row's five TextViews so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        private TextView order_date;

        private TextView order_hospital_name;

        private TextView order_room;

        private TextView reqsn;

        private TextView cancelReg;
    }
}
