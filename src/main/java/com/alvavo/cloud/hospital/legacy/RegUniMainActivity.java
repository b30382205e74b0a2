/*
 * Drives a clinic-registration form. The user picks a hospital branch from a list passed in
 * through the intent, then a department, then a session and doctor, then personal details, and
 * each of the last three is chosen on its own screen opened for a result. onActivityResult copies
 * each returned choice into fields and labels, and choosing a branch or department clears the
 * choices that depend on it. The register button checks the labels in form order, then a
 * background thread posts the collected values and parses the JSON reply into dataList. A
 * main-thread Handler then shows either a booking dialog or the server's message.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 * 北市醫療體系 - 掛號主頁
 */

public class RegUniMainActivity extends  HospBaseActivity{
	private ProgressDialog loadingPage;
	private Animation slideFormRight;
    private RelativeLayout subLayout, hidView, divisionView, regDataLayout, basicInfoLayout;

	private TextView hospital_name, hid, patternText, division, visitsDate, clinic, doctorName, basicId, birthDate, btnReg;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * which screen returned.
	 */
	private final int divisionRequestCode = 21, regRequestCode = 22, basicInfoRequestCode = 23;
	/**
	 * The empty string means "not chosen": the department and registration-data screens open only
	 * when the matching values are non-empty.
	 */
	private String sid = "", sub_department_name = "", hidId = "", hidHospitalName = "";
	/**
	 * Session picked on the registration-data screen; it is set back to null when a new department
	 * is chosen, and the register button refuses while it is null.
	 */
	private RegDoctorData regData = null;
	/**
	 * Parsed reply of the last registration; the worker thread replaces it, then the handler and
	 * the success dialog read only element 0.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType();
	/**
	 * uid1, chartno1, passport1 and reside1 start as the four-letter text "null" and are replaced
	 * only when the basic-info screen returns RESULT_OK; they are posted as they stand.
	 * strBirthDate stays empty until then.
	 */
	private String strNoon = "", strBirthDate = "", uid1 = "null", chartno1 = "null", passport1 = "null", reside1 = "null";
	/**
	 * Its order is the order of the items in the branch dialog, so a tapped index maps straight
	 * back to an entry.
	 */
	private List<HospitalsHidData> hidList = new ArrayList<HospitalsHidData>();	// 院區
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_uni_main);
		// Must run first: setOnClick and showData use the views and the animation it assigns.
		initFindViewById();
		setOnClick();
		showData();
	}
	
	private void setOnClick(){
		// 選擇院區
		hidView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHidDialog();
			}
		});
		
		// 選擇科別
		divisionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are set only by the branch dialog, so the department screen stays
				// closed until a branch is tapped.
				if( ! "".equals(hidId) && ! "".equals(hidHospitalName) ){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, UniDivisionSelectMainActivity.class);
					bundle.putString("hospital_name", hospital_name.getText().toString());
					bundle.putString("hidId", hidId);
					bundle.putString("hidHospitalName", hidHospitalName);
					intent.putExtras(bundle);
					startActivityForResult(intent, divisionRequestCode);
				}else{
					Toast.makeText(activity, "尚未選擇院區！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		regDataLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The division label is checked as well as sid, because picking a new branch
				// clears that label but leaves sid as it was.
				if( ! "".equals(sid) && ! "".equals(sub_department_name) 
						&& ! "".equals(division.getText().toString().trim())){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, UniRegDataMainActivity.class);
					bundle.putString("sid", sid);
					bundle.putString("hospital_name", hospital_name.getText().toString());
					bundle.putString("hidId", hidId);
					bundle.putString("department_name", sub_department_name);
					bundle.putString("hidHospitalName", hidHospitalName);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent, regRequestCode);
				}else{
					Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		basicInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RegUniBasicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, basicInfoRequestCode);
			}
		});
		
		btnReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in form order and stop at the first missing item, so each tap shows
				// at most one toast.
				if("".equals(hid.getText().toString())){
					Toast.makeText(activity, "「院區」未選擇！", Toast.LENGTH_SHORT).show();
				}else if("".equals(division.getText().toString())){
					Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
				}else if("".equals(visitsDate.getText().toString()) || regData == null){
					Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
				}else if("".equals(basicId.getText().toString())){
					Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
				}else if(!isRegistering){
					reservationRegUniData();
				}	
			}
		});
	}
	
	private void reservationRegUniData(){	// 預約掛號
		// The dialog is cancelable, but cancelling it does not stop the thread; the handler still
		// processes the reply, and clears isRegistering.
		isRegistering = true;
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		// The post runs off the main thread, and its result goes back through handler, because
		// views may only be touched on the main thread.
		new Thread() {	
			public void run() {
				msg = handler.obtainMessage();
				// Encoding happens only at send time, so strBirthDate itself keeps the converted
				// plain text.
				String strBirth = CommonUtil.base64Encode(strBirthDate);
				// All five request values come from regData, which the button handler checked is
				// non-null before this thread started.
				String hosp_ID = regData.getHOSP_ID(), noon_CODE = regData.getNOON_CODE(), reg_DATE = regData.getREG_DATE();
				String sect_NO = regData.getSECT_NO(), hdept_CODE = regData.getHDEPT_CODE();
				String result = SubmitPostUtil.UniSubmitPostUtil.sendPostDataReg(strBirth, uid1, chartno1, passport1, reside1, hosp_ID, reg_DATE, noon_CODE, hdept_CODE, sect_NO);
				// dataList is replaced before the message is sent, so the handler reads this
				// reply.
				dataList = JsonParserUtil.getListofGson(result, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A finishing activity gets no dialogs; returning here also skips dismissing
			// loadingPage and clearing the flag.
			if (RegUniMainActivity.this.isFinishing()) {
				return;
			}
			// Cleared before the reply is examined, so the button works again after a success, a
			// refused booking, or a reply that parsed to nothing.
			isRegistering = false;
			loadingPage.dismiss();
			switch (msg.what) {
				case 0:	// 返回線上掛號內容
					// A null or empty reply only dismisses the progress dialog and shows nothing
					// else.
					if(dataList != null && dataList.size() > 0){
						// Only the first verification entry of the first element is read: code
						// "z01" opens the success dialog, and any other code shows that entry's
						// msg in an alert that cannot be cancelled.
						if("z01".equals(dataList.get(0).getVerification().get(0).getCode())){
							showRegOKDialog();	// 顯示掛號成功對話框
						}else{
							new AlertDialog.Builder(activity)
							.setCancelable(false)
							.setMessage(dataList.get(0).getVerification().get(0).getMsg())
							.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
						}						
					}
					break;
			}
		}
	};
	
	/**
	 * Builds a dialog that cannot be cancelled from the first data entry of the reply; its two
	 * buttons either close this screen or open RegCalActivity with the booking as calendar text.
	 */
	private void showRegOKDialog(){
		final Dialog dlg = new Dialog(RegUniMainActivity.this, R.style.alertDialog);
		LayoutInflater inflater = getLayoutInflater();  
		View layout = inflater.inflate(R.layout.dialog_reg_ok_data, null);  
		final LinearLayout backSearchLayout = (LinearLayout)layout.findViewById(R.id.backSearch);
		final LinearLayout addToCalLayout = (LinearLayout)layout.findViewById(R.id.addToCal);
		TextView hospitalNameView = (TextView) layout.findViewById(R.id.order_hospital_name);
		TextView dateView = (TextView) layout.findViewById(R.id.lookdt);
		TextView departmentView = (TextView) layout.findViewById(R.id.order_department);
		TextView roomView = (TextView) layout.findViewById(R.id.order_room);
		TextView doctorView = (TextView) layout.findViewById(R.id.order_doctor);
		TextView numberView = (TextView) layout.findViewById(R.id.order_number);
		
		// Session codes "0", "1" and "2" map to the three labels; any other value leaves strNoon
		// as it was, which is empty on a first booking. The calendar button reuses strNoon.
		if("0".equals(dataList.get(0).getData().get(0).getOrder_session())){
			strNoon = "上午";
		}else if("1".equals(dataList.get(0).getData().get(0).getOrder_session())){
			strNoon = "下午";
		}else if("2".equals(dataList.get(0).getData().get(0).getOrder_session())){
			strNoon = "夜間";
		}
		
		hospitalNameView.setText("看診醫院    " + dataList.get(0).getData().get(0).getOrder_hospital_name());
		dateView.setText("看診日期    " + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon);
		departmentView.setText("看診科別    " + dataList.get(0).getData().get(0).getOrder_department());
		roomView.setText("看診診間    " + dataList.get(0).getData().get(0).getOrder_room() + "診");
		doctorView.setText("看診醫師    " + dataList.get(0).getData().get(0).getOrder_doctor());
		numberView.setText("看  診  號    " + dataList.get(0).getData().get(0).getOther().get(0).getOrder_number());
				
		dlg.setContentView(layout);  
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.windowAnimations = R.style.dialogAnimation;
		// Sized from the window: on a 1080×1920 window the dialog is 864×1344, since 1080×0.8 =
		// 864 and 1920×0.7 = 1344; the int cast drops any fraction.
		dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity)*0.8), (int) (CommonUtil.getWindowsHeight(activity)*0.7));
		dlg.setCanceledOnTouchOutside(false);
		// With both flags off, the dialog closes only through its two buttons.
		dlg.setCancelable(false);
		dlg.show();
		
		backSearchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// Closing the dialog also finishes this activity, so the form is not shown again
				// after a booking.
				activity.finish();
		}});
		
		addToCalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(dataList != null && dataList.size() > 0) {
					// The calendar text repeats the fields shown in the dialog, with the same
					// strNoon label.
					String calDescriptionString = "預約看診日期："+dataList.get(0).getData().get(0).getOrder_date()+"  "+strNoon +
							"\n看診科別："+dataList.get(0).getData().get(0).getOrder_department()+
							"\n看診診間："+dataList.get(0).getData().get(0).getOrder_room()+
							"\n看診號："+dataList.get(0).getData().get(0).getOther().get(0).getOrder_number();
					
					Intent intent = new Intent();
					intent.setClass(activity, RegCalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "已預約"+dataList.get(0).getData().get(0).getOrder_hospital_name() +" / "+strNoon+" 看診");
					bundle.putString("addr", dataList.get(0).getData().get(0).getOrder_hospital_name()+" / "+dataList.get(0).getData().get(0).getOrder_department());
					bundle.putString("calDescriptionString", calDescriptionString);
					intent.putExtras(bundle);
					// Started without a result, so the dialog stays open when the user comes back
					// from RegCalActivity.
					activity.startActivity(intent);
				}
		}});	
	}
	
	
	private void showData(){
		subLayout.setVisibility(View.VISIBLE);
		// The form is made visible before the slide-in animation starts, so it is drawn while it
		// slides in.
		subLayout.startAnimation(slideFormRight);
	}
	
	private void initFindViewById(){
		Bundle bundle = this.getIntent().getExtras();	
		// Unchecked cast of the serialized extra; showHidDialog relies on the caller having put a
		// List of HospitalsHidData under "hidList".
		hidList = (List<HospitalsHidData>) bundle.getSerializable("hidList");
		
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		// The toolbar title comes from the "hospital_name" extra, and the later screens are sent
		// the text of hospital_name as it is shown.
		InitToolBarUtil.initToolBar(this, this.getIntent().getExtras().getString("hospital_name"));
		subLayout = (RelativeLayout)findViewById(R.id.subLayout);
		hidView = (RelativeLayout)findViewById(R.id.hidView);	// 院區
		divisionView = (RelativeLayout)findViewById(R.id.divisionView);	// 科別
		regDataLayout = (RelativeLayout)findViewById(R.id.regDataLayout);	// 掛號資料
		basicInfoLayout = (RelativeLayout)findViewById(R.id.basicInfoLayout);	// 基本資料
		hid = (TextView) findViewById(R.id.hid);
		patternText = (TextView) findViewById(R.id.patternText);
		division = (TextView) findViewById(R.id.division);
		visitsDate = (TextView) findViewById(R.id.visitsDate);
		clinic = (TextView) findViewById(R.id.clinic);
		doctorName = (TextView) findViewById(R.id.doctorName);
		basicId = (TextView) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		btnReg = (TextView) findViewById(R.id.com_bar_with_txt_btn);
		// The toolbar's text button serves as the register button.
		btnReg.setText("掛號");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case applies results only for RESULT_OK, so a cancelled screen leaves the earlier
		// choices untouched.
		switch(requestCode) {
		case basicInfoRequestCode:
			if(resultCode == Activity.RESULT_OK){
				basicId.setText(data.getExtras().getString("basicId"));
				birthDate.setText(data.getExtras().getString("birthDate"));
				patternText.setText(data.getExtras().getString("patternMsg"));
				uid1 = data.getExtras().getString("uid1");
				chartno1 = data.getExtras().getString("chartno1");
				passport1 = data.getExtras().getString("passport1");
				reside1 = data.getExtras().getString("reside1");
				// The birth date text is converted here, then base64-encoded as strBirth when
				// the registration is sent.
				strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim());
			}
			break;
		case divisionRequestCode:
			if(resultCode == Activity.RESULT_OK){
				sid = data.getExtras().getString("sid");
				sub_department_name = data.getExtras().getString("sub_department_name");
				division.setText(sub_department_name);
				
				// A new department invalidates the picked session, so regData and its three labels
				// are cleared, and the register button then stops at the registration-data check.
				regData = null;
				visitsDate.setText("");
				clinic.setText("");
				doctorName.setText("");
			}
			break;
		case regRequestCode:
			if(resultCode == Activity.RESULT_OK){	
				// A null regData leaves the labels as they were, but the register button still
				// refuses because it tests regData itself.
				regData =  (RegDoctorData) data.getExtras().getSerializable("regData");
				if(regData != null){
					visitsDate.setText(regData.getDate()+" "+regData.getNoon_name());
					clinic.setText(regData.getRoom_id()+" 診");
					doctorName.setText(regData.getDuty_doctor()+" 醫師");
				}
			}
			break;
		}
	}
	
	private void showHidDialog(){
		// One dialog item per branch, in list order, so which indexes hidList directly.
		int size = hidList.size();
		String[] hidName = new String[size];	
		for(int i=0;i<hidList.size(); i++){
			hidName[i] = hidList.get(i).getHospital_name();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
		builder.setItems(hidName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				hidId = hidList.get(which).getHid();
				hidHospitalName = hidList.get(which).getHospital_name();
				hid.setText(hidHospitalName);
				// A new branch clears the department and session labels while sid and regData keep
				// their values; the empty division label is what stops registration until a
				// department is picked again.
				division.setText("");
				visitsDate.setText("");
				clinic.setText("");
				doctorName.setText("");
			}
		});
		builder.create().show();
	}
}
