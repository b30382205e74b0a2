/*
 * Collects a department, a clinic slot and the patient's ID and birth date from three child
 * screens, then submits a registration and shows the result. Each row starts a picker with
 * startActivityForResult and passes along the hospital name. onActivityResult copies what each
 * picker returns into fields and labels. The register button checks those inputs in order and
 * calls reservationRegBetData, which posts on a worker thread, fills dataList and signals handler.
 * On the main thread handler shows either a success dialog, with options to leave or add a
 * calendar entry, or the server's message.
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
import android.view.LayoutInflater;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegBetMainActivity extends HospBaseActivity{
	
	private TextView hospital_name;
	private RelativeLayout subLayout, divisionView, regDataLayout, basicInfoLayout;
	private TextView division, visitsDate, clinic, doctorName, basicId, birthDate, btnReg;
	private Animation slideFormRight;
	
	/**
	 * These codes tell onActivityResult which child screen replied, so they must stay distinct;
	 * they are also used as switch case labels there.
	 */
	private final int divisionRequestCode = 21, regRequestCode = 22, basicInfoRequestCode = 23;
	
	/**
	 * Both stay empty until the department picker returns; the slot row refuses to open until they
	 * and the division label are filled.
	 */
	private String sid = "", sub_department_name = "";
	/**
	 * Null means no slot is chosen, and the register button blocks until it is set. It is reset
	 * whenever the department changes, so a slot from an earlier department cannot be sent.
	 */
	private RegDoctorData regData = null;
	/**
	 * Holds the birth date after westBirthToEastBirth, in the form that is base64-encoded and
	 * posted.
	 */
	private String strBirthDate = "";
	
	/**
	 * Written by the worker thread in reservationRegBetData and read on the main thread after
	 * handler receives its message; each request replaces the whole list.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	/**
	 * Gson needs the full generic type List<RegInfoData>, which a class literal cannot express, so
	 * the anonymous TypeToken subclass captures it.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();
	/**
	 * Set in showRegOKDialog from the order session and reused by the calendar button; a session
	 * code other than 0, 1 or 2 leaves the previous value.
	 */
	private String strNoon = "";
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_bet_main);
		
		initFindViewById();
		
		setOnClick();
		
		showData();
	}
	
	private void setOnClick(){
		
		divisionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(activity, BetDivisionSelectMainActivity.class);
				
				bundle.putString("hospital_name", hospital_name.getText().toString());
							
				intent.putExtras(bundle);
				startActivityForResult(intent, divisionRequestCode);
			}
		});
		
		regDataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The slot picker receives sid, so it can only open once a department has come
				// back from the department picker.
				if(!"".equals(sid) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())){
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, BetRegDataMainActivity.class);
								
					bundle.putString("sid", sid);
					bundle.putString("hospital_name", hospital_name.getText().toString());
					
					intent.putExtras(bundle);
					startActivityForResult(intent, regRequestCode);
				}else{
					
					Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		basicInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(activity, RegBetBasicInfoActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, basicInfoRequestCode);
			}
		});
		
		btnReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The checks run in order: department, then slot, then basic info; only the first
				// missing one is reported. While a request is running, the tap is ignored with no
				// message.
				if("".equals(division.getText().toString())){
					
					Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
				}else if("".equals(visitsDate.getText().toString()) || regData == null){
					
					Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
				}else if("".equals(basicId.getText().toString())){
					
					Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
				}else if(!isRegistering){
				
					reservationRegBetData();
				}
				
			}
		});
	}
	
	private void reservationRegBetData(){
		
		// The dialog can be cancelled, but that does not stop the request; its result is still
		// handled when it arrives, and clears isRegistering.
		isRegistering = true;
		// The last two arguments make the dialog indeterminate and cancelable.
		loadingPage = ProgressDialog.show(activity, "",
				activity.getResources().getString(R.string.data_loading_string), true, true);
		
		new Thread() {
			public void run() {
				// Taking the message from handler ties its delivery to handler's thread, so the
				// result is processed on the main thread.
				msg = handler.obtainMessage();
				// Only the ID and birth date are base64-encoded; the slot fields from regData are
				// passed as they are.
				String result = SubmitPostUtil.BetSubmitPostUtil.sendPostDataReg(CommonUtil.base64Encode(basicId.getText().toString().trim()), 
						CommonUtil.base64Encode(strBirthDate), 
						regData.getShift_id(), 
						regData.getDt_lookdt(), 
						regData.getRoom_id(), 
						regData.getDoctor_id(),
						regData.getStatus_KndKind());
				
				dataList = JsonParserUtil.getListofGson(result, dataType);
				
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Created without a Looper argument, this Handler binds to the thread that builds the
	 * activity, which is the main thread, so handleMessage may touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A finishing activity cannot show dialogs safely, so the result is dropped.
			if (RegBetMainActivity.this.isFinishing()) {
				return;
			}
			// Cleared before the reply is examined, so an empty or rejected reply still lets the
			// user try again.
			isRegistering = false;

			loadingPage.dismiss();
			
			switch (msg.what) {
			
			case 0:
				
				// A null or empty list only dismisses the progress dialog, and the user sees no
				// message.
				if(dataList != null && dataList.size() > 0){
					
					// Only the first verification entry of the first item is checked. The code
					// "z01" leads to the success dialog, and any other code shows that entry's
					// message.
					if("z01".equals(dataList.get(0).getVerification().get(0).getCode())){
						
						showRegOKDialog();
					}else{
						
						new AlertDialog.Builder(RegBetMainActivity.this).setCancelable(false)
						.setMessage(dataList.get(0).getVerification().get(0).getMsg())
						.setNeutralButton(getString(android.R.string.yes),
								
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {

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
	 * Reads the first data entry of the first result item, so it must only be called after handler
	 * has confirmed that dataList is non-empty.
	 */
	private void showRegOKDialog(){
		
		final Dialog dlg = new Dialog(this, R.style.alertDialog);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_reg_ok_data, null);
		
		LinearLayout backSearch = (LinearLayout) v.findViewById(R.id.backSearch);
		LinearLayout addToCal = (LinearLayout) v.findViewById(R.id.addToCal);
		
		TextView hosName = (TextView) v.findViewById(R.id.order_hospital_name),  
				lookdt = (TextView) v.findViewById(R.id.lookdt),
				department = (TextView) v.findViewById(R.id.order_department),
				room = (TextView) v.findViewById(R.id.order_room),
				doctor = (TextView) v.findViewById(R.id.order_doctor),
				number = (TextView) v.findViewById(R.id.order_number);
		
		// The session code picks the period label: for example, "1" gives 下午, which is then
		// appended to the visit date.
		if("0".equals(dataList.get(0).getData().get(0).getOrder_session())){
			
			strNoon = "上午";
		}else if("1".equals(dataList.get(0).getData().get(0).getOrder_session())){
				
			strNoon = "下午";
		}else if("2".equals(dataList.get(0).getData().get(0).getOrder_session())){
				
			strNoon = "夜間";
		}
		
		hosName.setText("看診醫院    " + dataList.get(0).getData().get(0).getOrder_hospital_name());
		lookdt.setText("看診日期    " + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon);
		department.setText("看診科別    " + dataList.get(0).getData().get(0).getOrder_department());
		room.setText("看診診間    " + dataList.get(0).getData().get(0).getRoomid() + " 診");
		doctor.setText("看診醫師    " + dataList.get(0).getData().get(0).getOrder_doctor());
		number.setText("看  診  號    " + dataList.get(0).getData().get(0).getOrder_number());
		
		dlg.setContentView(v);
		dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
		// Sized relative to the screen: a 1080-pixel-wide window gives a dialog 864 pixels wide,
		// and the height is 70% of the window height.
		dlg.getWindow().setLayout((int)(CommonUtil.getWindowsWidth(activity)*0.8), (int)(CommonUtil.getWindowsHeight(activity)*0.7));
		// Neither an outside touch nor back closes it, so the user has to pick one of its two
		// buttons.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		
		//回到查詢首頁
		backSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dlg.dismiss();
				// Finishing also closes this registration screen, not just the dialog.
				finish();
			}
		});
		
		addToCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(dataList == null || dataList.size() <= 0){
					
					return;
				}
				
				//calDescriptionString 說明欄位
				 String calDescriptionString = ("預約看診日期：" + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon);
				 // Each field goes on its own line of the calendar description, after the date and
				 // session line.
				 calDescriptionString += ("\n看診科別：" + dataList.get(0).getData().get(0).getOrder_department());
			     calDescriptionString += ("\n看診診間：" + dataList.get(0).getData().get(0).getOrder_room());
			     calDescriptionString += ("\n看診號：" + dataList.get(0).getData().get(0).getOrder_number()); 
				
				Intent intent = new Intent();
				intent.setClass(activity, RegCalActivity.class);
				Bundle bundle = new Bundle();
				// RegCalActivity receives a title, a location built from the hospital and
				// department, and the description.
				bundle.putString("title", "已預約" + dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + strNoon + " 看診");
				bundle.putString("addr", dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + dataList.get(0).getData().get(0).getOrder_department());
				bundle.putString("calDescriptionString", calDescriptionString);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * Relies on slideFormRight having been loaded in initFindViewById, so onCreate calls it last.
	 */
	private void showData(){
		
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
	}
	
	private void initFindViewById(){
		
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		
		// This toolbar title view also supplies the hospital name that is forwarded to every child
		// screen.
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		
		// The starting intent must carry extras with "hospital_name"; getExtras() returns null
		// when an intent has none.
		InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
		
		subLayout = (RelativeLayout) findViewById(R.id.subLayout);
		divisionView = (RelativeLayout) findViewById(R.id.divisionView);
		regDataLayout = (RelativeLayout) findViewById(R.id.regDataLayout);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.basicInfoLayout);
		
		division = (TextView) findViewById(R.id.division);
		visitsDate = (TextView) findViewById(R.id.visitsDate);
		clinic = (TextView) findViewById(R.id.clinic);
		doctorName = (TextView) findViewById(R.id.doctorName);
		basicId = (TextView) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		// Register is the toolbar's text button, relabeled here.
		btnReg = (TextView) findViewById(R.id.com_bar_with_txt_btn);
		
		btnReg.setText("掛號");
		
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		
		// A result that is not RESULT_OK leaves all earlier selections unchanged.
		switch(requestCode){
		
		case divisionRequestCode:

			if(resultCode == RESULT_OK){
				
				//科別
				sid = data.getExtras().getString("sid");
				// A new department clears the chosen slot and its labels below, because slots
				// belong to one department.
				sub_department_name = data.getExtras().getString("sub_department_name");
				division.setText(sub_department_name);
				
				//掛號資料
				regData = null;
				visitsDate.setText("");
				clinic.setText("");
				doctorName.setText("");
			}
			
			break;
		
		case regRequestCode:
			
			if(resultCode == RESULT_OK){
				
				// If the returned slot is null, the labels keep their old text, but regData is
				// null, so registering stays blocked.
				regData = (RegDoctorData)data.getExtras().getSerializable("regData");
				
				if(regData != null){
					
					//掛號資料
					visitsDate.setText(regData.getDate() + " " + regData.getNoon_name());
					// For example, room "12" is shown as "12 診".
					clinic.setText(regData.getRoom_id() + " 診");
					doctorName.setText(regData.getDuty_doctor() + " 醫師");
				}
			}
			
			break;
		
		case basicInfoRequestCode:
			
			if(resultCode == RESULT_OK){
				
				basicId.setText(data.getExtras().getString("basicId"));
				birthDate.setText(data.getExtras().getString("birthDate"));
				// Derived from the trimmed label text, so the value sent matches the value shown,
				// after conversion.
				strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim());
			}
			
			break;
		}
	}

}
