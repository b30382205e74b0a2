/*
 * Screen of six menu entries below a titled toolbar; each entry's click listener builds a Bundle
 * and starts another activity through IntentUtil. Two entries pass isFromWpa, two open SNVActivity
 * with numeric category and location extras, and two pass a one-pin list under EXTRA_MAP_DATA at
 * the same fixed coordinates. onResume logs the same analytics event name as the picture-detail
 * screen.
 */
package com.alvavo.cloud.waterpark;

import android.os.Bundle;
import android.view.View;

import com.alvavo.cloud.Bus.activity.BUSMainActivity;
import com.alvavo.cloud.CommonMapActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.waterpark.mrt.MrtMainActivity;

import java.util.ArrayList;

public class WpaTrafficActivity extends AppCompatThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wpa_traffic);
        InitToolBarUtil.initToolBar(this, "交通資訊");

        // mrt menu
        findViewById(R.id.mrtMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The MRT and bus entries send only this boolean, set to true.
                bundle.putBoolean("isFromWpa", true);
                IntentUtil.intentBundleStartToActivity(WpaTrafficActivity.this, MrtMainActivity.class, bundle);
            }
        });

        // bus menu
        findViewById(R.id.busMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromWpa", true);
                IntentUtil.intentBundleStartToActivity(WpaTrafficActivity.this, BUSMainActivity.class, bundle);
            }
        });

        // ubike menu
        findViewById(R.id.ubikeMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same target as the park entry; only getCategory differs (3 here, 2 there), and
                // getLocation is 2 in both.
                bundle.putInt("getCategory", 3);
                bundle.putInt("getLocation", 2);
                IntentUtil.intentBundleStartToActivity(activity, SNVActivity.class, bundle);
            }
        });

        // river menu
        findViewById(R.id.riverMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pin takes a string-resource title, a null second argument and two
                // coordinates, the same two used by the road entry.
                CommonMapActivity.MapPointData pinInfo = new CommonMapActivity.MapPointData(getString(R.string.park_tour_item_title_water_park), null, 25.013380, 121.530284);
                // An ArrayList is used because putSerializable needs a Serializable type, which
                // ArrayList is and the List interface is not.
                ArrayList<CommonMapActivity.MapPointData> mapPointDataList = new ArrayList<>();
                mapPointDataList.add(pinInfo);

                Bundle data = new Bundle();
                data.putSerializable("EXTRA_MAP_DATA", mapPointDataList);

                IntentUtil.intentBundleStartToActivity(WpaTrafficActivity.this, CommonMapActivity.class, data);
            }
        });

        // park menu
        findViewById(R.id.parkMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("getCategory", 2);
                bundle.putInt("getLocation", 2);
                IntentUtil.intentBundleStartToActivity(activity, SNVActivity.class, bundle);
            }
        });

        // road menu
        findViewById(R.id.roadMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonMapActivity.MapPointData pinInfo = new CommonMapActivity.MapPointData(getString(R.string.wpa_name), null, 25.013380, 121.530284);
                ArrayList<CommonMapActivity.MapPointData> mapPointDataList = new ArrayList<>();
                mapPointDataList.add(pinInfo);

                Bundle data = new Bundle();
                // Unlike the river entry, this one adds a map title and opens RealTrafficActivity
                // instead of CommonMapActivity.
                data.putString("EXTRA_MAP_TITLE", getString(R.string.real_traffic));
                data.putSerializable("EXTRA_MAP_DATA", mapPointDataList);

                IntentUtil.intentBundleStartToActivity(WpaTrafficActivity.this, RealTrafficActivity.class, data);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including each return from the screens launched above.
        FirebaseAnalyticsService.setLogEvent(this, "自來水園區", null);
    }
}
