/*
 * Fills a list with one row per water category topic, where each row shows the shared category
 * name, a date range and a description. The caller supplies the topic list and the name when it
 * builds the adapter. getCount reads the list size, and getView binds the topic at a position into
 * a row. A row is either recycled or newly inflated, and its views are reused through a holder
 * stored as the row's tag.
 */
package com.alvavo.cloud.HomeService.water.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.water.vo.GovWaterCategoryTopics;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class WaterInfoMainAdapter extends BaseAdapter {

    private List<GovWaterCategoryTopics> dataList = new ArrayList<GovWaterCategoryTopics>();
    private Activity act;
    private LayoutInflater myInflater;
    /**
     * The same text goes on the first line of every row, whatever the position.
     */
    private String cataName;

    public WaterInfoMainAdapter(Activity activity, List<GovWaterCategoryTopics> dataList, String cataName) {
        super();
        this.act = activity;
        // Keeps a reference to the caller's list in place of the empty default, so a null argument
        // makes getCount throw.
        this.dataList = dataList;
        this.cataName = cataName;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        myInflater = LayoutInflater.from(act);
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // five text views are looked up once and cached in a holder tag. Otherwise the cached
        // holder is read back.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.water_main_listview_cate, null);
            holder = new ViewHolder();
            holder.itemText = (TextView) convertView.findViewById(R.id.water_item_text);
            holder.itemTime = (TextView) convertView.findViewById(R.id.water_item_time);
            holder.cateText = (TextView) convertView.findViewById(R.id.water_cate_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.water_title_text);
            holder.kmlFlag = (TextView) convertView.findViewById(R.id.water_cate_kmlflag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemText.setText(cataName);

        // The date line is the resource prefix, then the start date, "~" and the end date. For
        // example, dates A and B give prefix + "A~B".
        holder.itemTime.setText(act.getResources().getString(R.string.water_during_time) + dataList.get(position).getFsDate() + "~"
                + dataList.get(position).getFcDate());
        holder.cateText.setText(act.getResources().getString(R.string.water_content) + "\n" + dataList.get(position).getDescription());
        // Title and flag are cleared on every bind so that a recycled row keeps no leftover text
        // from its previous position.
        holder.titleText.setText("");
        holder.kmlFlag.setText("");

        return convertView;
    }

    /**
     * Caches a row's views so that findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        private TextView itemText;
        private TextView itemTime;
        private TextView cateText;
        private TextView titleText;
        private TextView kmlFlag;
    }
}
