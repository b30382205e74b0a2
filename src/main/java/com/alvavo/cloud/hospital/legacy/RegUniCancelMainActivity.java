/*
 * Collects an identity number of a chosen kind plus a birth date, queries the patient's
 * registrations on a background thread, and opens RegUniCancelDetailActivity with the result.
 * Choosing a kind in the pattern dialog enables the inputs and sets the required length. The ok
 * button validates the input and calls runLoadingData, whose thread fills dataList and the encoded
 * fields and posts what=0 to handler. The handler then dismisses loadingPage and either starts the
 * detail screen or shows an alert. The fields birth1 to reside1 are written by the thread and read
 * by the handler, which forwards them as extras.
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
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegUniCancelMainActivity extends HospBaseActivity {
	private EditText basicId ; 
	private TextView birthDate ;
	private Button cancel;
	private Button ok;
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	private final int DATE_DIALOG_ID = 11;	//日期選擇視窗使用
	/**
	 * Keeps the last picked date, so the picker reopens on it.
	 */
	private Calendar c;		//日曆元件
	private String strBasicId = "";	//證號
	private String strBirthDate = "";	//出生日期
	private TextView view1;
	private TextView view2;
	private RelativeLayout selectPattern;
	private Animation slideFormRight;
	private Animation slideFormRight1;
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();				
	private String recordNum = "";
	/**
	 * Set by the pattern dialog to 10, 8, 9 or 10 for kinds 0 to 3; the initial 0 never applies
	 * because the inputs stay disabled until a kind is chosen.
	 */
	private int maxLenght = 0;	//輸入證號验证長度
	private String patternMsg = "";
	/**
	 * -1 means no kind chosen yet; runLoadingData's switch then encodes no id.
	 */
	private int patternIndex = -1;	//是否選取証號種類
	/**
	 * The literal "null" is what gets sent for each id kind that was not chosen.
	 */
	private String birth1 = "null";
	private String uid1 = "null" ;
	private String chartno1 = "null" ;
	private String passport1 = "null";
	private String reside1 = "null" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_uni_cancel_main);
		c = Calendar.getInstance();
		initFindView();
		setAnim();
		setOnClick();
	}
	/**
	 * view2 starts its animation only when view1's ends, and it stays invisible until then; this
	 * depends on initFindView having loaded the views and animations first.
	 */
	private void setAnim(){
		view1.startAnimation(slideFormRight);
		slideFormRight.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				view2.startAnimation(slideFormRight1);
				view2.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationStart(Animation arg0) {}
		});
	}

	private void runLoadingData() {
		// The progress dialog cannot be cancelled by the user; only the handler dismisses it.
		loadingPage = ProgressDialog.show(activity, "", activity.getResources()
				.getString(R.string.data_loading_string), true, false);
		new Thread() {
			public void run() {
				msg = handler.obtainMessage();
				// The picked date string is converted by westBirthToEastBirth and then
				// base64-encoded.
				birth1 = CommonUtil.base64Encode(CommonUtil.westBirthToEastBirth(strBirthDate));
				// All four id fields are reset before each query, so a kind chosen in an earlier
				// query is not sent again; only the current kind is encoded.
				uid1 = "null";
				chartno1 = "null" ;
				passport1 = "null";
				reside1 = "null" ;
				switch (patternIndex) {
				case 0:
					uid1 =  CommonUtil.base64Encode(strBasicId);
					break;
				case 1:
					chartno1 = CommonUtil.base64Encode(strBasicId);
					break;
				case 2:
					passport1 = CommonUtil.base64Encode(strBasicId);
					break;
				case 3:
					reside1 = CommonUtil.base64Encode(strBasicId);
					break;
				default:
					break;
				}
				
				String response = SubmitPostUtil.UniSubmitPostUtil.sendPostDataPatient(birth1,uid1,chartno1,passport1,reside1);
				// dataList is replaced from the worker thread and may come back null, which the
				// handler checks.
				dataList = JsonParserUtil.getListofGson(
						response, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void setOnClick(){
		this.birthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		this.ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed and upper-cased, e.g. " a123456789 " becomes "A123456789", which passes
				// the length check of 10 for kind 0.
				strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
				strBirthDate = birthDate.getText().toString();
				// Checks run in order (empty id, wrong length, empty birth date), and only the
				// first failure is shown.
				if("".equals(strBasicId)){//尚未輸入值
					Toast.makeText(activity, "尚未輸入" + patternMsg+"！", Toast.LENGTH_SHORT).show();
				}else if(strBasicId.length()!=maxLenght){//输入長度错误
					Toast.makeText(activity, patternMsg+"輸入有誤！", Toast.LENGTH_SHORT).show();
				}else if("".equals(strBirthDate)){
					Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
				}else{
					runLoadingData();
				}
			}
		});

		this.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//清空
				basicId.setText("");
				birthDate.setText("");
			}
		});
		
		selectPattern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选择各种证件种类
				showPatternDialog();
			}
		});
	}

	private void initFindView() {
		this.selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);
		// Requires a "hospital_name" extra in the starting intent.
		InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
		this.basicId = (EditText) findViewById(R.id.basicId);
		this.birthDate = (TextView)findViewById(R.id.birthDate);
		this.ok = (Button) findViewById(R.id.ok);
		this.cancel = (Button) findViewById(R.id.cancel);
		this.view1 = (TextView)findViewById(R.id.view1);
		this.view2 = (TextView)findViewById(R.id.view2);
		this.view2.setVisibility(View.INVISIBLE);
		this.slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		this.slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		// Both inputs stay disabled until the pattern dialog enables them.
		this.basicId.setEnabled(false);
		this.birthDate.setEnabled(false);
	}

	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() { 
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) { 
			// DatePicker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH,day);
			Date date = new Date(c.getTimeInMillis());
			// This formatted text is what the ok button later reads as strBirthDate.
			String string = CommonUtil.SDF_YMD.format(date);
			birthDate.setText(string);
		}
	};

	/**
	 * Reached through showDialog(DATE_DIALOG_ID) on the managed-dialog API.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
		// Any other id yields no dialog.
		return null;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// The progress dialog closes whatever the result; a null or empty dataList then shows
			// nothing further.
			loadingPage.dismiss();
			if (message.what == 0 && dataList!=null && dataList.size() > 0) {
				// Success means the first verification code is "z01" and the data list is
				// non-empty; only the first element and its first verification are examined.
				if (("z01".equals(dataList.get(0).getVerification().get(0).getCode())) && (dataList.get(0).getData().size()>0)) {//查询成功，且有挂号清单，线切画面至清单
					Intent intent = new Intent(activity,RegUniCancelDetailActivity.class);
					Bundle bundle =new Bundle();
					// The list is cast to Serializable for the bundle, so the list type returned
					// by the parser must be serializable.
					bundle.putSerializable("dataList", (Serializable)dataList);
					// The same encoded values that were sent in the query are forwarded to the
					// detail screen.
					bundle.putString("birth", birth1);
					bundle.putString("uid", uid1);
					bundle.putString("chartno", chartno1);
					bundle.putString("passport", passport1);
					bundle.putString("reside", reside1);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else{//无挂号记录或查询失败
					String show_msg = "";
					// "z01" with an empty data list gets a fixed no-records message; any other
					// code shows the server's msg.
					if(("z01".equals(dataList.get(0).getVerification().get(0).getCode())) && (dataList.get(0).getData().size()<1)){
						show_msg = "目前無任何掛號紀錄";
					}else{
						show_msg = dataList.get(0).getVerification().get(0).getMsg();
					}
					new AlertDialog.Builder(RegUniCancelMainActivity.this)
					.setCancelable(false)
					.setMessage(show_msg)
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
		};
	};
	//顯示證號種類
	private void showPatternDialog() {
		// Label index matches the kind numbers used here and in runLoadingData: 0 uid, 1 chartno,
		// 2 passport, 3 reside.
		final String[] patterns = {"身分證號(10碼)","病歷號(8碼)","護照號碼(9碼)","居留證號(10碼)"};
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("請選擇身分格式");  
		ad.setItems(patterns, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice clears both inputs, so a value typed for one kind is not validated
				// against another kind's length.
				patternIndex = which;
				basicId.setEnabled(true);
				birthDate.setEnabled(true);
				switch (patternIndex) {
				case 0:
					maxLenght = 10;
					patternMsg = "身分證號碼";
					basicId.setHint("請輸入身分證號碼(10碼)");
					birthDate.setHint("請入出生日期");
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					maxLenght = 8;
					patternMsg = "病歷號碼";
					basicId.setHint("請輸入病歷號碼(8碼)");
					birthDate.setHint("請入出生日期");
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					maxLenght = 9;
					patternMsg = "護照號碼";
					basicId.setHint("請輸入護照號碼(9碼)");
					birthDate.setHint("請入出生日期");
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入護照號碼、出生日期！", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					maxLenght = 10;
					patternMsg = "居留證號碼";
					basicId.setHint("請輸入居留證號碼(10碼)");
					birthDate.setHint("請入出生日期");
					basicId.setText("");
					birthDate.setText("");
					Toast.makeText(activity, "請輸入居留證號碼、出生日期！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		ad.create().show();
	}
}
