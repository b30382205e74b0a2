/*
 * Lists the alert records saved in the local database and lets the user delete one together with
 * its calendar event. showData reads every TbsAlert row on a worker thread and copies each into a
 * TbsRecordDay. It then swaps dataList and builds a new adapter on the UI thread. delEvent removes
 * the calendar event at once, deletes the database row on a worker thread, and then calls showData
 * to reload the list. The toolbar text button switches the adapter's edit mode, and back reports
 * RESULT_OK to the caller.
 */
package com.alvavo.cloud.Tbs.activity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.adapter.TbsAlertRecordAdapter;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.TbsAlert;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TbsAlertRecordMainActivity extends AppCompatThemedActivity {

	/**
	 *
	 * 行事曆 相關變數
	 *
	 */
	// Projection array.
	public static final String[] EVENT_PROJECTION = new String[] {
			CalendarContract.Events._ID,                                    // Event ID
			CalendarContract.Events.TITLE,                                  // Event Title
			CalendarContract.Events.DESCRIPTION,                                  // Event Description
			CalendarContract.Events.DTSTART,                                // DTSTART
			CalendarContract.Events.DTEND,                                  // DTEND
	};
	
	//Views
	private ListView listView;
	
	/**
	 * Stays null until showData's first UI-thread callback, which is why the edit button checks it
	 * before use.
	 */
	private TbsAlertRecordAdapter adapter;
	/**
	 * Replaced as a whole on every reload rather than mutated, and always paired with a freshly
	 * built adapter.
	 */
	private List<TbsRecordDay> dataList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		findView();
		setEvent();
		initToolBar();
		showData();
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
		View.OnClickListener editClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps before the first load finishes or when there are no records to
				// edit.
				if (dataList == null || dataList.isEmpty() || adapter == null) {
					return ;
				}
				
				// Flips the adapter's current edit flag, so each tap alternates between edit and
				// normal mode.
				if (adapter.isEditFlag()) {
					adapter.setEditMode(false);
				} else {
					adapter.setEditMode(true);
				}
			}
		};
		
		InitToolBarUtil.initToolBarWithTxtBtn(activity, R.string.tbs_fav_title,R.string.txt_edit, editClickListener,true);
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK); //回傳讓上一頁辨識是否要重新整理list
		finish();
	}
	
	/**
	 * 顯示列表
	 */
	private void showData() {
		// Filled only on the worker thread and handed to the UI thread after the loop ends, so the
		// adapter never sees a half-built list.
		final List<TbsRecordDay> list = new ArrayList<>();
		Thread mThread = new Thread() {
			public void run() {

				List<TbsAlert> tbsAlerts = ITaipeiDatabase.getInstance(activity)
						.tbsAlertDao().getAll();
				// A null result from the DAO leaves the list empty, and an empty adapter is still
				// installed.
				if (tbsAlerts != null) {
					for (TbsAlert tbsAlert : tbsAlerts){
						TbsRecordDay vo= new TbsRecordDay();
						vo.setId(String.valueOf(tbsAlert.getId()));
						vo.setProgram_name(tbsAlert.getProgram_name());
						vo.setDj_name(tbsAlert.getDj_name());
						vo.setPlay_time_s(tbsAlert.getPlay_time_s());
						vo.setPlay_time_e(tbsAlert.getPlay_time_e());
						vo.setEventId(tbsAlert.getEventId());
						list.add(vo);
					}

				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						dataList = list;
						adapter = new TbsAlertRecordAdapter(TbsAlertRecordMainActivity.this, dataList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				});
			}
		};
		mThread.start();
	}
	public void delEvent(final String cId, String eId){
		// A non-numeric eId throws here, before either the calendar or the database is touched.
		long eventID = Long.valueOf(eId);
		// 刪除流程
		String calString = "content://com.android.calendar/events";
		Uri eventUri = Uri.parse(calString);
		Uri deleteUri = ContentUris.withAppendedId(eventUri, eventID);
		// Runs on the calling thread. If no matching event exists, delRow is 0, which is logged
		// while the database row below is still deleted.
		int delRow = getContentResolver().delete(deleteUri, null, null);
		CustomLogUtil.i("刪除-行事曆標題", "rows = "+ delRow + " , eId = " + eventID);

		// 刪日程提醒的db
		Thread mThread = new Thread() {
			public void run() {
				TbsAlert tbsAlert= new TbsAlert();
				// Only the id is filled in, so the delete depends on the DAO matching rows by id.
				tbsAlert.setId(Integer.valueOf(cId));
				ITaipeiDatabase.getInstance(activity).tbsAlertDao().deleteTbsAlert(tbsAlert);


				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reloads from the database so the list no longer shows the deleted
						// record.
						showData();
					}
				});

			}
		};
		mThread.start();
	}
	
	/**
	 * 取得xml內容檔 View物件
	 */
	public void findView() {
		setContentView(R.layout.activity_tbs_alert_record_main);
		listView = (ListView) findViewById(R.id.listView);
	}
	
	/**
	 * 設定Event
	 */
	public void setEvent() {
		
	}
}
