/*
 * Binds a list of AqiStatusBean records to RecyclerView rows, one row per entry, showing the site
 * name, AQI value and status text. RecyclerView calls onCreateViewHolder to inflate a row and
 * cache its three TextViews in a ViewHolder, then calls onBindViewHolder to copy one bean's fields
 * into those cached views, with getItemCount sizing the list from the same dataList.
 */
package com.alvavo.cloud.weather.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.weather.vo.AqiStatusBean;

import java.util.List;

public class AqiWeatherListAdapter extends RecyclerView.Adapter<AqiWeatherListAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The constructor keeps the caller's list reference, so every method here reads that same
     * list.
     */
    private List<AqiStatusBean> dataList;

    public AqiWeatherListAdapter(Activity activity, List<AqiStatusBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_aqi_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AqiStatusBean weatherBean = dataList.get(position);
        // A null entry binds nothing, so a recycled row keeps the text it showed for an earlier
        // position.
        if (null != weatherBean) {
            holder.areaName.setText(weatherBean.getSite_name());
            holder.aqiValue.setText(weatherBean.getAqi());
            holder.aqiDesc.setText(weatherBean.getStatus());
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView areaName, aqiValue, aqiDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per inflated row here, so binding avoids repeated
            // findViewById calls.
            areaName = itemView.findViewById(R.id.area_name);
            aqiValue = itemView.findViewById(R.id.aqi_value);
            aqiDesc = itemView.findViewById(R.id.aqi_desc);
        }
    }


}
