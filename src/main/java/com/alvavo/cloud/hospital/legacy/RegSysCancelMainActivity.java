/*
 * Collects an ID and a birth date, queries the patient's registrations, and opens the cancellation
 * list on success. The ID is trimmed and upper-cased, and the birth date, picked through a
 * DatePickerDialog, is passed through CommonUtil.westBirth; both are Base64-encoded before a
 * background thread posts them. The thread stores the parsed response in dataList and signals
 * handler. When the first verification code is "z01", handler opens RegSysCancelDetailActivity
 * with the list and the encoded values; otherwise it shows a dialog. onCreate must run
 * initFindView before setAnim and setOnClick, since the views and animations they use are loaded
 * there.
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

public class RegSysCancelMainActivity extends HospBaseActivity {
	
	//ui初始化變數
	private EditText basicId;//身分證字號
	private TextView birthDate;//出生日期
	
	private Button ok;//確定
	private Button cancel;//取消
	
	private TextView view1;
	private TextView view2;
	
	//動畫宣告
	private Animation slideFormRight;//右邊進場
	/**
	 * A second instance of the same slide animation. If view2 used slideFormRight, its end would
	 * fire that listener again and restart itself.
	 */
	private Animation slideFormRight1;
	
	//日期選擇器
	private final int DATE_DIALOG_ID = 11;//對話框ID
	/**
	 * Holds the last picked date; it seeds the picker and setDateListener updates it.
	 */
	private Calendar c;
	
	private String strBasicId = "";//身分證字號傳接字串
	private String strBirthDate = "";//出生日期傳接字串
	
	private ProgressDialog loadingPage;//讀取資料
	
	/**
	 * Replaced by each query's parsed response and read by handler on the UI thread once the
	 * message arrives.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();//宣告資料陣列
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();//宣告資料模版
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_sys_cancel_main);
		
		// Created before any picker can open, because onCreateDialog and onDateSet both use it.
		c = Calendar.getInstance();
		
		initFindView();//執行初始ui設定
		setAnim();//設定動畫
		setOnClick();//設定按鈕動作
	}
	
	//動畫製作與監聽
	private void setAnim(){
		// view1 slides in first; view2 stays hidden until that slide ends.
		view1.startAnimation(slideFormRight);//進場設定
		slideFormRight.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// view2 starts its own slide as soon as view1 finishes, and becomes visible at the
				// same moment.
				view2.startAnimation(slideFormRight1);
				view2.setVisibility(View.VISIBLE);//與上行進行指定動畫
			}
		});
	}
	
	//讀取等待物件
	private void runLoadingData(final String basicId, final String brithDate){
		loadingPage = ProgressDialog.show(activity, "", 
				activity.getResources().getString(R.string.data_loading_string), true,false);
		new Thread(){
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// The arguments arrive already Base64-encoded by the OK handler.
				String rtnData = SubmitPostUtil.SysSubmitPostUtil.sendPostDataPatient(basicId, brithDate);
				//將伺服器dataList資料傳入型態dataType並轉為List格式
				dataList = JsonParserUtil.getListofGson(rtnData, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 處理查詢結果
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			loadingPage.dismiss();//結束讀取載入中動畫
			switch(msg.what){
				case 0:
					if(dataList != null && dataList.size()>0){
						// Only code "z01" opens the detail screen. Any other code shows the
						// server's message and keeps the form open for another try.
						if("z01".equals(dataList.get(0).getVerification().get(0).getCode())){//檢查碼為z01，回傳資訊正確
							Intent intent = new Intent(activity, RegSysCancelDetailActivity.class);
							Bundle bundle = new Bundle();
							
							// The detail screen reuses this list instead of querying again. It
							// receives the ID and birth date encoded exactly as sent here, so it
							// can repeat the same query after a cancellation.
							bundle.putSerializable("dataList", (Serializable) dataList);
							bundle.putString("basicId", CommonUtil.base64Encode(strBasicId));
							bundle.putString("birthDate", CommonUtil.base64Encode(CommonUtil.westBirth(strBirthDate)));
							intent.putExtras(bundle);
							
							//退掛頁面
							activity.startActivity(intent);
							
						}else{
							new AlertDialog.Builder(RegSysCancelMainActivity.this)//彈出視窗
									.setCancelable(false)
									.setMessage(dataList.get(0).getVerification().get(0).getMsg())
									.setNeutralButton(getString(android.R.string.yes), 
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).show();
						}
						
					}else{
						// A null or empty response is reported as a network failure.
						new AlertDialog.Builder(RegSysCancelMainActivity.this)
								.setCancelable(false)
								.setMessage("掛號查詢失敗！網路異常，請稍候再試！")
								.setNeutralButton(getString(android.R.string.yes), 
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).show();
					}
					break;				
			}
		}
	};
	
	//日期選取
	private DatePickerDialog.OnDateSetListener setDateListener = 
			new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Stores the chosen date in c and formats it with SDF_YMD into the birth-date field,
			// which the OK button later reads back as text.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			Date d = new Date(c.getTimeInMillis());
			String date = CommonUtil.SDF_YMD.format(d);
			birthDate.setText(date);
		}
	};
	
	//按鈕動作設定
	private void setOnClick(){
		birthDate.setOnClickListener(new View.OnClickListener() {//使用者按下後會產生新的對話方塊
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {//確定鍵動作
			@Override
			public void onClick(View v) {
				
				// Input such as " abc " becomes "ABC" before the empty check and the encoding.
				strBasicId = basicId.getEditableText().toString().trim().toUpperCase();//修改為大寫並去除空白
				strBirthDate = birthDate.getText().toString();
				
				// The ID is checked first, so when both fields are empty only the ID toast
				// appears.
				if("".equals(strBasicId)){
					Toast.makeText(activity, "尚未輸入身分格式(病歷號碼/身分證號/病歷號碼)！", Toast.LENGTH_SHORT).show();
				}else if("".equals(strBirthDate)){
					Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				}else{//送出資訊，並進行解析。
					//以Base64編碼
					runLoadingData(CommonUtil.base64Encode(strBasicId), 
							CommonUtil.base64Encode(CommonUtil.westBirth(strBirthDate)));
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {//取消鍵動作
			@Override
			public void onClick(View v) {
				basicId.setText("");//清空欄位
				birthDate.setText("");
			}
		});
	}
	
	private void initFindView() {
		
		// The title comes from the "hospital_name" extra, so getExtras() must be non-null.
		InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
		
		basicId = (EditText) findViewById(R.id.basicId);
		birthDate = (TextView) findViewById(R.id.birthDate);
		
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		
		view1 = (TextView) findViewById(R.id.view1);
		view2 = (TextView) findViewById(R.id.view2);
		// Kept hidden until view1's slide ends.
		view2.setVisibility(View.INVISIBLE);
		
		slideFormRight = AnimationUtils.loadAnimation(activity, 
				R.anim.slide_in_right_1000);
		slideFormRight1 = AnimationUtils.loadAnimation(activity, 
				R.anim.slide_in_right_1000);
	}
	
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only DATE_DIALOG_ID builds a dialog, seeded with c's current year, month and day; any
		// other id returns null.
		switch(id){
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), 
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}
	
}
