/*
 * Binds WeeklyWeatherBean entries to RecyclerView rows showing date, weekday, day and night
 * temperatures, UV description, a UV icon and a weather icon. Icon resources come from WeatherUtil
 * lookups, and a result of -99 leaves the row's image untouched. The temperature text is split on
 * a tilde into a day part and a night part before display.
 */
package com.alvavo.cloud.weather.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.WeatherUtil;
import com.alvavo.cloud.weather.vo.WeeklyWeatherBean;

import java.util.List;

public class WeeklyWeatherListAdapter extends RecyclerView.Adapter<WeeklyWeatherListAdapter.ViewHolder> {

    private Activity activity;
    private List<WeeklyWeatherBean> dataList;

    public WeeklyWeatherListAdapter(Activity activity, List<WeeklyWeatherBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_weekly_weather_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WeeklyWeatherBean weatherBean = dataList.get(position);
        if (null != weatherBean) {
            holder.item_date.setText(weatherBean.getDate());
            holder.item_weekday.setText(weatherBean.getWeekDay());
            if (weatherBean.getTemperature() != null && !weatherBean.getTemperature().equals("")) {
                // A range such as "24~31" splits into "24" and "31" and is shown as "24°" and
                // "31°". A string with no tilde yields a single part, which fails the length check
                // and leaves both temperature views with their previous text.
                String[] temp = weatherBean.getTemperature().split("~");
                if (temp != null && temp.length > 1) {
                    holder.day_temp.setText(temp[0] + "°");
                    holder.night_temp.setText(temp[1] + "°");
                }
            }
            holder.uvi_desc.setText(weatherBean.getUvi_Level());

            int uvi_icon = WeatherUtil.getUviIcon(weatherBean.getUvi());
            // -99 is the value this code treats as no icon, so setImageResource is skipped and a
            // recycled view keeps its earlier drawable.
            if (uvi_icon != -99) {
                holder.uvi_icon.setImageResource(uvi_icon);
            }
            int weatherIcon = WeatherUtil.getWeatherIconByCode(weatherBean.getWeatherStatusCode());
            if (weatherIcon != -99) {
                holder.icon.setImageResource(weatherIcon);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return null == dataList ? 0 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_date, item_weekday, day_temp, night_temp, uvi_value, uvi_desc;
        public ImageView uvi_icon, icon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            item_date = itemView.findViewById(R.id.date);
            item_weekday = itemView.findViewById(R.id.weekday);
            day_temp = itemView.findViewById(R.id.day_temp);
            night_temp = itemView.findViewById(R.id.night_temp);
            uvi_value = itemView.findViewById(R.id.uvi_value);
            uvi_desc = itemView.findViewById(R.id.uvi_desc);
            uvi_icon = itemView.findViewById(R.id.uvi_icon);
        }
    }


}
