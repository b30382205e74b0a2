/*
 * Supplies a ListView with one row per bus route, showing the route name and its departure text
 * from the given list. getView reuses a recycled row when one is offered and keeps its two
 * TextViews in a ViewHolder tag, so the lookups happen only when a row is first inflated.
 */
package com.alvavo.cloud.Bus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavo.cloud.Bus.vo.BusTopicsAll2Data;
import com.alvavo.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class BusResultAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<BusTopicsAll2Data> dataList = new ArrayList<>();
    private Activity activity;

    public BusResultAdapter(Activity activity, List<BusTopicsAll2Data> dataList) {
        this.activity = activity;
        this.dataList = dataList;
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
        // The row index serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        myInflater = LayoutInflater.from(activity);
        ViewHolder holder;

        if (convertView == null) {
            // With a null parent, the layout_ attributes on the XML root are not turned into
            // layout params.
            convertView = myInflater.inflate(R.layout.adapter_item_trf_bus_result, null);
            holder = new ViewHolder();

            holder.routeNameZh = convertView.findViewById(R.id.trf_bus_name);
            holder.depart = convertView.findViewById(R.id.trf_bus_depart);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.routeNameZh.setText(dataList.get(position).getRouteNameZh());
        holder.depart.setText(dataList.get(position).getDepart());

        return convertView;
    }

    static class ViewHolder {
        private TextView routeNameZh;
        private TextView depart;
    }
}
