/*
 * Shows the title, date and HTML body of a single news item identified by the "topicId" extra.
 * onCreate inflates the views and requests the item only when topicId is non-empty.
 * getTbsNewsContent puts topicId into the request URL and parses the JSON response into dataList.
 * showData then fills the three TextViews from the first element on the UI thread. Parse and
 * connection errors are only logged, so the screen stays blank.
 */
package com.alvavo.cloud.Tbs.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.vo.TbsNewsContent;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class TbsNewsContentActivity extends AppCompatThemedActivity {
	

	//View物件
	private AppBarLayout commonAppBarLayout;
	private TextView titleBarTxt;
	
	private TextView topicName;
	private TextView postDate;
	private TextView content;
	
	
	//變數
	private List<TbsNewsContent> dataList = null;
	/**
	 * Starts as an empty string, so an intent without extras skips the request.
	 */
	private String topicId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		findView();
		initToolBar();

		if (getIntent().getExtras() != null) {
			topicId = getIntent().getExtras().getString("topicId");
		}

		if (StringUtil.isNotEmpty(topicId)) {
			getTbsNewsContent();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		FirebaseAnalyticsService.setLogEvent(this, "廣播電台", null);
	}
	
	
	
	/**
	 * 初始化上方title工具列
	 */
	private void initToolBar() {
		InitToolBarUtil.initToolBarWithoutTitle(activity);
	}
	
	/**
	 * 顯示列表
	 */
	private void showData() {
		// Leaves the views blank when the response parsed to null or to an empty list.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		// Only the first element is shown, even if the response holds more.
		topicName.setText(dataList.get(0).getTopicName());
		postDate.setText(dataList.get(0).getPostDate());
		// The body arrives as HTML, and Html.fromHtml turns its tags into styled text.
		content.setText(Html.fromHtml(dataList.get(0).getContent()));
	}
	
	/**
	 * 取得xml內容檔 View物件
	 */
	public void findView() {
		setContentView(R.layout.activity_tbs_news_content);
		topicName = (TextView) findViewById(R.id.topicName);
		postDate = (TextView) findViewById(R.id.postDate);
		content = (TextView) findViewById(R.id.content);
	}


	private void getTbsNewsContent() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// topicId is substituted into the URL template, and paramMap stays empty because the
		// request is a GET.
		final String urlString = String.format(ApiList.GET_TBS_NEWS_CONTENT, topicId);

		ApiRequest.connectionApi(activity, urlString, paramMap, new ApiRequest.Callback() {

			@Override
			public void onRequestResult(int status, final String requestResult) {
				try {
					CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
					CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

					Type listType = new TypeToken<List<TbsNewsContent>>(){}.getType();
					// If the response is not valid JSON for this type, the catch below logs it and
					// dataList keeps its previous value.
					dataList = gson.fromJson(requestResult, listType);

					// The thread only hops back to the UI thread, because showData writes to
					// views.
					new Thread(new Runnable() {

						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showData();
								}
							});
							
						}
					}).start();
				} catch (Exception e) {
					CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台最新消息內容錯誤", e);
				}
			}

			@Override
			public void onConnectionError(int status, String requestResult) {
				// Connection failures are only logged, with no retry and no message to the user.
				CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
				CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
			}

		}, ApiRequest.HttpConnectType.HTTP_GET, null);
	}
}
