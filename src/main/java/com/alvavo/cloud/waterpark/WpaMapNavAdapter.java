/*
 * Backs a list of subcategory rows. Count, item and id come straight from the list given to the
 * constructor, and getView writes each row's name into a recycled or newly inflated row. The list
 * is held by reference, so later changes to it show only after the adapter is notified.
 */
package com.alvavo.cloud.waterpark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.waterpark.vo.WpaCategory;

import java.util.List;

/**
 * 園區地圖右上角選單的子類別清單，一列一個子類別名稱。
 */
public class WpaMapNavAdapter extends BaseAdapter {
    private final Context context;
    private final String category_id;
    private final List<WpaCategory> dataSubList;

    public WpaMapNavAdapter(Context context, String category_id, List<WpaCategory> dataSubList) {
        this.context = context;
        this.category_id = category_id;
        this.dataSubList = dataSubList;
    }

    @Override
    public int getCount() {
        return dataSubList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSubList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    static class ViewHolder {
        private TextView subCategory_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row gets the list's
            // layout params but is returned to the list rather than added by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.zoo_map_nav_sub_listview_cate, parent, false);
            holder = new ViewHolder();
            holder.subCategory_name = (TextView) convertView.findViewById(R.id.subCategory_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are rebound on every call because a recycled view still shows the name of its
        // previous position.
        holder.subCategory_name.setText(dataSubList.get(position).getSubCategory_name());
        return convertView;
    }
}
