/*
 * Collects a patient ID number and birth date and returns them to the calling screen through
 * setResult with RESULT_OK. The birth date can only be set through a managed date-picker dialog.
 * The shared Calendar c starts at today and is updated with each pick. OK validates the inputs and
 * finishes; cancel clears the fields but keeps the screen open.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.Calendar;
import java.util.Date;

public class RegSnsBasicInfoActivity extends HospBaseActivity{
	
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private final int DATE_DIALOG_ID = 11;        // 選擇日期
	
	// 資料輸入
	private EditText basicId;
	private TextView birthDate;
	
	// 日期
	private Calendar c;
	
	// 確定與取消
	private Button ok,cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_sns_basic_info);
		// Seeds the picker's initial date with the current date.
		c = Calendar.getInstance();
		
		initFindView();
		setOnClick();
	}
	
	//---region 設定on click---
	private void setOnClick(){
		// 出生年月日
		birthDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		// 確定
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is trimmed and upper-cased, and only its length is checked: exactly 10
				// characters passes, e.g. 9 characters shows the error toast.
				String strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
				String strBirthDate = birthDate.getText().toString();
				if ("".equals(strBasicId)) {
					Toast.makeText(activity, "尚未輸入身分證字號！", Toast.LENGTH_SHORT).show();
				} else if(strBasicId.length() != 10){
					Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
				}else if ("".equals(strBirthDate)) {
					Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				} else {
					// 資料返回,並回覆前頁
					Intent intent = new Intent();
					// Only the basicId and birthDate extras are returned; no record number or
					// pattern text is set.
					intent.putExtra("basicId", strBasicId);
					intent.putExtra("birthDate", strBirthDate);
					RegSnsBasicInfoActivity.this.setResult(RESULT_OK, intent);
					RegSnsBasicInfoActivity.this.finish();
				}
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both inputs without finishing, so no result is delivered.
				basicId.setText("");
				birthDate.setText("");
			}
		});
	}
	//---endregion 設定on click---
	
	//---region find view by id---
	private void initFindView(){
		InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));

		basicId = (EditText) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
	}
	//---endregion find view by id---
	
	//--- region 出生年月日---
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DATE_DIALOG_ID:
			// Opens on the date held in c, which starts at today.
			return new DatePickerDialog(RegSnsBasicInfoActivity.this, this.setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based and goes straight into Calendar.MONTH, which uses
			// the same base.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			Date date = new Date(c.getTimeInMillis());
			// Formatted with the shared SDF_YMD pattern; this displayed text is exactly what OK
			// returns.
			String strDate = CommonUtil.SDF_YMD.format(date);
			birthDate.setText(strDate);
		}
	};
	//--- endregion 出生年月日---
	
}
