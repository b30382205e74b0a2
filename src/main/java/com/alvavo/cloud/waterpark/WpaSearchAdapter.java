/*
 * Binds search rows to recycled list items that show each row's name and distance; the search
 * activity builds a new one over its current results. getView inflates the item layout only when
 * no view is recycled and keeps the child views in a ViewHolder stored as the view's tag.
 */
package com.alvavo.cloud.waterpark;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.waterpark.vo.WpaSearchData;

import java.util.List;

public class WpaSearchAdapter extends BaseAdapter {

    private Activity activity;
    private List<WpaSearchData> dataList;

    public WpaSearchAdapter(Activity activity, List<WpaSearchData> dataList) {
        super();
        this.activity = activity;
        this.dataList = dataList;
    }

    public int getCount() {
        return dataList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_map_nav_sub_listview_cate_2, null);
            holder = new ViewHolder();

            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            holder.view1 = (ImageView) convertView.findViewById(R.id.view1);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            // The text colour is set once at inflation and carries over when the view is recycled.
            holder.distance.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forced visible on every bind, whether the view is new or recycled.
        holder.view1.setVisibility(View.VISIBLE);


        holder.subCategory_name.setText(dataList.get(position).getItem_name());

        // Distance comes as a whole-metre string: 850 shows 850m, 1500 shows 1.5km and 2000 shows
        // 2.0km because the division is done in double; a null or empty value clears the text so a
        // recycled view shows no stale distance.
        if (dataList.get(position).getDistance() != null && !dataList.get(position).getDistance().equals("")) {
            int distance = Integer.valueOf(dataList.get(position).getDistance());
            if (distance >= 1000) {
                holder.distance.setText(String.valueOf(distance / 1000.0) + "km");
            } else {
                holder.distance.setText(String.valueOf(distance + "m"));
            }
        } else {
            holder.distance.setText("");
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers read rows from the list itself, as the activity's click
        // listener does.
        return null;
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
}
