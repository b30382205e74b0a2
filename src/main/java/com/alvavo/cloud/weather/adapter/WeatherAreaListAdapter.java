/*
 * Supplies rows for an AdapterView that lists area names, marking the entry equal to the located
 * area with a location icon and the entry equal to the favourite area with a star. getView reuses
 * a recycled row when one is passed in and reads its cached ViewHolder from the view tag.
 * Otherwise it inflates a new row and stores a new holder as that row's tag. Matching compares
 * each item's getSubCategoryName with the two strings given to the constructor, using exact,
 * case-sensitive equality.
 */
package com.alvavo.cloud.weather.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.weather.vo.AreaName;

import java.util.List;

public class WeatherAreaListAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater layoutInflater;
    List<AreaName> dataList;
    /**
     * A null value means no row shows the location icon.
     */
    String locationAreaName;
    /**
     * A null value means no row shows the star.
     */
    String favoriteArea;


    public WeatherAreaListAdapter(Activity activity, List<AreaName> dataList, String locationAreaName, String favoriteArea) {
        this.activity = activity;
        this.dataList = dataList;
        this.locationAreaName = locationAreaName;
        this.favoriteArea = favoriteArea;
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
        // The position doubles as the id, so an id follows the slot rather than the area if the
        // list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        layoutInflater = LayoutInflater.from(activity);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_weather_area_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.areaName = (TextView) convertView.findViewById(R.id.area_name);
            viewHolder.location = (ImageView) convertView.findViewById(R.id.location);
            viewHolder.star = (ImageView) convertView.findViewById(R.id.star);
            // Storing the holder as the tag lets the else branch recover the same views without
            // further lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (null != dataList && dataList.size() > 0) {
            viewHolder.areaName.setText(dataList.get(position).getSubCategoryName());

            // Both visibility branches are set explicitly because a recycled row may still carry
            // the icon state of the item it showed before; for example, a row reused from the
            // favourite area must have its star set back to GONE.
            if (locationAreaName != null && locationAreaName.equals(dataList.get(position).getSubCategoryName())) {
                viewHolder.location.setVisibility(View.VISIBLE);
            } else {
                viewHolder.location.setVisibility(View.GONE);
            }
            if (favoriteArea != null && favoriteArea.equals(dataList.get(position).getSubCategoryName())) {
                viewHolder.star.setVisibility(View.VISIBLE);
            } else {
                viewHolder.star.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView areaName;
        private ImageView location;
        private ImageView star;
    }
}
