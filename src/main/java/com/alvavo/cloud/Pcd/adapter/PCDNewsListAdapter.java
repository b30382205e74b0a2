/*
 * Fills a list of news rows, each with an optional unit line, a title, an optional publish date
 * and a "new" mark. Every optional view has its visibility set in both branches, so a recycled row
 * never keeps another item's state.
 */
package com.alvavo.cloud.Pcd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.vo.PcdNewsList;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class PCDNewsListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private List<PcdNewsList> dataList = new ArrayList();
    private Activity activity;
    /**
     * Set by the constructor. getView builds the unit line from each item's own pfname instead of
     * this field.
     */
    private String pfname;

    public PCDNewsListAdapter(Activity activity, List<PcdNewsList> dataList, String pfname) {
        this.activity = activity;
        this.dataList = dataList;
        this.pfname = pfname;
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

        myInflater = LayoutInflater.from(activity);
        ViewHolder holder;
        if (convertView == null) {

            convertView = myInflater.inflate(R.layout.pcd_news_list_listview_cate, null);

            holder = new ViewHolder();
            holder.pfnamemcname = ((TextView) convertView.findViewById(R.id.pfnamemcname));
            holder.title = ((TextView) convertView.findViewById(R.id.title));
            holder.startdt = ((TextView) convertView.findViewById(R.id.startdt));
            holder.hot = ((TextView) convertView.findViewById(R.id.hot));

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The unit line is hidden when either part is empty. A pfname holding the text "null" is
        // shown as empty, so pfname "null" with mcname "A" gives " - A".
        if ("".equals(dataList.get(position).getPfname())
                || "".equals(dataList.get(position).getMcname())) {
            holder.pfnamemcname.setVisibility(View.GONE);
        } else {
            holder.pfnamemcname.setVisibility(View.VISIBLE);
            String pfname = dataList.get(position).getPfname()
                    .equals("null") ? "" : dataList.get(position).getPfname();
            holder.pfnamemcname.setText(pfname + " - " + dataList.get(position).getMcname());
        }

        // flag 為 Y 時顯示 new 標記，否則隱藏
        if (dataList.get(position).getFlag() != null &&
                "Y".equals(dataList.get(position).getFlag())) {
            holder.hot.setVisibility(View.VISIBLE);
        } else {
            holder.hot.setVisibility(View.GONE);
        }

        // The title is set on every bind and is always visible.
        holder.title.setText(dataList.get(position).getTitle());

        // Only an empty string hides the date. Any other startdt value X is shown as "發佈日期 X".
        if (!"".equals(dataList.get(position).getStartdt())) {
            holder.startdt.setVisibility(View.VISIBLE);
            holder.startdt.setText("發佈日期 " + dataList.get(position).getStartdt());
        } else {
            holder.startdt.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {

        private TextView pfnamemcname;
        private TextView title;
        private TextView startdt;
        private TextView hot;
    }
}
