/*
 * Lists the clinic rooms of one sub-department for a period and lets the user open one room's
 * progress. onCreate reads the extras, findView binds the views and sets the initial header, and
 * then runLoadingData fetches the schedule on a worker thread and posts message 0 to handler. On
 * the main thread, handler dismisses the progress dialog and either shows the list through
 * SnsSubListAdapter or a dialog that closes the screen. Tapping a row passes that row's doctor,
 * shift and room, together with the title, department and period, to HospitalSnsDetailActivity.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsSnsScheduleData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalSnsSubActivity extends HospBaseActivity{
	
	/**
	 * All of these are filled from Intent extras in onCreate; period and sid become segments of
	 * the request path.
	 */
	private String  strEnumHospital = "", hospTitle = "", subDepartmentName = "" , period = "", 
			subHospName = "", sid = "" , hid = "";
	
	private TextView subName1 , subName2;
	private RelativeLayout subLayout1 , subLayout2;
	private ListView listView;
	
	private Animation slideFormRight , slideFormLeft;
	
	private List<HospitalsSnsScheduleData> dataList = new ArrayList<HospitalsSnsScheduleData>();
	private Type dataType = new TypeToken<List<HospitalsSnsScheduleData>>(){}.getType();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sns_sub);
		// 取得傳遞過來的資料
		Bundle bundle = getIntent().getExtras();
		strEnumHospital = bundle.getString("enumHospital");
		hospTitle = bundle.getString("hospTitle");
		subHospName = bundle.getString("subHospName");
		subDepartmentName = bundle.getString("subDepartmentName");
		period = bundle.getString("period");
		sid = bundle.getString("sid");
		hid = bundle.getString("hid");
		// 抓取物件畫面
		findView();
		// 執行載入資料
		runLoadingData();
	}
	
	// 抓取物件
	private void findView(){
		subLayout1 = (RelativeLayout)findViewById(R.id.subLayout1);
		subLayout2 = (RelativeLayout)findViewById(R.id.subLayout2);
		subName1 = (TextView)findViewById(R.id.subName1);
		subName2 = (TextView)findViewById(R.id.subName2);
		listView = (ListView)findViewById(R.id.listView);
		// 初始化上方toolBar
		InitToolBarUtil.initToolBar(HospitalSnsSubActivity.this, hospTitle);
		// set資料
		subName1.setText(subDepartmentName);
		// Placeholder header, shown until showData replaces it with the room count.
		subName2.setText("診間資訊");
		// 初始化動畫
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
	}
	
	/**
	 * run loading data 
	 */
	private void runLoadingData() {
		// 先隱藏畫面,再跑ＡＰＩ
		subLayout1.setVisibility(View.INVISIBLE);
		subLayout2.setVisibility(View.INVISIBLE);
		// ProgressDialog
		loadingPage = ProgressDialog.show(activity, "", activity
				.getResources().getString(R.string.data_loading_string), true, true);
		Thread thread = new Thread(){
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// 接api
				String url = ApiList.getDomain()+ "/hss/sns/schedule/pid/period/did";
				// Fills the template: pid becomes the text "null", period the Intent period, and
				// did the sid extra, e.g. period "1" and sid "205" give
				// /hss/sns/schedule/null/1/205.
				url = url.replace("pid", "null").replace("period", period)
						.replace("did", sid);
				String jsonString = ApiRequest.requestApiSync(HospitalSnsSubActivity.this, url);
				// Gson
				dataList = JsonParserUtil.getListofGson(jsonString, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after finish() has been called is ignored, so the UI is not
			// touched on a closing screen.
			if (HospitalSnsSubActivity.this.isFinishing()) {
				return;
			}
			loadingPage.dismiss();
			if (msg.what == 0) {
				// Same rule as the detail screen: rows come only from the first element's
				// getData(), so an empty first element counts as no data.
				if (dataList != null && dataList.size() > 0 && dataList.get(0).getData().size() > 0) {
					// 顯示畫面
					showData();
				} else {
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
		builder.setTitle("訊息").setMessage("目前查無診間資訊，請稍後查詢").setCancelable(false);
		builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Closes this screen and returns to the activity that launched it.
				finish();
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
		// 設定上方標題
		subName2.setText("診間資訊" + " | 共"+ dataList.get(0).getData().size() +" 診");
		// 開始動畫
		subLayout1.startAnimation(slideFormRight);
		subLayout2.startAnimation(slideFormLeft);
		// 設置listAdapter並且add listener
		SnsSubListAdapter adapter = new SnsSubListAdapter(activity, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used as an index into the first element's rows, so it assumes the
				// adapter lists those rows in the same order.
				if (dataList != null && dataList.size() > 0) {
					// 到看診進度sub的activity
					Intent intent = new Intent(activity, HospitalSnsDetailActivity.class);
					Bundle bundle = new Bundle();
					// These keys must match the ones HospitalSnsDetailActivity reads in onCreate,
					// which builds its request from shift_id and room_id.
					bundle.putString("hospTitle", hospTitle);
					bundle.putString("doctorName", dataList.get(0).getData().get(position).getDoctor_name());
					bundle.putString("subDepartmentName", subDepartmentName);
					bundle.putString("period", period);
					bundle.putString("shift_id", dataList.get(0).getData().get(position).getShift_id());
					bundle.putString("room_id", dataList.get(0).getData().get(position).getRoom_id());
					intent.putExtras(bundle);
					startActivity(intent);
				} 
			}
		});
	}
	
}
