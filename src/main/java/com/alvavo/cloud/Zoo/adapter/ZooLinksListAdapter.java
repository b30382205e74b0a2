/*
 * Binds each related link to one row showing only its name. New rows are inflated from
 * zoo_links_list_item, and recycled rows reuse the ViewHolder kept in the row's tag. The item id
 * is the row position, so a click can index back into the same list.
 */
package com.alvavo.cloud.Zoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.vo.ZooRelatedLinksCollection;

import java.util.List;

/**
 * 相關連結清單，一列一個連結名稱；點選由 ZooLinksActivity 依位置處理。
 */
public class ZooLinksListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference and read on every call; it must not be null, because getCount has no null
     * check.
     */
    private List<ZooRelatedLinksCollection> dataList;

    public ZooLinksListAdapter(Activity activity, List<ZooRelatedLinksCollection> dataList) {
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
        private TextView link_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the TextView only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.zoo_links_list_item, parent, false);
            holder = new ViewHolder();
            holder.link_name = (TextView) convertView.findViewById(R.id.link_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.link_name.setText(dataList.get(position).getLink_name());
        return convertView;
    }
}
