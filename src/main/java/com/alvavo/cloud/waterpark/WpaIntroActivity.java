/*
 * Shows an introduction menu in which each of five buttons opens the shared web-view screen on a
 * static page. Every handler builds a Bundle with a display title under linkName and a URL under
 * linkUrl. The URL is the API domain plus a path that differs only in its page code: F01, F02,
 * F03, F05 or F06. The handler then starts CommonWebViewActivity through IntentUtil. Each resume
 * logs the same analytics event name used by the other screens in this package.
 */
package com.alvavo.cloud.waterpark;

import android.os.Bundle;
import android.view.View;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;

public class WpaIntroActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wpa_intro);

		// The activity passed to IntentUtil is a field not declared in this class. The four
		// handlers below follow the same pattern and differ only in their title and page code.
		findViewById(R.id.historyBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("linkName", "園區沿革");
				bundle.putString("linkUrl", ApiList.getDomain() + "/wpa/brief/F01/mobile/staticpage");
				IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
			}
		});

		findViewById(R.id.ticketBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("linkName", "參觀票價");
				bundle.putString("linkUrl", ApiList.getDomain() + "/wpa/brief/F02/mobile/staticpage");
				IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
			}
		});

		findViewById(R.id.charBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("linkName", "我們的特色");
				bundle.putString("linkUrl", ApiList.getDomain() + "/wpa/brief/F03/mobile/staticpage");
				IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
			}
		});

		findViewById(R.id.storyBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("linkName", "自來水的故事");
				bundle.putString("linkUrl", ApiList.getDomain() + "/wpa/brief/F05/mobile/staticpage");
				IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
			}
		});

		findViewById(R.id.studyBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("linkName", "多元化的學習套餐");
				bundle.putString("linkUrl", ApiList.getDomain() + "/wpa/brief/F06/mobile/staticpage");
				IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, including a return from a web page, not only when the screen is
		// first created.
		FirebaseAnalyticsService.setLogEvent(this,"自來水園區",null);
	}

}
