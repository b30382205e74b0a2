/*
 * Shows a fixed explanation screen for water outage notifications: it sets its layout, adds a
 * toolbar with a back button and a description title, and logs an analytics event.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.os.Bundle;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

public class WaterMessageInfoActivity extends AppCompatThemedActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_water_message_info);
		initToolBar();
	}

	private void initToolBar(){
		String title = getResources().getString(R.string.water_notification_description);
		InitToolBarUtil.initToolBarWithBackBtn(WaterMessageInfoActivity.this, title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged in onResume rather than onCreate, so each return to this screen from another one
		// records the event again.
		FirebaseAnalyticsService.setLogEvent(WaterMessageInfoActivity.this, "停水通知", null);
	}
}
