/*
 * Collects the three inputs a registration needs (a division, a clinic slot and the patient's
 * identity), each from its own screen launched with startActivityForResult, and then submits them.
 * onActivityResult stores each returned value in fields and copies it into the TextViews, and
 * choosing a new division clears any slot already chosen. The register button checks the shown
 * fields in screen order. reservationRegTahData then posts on a background thread, parses the
 * reply into dataList and signals the handler. On the main thread the handler either shows the
 * confirmation dialog or reports the server's message. isRegistering is set before the request and
 * cleared in the handler, so a second tap cannot start another request.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegTahMainActivity extends HospBaseActivity{

	private RelativeLayout subLayout, divisionView, regDataLayout, basicInfoLayout;
	
	private Animation slideFormRight;
	private TextView hospital_name;
	private TextView division, visitsDate, clinic, doctorName, basicId, birthDate;
	private TextView btnReg, basicIdText;
	
	/**
	 * Each request code tells onActivityResult which child screen a result comes from, so the
	 * three values must stay distinct.
	 */
	private final int divisionRequestCode = 21;						// 科別選擇								
	private final int regRequestCode = 22;							// 掛號資料選擇
	private final int basicInfoRequestCode = 23;					// 基本資料輸入								
	private String sid = "";										// 科別代碼
	private String did = "";										// 院區代碼
	private String sub_department_name = "";						// 科別名稱										
	private RegDoctorData regData = null;							// 掛號所需資料
	private String strBirthDate = "";								// 出生日期
	/**
	 * The background thread replaces this list with the parsed reply, and the main thread reads it
	 * afterwards; the handler checks it for null and empty before using it.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();		// list for return data
	/**
	 * The anonymous TypeToken subclass keeps the generic type List<RegInfoData>, which erasure
	 * would otherwise drop, so Gson can build a typed list.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType(); 
	private String strNoon = "";
	
	private ProgressDialog loadingPage;								// 使用者等待畫面
	
	/**
	 * Only the exact value "身分證號" makes the request send strBasic; any other value sends
	 * strRecordNumber instead.
	 */
	private String patternMsg = "";									// 驗證碼類型 - 身分證號/病歷號
	private String strBasic = "";									// 身分證號
	private String strRecordNumber = "";							// 病歷號
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skh_main);
		initFindViewById();
		setOnClick();
		showData();
	}
	
	/** 按鈕監聽 */
	private void setOnClick(){
		// 科別選擇畫面
		divisionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(activity, TahDivisionSelectMainActivity.class);
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, divisionRequestCode);
			}
		});
		// 日期科別選擇畫面
		regDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// did, the department name and the shown division are all set together by the
				// division result, so a slot can only be picked after a division.
				if(!"".equals(did) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, TahRegDataMainActivity.class);
					bundle.putString("did", did);										// 院區代碼
					bundle.putString("sid", sid);										// 科別代碼
					bundle.putString("hospital_name", hospital_name.getText().toString());
					bundle.putString("department_name", sub_department_name);			// 科別名字
					intent.putExtras(bundle);
					startActivityForResult(intent, regRequestCode);	
				}
				else{
					Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 基本資料選擇畫面 
		basicInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RegTahBasicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, basicInfoRequestCode);
			}
		});
		// 立即預約
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in screen order, so the toast names the first missing step; the
				// regData null check also catches a slot that was cleared by picking a new
				// division.
				if("".equals(division.getText().toString())){
					Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
				}
				else if("".equals(visitsDate.getText().toString())  || regData == null){
					Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
				}
				else{
					if("".equals(basicId.getText().toString())){
						Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
					}
					else if(!isRegistering){
						reservationRegTahData();
					}
				}
			}
		});
	}
	
	/** 桃市醫掛號 */
	private void reservationRegTahData(){
		// The dialog is cancelable, but the request keeps running until the handler clears
		// isRegistering.
		isRegistering = true;
		// The last two arguments make the dialog indeterminate and cancelable; cancelling it does
		// not stop the thread.
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true); 	// 顯示使用者等待畫面
		Thread t = new Thread() {		
			public void run() {
				// The message comes from the handler, so handleMessage runs on the handler's
				// thread, not on this worker thread.
				msg = handler.obtainMessage();
				// The identifier that is not used is sent as the four-letter string "null", not as
				// a Java null; for a record number strBasicID stays "null" and strRecordNO carries
				// the encoded record number.
				String strBasicID = "null";
				String strRecordNO = "null";
				if("身分證號".equals(patternMsg)){
					strBasicID = CommonUtil.base64Encode(strBasic);		// 身分證號
				}
				else{
					strRecordNO = CommonUtil.base64Encode(strRecordNumber);
				}
				// This local shadows the field, so the field is read through
				// RegTahMainActivity.this; a birth date of "1990/01/02" was already stored as
				// "19900102" before being encoded here.
				String strBirthDate = CommonUtil.base64Encode(RegTahMainActivity.this.strBirthDate);
				String REG_D = regData.getRegisterDate();
				String STY_S = regData.getRegisterNoon();
				String DR_NO = regData.getDoctorNo();
				String result = SubmitPostUtil.TahSubmitPostUtil.sendPostDataReg(strBasicID, strBirthDate, REG_D, did, strRecordNO, sid, STY_S, DR_NO);
				// dataList is assigned before sendMessage, so the handler sees the new list once
				// the message arrives.
				dataList = JsonParserUtil.getListofGson(result, dataType);
				// The handler acts only on what == 0.
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		t.start();					
	}
	
	/** 掛號完成畫面 */
	private void showRegOKDialog(){
		// The dialog reads the first entry of dataList and the first entry of its data list; it is
		// only opened after the handler has found a non-empty list and verification code "0".
		final Dialog dlg = new Dialog(this, R.style.alertDialog);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_reg_ok_data, null);
		LinearLayout backSearchLayout = (LinearLayout)view.findViewById(R.id.backSearch);
		LinearLayout addToCalLayout = (LinearLayout)view.findViewById(R.id.addToCal);
		TextView hospitalNameText = (TextView)view.findViewById(R.id.order_hospital_name);
		TextView dateText = (TextView)view.findViewById(R.id.lookdt);
		TextView departmentText = (TextView)view.findViewById(R.id.order_department);
		TextView roomText = (TextView)view.findViewById(R.id.order_room);
		TextView doctorText = (TextView)view.findViewById(R.id.order_doctor);
		TextView numberText = (TextView)view.findViewById(R.id.order_number);	
		hospitalNameText.setText("看診醫院    " + dataList.get(0).getData_from());
		dateText.setText("看診日期    " + regData.getDate() + "  " + dataList.get(0).getData().get(0).getEstimated_time());
		departmentText.setText("看診科別    " + sub_department_name);
		roomText.setText("看診診間    " + dataList.get(0).getData().get(0).getRoom_num());
		doctorText.setText("看診醫師    " + dataList.get(0).getData().get(0).getDr_name());
		numberText.setText("看  診  號    " + dataList.get(0).getData().get(0).getGot_no());
		dlg.setContentView(view);
		dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
		// The dialog takes 80% of the width and 70% of the height, for example 864 x 1344 on a
		// 1080 x 1920 window; the int cast truncates.
		dlg.getWindow().setLayout((int)(CommonUtil.getWindowsWidth(activity) * 0.8), (int)(CommonUtil.getWindowsHeight(activity) * 0.7));
		// Because it cannot be cancelled, the user can only leave through one of its two buttons.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		backSearchLayout.setOnClickListener(new View.OnClickListener() { 			// 回到搜尋結果
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Going back closes this registration screen as well as the dialog.
				RegTahMainActivity.this.finish();
			}
		});
		addToCalLayout.setOnClickListener(new View.OnClickListener() { 				// 加入行事曆
			@Override
			public void onClick(View v) {
				// The calendar text is built from the same first entry the dialog shows.
				if(dataList != null && dataList.size() > 0){
					String dateString = "預約看診日期：" + regData.getDate() + "  " + dataList.get(0).getData().get(0).getEstimated_time();
					dateString += "\n看診科別：" + sub_department_name;
					dateString += "\n看診診間：" + dataList.get(0).getData().get(0).getRoom_num();
					dateString += "\n看診號：" + dataList.get(0).getData().get(0).getGot_no();
					Intent intent = new Intent();
					intent.setClass(activity, RegCalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "已預約" + dataList.get(0).getData_from() + " / " + regData.getNoon_name() + " 看診");
					bundle.putString("addr", dataList.get(0).getData_from() + " / " + dataList.get(0).getData().get(0).getRoom_num());
					bundle.putString("calDescriptionString", dateString);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/** 顯示動畫 */
	private void showData(){	
		subLayout.setVisibility(View.VISIBLE);
		// slideFormRight is loaded in initFindViewById, which onCreate calls before this.
		subLayout.startAnimation(slideFormRight);	
	}
	
	/** ID宣告 */
	private void initFindViewById(){
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		hospital_name = (TextView)findViewById(R.id.com_bar_title);
		// The launching intent must carry extras with "hospital_name"; if there are no extras,
		// getExtras() returns null and this line throws.
		InitToolBarUtil.initToolBar(RegTahMainActivity.this, getIntent().getExtras().getString("hospital_name"));
		subLayout = (RelativeLayout)findViewById(R.id.subLayout);
		divisionView = (RelativeLayout)findViewById(R.id.divisionView);
		regDataLayout = (RelativeLayout)findViewById(R.id.regDataLayout);
		basicInfoLayout = (RelativeLayout)findViewById(R.id.basicInfoLayout);
		division = (TextView)findViewById(R.id.division);
		visitsDate = (TextView)findViewById(R.id.visitsDate);
		clinic = (TextView)findViewById(R.id.clinic);
		doctorName = (TextView)findViewById(R.id.doctorName);
		basicId = (TextView)findViewById(R.id.basicId);
		birthDate = (TextView)findViewById(R.id.birthDate);
		// The toolbar's text button doubles as the register button.
		btnReg = (TextView)findViewById(R.id.com_bar_with_txt_btn);
		btnReg.setText("掛號");
		basicIdText = (TextView)findViewById(R.id.basicIdText);
	}
	
	/** 回傳結果處理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 科別選擇回傳結果
			case divisionRequestCode:
				if(resultCode == RESULT_OK){
					did = data.getExtras().getString("did");														// 院區代碼
					sid = data.getExtras().getString("sid");														// 科別存檔代碼
					sub_department_name = data.getExtras().getString("sub_department_name");						// 科別名稱
					division.setText(sub_department_name);
					// A slot belongs to the previous division, so it is dropped; the register
					// button then reports that 掛號資料 is missing until a new slot is picked.
					regData = null;
					visitsDate.setText("");
					clinic.setText("");
					doctorName.setText("");			
				}
				break;
			// 掛號資料回傳結果
			case regRequestCode:
				if(resultCode == RESULT_OK){
					// If the extra is missing, regData becomes null and the slot fields are left
					// as they were.
					regData = (RegDoctorData)data.getExtras().getSerializable("regData");
					if(regData != null){
						visitsDate.setText(regData.getDate() + " " + regData.getNoon_name());
						clinic.setText(sub_department_name + " 診");
						doctorName.setText(regData.getDuty_doctor() + " 醫師");
					}
				}
				break;
			case basicInfoRequestCode:
				if(resultCode == RESULT_OK){
					strBasic   = data.getExtras().getString("basicId");												
					strRecordNumber = data.getExtras().getString("recordNumber");
					birthDate.setText(data.getExtras().getString("birthDate"));
					patternMsg = data.getExtras().getString("patternMsg");
					// The slashes are removed here, so the request sends digits only.
					strBirthDate = birthDate.getText().toString().trim().replace("/", "");
					basicIdText.setText(patternMsg);
					// The shown identifier follows the same rule the request uses to choose which
					// value to send.
					if("身分證號".equals(patternMsg)){
						basicId.setText(strBasic);					
					}
					else{
						basicId.setText(strRecordNumber);
					}
					
				}
				break;
			default:
				break;
		}
	}
	
	/** 回傳訊息處理 */
	private Handler handler = new Handler(){
		
		public void handleMessage (Message msg) {
			// When the activity is finishing, this returns before dismissing the loading dialog or
			// clearing isRegistering.
			if (RegTahMainActivity.this.isFinishing()) {
				return;
			}
			isRegistering = false;
			loadingPage.dismiss();		
			if(msg.what == 0){
				if(dataList != null && dataList.size() > 0){
					// Status "x01" with verification code "0" shows the success dialog, and "x01"
					// with another code shows the server's verification message. Any other status
					// shows request_status_desc as a toast. If the needed text is null, only the
					// loading dialog is dismissed.
					if(dataList.get(0).getRequest_status_code() != null && "x01".equals(dataList.get(0).getRequest_status_code())){
						if(dataList.get(0).getVerification() != null && dataList.get(0).getVerification().size() > 0 
								&& dataList.get(0).getVerification().get(0) != null &&  dataList.get(0).getVerification().get(0).getCode() != null &&  "0".equals(dataList.get(0).getVerification().get(0).getCode())){
							showRegOKDialog();
						}
						// 掛號失敗
						else{
							if(dataList.get(0).getVerification() != null && dataList.get(0).getVerification().size() > 0 
									&& dataList.get(0).getVerification().get(0) != null &&  dataList.get(0).getVerification().get(0).getMsg() != null){
								new AlertDialog.Builder(RegTahMainActivity.this)
						 		.setCancelable(false)
						 		.setMessage(dataList.get(0).getVerification().get(0).getMsg())
						 		.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener(){
						 			@Override
						 			public void onClick(DialogInterface dialog, int which){
						 				dialog.dismiss();
						 			}
						 	   })
						 	   .create()
						 	   .show();
							}
						}
					}
					else{
						if(dataList.get(0).getRequest_status_desc() != null){
							ToastUtil.showShortToast(RegTahMainActivity.this.activity, dataList.get(0).getRequest_status_desc());
						}
					}
				}
			}
		}
	};
}
