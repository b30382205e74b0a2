/*
 * Base class for the hospital screens that logs one fixed analytics event through
 * FirebaseAnalyticsService every time a subclass activity resumes.
 */
package com.alvavo.cloud.hospital.legacy;

import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

public abstract class HospBaseActivity extends AppCompatThemedActivity {

	@Override
	protected void onResume() {
		super.onResume();
		FirebaseAnalyticsService.setLogEvent(this, "醫院看診", null);
	}
}
