/*
 * Lists the animals and plants of one pavilion. Each row shows the item's c_name and its distance
 * string from ZooPlantAndAnimalListData, using the zoo_map_nav_sub_listview_cate_2 layout. Views
 * are recycled through a ViewHolder stored in the row tag, and the item id is the position.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooPlantAndAnimalListData;

import java.util.List;

/**
 * 館區內的動植物清單：名稱與距離。
 */
public class ZooMapAnimalAndPlantAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Must be non-null; getCount, getItem and getView index it directly.
     */
    private List<ZooPlantAndAnimalListData> dataList;

    public ZooMapAnimalAndPlantAdapter(Activity activity, List<ZooPlantAndAnimalListData> dataList) {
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
        // Position doubles as the id, so ids change if the list is reordered.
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
        // Children are looked up once per inflated row; later binds reuse the cached references.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_map_nav_sub_listview_cate_2, parent, false);
            holder = new ViewHolder();
            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.view1 = (ImageView) convertView.findViewById(R.id.view1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only at inflation, so the image is visible on recycled rows as
        // well as new ones.
        holder.view1.setVisibility(View.VISIBLE);
        holder.subCategory_name.setText(dataList.get(position).getC_name());
        // The distance text is shown exactly as stored, without the metre/km formatting
        // ZooSearchAdapter applies.
        holder.distance.setText(dataList.get(position).getDistance());
        return convertView;
    }
}
