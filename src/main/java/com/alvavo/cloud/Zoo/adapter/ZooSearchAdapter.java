/*
 * Shows keyword search results, one row per hit, with the item name and a formatted distance. Rows
 * are recycled through a ViewHolder in the row tag, and every bind sets the icon, name and
 * distance text again. The distance string is taken as metres and shown as whole metres below
 * 1000, or as km with one decimal from 1000 up.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooSearchData;

import java.util.List;

/**
 * 關鍵字搜尋結果：名稱與距離 (公尺；1000 以上以 km 顯示)。
 */
public class ZooSearchAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Must be non-null; getCount and getView index it directly.
     */
    private List<ZooSearchData> dataList;

    public ZooSearchAdapter(Activity activity, List<ZooSearchData> dataList) {
        super();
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

    static class ViewHolder {
        private TextView subCategory_name;
        private TextView distance;
        private ImageView view1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_map_nav_sub_listview_cate_2, parent, false);
            holder = new ViewHolder();
            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            holder.view1 = (ImageView) convertView.findViewById(R.id.view1);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            // Set once at inflation; the colour stays on the view when the row is recycled.
            holder.distance.setTextColor(Color.BLACK);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.view1.setVisibility(View.VISIBLE);
        holder.subCategory_name.setText(dataList.get(position).getItem_name());

        String distance = dataList.get(position).getDistance();
        // Null or empty distance leads to the else branch, which clears the text.
        if (distance != null && !distance.isEmpty()) {
            // Parsed as a double, so "1234.5" is accepted; text that is not a number throws
            // NumberFormatException.
            double meters = Double.parseDouble(distance);
            // The test uses the unrounded value, so 999.6 fails it and prints "1000m".
            if (meters >= 1000) {
                // Rounds to tenths of a km: 1234 m gives 1234/100 = 12.34, rounded to 12, then
                // 12/10 = 1.2, so "1.2km"; 1950 m gives 19.5, rounded to 20, so "2.0km".
                holder.distance.setText(String.valueOf(Math.round(meters / 100.0) / 10.0) + "km");
            } else {
                // Math.round on a double returns a long, so 250.4 prints as "250m" with no
                // decimals.
                holder.distance.setText(Math.round(meters) + "m");
            }
        } else {
            // Cleared explicitly so a recycled row does not keep the previous result's distance.
            holder.distance.setText("");
        }
        return convertView;
    }
}
