/*
 * Shows a hospital's related-information page. It has two fixed web addresses, drawn underlined
 * and italic, each opening through CommonUtil's link dialog when its row is tapped, plus a summary
 * fetched from the server. onCreate binds the views and listeners in initView, then runLoadingData
 * fetches the data on a worker thread and posts message 0 to handler. On the main thread, handler
 * dismisses the progress dialog and fills summary.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.HospitalsVghData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HospitalVghInfoActivity extends HospBaseActivity {

	private List<HospitalsVghData> dataList = new ArrayList<HospitalsVghData>();
	private Type dataType = new TypeToken<List<HospitalsVghData>>(){}.getType();

	/**
	 * Assigned on the worker thread before the request is made.
	 */
	private String url;

	/** 摘要 */
	private TextView summary;
	/** 網址 */
	private TextView text1 , text2;
	private LinearLayout reg , search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_vgh_info);
		initView();
		runLoadingData();
		
	}

	private void initView() {
		summary = (TextView) findViewById(R.id.summary);
		InitToolBarUtil.initToolBar(this, getIntent().getExtras()
				.getString("hospital_name"));
		
		reg = (LinearLayout) findViewById(R.id.reg);
		search = (LinearLayout) findViewById(R.id.search);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		
		// 1.透過 SpannableString 將文字變成底線
		SpannableString spanString1 = new SpannableString("https://www6.vghtpe.gov.tw/opd/opd_intra/vgh_dpm.htm");
		// Both spans cover the whole string, from index 0 to its length, with no span flags.
		spanString1.setSpan(new UnderlineSpan(), 0, spanString1.length(), 0);
		spanString1.setSpan(new StyleSpan(Typeface.ITALIC), 0,spanString1.length(), 0); // 設為斜體
		SpannableString spanString2 = new SpannableString("https://www6.vghtpe.gov.tw/opd/opd_intra/roomsta.htm");
		spanString2.setSpan(new UnderlineSpan(), 0, spanString2.length(), 0);
		spanString2.setSpan(new StyleSpan(Typeface.ITALIC), 0,spanString2.length(), 0); // 設為斜體
		text1.setText(spanString1); // 完成時文字已改變
		text2.setText(spanString2); // 完成時文字已改變
		
		// 2.添加點擊的功能,開啟網頁
		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address is read back from text1, and toString drops the spans, so the dialog
				// gets the plain text exactly as shown.
				CommonUtil.connectOutSideUrlDialog(activity, text1.getText().toString());
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as reg but with text2, so changing the shown text changes the link that is
				// opened.
				CommonUtil.connectOutSideUrlDialog(activity, text2.getText().toString());
			}
		});
		
	}

	/**
	 *  run loading data
	 */
	private void runLoadingData() {
		loadingPage = ProgressDialog.show(this, "", getResources().getString(
				R.string.data_loading_string), true, true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// The path has no parameters, so every launch requests the same data.
				url = ApiList.getDomain() + "/hss/vgh/relationInfo";
				String jsonString = ApiRequest.requestApiSync(HospitalVghInfoActivity.this, url);
				// showSysNightData leaves summary unchanged if this list is null or empty.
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
			// A result that arrives after finish() has been called is ignored, so the dialog and
			// views of a closing screen are not touched.
			if (HospitalVghInfoActivity.this.isFinishing()) {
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
		if (dataList != null && dataList.size() > 0 && dataList.get(0).getSummary().size() > 0) {
			// Entries are joined with blank lines and end with a single newline, e.g. entries A, B
			// and C give "A\n\nB\n\nC\n".
			String data = "";
			for (int i = 0; i < dataList.get(0).getSummary().size(); i++) {
				if (i < dataList.get(0).getSummary().size() - 1) {
					data += dataList.get(0).getSummary().get(i).getContent() + "\n\n";
				} else {
					data += dataList.get(0).getSummary().get(i).getContent() + "\n";
				}
			}
			summary.setText(data);
		}
	}

}
