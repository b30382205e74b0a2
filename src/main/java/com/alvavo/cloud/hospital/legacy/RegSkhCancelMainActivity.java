/*
 * Collects a patient identifier and a birth date, checks them, looks the patient up in the
 * background, and opens the cancel-detail screen when the server verifies the patient. The
 * identifier is either an ID number or a record number, picked first in a pattern dialog. onCreate
 * binds the views, staggers two slide-in animations and wires the click listeners. The pattern
 * dialog unlocks the inputs and sets patternIndex and maxLenght, which the OK listener then
 * validates against. runLoadingData fills dataList on a worker thread and messages the handler,
 * which reads dataList on the UI thread and decides the next screen.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegSkhCancelMainActivity extends HospBaseActivity {

	private EditText basicId;
	private TextView birthDate;
	private Button ok, cancel;
	private TextView view1, view2;
	private Animation slideFormRight, slideFormRight1;
	private Calendar c;
	private RelativeLayout selectPattern;
	private final int DATE_DIALOG_ID = 11;
	private String strBasicId;// 基本信息，身分證或病歷號
	private String strBirthDate;// 出生日期
	private String strRecordNumber;//病歷號
	private List<RegInfoData> dataList;
	private Type dataType;
	private int maxLenght;// 基本信息限制的的最大长度
	private String patternMsg;// 身分证或病历号备注信息
	/**
	 * Stays -1 until a pattern is chosen; 0 means ID number and 1 means record number, matching
	 * the item order in showPatternDialog.
	 */
	private int patternIndex;

	public RegSkhCancelMainActivity() {
		super();
		// The literal string "null", not a Java null, marks whichever identifier is unused, and
		// runLoadingData sends that literal for the unused side.
		strBasicId = "null";
		strBirthDate = "";
		strRecordNumber = "null";
		dataList = new ArrayList<RegInfoData>();
		// The anonymous TypeToken subclass keeps the generic List<RegInfoData> type, so the Gson
		// parse can build RegInfoData elements.
		dataType = new TypeToken<List<RegInfoData>>() {
		}.getType();
		maxLenght = 0;
		patternMsg = "";
		patternIndex = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skh_cancel_main);
		c = Calendar.getInstance();
		// Must run before setAnim and setOnClick, because both use the views and animations it
		// loads.
		findViewById();
		setAnim();
		setOnClick();
	}

	private void setAnim() {
		// view2 is left invisible by findViewById and starts only when view1's slide ends, so the
		// two lines appear one after the other.
		view1.startAnimation(slideFormRight);
		slideFormRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view2.startAnimation(slideFormRight1);
				view2.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The progress dialog shown here is closed by the handler. The caller passes the birth date
	 * already converted by westBirthToEastBirth.
	 */
	private void runLoadingData(final String basicId, final String brithDate, final String recordNumber) {
		this.loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
		new Thread() {
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// With pattern 0 this sends the encoded ID and birth date plus "null" for the
				// record; otherwise it sends "null" for the ID plus the encoded birth date and
				// record.
				String strData = patternIndex == 0 ? SubmitPostUtil.SkhSubmitPostUtil.sendPostDataPatient(CommonUtil.base64Encode(basicId),
						CommonUtil.base64Encode(brithDate), "null") : SubmitPostUtil.SkhSubmitPostUtil.sendPostDataPatient("null",
						CommonUtil.base64Encode(brithDate), CommonUtil.base64Encode(recordNumber));
				// dataList is replaced on the worker thread and read only after the handler gets
				// the message sent below.
				dataList = JsonParserUtil.<RegInfoData> getListofGson(strData, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before any check, so a null or empty result just ends the
			// loading with no message.
			loadingPage.dismiss();

			if (msg.what == 0) {
				if (dataList != null && dataList.size() > 0) {
					// Only the first verification entry of the first record decides: "z01" opens
					// the details, and any other code shows that entry's message.
					if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
						Intent intent = new Intent(activity, RegSkhCancelDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("dataList", (Serializable) dataList);
						bundle.putString("basicId", strBasicId);
						// The detail screen gets the converted birth date, while strBirthDate
						// keeps the picker's format.
						bundle.putString("birthDate", CommonUtil.westBirthToEastBirth(strBirthDate));
						bundle.putString("recordNumber", strRecordNumber);
						bundle.putInt("patternIndex", patternIndex);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						new AlertDialog.Builder(RegSkhCancelMainActivity.this).setCancelable(false)
								.setMessage(dataList.get(0).getVerification().get(0).getMsg())
								.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
					}

				}
			}
		}
	};

	private void setOnClick() {

		selectPattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPatternDialog();
			}
		});

		birthDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are reset on every press so an identifier typed under the other
				// pattern is not sent.
				strBasicId = "null";
				strRecordNumber = "null";
				if (patternIndex == 0) {
					strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
				} else {
					strRecordNumber = basicId.getEditableText().toString().trim().toUpperCase();
				}
				strBirthDate = birthDate.getText().toString();

				// basicId stays disabled until a pattern is chosen, so this branch catches a
				// missing choice before any length check.
				if (!basicId.isEnabled()) {
					Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();
				} else if (patternIndex == 0 && basicId.getEditableText().toString().trim().length() != maxLenght) {
					Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
				} else if (patternIndex == 1 && basicId.getEditableText().toString().trim().length() == 0) {
					Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(strBirthDate)) {
					Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(strRecordNumber)) {
					Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
				} else {
					runLoadingData(strBasicId, CommonUtil.westBirthToEastBirth(strBirthDate), strRecordNumber);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the inputs but keeps the chosen pattern and the enabled state.
				basicId.setText("");
				birthDate.setText("");
			}
		});
	}

	private void findViewById() {
		// Expects the launching intent to carry extras with "hospital_name".
		InitToolBarUtil.initToolBar(this, this.getIntent().getExtras().getString("hospital_name"));
		basicId = (EditText) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		view1 = (TextView) findViewById(R.id.view1);
		view2 = (TextView) findViewById(R.id.view2);
		selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);
		view2.setVisibility(View.INVISIBLE);
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		// Both inputs stay locked until showPatternDialog enables them.
		basicId.setEnabled(false);
		birthDate.setEnabled(false);
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Reached through showDialog(DATE_DIALOG_ID); any other id gets no dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			// Calendar.MONTH and the picker both count months from zero, so the value passes
			// through unchanged.
			return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			Date date = new Date(c.getTimeInMillis());
			// This SDF_YMD text is what the OK listener reads back and converts before sending.
			String strDate = CommonUtil.SDF_YMD.format(date);
			birthDate.setText(strDate);
		}
	};

	private void showPatternDialog() {
		// The array order defines patternIndex: 0 is the ID number and 1 is the record number.
		final String[] basicPattern = { "身分證號(10碼)", "病歷號" };

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("請選擇身分格式");
		builder.setItems(basicPattern, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				patternIndex = whichButton;
				basicId.setEnabled(true);
				birthDate.setEnabled(true);
				switch (whichButton) {
				case 0:
					// The 10 here is the exact length the OK listener enforces for ID numbers.
					maxLenght = 10;
					patternMsg = "身分證號";
					basicId.setHint("請輸入身分證號碼(10碼)");
					birthDate.setHint("請入出生日期");
					// Clearing on each switch keeps input typed under the previous format from
					// being validated under the new one.
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
					break;

				case 1:
					// maxLenght is compared only when the pattern is 0, so this value does not
					// limit record numbers.
					maxLenght = 99;
					patternMsg = "病歷號碼";
					basicId.setHint("請輸入病歷號碼");
					birthDate.setHint("請入出生日期");
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入" + patternMsg + "、出生日期！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
