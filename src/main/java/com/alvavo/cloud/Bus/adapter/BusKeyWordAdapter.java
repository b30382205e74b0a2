/*
 * Fills a list with stops: each row shows one BusKeyWordStationData as its stop name and the names
 * of the routes passing it, joined with "、". Rows are recycled through ViewHolder. dataList is
 * used as passed in, not copied here, so later changes to the caller's list appear after the
 * adapter is notified.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Bus.vo.BusKeyWordStationData;
import com.alvavo.cloud.Bus.vo.BusRouteData;
import com.alvavo.cloud.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 站牌查詢結果：每列顯示站牌名稱與經過的路線。
 */
public class BusKeyWordAdapter extends BaseAdapter {

    private Activity activity;
    private List<BusKeyWordStationData> dataList;

    public BusKeyWordAdapter(Activity activity, List<BusKeyWordStationData> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its two TextViews are kept in a ViewHolder tag, so
        // recycled rows reuse them without looking them up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_item_bus_keyword, parent, false);
            holder = new ViewHolder();
            holder.stopName = convertView.findViewById(R.id.bus_keyword_stop_name);
            holder.routes = convertView.findViewById(R.id.bus_keyword_routes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BusKeyWordStationData data = dataList.get(position);
        holder.stopName.setText(data.getStopNameZh());
        // 去返程各有一筆，路線名稱只列一次
        Set<String> routes = new LinkedHashSet<>();
        // LinkedHashSet keeps the names in first-seen order; with null routes the set stays empty
        // and the row's routes text is blank.
        if (data.getRoutes() != null) {
            for (BusRouteData route : data.getRoutes()) {
                routes.add(route.getRouteName());
            }
        }
        // e.g. routes 12 (outbound), 12 (return) and 5 give "12、5".
        holder.routes.setText(TextUtils.join("、", routes));
        return convertView;
    }

    static class ViewHolder {
        private TextView stopName, routes;
    }
}
