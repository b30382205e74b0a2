/*
 * Lets the user choose an identifier format (ID number or medical record number) from a dialog,
 * type the identifier and return it to the caller with setResult. The input field stays disabled
 * until a format is chosen. The choice sets patternIndex and the label patternMsg, which the OK
 * handler uses to validate the input and to fill one of the two returned values; the other holds
 * the string "null".
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.Calendar;

public class RegTmhBasicInfoActivity extends HospBaseActivity {

	@SuppressWarnings("unused")
	private final int DATE_DIALOG_ID = 11;	
	private Calendar calendar;	
	private EditText basicId;
	private Button ok, cancel;
	private RelativeLayout selectPattern;
	/**
	 * -1 means no format has been chosen yet; the OK handler detects that case through
	 * basicId.isEnabled() instead.
	 */
	private int patternIndex = -1;
	private int maxLenght = -1;
	private String patternMsg = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_basic_info);
		calendar = Calendar.getInstance();
		initFindView();
		setOnClick();
	}	
	
	private void showPatternDialog(){
		final String[] patternMothod = {"身分證號(10碼)", "病歷號"};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("請選擇身分格式");
		builder.setItems(patternMothod, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes patternMothod: 0 is the ID number and 1 is the record number.
				patternIndex = which;
				basicId.setEnabled(true);
				switch (which) {
					// 身分證號
					case 0:
						maxLenght = 10;
						patternMsg = "身分證號";
						basicId.setHint("請輸入身分證號碼(10碼)");
						// The text is cleared so that a value typed for the earlier format is not
						// reused.
						basicId.setText("");
						Toast.makeText(activity, "請輸入身分證號碼！", Toast.LENGTH_SHORT).show();
						break;
					// 病歷號
					case 1:
						maxLenght = 99;
						// This label is returned as patternMsg, and the caller treats any label
						// other than "身分證號" as a record number.
						patternMsg = "病歷號碼";
						basicId.setHint("請輸入病歷號碼");
						basicId.setText("");
						Toast.makeText(activity, "請輸入病歷號碼！", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		});
        builder.create().show();
	}
	
	private void setOnClick(){
		selectPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPatternDialog();
			}
		});
		// 確定
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strBasicID = "null";
				String strRecordNO = "null";
				// Input is trimmed and upper-cased, so " a123456789 " becomes "A123456789".
				if(patternIndex == 0){
					strBasicID = basicId.getEditableText().toString().trim().toUpperCase();					// 身分證號
				}
				else{
					strRecordNO = basicId.getEditableText().toString().trim().toUpperCase();				// 病歷號
				}
				// A disabled field means no format has been picked yet, so this check runs first.
				if(!basicId.isEnabled()){
					Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();
				}
				else if(patternIndex == 0 && basicId.getEditableText().toString().trim().length() != 10){
					Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
				}
				else if(patternIndex == 1 && basicId.getEditableText().toString().trim().length() == 0){
					Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
				}
				else if("".equals(strRecordNO)){
					Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
				}
				else{
					Intent intent = new Intent();
					intent.putExtra("basicId", strBasicID);
					intent.putExtra("recordNumber", strRecordNO);
					intent.putExtra("patternMsg", patternMsg);
					// The result carries basicId, recordNumber and patternMsg; no birth date is
					// returned here.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// 清除
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is cleared; the chosen format and the enabled field stay as they
				// are.
				basicId.setText("");		
			}
		});
		
	}
	
	private void initFindView(){
		InitToolBarUtil.initToolBar(RegTmhBasicInfoActivity.this, getIntent().getExtras().getString("hospital_name"));
		basicId = (EditText)findViewById(R.id.basicId);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		selectPattern = (RelativeLayout)findViewById(R.id.selectPattern);
		// The field stays disabled until showPatternDialog enables it.
		basicId.setEnabled(false);
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle args){
		return null;
	 }
}
