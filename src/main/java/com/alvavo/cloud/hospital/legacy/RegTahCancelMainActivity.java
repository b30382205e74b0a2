/*
 * Lets the user cancel a registration by looking up their bookings with either a national ID
 * number or a medical record number, plus a birth date. The user must first pick an identity
 * format in showPatternDialog. That sets patternIndex and enables the inputs, which initFindView
 * leaves disabled. The OK handler checks the inputs, fills strBasicId, strRecordNumber and
 * strBirthDate, and calls runLoadingData. runLoadingData posts the server query on a worker
 * thread, stores the parsed result in dataList and sends message 0 to handler. On the UI thread,
 * handler either reports a failure or opens RegTahCancelDetailActivity with the result and the
 * query values.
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
import com.alvavo.cloud.hospital.vo.RegTahInfoData;
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * CLASS_NAME: RegTahCancelMainActivity<br/>
 * FUNCTION: 選擇取消的方式，以身分證號 或 病歷號 查詢<br/>
 */
public class RegTahCancelMainActivity extends HospBaseActivity {

	/**
	 * One input field shared by both formats: it holds the ID number when patternIndex is 0 and
	 * the record number otherwise.
	 */
	private EditText basicId;
	private TextView birthDate, view1, view2;
	private Button ok, cancel;
	private RelativeLayout selectPattern;
	private Animation slideFormRight, slideFormRight1;
	private final int DATE_DIALOG_ID = 11;
	private Calendar c;
	/**
	 * The identifier not used by the current format keeps the literal text "null", and that text
	 * is sent to the server as is.
	 */
	private String strBasicId = "null", strBirthDate = "", strRecordNumber = "null";
	/**
	 * Written by the worker thread in runLoadingData and read by handler after the message
	 * arrives.
	 */
	private List<RegTahInfoData> dataList = new ArrayList<RegTahInfoData>();
	/**
	 * Gson needs an anonymous TypeToken subclass to keep the generic element type of
	 * List<RegTahInfoData>, because the type argument is erased at runtime.
	 */
	private Type dataType = new TypeToken<List<RegTahInfoData>>() {
	}.getType();
	private int maxLenght = 0;
	private String patternMsg = "";
	/**
	 * Stays -1 until a format is picked; after that it is the index of the chosen pattern entry (0
	 * for ID, 1 for record number).
	 */
	private int patternIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_reg_skh_cancel_main);

		// Shared with the date picker: it supplies the picker's first date, and each date the user
		// picks is written back into it.
		c = Calendar.getInstance();
		initFindView();
		setAnim();
		setOnClick();
	}

	/**
	 * view2 starts invisible (see initFindView) and slides in only when view1's animation ends, so
	 * the two lines appear one after the other.
	 */
	private void setAnim() {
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
	 * The progress dialog is not cancelable (last argument false), so the user cannot send a
	 * second query while one is running. The network call runs off the main thread, and the unused
	 * identifier is sent as plain "null" without base64 encoding.
	 */
	private void runLoadingData(final String basicId,final String birthDate,final String recordNumber) {
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
		new Thread() {

			@Override
			public void run() {
				msg = handler.obtainMessage();
				String data = null;
				if(patternIndex==0){
					data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataPatient(
							CommonUtil.base64Encode(basicId),
							CommonUtil.base64Encode(birthDate),
							"null");
				}
				else{
					data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataPatient(
							"null",
							CommonUtil.base64Encode(birthDate),
							CommonUtil.base64Encode(recordNumber));
				}
				// Replaces the list from the worker thread; handler reads it only after the
				// sendMessage below.
				dataList = JsonParserUtil.getListofGson(data, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The handler is built during activity construction on the main thread, so handleMessage runs
	 * on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingPage.dismiss();
			if (msg.what == 0) {
				if (dataList != null && dataList.size() > 0) {
					// Only a non-null status code other than "x01" counts as a failure here; a
					// null code falls through to the verification check.
					if (dataList.get(0).getRequest_status_code() != null && !dataList.get(0).getRequest_status_code().equals("x01")) {
						if (dataList.get(0).getRequest_status_desc() != null) {
							ToastUtil.showLongToast(activity, dataList.get(0).getRequest_status_desc());
						} else {
							ToastUtil.showLongToast(activity, "查詢失敗，請稍後再試。");
						}
						return;
					}
					// The first verification entry decides the outcome: code "1" opens the detail
					// screen, and any other code shows that entry's message in a dialog.
					if ("1".equals(dataList.get(0).getVerification().get(0).getCode())) {
						Intent intent = new Intent(activity, RegTahCancelDetailActivity.class);
						Bundle bundle = new Bundle();
						// The detail screen gets the parsed list along with the identifiers, birth
						// date and format that produced it.
						bundle.putSerializable("dataList", (Serializable) dataList);
						bundle.putString("basicId", strBasicId);
						bundle.putString("birthDate", strBirthDate);
						bundle.putString("recordNumber", strRecordNumber);
						bundle.putInt("patternIndex", patternIndex);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						new AlertDialog.Builder(RegTahCancelMainActivity.this)
								.setCancelable(false)
								.setMessage(dataList.get(0).getVerification().get(0).getMsg())
								.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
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
			public void onClick(View v) {
				showPatternDialog();
			}
		});
		birthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset both identifiers on every press so that a value from an earlier format
				// does not leak into this query.
				strBasicId = "null";
				strRecordNumber = "null";
				if(patternIndex==0) {
					strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
				} else {
					strRecordNumber = basicId.getEditableText().toString().trim().toUpperCase();
				}
				strBirthDate = birthDate.getText().toString();
				// Removes slashes from the displayed date; for example, 1990/05/12 would be sent
				// as 19900512.
				strBirthDate = strBirthDate.replace("/", "");
				// The field is still disabled only when no format has been chosen yet.
				if (!basicId.isEnabled()) {
					Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();
				} else if (patternIndex==0&&basicId.getEditableText().toString().trim().length() != 10) {
					Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
				} else if(patternIndex==0&&basicId.getEditableText().toString().trim().length() == 0) {
					Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(strBirthDate)) {
					Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(strRecordNumber)) {
					Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
				} else {
					runLoadingData(strBasicId,strBirthDate,strRecordNumber);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both inputs but keeps the chosen format and the picker's date in c.
				basicId.setText("");
				birthDate.setText("");
			}
		});
	}

	private void initFindView() {
		// Expects the launching intent to carry extras with "hospital_name", which is used as the
		// toolbar title.
		InitToolBarUtil.initToolBar(RegTahCancelMainActivity.this, super.getIntent().getExtras().getString("hospital_name"));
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

	/**
	 * month arrives zero-based, matching Calendar.MONTH. The date is written into c and then
	 * formatted with CommonUtil.SDF_YMD for display.
	 */
	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Date date = new Date(c.getTimeInMillis());
			String birthDateString = CommonUtil.SDF_YMD.format(date);
			birthDate.setText(birthDateString);
		}
	};
	/**
	 * Called through showDialog(DATE_DIALOG_ID). The activity builds the managed dialog on the
	 * first request and reuses it after that.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/**
	 * which is the index in pattern, so entry 0 selects ID and entry 1 selects record number. Any
	 * choice clears both inputs, so text typed for the other format is never reused.
	 */
	private void showPatternDialog() {
		final String[] pattern = { "身分證號(10碼)", "病歷號"};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("請選擇身分格式");
		builder.setItems(pattern, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				patternIndex = which;
				basicId.setEnabled(true);
				birthDate.setEnabled(true);
				switch (which) {
					case 0: {
						maxLenght = 10;
						patternMsg = "身分證號";
						basicId.setHint("請輸入身分證號碼(10碼)");
						birthDate.setHint("請入出生日期");
						basicId.setText("");
						birthDate.setText("");
						Toast.makeText(activity,"請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
						break;
					}
					case 1: {
						maxLenght = 99;
						patternMsg = "病歷號碼";
						basicId.setHint("請輸入病歷號碼");
						birthDate.setHint("請入出生日期");
						basicId.setText("");
						birthDate.setText("");
						Toast.makeText(activity,"請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
