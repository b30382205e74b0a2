/*
 * Shows the schedule list for one shift and room and reloads it every minute. onCreate reads the
 * intent extras; findView then binds views and builds a 60 s CountDownTimer whose onFinish calls
 * runLoadingData again. Each load hides both header layouts, fetches and parses the schedule on a
 * background thread, and posts message 0 to handler. On data the timer restarts and showData fills
 * the list; otherwise the timer stops and a dialog ends the screen. onDestroy stops the timer and
 * drops queued messages.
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

public class HospitalBetDetailActivity extends HospBaseActivity {
	/** UI Object **/
	private ListView listView;
	private RelativeLayout subLayout1, subLayout2;
	/** View **/
	private TextView subName1, subName2;
	/** Initial Object **/
	private Animation slideFormRight, slideFormLeft;
	private String 
			hospTitle = "", 
			subDepartmentName = "", // 科
			period = "",
			shift_id = "", 
			room_id = "",
			doctorName = "";
	
	private List<HospitalsSnsDetailScheduleData> dataList = new ArrayList<HospitalsSnsDetailScheduleData>();
	private Type dataType = new TypeToken<List<HospitalsSnsDetailScheduleData>>() {}.getType();
	private CountDownTimer countDown;
	/**
	 * Runs on the main thread. A null list, an empty list, or a first element with empty data all
	 * count as no data.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (HospitalBetDetailActivity.this.isFinishing()) {
				return;
			}
			loadingPage.dismiss();
			if (msg.what == 0) {
				if (dataList != null && dataList.size() > 0
						&& dataList.get(0).getData().size()>0) {
					// Cancelling before starting resets the countdown, so the next reload comes 60
					// s after this result instead of keeping an earlier schedule.
					countDown.cancel();
					countDown.start();
					showData();
				} else {
					countDown.cancel();
					showNoDataDialog();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_bet_sub);
		Bundle bundle = getIntent().getExtras();
		hospTitle = bundle.getString("hospTitle");
		subDepartmentName = bundle.getString("subDepartmentName");
		period = bundle.getString("period");
		shift_id = bundle.getString("shift_id");
		room_id = bundle.getString("room_id");
		doctorName = bundle.getString("doctorName");
		findView();
		runLoadingData();
		
	}

	private void findView() {
		subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
		subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
		subName1 = (TextView) findViewById(R.id.subName1);
		subName2 = (TextView) findViewById(R.id.subName2);
		listView = (ListView) findViewById(R.id.listView);
		InitToolBarUtil.initToolBar(this, hospTitle);
		subName1.setText(subDepartmentName);
		subName2.setText("看診進度");
		
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
		// 60000 ms in total, with 1 s ticks that do nothing. Only onFinish matters: it reloads
		// once per cycle, and handler restarts the timer after each successful load.
		countDown = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					runLoadingData();
				}
			};
	}

	private void runLoadingData() {
		subLayout1.setVisibility(View.INVISIBLE);
		subLayout2.setVisibility(View.INVISIBLE);
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		Thread thread = new Thread(){
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// Placeholders in the template are replaced by name: "pid" becomes the literal
				// null, and the shift_id and room_id segments take the intent values. For example,
				// shift "2" and room "105" give .../schedule_list/null/2/105.
				String urlOriginal = ApiList.getDomain() + "/hss/bet/schedule_list/pid/shift_id/room_id";
				String urlRendered = urlOriginal.replace("pid", "null")
						.replace("period", period)
						.replace("shift_id", shift_id)
						.replace("room_id", room_id);
				
				String jsonData = ApiRequest.requestApiSync(HospitalBetDetailActivity.this, urlRendered);
				dataList = JsonParserUtil.getListofGson(jsonData, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending reload. removeCallbacksAndMessages(null) also drops a result message
		// still queued by a fetch that finished before destruction.
		countDown.cancel();
		handler.removeCallbacksAndMessages(null);
	}

	private void showNoDataDialog() {
		// Not cancelable, so the positive button is the only way out; it dismisses the dialog and
		// finishes this screen.
		new AlertDialog.Builder(activity).setTitle("訊息").setMessage("目前查無看診資訊，請稍後查詢")
				.setCancelable(false)
				.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						HospitalBetDetailActivity.this.activity.finish();
					}
				}).show();
	}
	
	private void showData() {
		subLayout1.setVisibility(View.VISIBLE);
		subLayout2.setVisibility(View.VISIBLE);
		subLayout1.startAnimation(slideFormRight);
		subLayout2.startAnimation(slideFormLeft);
		// Both layouts were hidden by runLoadingData and slide back in from opposite sides. The
		// header shows the doctor name and the size of dataList.get(0).getData() as the count.
		subName2.setText("醫師/" + doctorName + "|" + "看診進度 | 共" + dataList.get(0).getData().size() + " 人");
		SnsDetailListAdapter adapter = new SnsDetailListAdapter(activity, dataList);
		listView.setAdapter(adapter);
	}

}
