/*
 * Lists several ZooAnimalPlantData entries for one map point, one Chinese name per row. It uses
 * the zoo_map_nav_sub_listview_cate layout and recycles rows through a ViewHolder stored as the
 * row tag. The item id is the position.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantData;

import java.util.List;

/**
 * 同一點位內的多筆動植物，一列一個中文名稱。列的 tag 是 ViewHolder，
 * ZooMapPlantAndAnimalMultiListActivity 以其中的名稱比對被點選的那一筆。
 */
public class ZooMapAnimalAndPlantSubAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Must be non-null; size and get are called on it without a check.
     */
    private List<ZooAnimalPlantData> dataList;

    public ZooMapAnimalAndPlantSubAdapter(Activity activity, List<ZooAnimalPlantData> dataList) {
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

    /**
     * Public, unlike the holders of the sibling adapters, so code outside this class can cast a
     * row's tag and read its name view.
     */
    public static class ViewHolder {
        public TextView subCategory_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Same row layout as ZooMapAnimalListAdapter; only subCategory_name is read from it.
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_map_nav_sub_listview_cate, parent, false);
            holder = new ViewHolder();
            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the Chinese name is shown; rows with equal names look identical, so comparing by
        // name cannot tell them apart.
        holder.subCategory_name.setText(dataList.get(position).getChinese_name());
        return convertView;
    }
}
