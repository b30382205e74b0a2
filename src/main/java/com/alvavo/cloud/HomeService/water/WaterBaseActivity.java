/*
 * Base for the water outage screens. On create it opens the app's private CSCP preferences into
 * prefs, and on every resume it logs an analytics event for the water notification feature.
 */
package com.alvavo.cloud.HomeService.water;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public abstract class WaterBaseActivity extends AppCompatThemedActivity {
    /**
     * Points at this activity, giving subclasses and their inner classes a FragmentActivity
     * reference.
     */
    public FragmentActivity activity = this;
    public SharedPreferences prefs;

    public static final String gcmID1 = "gcmID1";
    public static final String msgWaterSys = "msgWaterSys";
    public static final String waterNotificationJson = "waterNotificationJson";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs is null until this runs, so subclasses must call super.onCreate before reading it.
        prefs = activity.getSharedPreferences("CSCP", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "停水通知", null);
    }
}
