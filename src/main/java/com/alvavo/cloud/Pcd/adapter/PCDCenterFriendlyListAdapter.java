/*
 * Renders PCDCenterFriendlyItem rows, with pfname as the title and the address underneath. The
 * adapter keeps the caller's list by reference and reports a count of zero for a null list. Row
 * views are reused through a ViewHolder stored in each row's tag.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PCDCenterFriendlyItem;
import com.alvavo.cloud.R;

import java.util.List;

/**
 * 親子館／育兒友善園清單：每列名稱（R.id.name，畫面以它認出「無資料」列）與地址。
 */
public class PCDCenterFriendlyListAdapter extends BaseAdapter {

    private Activity activity;
    private List<PCDCenterFriendlyItem> dataList;

    public PCDCenterFriendlyListAdapter(Activity activity, List<PCDCenterFriendlyItem> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions only, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when ListView has no recycled row to hand back.
            convertView = LayoutInflater.from(activity).inflate(R.layout.pcd_center_friendly_list_item, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.address = convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(dataList.get(position).getPfname());
        String address = dataList.get(position).getAddress();
        holder.address.setText(address);
        // Hidden when the address is null or empty and shown otherwise. Both branches are needed
        // because a recycled row may still be hidden from an earlier item.
        holder.address.setVisibility(address == null || address.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        private TextView name, address;
    }
}
