/*
 * Collects the patient's identification for registration and returns it to the caller through
 * setResult. The user must first pick an identity format in showPatternDialog. That choice enables
 * the disabled input fields and sets patternIndex, maxLenght and patternMsg, which the OK handler
 * reads to validate. The birth date is chosen in a DatePickerDialog created through showDialog and
 * onCreateDialog, and its listener writes the formatted date into birthDate. The OK handler puts
 * the id under one extra key and the literal "null" under the other, then finishes.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegMmhBasicInfoActivity extends HospBaseActivity {

	private EditText basicId; // basic id
	private EditText recordNumber; // record number
	private TextView birthDate; // birth date

	private RelativeLayout selectPattern; // select pattern button
	private Button ok; // click ok/cancel button
	private Button cancel;

	/**
	 * Holds the last picked date and seeds the date picker; it is set before initFindView and
	 * setOnClick so the listeners find it ready.
	 */
	private Calendar c;
	/**
	 * Required id length for format 0 (10); format 1 sets 99, but its check only tests that the id
	 * is not empty.
	 */
	private int maxLenght = -1;
	/**
	 * Stays -1 until a format is picked; then it is 0 for the national id or 1 for the chart
	 * number.
	 */
	private int patternIndex = -1;
	private String patternMsg = "";
	private final int DATE_DIALOG_ID =11;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg_mmh_basic_info);
		c=Calendar.getInstance();
		initFindView();
		setOnClick();
	}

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

		// Click ok button to done action
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String chartnoStr = "";
				String birthDateStr = "";
				String recordNumberStr = "";

				// Trimmed and upper-cased before the length check, so the returned id is in upper
				// case.
				chartnoStr = basicId.getEditableText().toString().trim().toUpperCase();
				birthDateStr = birthDate.getText().toString();
				recordNumberStr = recordNumber.getEditableText().toString().trim();

				// Checks run in order and the first failure shows a toast. For example, format 0
				// with a 9-character id fails the length test against 10, and a valid id with no
				// birth date fails the date test.
				if("".equals(chartnoStr)&&patternMsg.equals("")){
					Toast.makeText(RegMmhBasicInfoActivity.this.activity, "尚未選擇身分格式", Toast.LENGTH_SHORT).show();
				}else if(patternIndex == 0 && chartnoStr.length() != maxLenght){
					Toast.makeText(RegMmhBasicInfoActivity.this.activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
				}else if(patternIndex == 1 && chartnoStr.length() == 0){
					Toast.makeText(RegMmhBasicInfoActivity.this.activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
				}else if("".equals(birthDateStr)){
					Toast.makeText(RegMmhBasicInfoActivity.this.activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent();
					// The identifier not in use is sent as the string "null", not as a null extra.
					switch (patternIndex) {
						case 0:
							intent.putExtra("basicId", chartnoStr);
							intent.putExtra("chartno", "null");
							break;
						case 1:
							intent.putExtra("basicId", "null");
							intent.putExtra("chartno", chartnoStr);
							break;
					}
					intent.putExtra("birthDate", birthDateStr);
					intent.putExtra("recordNumber", recordNumberStr);
					intent.putExtra("patternMsg", patternMsg);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		// Only the fields are cleared; the chosen format and the enabled state stay.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				basicId.setText("");
				birthDate.setText("");
				recordNumber.setText("");
			}
		});

	}

	private void initFindView() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// The launching Intent must carry extras; the toolbar title is read from hospital_name.
		InitToolBarUtil.initToolBar(this, bundle.getString("hospital_name"));
		
		basicId = (EditText) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		recordNumber = (EditText) findViewById(R.id.recordNumber);
		
		selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);

		// The fields stay disabled until a format is picked in showPatternDialog.
		basicId.setEnabled(false);
		birthDate.setEnabled(false);
		recordNumber.setEnabled(false);
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Opens at the date held in c.
			return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int year, int month, int day) {
			// The picker's month is zero-based like Calendar.MONTH, so it is stored without
			// adjustment.
			c.set(Calendar.YEAR,year);
			c.set(Calendar.MONTH,month);
			c.set(Calendar.DAY_OF_MONTH,day);
			Date mDate=new Date(c.getTimeInMillis());
			SimpleDateFormat sdfshort = CommonUtil.SDF_YMD;
			// Formatted with the shared CommonUtil.SDF_YMD pattern; the OK handler returns this
			// text unchanged.
			String str = sdfshort.format(mDate);
			birthDate.setText(str);
		}
	};

	private void showPatternDialog() {
		final String[] items = new String[] { "身分證號(10碼)", "病歷號"};
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("請選擇身分格式");
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items, so 0 selects the national-id rules and 1 selects
				// the chart-number rules.
				patternIndex = which;
				basicId.setEnabled(true);
				birthDate.setEnabled(true);
				recordNumber.setEnabled(true);
				switch (which) {
					// 身份證號(10碼)
					case 0:
						maxLenght = 10;
						patternMsg = "身分證號";
						basicId.setHint("請輸入身分證號碼(10碼)");
						birthDate.setHint("請入出生日期");
						recordNumber.setHint("網路密碼(非必填)");
						// Clearing the fields on each pick keeps input typed under one format from
						// being checked under the other's rule.
						basicId.setText("");
						birthDate.setText("");
						recordNumber.setText("");
						Toast.makeText(RegMmhBasicInfoActivity.this.activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
						break;
					// 病歷號
					case 1:
						maxLenght = 99;
						patternMsg = "病歷號碼";
						basicId.setHint("請輸入病歷號碼");
						birthDate.setHint("請入出生日期");
						recordNumber.setHint("網路密碼(非必填)");
						basicId.setText("");
						birthDate.setText("");
						recordNumber.setText("");
						Toast.makeText(RegMmhBasicInfoActivity.this.activity, "請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
}
