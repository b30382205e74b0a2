/*
 * Shows a notice fetched from the /hlc/hpt endpoint and then sends the user on to a hospital's
 * registration or cancellation screen. onCreate reads the hospital key, display name, cancel flag
 * and an optional hid list from the launching intent. The OK handler uses the key and flag to pick
 * the next screen, passes the name on (and, for mmh and uni, the hid list too), then closes this
 * screen. The cancel button only closes it. The API callback fills the toolbar title, date and
 * content from the first returned item.
 */
package com.alvavo.cloud.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.hospital.legacy.HospBaseActivity;
import com.alvavo.cloud.hospital.legacy.RegBetCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegBetMainActivity;
import com.alvavo.cloud.hospital.legacy.RegMmhCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegMmhMainActivity;
import com.alvavo.cloud.hospital.legacy.RegNtuCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegSkhCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegSkhMainActivity;
import com.alvavo.cloud.hospital.legacy.RegSnsCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegSnsMainActivity;
import com.alvavo.cloud.hospital.legacy.RegSysCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegTahCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegTahMainActivity;
import com.alvavo.cloud.hospital.legacy.RegTmhCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegTmhMainActivity;
import com.alvavo.cloud.hospital.legacy.RegUniCancelMainActivity;
import com.alvavo.cloud.hospital.legacy.RegUniMainActivity;
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
import com.alvavo.cloud.hospital.vo.HptData;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HlcHptActivity extends HospBaseActivity {
	/**
	 * Starts as an empty list but is replaced wholesale by whatever the API callback returns,
	 * which may be null.
	 */
	private List<HptData> mDataList = new ArrayList<HptData>();
	/**
	 * Stays null unless the launching intent carried a hidList extra; it is forwarded only for the
	 * mmh and uni keys.
	 */
	private List<HospitalsHidData> mHidList;

	private TextView mDate;
	private TextView mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hlc_hpt);

		Bundle bundle = getIntent().getExtras();
		// The key compared in the OK handler; the empty default matches none of the named keys.
		final String hid = bundle.getString("hid", "");
		final String hospital_name = bundle.getString("hospital_name", "");
		// Chooses, for each hospital key, between the cancellation screen (true) and the
		// registration screen (false).
		final boolean isCancel = bundle.getBoolean("isCancel", false);
		
		// Testing for null before the cast keeps mHidList null when the extra is absent, and that
		// null is what mmh and uni then forward.
		if(bundle.getSerializable("hidList")!= null ){
			mHidList = (List<HospitalsHidData>) bundle.getSerializable("hidList");
		}

		mDate = (TextView) findViewById(R.id.date);
		mContent = (TextView) findViewById(R.id.content);

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent();
				// A fresh bundle, separate from the incoming extras, so only hospital_name and,
				// where added, hidList reach the next screen.
				Bundle bundle = new Bundle();

				if ("skh".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegSkhCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegSkhMainActivity.class);
				}
				else if ("sns".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegSnsCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegSnsMainActivity.class);
				}  else if ("bet".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegBetCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegBetMainActivity.class);

				} else if ("mmh".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegMmhCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegMmhMainActivity.class);
					bundle.putSerializable("hidList", (Serializable) mHidList);
				} else if ("uni".equals(hid)) {
					if (!isCancel) {
						// For uni registration only, the list is also handed to HospitalActivity's
						// static setter, in addition to being put in the bundle below.
						HospitalActivity.setUniHidList(mHidList);
					}
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegUniCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegUniMainActivity.class);

					bundle.putSerializable("hidList", (Serializable) mHidList);
				} else if ("tah".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegTahCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegTahMainActivity.class);
				} else if ("tmh".equals(hid)) {
					if (isCancel)
						intent.setClass(HlcHptActivity.this, RegTmhCancelMainActivity.class);
					else
						intent.setClass(HlcHptActivity.this, RegTmhMainActivity.class);
				} else {
					// Here ntu and sys are routed only when isCancel is true, each to its
					// cancellation screen.
					if (isCancel) {
						if ("ntu".equals(hid))
							intent.setClass(HlcHptActivity.this, RegNtuCancelMainActivity.class);
						else if ("sys".equals(hid))
							intent.setClass(HlcHptActivity.this, RegSysCancelMainActivity.class);
					}

				}

				// Added after the branch, so every target screen receives the hospital name
				// whatever the key.
				bundle.putString("hospital_name", hospital_name);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing this notice means Back from the opened screen does not return to it.
				finish();
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Closes without starting anything, leaving the user on the screen that launched
				// this notice.
				finish();
			}
		});

		// The anonymous TypeToken subclass keeps the List<HptData> element type that List.class
		// would lose to erasure; it is passed to requestApi with the endpoint URL.
		final Type GET_API_INFO_TYPE = new TypeToken<List<HptData>>() {
		}.getType();
		requestApi(ApiList.getDomain() + "/hlc/hpt", GET_API_INFO_TYPE, null, new AppCompatThemedActivity.RequestApiCallback() {
			@Override
			public void onApiResult(Object data) {
				mDataList = (List<HptData>) data;
				// Only the first item is shown; a null or empty result leaves the toolbar, date
				// and content untouched.
				if (mDataList != null && mDataList.size() > 0) {
					InitToolBarUtil.initToolBar(HlcHptActivity.this, mDataList.get(0).getTitle());

					// The date is prefixed with a fixed publication-date label.
					mDate.setText("發布日期：" + mDataList.get(0).getDate());
					mContent.setText(mDataList.get(0).getContent());
				}
			}
		});
	}

}
