/*
 * Shows a paged list of news topics that loads the next page when the user scrolls to the bottom.
 * getTbsNews fetches page 0, then showData either installs a single "no detail" placeholder row or
 * shows the list with a loading footer and sets isLoadingApi. The scroll listener records the
 * visible range, and when scrolling stops at the end, listViewPageLoading clears the flag,
 * increments pageIndex and calls getTbsNewsByPage. That call appends the new page and sets the
 * flag again, or, on an empty page, steps pageIndex back and leaves paging off. Tapping a real row
 * opens TbsNewsContentActivity with that row's topicId.
 */
package com.alvavo.cloud.Tbs.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.adapter.TbsNewsMainAdapter;
import com.alvavo.cloud.Tbs.vo.TbsNews;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TbsNewsMainActivity extends AppCompatThemedActivity {
	
	//enum
	private enum ApiItem {
		TOPICS, TOPICS_PAGE_LOADING
	}
	
	
	//Views
	private AppBarLayout commonAppBarLayout;
	private TextView titleBarTxt;
	private ListView parentListView;
	/**
	 * Inflated once and reused: removed and added again around each page request.
	 */
	private View loadingView;
	

	
	//adapter
	private TbsNewsMainAdapter adapter;
	
	//Items
	private ApiItem[] item = ApiItem.values();

	//datalist
	private List<TbsNews> dataList = null;
	/**
	 * Holds only the most recent page, and its items are then copied into dataList.
	 */
	private List<TbsNews> pageLoadingDataList = null;

	/**
	 * These three fields are written in onScroll and read in onScrollStateChanged to detect that
	 * the last row is visible.
	 */
	private int listViewFirstVisibleItem = 0;
	private int listViewVisibleItemCount = 0;
	private int listViewTotalItemCount = 0;
	/**
	 * True means the footer is showing and another page may be requested. It is cleared before
	 * each request so that a second idle event cannot start a duplicate.
	 */
	private boolean isLoadingApi = false;

	
	//Api parameters
	private int pageIndex = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		findView();
		setEvent();
		initToolBar();
		setLoadingView();
		getTbsNews();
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
		InitToolBarUtil.initToolBar(activity, R.string.tbs_news_title);
	}
	
	
	/**
	 * 產生loading view
	 */
	private void setLoadingView() {
		LayoutInflater mLayoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent so it can be attached later as a list footer.
		loadingView = mLayoutInflater.inflate(R.layout.listview_loading_page_footer, null, false);
	}
	
	/**
	 * 顯示列表
	 */
	private void showData() {
		if (dataList == null || dataList.isEmpty()) {
			// An empty or unparsable first page becomes a single placeholder row. No footer is
			// added and the flag stays false, so paging never starts.
			dataList = new ArrayList<>();
			TbsNews vo = new TbsNews();
			vo.setPostDate("");
			vo.setTopicId("");
			vo.setTopicName(activity.getResources().getString(R.string.no_detail));

			dataList.add(vo);

		} else {
			// A non-empty first page enables paging and shows the loading footer under the list.
			isLoadingApi = true;
			parentListView.addFooterView(loadingView);
		}
		
		// A new adapter is built over dataList, and getTbsNewsByPage later appends to that same
		// list.
		adapter = new TbsNewsMainAdapter(activity, dataList);
		adapter.notifyDataSetChanged();
		parentListView.setAdapter(adapter);
	}
	
	/**
	 * 取得xml內容檔 View物件
	 */
	public void findView() {
		setContentView(R.layout.activity_tbs_news_main);
		parentListView = (ListView) findViewById(R.id.parentListView);
	}
	
	private void listViewPageLoading() {
		// For example, the first scroll to the bottom moves pageIndex from 0 to 1 and requests
		// page 1.
		if (isLoadingApi) {
			isLoadingApi = false;
			pageIndex++;
			getTbsNewsByPage();
		}
	}
	
	/**
	 * 設定Event
	 */
	public void setEvent() {
		
		parentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// For example, first visible 10 plus 5 visible gives 15, which is at least the
				// total of 15 (footer included), so the end is reached.
				if ((listViewFirstVisibleItem + listViewVisibleItemCount) >= listViewTotalItemCount) {
					// Loads only once scrolling has stopped, not during a fling.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						listViewPageLoading();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listViewFirstVisibleItem = firstVisibleItem;
				listViewVisibleItemCount = visibleItemCount;
				listViewTotalItemCount = totalItemCount;
			}
		});
		
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				//文字
				TextView categoryText = (TextView) view.findViewById(R.id.ente_cate_text);
				
				// Identifies the placeholder row by comparing its text with the no_detail string,
				// so a topic whose name equals that string would not open either.
				if (!activity.getResources().getString(R.string.no_detail).equals(categoryText.getText().toString())) {
					Bundle bundle = new Bundle();
					// The click position indexes straight into dataList, which holds the rows in
					// display order.
					bundle.putString("topicId", dataList.get(position).getTopicId());
					IntentUtil.intentBundleStartToActivity(activity, TbsNewsContentActivity.class, bundle);
				}
				

			}
		});
	}

	

	private void getTbsNews() {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		// On this first call pageIndex is 0.
		final String urlString = String.format(ApiList.GET_TBS_NEWS_LIST, pageIndex);

		ApiRequest.connectionApi(activity, urlString, paramMap, new ApiRequest.Callback() {

			@Override
			public void onRequestResult(int status, final String requestResult) {
				try {
					CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
					CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

					Type listType = new TypeToken<List<TbsNews>>(){}.getType();
					// Replaces dataList entirely, so this is only used for the initial load.
					dataList = gson.fromJson(requestResult, listType);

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
					CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台最新消息清單錯誤", e);
				}
			}

			@Override
			public void onConnectionError(int status, String requestResult) {
				CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
				CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
			}

		}, ApiRequest.HttpConnectType.HTTP_GET, null);
	}

	private void getTbsNewsByPage() {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		final String urlString = String.format(ApiList.GET_TBS_NEWS_LIST, pageIndex);

		ApiRequest.connectionApi(activity, urlString, paramMap, new ApiRequest.Callback() {

			@Override
			public void onRequestResult(int status, final String requestResult) {
				try {
					CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
					CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

					Type listType = new TypeToken<List<TbsNews>>(){}.getType();
					// Overwritten on each page request, so only the latest page is kept here.
					pageLoadingDataList = gson.fromJson(requestResult, listType);

					new Thread(new Runnable() {

						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// The footer is always removed first and added back only when
									// more data arrived, which keeps exactly one footer attached.
									parentListView.removeFooterView(loadingView);

									if (pageLoadingDataList == null || pageLoadingDataList.isEmpty()) {
										isLoadingApi = false;
										// Undoes the increment made in listViewPageLoading and
										// leaves the flag false, so the empty page ends paging.
										pageIndex--;
									} else {
										for (TbsNews vo : pageLoadingDataList) {
											// Appends to the same list the adapter was built with,
											// so notifyDataSetChanged is enough to show the new
											// rows.
											dataList.add(vo);
										}

										adapter.notifyDataSetChanged();
										isLoadingApi = true;
										parentListView.addFooterView(loadingView);
									}
								}
							});
							
						}
					}).start();
				} catch (Exception e) {
					CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台最新消息清單錯誤", e);
				}
			}

			@Override
			public void onConnectionError(int status, String requestResult) {
				// A failed page request leaves isLoadingApi false and pageIndex incremented, so no
				// further pages are requested while this activity lives.
				CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
				CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
			}

		}, ApiRequest.HttpConnectType.HTTP_GET, null);
	}
}
