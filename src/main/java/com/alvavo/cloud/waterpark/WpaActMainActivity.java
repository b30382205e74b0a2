/*
 * Shows a list of news items fetched from the server and opens a detail screen when an item is
 * tapped. onCreate binds the ListView and then starts runThread. runThread shows a progress
 * dialog, requests and parses the list on a background thread, and hands the result to the UI
 * thread. There the dialog is dismissed. An ActListAdapter and a click listener are installed only
 * when the list is non-null and non-empty. Both read the same topicList, so a row position points
 * to the same item in each.
 */
package com.alvavo.cloud.waterpark;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WpaActMainActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Written by the background thread and read on the UI thread only after runOnUiThread posts.
	 * It may end up null, which the check before binding handles.
	 */
	private List<WpaActVO> topicList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wpa_act_main);

		// The list view must be bound before runThread starts, because the UI-thread callback sets
		// its adapter.
		setContentViewById();
		runThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		FirebaseAnalyticsService.setLogEvent(this,"自來水園區",null);
	}

	private void setContentViewById() {
		listView = (ListView) findViewById(R.id.listView);
	}
	private void runThread() {
		// loadingPage is not declared in this class. The UI-thread callback dismisses it once the
		// request finishes, whatever the result.
		loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);

		new Thread() {

			@Override
			public void run() {

				topicList = new ArrayList<>();

				String urlStr = ApiList.getDomain() + "/wpa/news/list";
				// A synchronous request, so it has to run off the main thread.
				String response = ApiRequest.requestApiSync(WpaActMainActivity.this, urlStr);

				Type listType = new TypeToken<List<WpaActVO>>() {
				}.getType();

				topicList = JsonParserUtil.getListofGson(response, listType);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingPage.dismiss();

						// On a null or empty result the list gets no adapter, so the screen shows
						// no rows.
						if (topicList != null && !topicList.isEmpty()) {
							listView.setAdapter(new ActListAdapter(activity, topicList));

							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Bundle bundle = new Bundle();
									// The detail screen receives the tapped item's data_id under
									// the key dataId.
									bundle.putString("dataId", topicList.get(position).data_id);
									IntentUtil.intentBundleStartToActivity(activity, WpaActDetailActivity.class, bundle);
								}
							});
						}
					}
				});
			}
		}.start();
	}

	private class ActListAdapter extends BaseAdapter {

		private LayoutInflater myInflater;
		private Activity activity;
		private List<WpaActVO> dataList;

		public ActListAdapter(Activity activity, List<WpaActVO> dataList) {
			this.activity = activity;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			myInflater = LayoutInflater.from(activity);
			if (convertView == null) {
				convertView = myInflater.inflate(R.layout.snv_list_activity_item_3, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				// The date text goes into the view with id addr in the row layout.
				holder.date = (TextView) convertView.findViewById(R.id.addr);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(dataList.get(position).news_title);
			holder.date.setText(dataList.get(position).post_date);

			return convertView;
		}
	}

	static class ViewHolder {
		private TextView name;
		private TextView date;
	}

	/**
	 * Rows show news_title and post_date, and clicks use data_id; content is not read in this
	 * file.
	 */
	static class WpaActVO {
		String data_id;
		String news_title;
		String content;
		String post_date;
	}
}
