/*
 * Shows one clinic room's consultation progress list. It reads the hospital title, department,
 * period, shift, room and doctor from the launching Intent, hides the two header layouts, and
 * fetches a schedule list on a background thread. The worker stores the parsed list in dataList
 * and posts message 0 to handler. On the main thread, handler dismisses the progress dialog and
 * either reveals the headers with slide-in animations and fills listView, or shows a dialog that
 * closes the screen. Each non-empty result restarts a one-minute CountDownTimer whose onFinish
 * calls runLoadingData again, so the list refreshes every minute while rows keep arriving.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsSnsDetailScheduleData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalSnsDetailActivity extends HospBaseActivity{
	
	private String hospTitle = "";
	private String subDepartmentName = "";
	private String period = "";
	private String shift_id = "";
	private String room_id = "";
	private String doctorName = "";
	
	private TextView subName1 , subName2;
	private RelativeLayout subLayout1 , subLayout2;
	private ListView listView;
	
	private Animation slideFormRight , slideFormLeft;
	
	private CountDownTimer countDown;
	
	/**
	 * Set in onDestroy and checked first by handler, so a fetch that finishes after the activity
	 * is gone does not touch its dialog or views.
	 */
	private boolean destroyed = false;
	
	private List<HospitalsSnsDetailScheduleData> dataList = new ArrayList<HospitalsSnsDetailScheduleData>();
	/**
	 * Gson needs the full generic type (a List of schedule data) to build typed elements, and the
	 * anonymous TypeToken subclass keeps it at runtime.
	 */
	private Type dataType = new TypeToken<List<HospitalsSnsDetailScheduleData>>(){}.getType();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sns_sub);
		// 取得傳遞過來的資料
		Bundle bundle = getIntent().getExtras();
		// These keys must match the ones HospitalSnsSubActivity puts in the bundle when it starts
		// this screen.
		hospTitle = bundle.getString("hospTitle");
		subDepartmentName = bundle.getString("subDepartmentName");
		period = bundle.getString("period");
		shift_id = bundle.getString("shift_id");
		room_id = bundle.getString("room_id");
		doctorName = bundle.getString("doctorName");
		// 抓取物件畫面
		findView();
		// 執行載入資料
		runLoadingData();
	}
	
	private void findView(){
		subLayout1 = (RelativeLayout)findViewById(R.id.subLayout1);
		subLayout2 = (RelativeLayout)findViewById(R.id.subLayout2);
		subName1 = (TextView)findViewById(R.id.subName1);
		subName2 = (TextView)findViewById(R.id.subName2);
		listView = (ListView)findViewById(R.id.listView);
		// 初始化上方Bar
		InitToolBarUtil.initToolBar(HospitalSnsDetailActivity.this, hospTitle);
		// 傳遞資料
		subName1.setText(subDepartmentName);
		subName2.setText("看診進度");
		// 初始化動畫
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
		// 初始化countdown
		countDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {} // 暫時沒用
			@Override
			public void onFinish() {
				// Restarts the whole cycle: it hides the headers, shows a new progress dialog and
				// fetches again, and handler restarts the timer only if the new result has rows.
				runLoadingData();  // 重新抓取資料
			}
		};
	}
	
	/**
	 * run loading data 
	 */
	private void runLoadingData() {
		// 先隱藏畫面,再跑ＡＰＩ
		subLayout1.setVisibility(View.INVISIBLE);
		subLayout2.setVisibility(View.INVISIBLE);
		// ProgressDialog
		loadingPage = ProgressDialog.show(
				activity, "", activity
				.getResources().getString(R.string.data_loading_string), true, true);
		// The request is synchronous, so it runs off the main thread; handler reads dataList only
		// after this thread has assigned it and sent the message.
		Thread thread = new Thread(){
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// 接api
				String url = ApiList.getDomain() + "/hss/sns/schedule_list/pid/shift_id/room_id";
				// Fills the placeholder path segments: the literal pid becomes the text "null",
				// and shift_id and room_id take the Intent values, e.g. shift "3" and room "12"
				// give a path ending /null/3/12.
				url = url.replace("pid", "null").replace("period", period)
						.replace("shift_id", shift_id).replace("room_id", room_id);
				String jsonString = ApiRequest.requestApiSync(HospitalSnsDetailActivity.this, url);
				// Gson
				dataList = JsonParserUtil.getListofGson(jsonString, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Cancelling stops a pending onFinish from starting another fetch after the screen has
		// closed.
		countDown.cancel();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			loadingPage.dismiss();
			if (msg.what == 0) {
				// Rows come only from the first element's getData(), so a null or empty response,
				// or a first element with no rows, takes the no-data branch.
				if (dataList != null && dataList.size() > 0 && dataList.get(0).getData().size() > 0) {
					// 如果有開始又有資料進來,就開始倒數計時
					countDown.cancel();
					countDown.start();
					// 顯示畫面
					showData();
				} else {
					// No refresh is scheduled when there is nothing to show; the dialog is the
					// only way on.
					countDown.cancel();
					showNoDataDialog();
				}
			}
		}
		
	};
	
	/**
	 * show no data dialog
	 */
	private void showNoDataDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("訊息").setMessage("目前查無看診資訊，請稍後查詢").setCancelable(false);
		builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The positive button closes this screen instead of fetching again, which returns
				// the user to the previous activity.
				activity.finish();
			}
		});
		builder.show();
	}
	
	/**
	 *  show data
	 */
	private void showData(){
		subLayout1.setVisibility(View.VISIBLE);
		subLayout2.setVisibility(View.VISIBLE);
		subLayout1.startAnimation(slideFormRight);
		subLayout2.startAnimation(slideFormLeft);
		// Builds the header from the doctor name and the first element's row count, e.g. 8 rows
		// give "醫師/" + name + "|看診進度 | 共8 人".
		subName2.setText("醫師/"+doctorName+"|看診進度" +
				" | 共"+ dataList.get(0).getData().size() +" 人");
		// Every refresh builds a new adapter over the whole dataList.
		SnsDetailListAdapter adapter = new SnsDetailListAdapter(activity, dataList);
		listView.setAdapter(adapter);
	}
	
}
