/*
 * Collects an ID number and a birth date and returns them to the calling screen as a result. The
 * ok handler checks both fields and, if they pass, puts them in an Intent under "basicId" and
 * "birthDate" and finishes with RESULT_OK. Only the date picker's listener fills the birth date
 * text, using the shared Calendar c and CommonUtil.SDF_YMD.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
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

/**
 * 掛號個人資料
 *
 */
public class RegBetBasicInfoActivity extends HospBaseActivity {

	private EditText basicId;
	private TextView birthDate;
	private Button ok,cancel;
	/**
	 * Seeds the date picker and keeps the last picked date; onCreate sets it before any dialog can
	 * open.
	 */
	private Calendar c;
	private final int DATE_DIALOG_ID = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_bet_basic_info);
		c = Calendar.getInstance();
		initFindView();
		setOnClick();
	}

	private void setOnClick() {
		birthDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ID is trimmed and upper-cased before the checks, so " a123456789 " becomes
				// "A123456789" and meets the exact length of 10; the checks run in order, so only
				// the first one that fails shows a toast.
				String id = basicId.getEditableText().toString().trim().toUpperCase();
				String date = birthDate.getText().toString();
				if("".equals(id)){
					Toast.makeText(activity, "尚未輸入身分證字號！",Toast.LENGTH_SHORT).show();
				} else if(id.length() != 10){
					Toast.makeText(activity, "身分證字號有誤！",Toast.LENGTH_SHORT).show();
				} else if("".equals(date)){
					Toast.makeText(activity, "尚未輸入出生日期！",Toast.LENGTH_SHORT).show();
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("basicId", id);
					mIntent.putExtra("birthDate", date);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both fields but neither closes the screen nor returns a result.
				basicId.setText("");
				birthDate.setText("");
			}
		});
	}

	private void initFindView() {
		// The launching Intent must carry extras, because getExtras() returns null when it has
		// none.
		InitToolBarUtil.initToolBar(this, this.getIntent().getExtras().getString("hospital_name"));
		
		basicId = (EditText)findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Any id other than DATE_DIALOG_ID yields null; managed dialogs call this only on the
		// first showDialog for an id, so c seeds only that first showing.
		Dialog dialog = null;
		switch(id){
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this,setDateListener,
					  c.get(Calendar.YEAR),
					  c.get(Calendar.MONTH),
					  c.get(Calendar.DATE));
			break;
		}
		return dialog;
	}
	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; picking 15
			// March 2000 sets MONTH to 2.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DATE, dayOfMonth);
			Date d = new Date(c.getTimeInMillis());
			String date = CommonUtil.SDF_YMD.format(d);
			birthDate.setText(date);
		}
	};

}
