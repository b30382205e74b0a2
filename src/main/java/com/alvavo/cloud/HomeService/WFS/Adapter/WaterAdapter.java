/*
 * Lists saved addresses from a list of WaterInfo, one numbered row per entry. In edit mode each
 * row swaps its join icon for a delete button. Tapping delete passes the row position to the
 * facade's delItem, which owns the actual removal. setEditMode switches the mode and redraws every
 * row.
 */
package com.alvavo.cloud.HomeService.WFS.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.water.vo.WaterInfo;
import com.alvavo.cloud.Pcd.PcdActivityFacade;
import com.alvavo.cloud.R;

import java.util.List;

public class WaterAdapter extends BaseAdapter {
    private List<WaterInfo> dataList;
    private PcdActivityFacade activity;
    private LayoutInflater myInflater;
    private boolean editFlag = false;


    public WaterAdapter(PcdActivityFacade activity, List<WaterInfo> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void setEditMode(boolean mode) {
        this.editFlag = mode;
        // notifyDataSetChanged rebinds every visible row, so the new visibility takes effect at
        // once.
        notifyDataSetChanged();
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    @Override
    public Object getItem(int i) {
        // This returns null, so row data can only be reached through dataList; getView indexes it
        // directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        myInflater = LayoutInflater.from(activity.getActivity());
        ViewHolder holder;
        if (view == null) {
            view = myInflater.inflate(R.layout.water_message_listview_cate,
                    null);
            holder = new ViewHolder();
            holder.addrTitle = (TextView) view.findViewById(R.id.addrTitle);
            holder.addr = (TextView) view.findViewById(R.id.addr);
            holder.del = (TextView) view.findViewById(R.id.del);
            holder.join = (ImageView) view.findViewById(R.id.join);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set both views, so a recycled row never keeps the visibility from the
        // other mode.
        if (editFlag) {
            holder.join.setVisibility(View.GONE);
            holder.del.setVisibility(View.VISIBLE);
        } else {
            holder.join.setVisibility(View.VISIBLE);
            holder.del.setVisibility(View.GONE);
        }

        // Numbering is one-based: position 0 shows "地址 1" and position 2 shows "地址 3".
        holder.addrTitle.setText("地址 " + (position + 1));
        holder.addr.setText(dataList.get(position).getAddr());

        // The listener is replaced on every bind. A recycled view therefore reports its current
        // position, not the one it was first built for. The adapter itself never changes dataList.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.delItem(position);
            }
        });


        return view;
    }

    static class ViewHolder {
        private TextView addrTitle;
        private TextView addr;
        private TextView del;
        private ImageView join;
    }


}
