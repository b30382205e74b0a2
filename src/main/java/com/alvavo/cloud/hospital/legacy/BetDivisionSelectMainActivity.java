/*
 * Lets the user pick a department and returns the choice to the calling activity. onCreate binds
 * views and calls runLoadingData, which shows a progress dialog and fetches and parses the
 * department list on a background thread into dataList. It then posts message 0 to handler.
 * handler slides in subLayout and, if the list has entries, fills listView. A tap puts the chosen
 * entry's "sid" and "sub_department_name" into the result and finishes.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.HospitalDepartmentListAdapter;
import com.alvavo.cloud.hospital.vo.HospitalsDepartmentData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 看診科別選擇頁 
 *
 */
public class BetDivisionSelectMainActivity extends HospBaseActivity {
	/** UI Object **/
	private ListView listView;
	private RelativeLayout subLayout;
	/** Initial Object **/
	private Animation slideFormRight;
	private List<HospitalsDepartmentData> dataList = new ArrayList<>();
	private Type dataType = new TypeToken<List<HospitalsDepartmentData>>() {}.getType();
	/**
	 * Created during field initialization, so the no-argument Handler binds to the looper of the
	 * thread constructing the activity, normally the main thread. All UI updates from the loader
	 * go through it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Skips all UI work if the activity is already closing, since the background fetch can
			// complete after the user has left.
			if (BetDivisionSelectMainActivity.this.isFinishing()) {
				return;
			}
			loadingPage.dismiss();
			if (msg.what == 0) {
				showData();
				// dataList is checked for both null and empty, and either case leads to the toast;
				// subLayout has already slid in regardless.
				if (dataList != null && dataList.size() > 0) {
					showListData();
				} else {
					Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet_division_select_main);
		initView();
		runLoadingData();
	}

	private void showData() {
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
	}

	private void initView() {
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		
		listView = (ListView) findViewById(R.id.listView);
		subLayout = (RelativeLayout) findViewById(R.id.subLayout);
		
		InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
		((TextView)findViewById(R.id.com_bar_with_txt_btn)).setText("簡介");
	}

	private void runLoadingData() {
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		Thread thread = new Thread(){
			@Override
			public void run() {
				// Runs off the main thread. requestApiSync returns the JSON directly here, and
				// dataList is written here before the message is sent, so handler reads the
				// finished list.
				msg = handler.obtainMessage();
				String url = ApiList.getDomain() + "/hss/bet/reg/department/null";
				String jsonData = ApiRequest.requestApiSync(BetDivisionSelectMainActivity.this, url);
				dataList = JsonParserUtil.getListofGson(jsonData, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private void showListData() {
		HospitalDepartmentListAdapter hospitalDepartmentListAdapter = new HospitalDepartmentListAdapter(activity, dataList);
		hospitalDepartmentListAdapter.notifyDataSetChanged();
		listView.setAdapter(hospitalDepartmentListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The tapped position indexes the nested data of the first element of dataList,
				// not dataList itself. For example, tapping row 2 returns the did of
				// dataList.get(0).getData().get(2) as "sid".
				intent.putExtra("sid", dataList.get(0).getData().get(position).getDid());
				intent.putExtra("sub_department_name", dataList.get(0).getData().get(position).getDepartment_name());
				setResult(RESULT_OK, intent);
				finish();
			}});
	}
}
