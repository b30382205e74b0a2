/*
 * Shows a hospital's summary and traffic information, taken either from a list passed in the
 * Intent or fetched from the server. onCreate calls initView first. If the isLoadedInfo extra is
 * true, it takes the serialized sysDataList and renders it at once; otherwise runLoadingData
 * fetches the list on a worker thread, and handler renders it on the main thread after message 0.
 * showSysNightData and the traffic-link click listener both read only the first list element.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsSysData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalSysInfoActivity extends HospBaseActivity{

	private List<HospitalsSysData> sysDataList = new ArrayList<HospitalsSysData>();
	private Type sysDataType = new TypeToken<List<HospitalsSysData>>(){}.getType();
	
	/**
	 * Assigned on the worker thread just before the request.
	 */
	private String url;
	
	private TextView summary;
	
	private ImageView trafficConnect;
	private TextView trafficContent , trafficTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_sys_info);
		initView();
		// Lets the caller skip the network when it already holds the data; the extras must then
		// carry the list under sysDataList.
		if (getIntent().getExtras().getBoolean("isLoadedInfo") == true) {
			// Unchecked cast: the stored Serializable must really be a list of HospitalsSysData
			// for later element reads to work.
			sysDataList = (List<HospitalsSysData>) getIntent().getExtras().getSerializable("sysDataList");
			showSysNightData();
		} else {
			runLoadingData();
		}
	}

	// 初始化物件
	private void initView() {
		summary = (TextView) findViewById(R.id.summary);
		trafficContent = (TextView) findViewById(R.id.trafficContent);
		trafficTitle = (TextView) findViewById(R.id.trafficTitle);
		trafficConnect = (ImageView) findViewById(R.id.connect);
		InitToolBarUtil.initToolBar(HospitalSysInfoActivity.this, getIntent()
				.getExtras().getString("hospital_name"));
		trafficConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time: with at least one traffic entry it opens the first
				// entry's relation URL through CommonUtil's dialog; otherwise it hides the icon,
				// so tapping with no data makes the icon disappear.
				if (sysDataList != null && sysDataList.size() > 0 && sysDataList.get(0).getTraffic().size() > 0) {
					trafficConnect.setVisibility(View.VISIBLE);
					String url = sysDataList.get(0).getTraffic().get(0).getRelation_url();
					CommonUtil.connectOutSideUrlDialog(activity, url);
				} else {
					trafficConnect.setVisibility(View.GONE);
				}
			}
		});
	}

	private void runLoadingData() {
		loadingPage = ProgressDialog.show(this, "", getResources().getString(
				R.string.data_loading_string), true, true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// 接api
				url = ApiList.getDomain() + "/hss/sys/traffic";
				String jsonString = ApiRequest.requestApiSync(HospitalSysInfoActivity.this, url);
				// Gson
				sysDataList = JsonParserUtil.getListofGson(jsonString, sysDataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// UI work is skipped once the activity is finishing, because its dialog and views may
			// be gone.
			if (HospitalSysInfoActivity.this.isFinishing()) {
				return;
			}
			loadingPage.dismiss();
			if (msg.what == 0) {
				showSysNightData();
			}
		}
	};

	/**
	 * show data
	 */
	private void showSysNightData() {
		// 1.摘要
		if (sysDataList != null && sysDataList.size() > 0 && sysDataList.get(0).getSummary().size() > 0) {
			// Entries are joined with a blank line between them and end with a single newline,
			// e.g. entries A and B give "A\n\nB\n".
			String data = "";
			for (int i = 0; i < sysDataList.get(0).getSummary().size(); i++) {
				if (i < sysDataList.get(0).getSummary().size() - 1) {
					data += sysDataList.get(0).getSummary().get(i).getContent()
							+ "\n\n";
				} else {
					data += sysDataList.get(0).getSummary().get(i).getContent()
							+ "\n";
				}
			}
			summary.setText(data);
		}
		// 2.交通資訊
		if (sysDataList != null && sysDataList.size() > 0 && sysDataList.get(0).getTraffic().size() > 0) {
			// Only the first traffic entry is shown, with its content and title each prefixed by a
			// bullet.
			trafficContent.setText("● "+  sysDataList.get(0).getTraffic().get(0)
							.getContent() + "\n");
			trafficTitle.setText("● "+ sysDataList.get(0).getTraffic().get(0)
							.getTitle());
		}
	}

}
