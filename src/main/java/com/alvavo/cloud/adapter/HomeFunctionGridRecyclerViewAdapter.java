/*
 * Builds a fixed, ordered list of home-page tiles in the constructor and shows each one as an icon
 * with a title in a RecyclerView. Each FunctionItem holds a string resource, a drawable resource,
 * the Activity class to open and an optional Bundle of extras. Tiles appear in the order of the
 * add calls, 19 in all. On a tap, a tile with null extras is started through
 * IntentUtil.intentStartToActivity and a tile with extras through intentBundleStartToActivity, so
 * null extras and an empty Bundle take different paths.
 */
package com.alvavo.cloud.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.Bus.activity.BUSMainActivity;
import com.alvavo.cloud.HomeService.PPS.activity.GovCityMessageActivity;
import com.alvavo.cloud.HomeService.WFS.activity.WfsMainActivity;
import com.alvavo.cloud.HomeService.gas.activity.GasMainActivity;
import com.alvavo.cloud.HomeService.water.activity.WaterMessageMainActivity;
import com.alvavo.cloud.Pcd.activity.PcdMainActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.activity.ZooMainActivity;
import com.alvavo.cloud.govResources.govRwd.GovRwdMainActivity;
import com.alvavo.cloud.govResources.govapp.activity.GovAppMainActivity;
import com.alvavo.cloud.healthcare.activity.IVCMainActivity;
import com.alvavo.cloud.hospital.HospitalMainActivity;
import com.alvavo.cloud.officeCalendar.activity.OfficeCalendarActivity;
import com.alvavo.cloud.servicecounter.ServiceCounterMainActivity;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.tbd.TBDActivity;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.waterpark.WpaMainActivity;
import com.alvavo.cloud.waterpark.mrt.MrtMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁功能選單: the tiles of the home grid, one per top screen that has no button of its own on
 * the home page. A tile opens its screen with the tile's extras.
 */
public class HomeFunctionGridRecyclerViewAdapter extends RecyclerView.Adapter<HomeFunctionGridRecyclerViewAdapter.ViewHolder> {

    /**
     * Used both as the inflater's context and as the context that starts each tile's target
     * screen.
     */
    private final Activity activity;
    /**
     * Filled only in the constructor and never changed afterwards, so getItemCount stays constant
     * and no notify calls are needed.
     */
    private final List<FunctionItem> itemList = new ArrayList<>();

    public HomeFunctionGridRecyclerViewAdapter(Activity activity) {
        this.activity = activity;

        // Each add appends one tile, so moving a line moves that tile in the grid and shifts the
        // position of every tile after it by one.
        itemList.add(new FunctionItem(R.string.home_function_radio, R.drawable.home_function_radio,
                TbsMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_zoo, R.drawable.home_function_zoo,
                ZooMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_wpa, R.drawable.home_function_wpa,
                WpaMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_mrt, R.drawable.home_function_mrt,
                MrtMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_bus, R.drawable.home_function_bus,
                BUSMainActivity.class, null));
        // SNVActivity reads getCategory: 3 = YouBike, 13 = Wi-Fi hot spots.
        Bundle youBike = new Bundle();
        // Each of these tiles gets its own Bundle object and keeps it for the adapter's lifetime,
        // so the same Bundle is passed again on every tap of that tile.
        youBike.putInt("getCategory", 3);
        itemList.add(new FunctionItem(R.string.home_function_youbike, R.drawable.home_function_youbike,
                SNVActivity.class, youBike));
        Bundle wifi = new Bundle();
        wifi.putInt("getCategory", 13);
        itemList.add(new FunctionItem(R.string.home_function_wifi, R.drawable.home_function_wifi,
                SNVActivity.class, wifi));
        itemList.add(new FunctionItem(R.string.home_function_city_msg, R.drawable.home_function_city_msg,
                GovCityMessageActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_water_fee, R.drawable.home_function_water_fee,
                WfsMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_gas, R.drawable.home_function_gas,
                GasMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_water_outage, R.drawable.home_function_water_outage,
                WaterMessageMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_hospital, R.drawable.home_function_hospital,
                HospitalMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_pcd, R.drawable.home_function_pcd,
                PcdMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_ivc, R.drawable.home_function_ivc,
                IVCMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_office_calendar, R.drawable.home_function_office_calendar,
                OfficeCalendarActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_service_counter, R.drawable.home_function_service_counter,
                ServiceCounterMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_tbd, R.drawable.home_function_tbd,
                TBDActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_gov_app, R.drawable.home_function_gov_app,
                GovAppMainActivity.class, null));
        itemList.add(new FunctionItem(R.string.home_function_gov_rwd, R.drawable.home_function_gov_rwd,
                GovRwdMainActivity.class, null));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_home_function_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The lambda below captures this item, so a tap opens the tile the holder was last bound
        // to, even after recycling.
        final FunctionItem item = itemList.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.titleRes);
        holder.itemView.setOnClickListener(v -> {
            // Only the YouBike and Wi-Fi tiles are built with a non-null Bundle, so only those two
            // take the bundle-passing branch.
            if (item.extras == null) {
                IntentUtil.intentStartToActivity(activity, item.target);
            } else {
                IntentUtil.intentBundleStartToActivity(activity, item.target, item.extras);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * One tile's data, fixed at construction; the bounded wildcard lets target hold only Activity
     * subclasses.
     */
    private static class FunctionItem {
        final int titleRes;
        final int iconRes;
        final Class<? extends Activity> target;
        final Bundle extras;

        FunctionItem(int titleRes, int iconRes, Class<? extends Activity> target, Bundle extras) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.target = target;
            this.extras = extras;
        }
    }

    /**
     * Caches the icon and title views of one inflated tile so that binding only sets the image
     * resource and the text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.home_function_icon);
            title = view.findViewById(R.id.home_function_title);
        }
    }
}
