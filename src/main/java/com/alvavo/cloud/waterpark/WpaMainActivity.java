/*
 * Acts as the hub screen: four tiles start the traffic, map navigation, activity list and
 * introduction screens. A message check for the key wpa runs once per creation. The analytics
 * event is logged on every resume.
 */
package com.alvavo.cloud.waterpark;

import android.os.Bundle;
import android.view.View;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;

public class WpaMainActivity extends AppCompatThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wpa_main);

		findViewById(R.id.wpaTrafficInfo).setOnClickListener(v -> {
			IntentUtil.intentStartToActivity(this, WpaTrafficActivity.class);
		});

		findViewById(R.id.wpaMapNavigation).setOnClickListener(v -> {
			IntentUtil.intentStartToActivity(this, WpaMapNavigationActivity.class);
		});

		findViewById(R.id.wpaCalendar).setOnClickListener(v -> {
			IntentUtil.intentStartToActivity(this, WpaActMainActivity.class);
		});

		findViewById(R.id.wpaIntro).setOnClickListener(v -> {
			IntentUtil.intentStartToActivity(this, WpaIntroActivity.class);
		});

		// Runs once per onCreate, after the click listeners are set, so it runs again whenever the
		// activity is recreated.
		IpnMessageUtil.isShowMessage(this, "wpa");

	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalyticsService.setLogEvent(this,"自來水園區",null);
	}
}
