/*
 * Lists the items of one pavilion, one name per row, using the zoo_map_nav_sub_listview_cate
 * layout. Rows are recycled through a ViewHolder stored in the row tag, and the item id is the
 * position. A null list is shown as an empty list.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooPavilionItem;

import java.util.List;

/**
 * 一個館區的動物清單，一列一個名稱。
 */
public class ZooMapAnimalListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * May be null; getCount checks for that, while getItem and getView assume a list is present.
     */
    private List<ZooPavilionItem> dataList;

    public ZooMapAnimalListAdapter(Activity activity, List<ZooPavilionItem> dataList) {
        super();
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView requests no rows and getItem and
        // getView are not called.
        return dataList == null ? 0 : dataList.size();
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
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the name view only for a new row; a recycled row reuses the holder
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_map_nav_sub_listview_cate, parent, false);
            holder = new ViewHolder();
            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows c_name only; c_id is not used here.
        holder.subCategory_name.setText(dataList.get(position).getC_name());
        return convertView;
    }
}
