/*
 * Menu screen whose four buttons each open a transport-related screen. Each button builds its
 * extras and starts the target screen. The map button passes a fixed position and title. The bike
 * and parking buttons reuse one SNVActivity with different category values and the same location
 * value. Bus opens its own activity with the isFromZoo flag.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvavo.cloud.R;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

/**
 * 動物園交通資訊選單：交通位置圖、附近公車站牌、YouBike、停車場。
 * 帶 isFromZoo 的畫面改用動物園位置 (而非 GPS) 查詢；SNVActivity 的 getLocation 1 為動物園。
 */
public class ZooTrafficMainActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this screen in the inherited activity field that the click listeners use to start
        // the next screen.
        activity = this;
        setContentView(R.layout.activity_zoo_traffic_main);

        // 交通位置圖：動物園地圖上標出園區位置 (SNVActivity getLocation 1 的同一點)，並顯示交通說明
        findViewById(R.id.mapMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromZoo", true);
                bundle.putString("title_name", getString(R.string.zoo_name));
                // Fixed coordinates are passed so the map centres on the park regardless of the
                // device location.
                bundle.putDouble("lat", 24.9988539);
                bundle.putDouble("lng", 121.5810692);
                IntentUtil.intentBundleStartToActivity(activity, ZooCalendarMapActivity.class, bundle);
            }
        });

        // 公車：動物園附近的站牌
        findViewById(R.id.busMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Fully qualified name, because the bus activity class is not imported here.
                intent.setClass(activity, com.alvavo.cloud.Bus.activity.BUSMainActivity.class);
                intent.putExtra("isFromZoo", true);
                activity.startActivity(intent);
            }
        });

        // YouBike
        findViewById(R.id.ubikeMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The category value selects the YouBike listing in SNVActivity; the location
                // value is shared with the parking button.
                bundle.putInt("getCategory", 3);
                bundle.putInt("getLocation", 1);
                IntentUtil.intentBundleStartToActivity(activity, SNVActivity.class, bundle);
            }
        });

        // 停車場
        findViewById(R.id.parkMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Differs from the YouBike button only in its category value.
                bundle.putInt("getCategory", 2);
                bundle.putInt("getLocation", 1);
                IntentUtil.intentBundleStartToActivity(activity, SNVActivity.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view each time it returns to the foreground, not just on first creation.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }
}
