/*
 * Lets the user book a clinic appointment by gathering three choices (department, time slot and
 * patient identity) from child screens opened for a result. It shows those choices, then sends
 * them as one registration request from the toolbar button. The child results land in
 * onActivityResult, which fills the shared fields did, sid, sub_department_name, regData,
 * strBasic, strRecordNumber and patternMsg. A worker thread posts the request and stores the
 * parsed reply in dataList, and the Handler then reads that reply on the main thread to show a
 * success dialog, a server message or a toast. A department must be chosen before the slot screen
 * opens, and choosing a new department clears the slot.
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
import com.alvavo.cloud.hospital.vo.RegDatum;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegTmhMainActivity extends HospBaseActivity {

	// 佈局元件
	private ProgressDialog loadingPage;
	private TextView hospital_name, division, visitsDate, clinic, doctorName, basicId, birthDate, btnReg, basicIdText;
	private RelativeLayout divisionView, regDataLayout, basicInfoLayout, subLayout;
	
	// 動畫
	private Animation slideFormRight;
	/**
	 * The three request codes tell onActivityResult which child screen returned, so each must be
	 * distinct for the switch to pick the right case.
	 */
	private final int divisionRequestCode = 21;
	private final int regRequestCode = 22;
	private final int basicInfoRequestCode = 23;
	
	/**
	 * sid, did and sub_department_name stay empty until the department picker returns, and the
	 * slot screen refuses to open while they are empty.
	 */
	private String sid = "";
	private String did = "";
	private String sub_department_name = "";
	/**
	 * Stays null until a slot is picked and is reset to null when the department changes, so
	 * btnReg cannot submit a slot left over from another department.
	 */
	private RegDoctorData regData = null;
	private String strBirthDate = "";
	
	// json 資料
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	/**
	 * The TypeToken keeps the generic element type, so the Gson-based parse yields a List of
	 * RegInfoData rather than raw maps.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();

	// 時段
	private String strNoon = "";
	
	/**
	 * When patternMsg equals "身分證號", strBasic is sent as pid; any other value sends
	 * strRecordNumber instead.
	 */
	private String patternMsg = "";	
	private String strBasic = "";
	private String strRecordNumber = "";
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skh_main);

		initFindViewById();
		// 設定onClick事件
		setOnClick();

		showData();
	}
	
	/**
	 * 設定onClick事件
	 */
	private void setOnClick() {
		divisionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bt = new Bundle();	
				intent.setClass(activity, TmhDivisionSelectMainActivity.class);
				bt.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bt);
				startActivityForResult(intent, divisionRequestCode);
			}
		});
		
		regDataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three must be non-empty: the picker's did and name, plus the department text
				// shown on screen.
				if (!"".equals(did) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())) {
					Intent intent = new Intent();
					Bundle bt = new Bundle();
					intent.setClass(activity, TmhRegDataMainActivity.class);
					bt.putString("did", did);
					bt.putString("sid", sid);
					bt.putString("hospital_name", hospital_name.getText().toString());
					bt.putString("department_name", sub_department_name);
					intent.putExtras(bt);
					startActivityForResult(intent, regRequestCode);
				} else {
					Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		basicInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(activity, RegTmhBasicInfoActivity.class);
				Bundle bt = new Bundle();
				bt.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bt);
				startActivityForResult(intent, basicInfoRequestCode);
			}
		});
		
		btnReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first missing item is reported; the request
				// starts only when all three are present and none is in flight.
				if ("".equals(division.getText().toString())) {
					Toast.makeText(activity, "「科別」未選擇！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(visitsDate.getText().toString()) || regData == null) {
					Toast.makeText(activity, "「掛號資料」未選擇！",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(basicId.getText().toString())) {
					Toast.makeText(activity, "「 基本資料」未選擇！",
							Toast.LENGTH_SHORT).show();
				} else if (!isRegistering) {
					reservationRegTmhData();
				}
			}
		});
	}
	
	/**
	 * 送出掛號資料
	 */
	private void reservationRegTmhData() {
		// The dialog is cancelable, so the user may dismiss it while the request is still running.
		// The result is still handled when it arrives, and clears isRegistering.
		isRegistering = true;
		// The two true arguments make the dialog indeterminate and cancelable.
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string),
				true, true);
		// The network call runs off the main thread; its result goes into dataList and a what=0
		// message tells the handler, which runs on the main thread because it was created there
		// with the no-argument constructor.
		new Thread() {
			@Override
			public void run() {
				msg = handler.obtainMessage();

				String pid = "";
				String ctype = "";
				// For example, patternMsg "身分證號" sends the ID number with ctype "1", while any
				// other type sends the record number with ctype "0".
				if ("身分證號".equals(patternMsg)) { // 則pid = 身分證號
					pid = strBasic;
					ctype = "1";
				} else {
					pid = strRecordNumber;
					ctype = "0";
				}
				String date = regData.getRegisterDate();
				String noonid = regData.getRegisterNoon();
				// This local did hides the field: the request sends the slot's doctor number,
				// while sid still comes from the department picker.
				String did = regData.getDoctorNo();
				String room_id = regData.getRoom_id();
				String result = SubmitPostUtil.TmhSubmitPostUtil.sendPostDataReg(pid, ctype, date,
								sid, noonid, did, room_id);

				// The whole list is replaced on each request, and the handler checks for null and
				// empty before reading it.
				dataList = JsonParserUtil.getListofGson(result, dataType);

				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// 處理掛號結果的 handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// When the activity is closing, the reply is dropped so no dialog opens over a window
			// that is going away.
			if (RegTmhMainActivity.this.isFinishing()) {
				return;
			}
			isRegistering = false;
			loadingPage.dismiss();

			if (msg.what == 0) {
				// Outcomes: code "1" opens the success dialog; any other code with a message shows
				// that message in an alert; a null first item or null first verification shows the
				// 掛號失敗 toast; a null or empty list shows nothing.
				if (dataList != null && dataList.size() > 0) {
					if (dataList.get(0) != null && 
							dataList.get(0).getVerification() != null && 
							dataList.get(0).getVerification().get(0) != null) {
						if (dataList.get(0).getVerification().get(0).getCode() != null && 
								"1".equals(dataList.get(0).getVerification().get(0).getCode())) {
							showRegOKDialog();
						} else if (dataList.get(0).getVerification().get(0).getMsg() != null) {
							new AlertDialog.Builder(RegTmhMainActivity.this)
									.setCancelable(false)
									.setMessage(dataList
											.get(0).getVerification().get(0)
											.getMsg())
									.setNeutralButton(
											getString(android.R.string.yes),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int which) {
													dialogInterface.dismiss();
												}
											}).show();
						}
					} else {
						ToastUtil.showShortToast(RegTmhMainActivity.this, "掛號失敗");
					}
				}
			}
		};
	};
	
	/**
	 * 顯示掛號成功 dialog
	 */
	private void showRegOKDialog() {
		// Every field is read from the first data entry of the first result, which the handler
		// reached only after a success code.
		final Dialog dialog = new Dialog(this, R.style.alertDialog);
		View layout = getLayoutInflater().inflate(R.layout.dialog_reg_ok_data, null);
		LinearLayout backSearch = (LinearLayout) layout.findViewById(R.id.backSearch);
		LinearLayout addToCal = (LinearLayout) layout.findViewById(R.id.addToCal);
		
		TextView order_hospital_name = (TextView) layout.findViewById(R.id.order_hospital_name);
		TextView lookdt = (TextView) layout.findViewById(R.id.lookdt);
		TextView order_department = (TextView) layout.findViewById(R.id.order_department);
		TextView order_room = (TextView) layout.findViewById(R.id.order_room);
		TextView order_doctor = (TextView) layout.findViewById(R.id.order_doctor);
		TextView order_number = (TextView) layout.findViewById(R.id.order_number);

		// Noon ids map "1" to 上午, "2" to 下午 and "3" to 夜間; any other id leaves strNoon at its
		// previous value, which starts out empty.
		if ("1".equals(dataList.get(0).getData().get(0).getNoonid())) {
			strNoon = "上午";
		} else if ("2".equals(dataList.get(0).getData().get(0).getNoonid())) { 
			strNoon = "下午";
		} else if ("3".equals(dataList.get(0).getData().get(0).getNoonid())) {
			strNoon = "夜間";
		}

		order_hospital_name.setText("看診醫院    " + dataList.get(0).getData_from());
		lookdt.setText("看診日期    " + regData.getDate() + "  " + strNoon);
		order_department.setText("看診科別    " + sub_department_name);
		order_room.setText("看診診間    " + regData.getRoom_name());
		order_doctor.setText("看診醫師    " + dataList.get(0).getData().get(0).getDr_name());
		order_number.setText("看  診  號    " + dataList.get(0).getData().get(0).getGot_no());
		
		dialog.setContentView(layout);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
		// The dialog is sized to 80% of the window width and 70% of its height, so a 1080×1920
		// window gives 864×1344.
		dialog.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8),
                (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
		// The dialog cannot be dismissed by touch or back, so backSearch is the only way out, and
		// it also closes this screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		backSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		
		addToCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The description joins the slot date, the server's estimated time, the
				// department, the room and the number, one item per line after the first.
				if (dataList != null && dataList.size() > 0) {
					// 加入行事曆
					String calDescriptionString = "預約看診日期：" + regData.getDate() + "  " + dataList.get(0).getData().get(0).getEstimated_time();
					calDescriptionString += "\n看診科別：" + sub_department_name;
					calDescriptionString += "\n看診診間：" + dataList.get(0).getData().get(0).getRoom_num();
					calDescriptionString += "\n看診號：" + dataList.get(0).getData().get(0).getGot_no();

					Intent intent = new Intent();
					intent.setClass(activity, RegCalActivity.class);
					Bundle bt = new Bundle();
					// For example, hospital X and a morning slot give the title "已預約X / 上午 看診".
					bt.putString("title", "已預約" + dataList.get(0).getData_from() + " / " + strNoon + " 看診");
					bt.putString("addr", dataList.get(0).getData_from() + " / " + dataList.get(0).getData().get(0).getRoom_num());
					bt.putString("calDescriptionString", calDescriptionString);
					intent.putExtras(bt);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 顯示動畫
	 */
	private void showData() {
		// The layout is made visible before the slide-in starts, so the animation has something to
		// draw.
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
	}
	
	/**
	 * 初始化元件及動畫
	 */
	private void initFindViewById() {
		// 動畫
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		
		// The toolbar title view is what the click handlers read to pass hospital_name on to each
		// child screen.
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
	
		// init Toolbar
		String hospitalName = getIntent().getExtras().getString("hospital_name");
		InitToolBarUtil.initToolBar(RegTmhMainActivity.this, hospitalName);
		
		subLayout = (RelativeLayout) findViewById(R.id.subLayout); // 包括下方選項清單
		divisionView = (RelativeLayout) findViewById(R.id.divisionView);
		regDataLayout = (RelativeLayout) findViewById(R.id.regDataLayout);
		basicInfoLayout = (RelativeLayout) findViewById(R.id.basicInfoLayout);
		
		division = (TextView) findViewById(R.id.division); // 科別
		visitsDate = (TextView) findViewById(R.id.visitsDate); // 看診時間
		clinic = (TextView) findViewById(R.id.clinic); // 診
		doctorName = (TextView) findViewById(R.id.doctorName); // 醫生姓名
		basicId = (TextView) findViewById(R.id.basicId); // 基本資料
		birthDate = (TextView) findViewById(R.id.birthDate); // 生日
		// 掛號按鈕
		btnReg = (TextView) findViewById(R.id.com_bar_with_txt_btn);
		btnReg.setText("掛號");
		basicIdText = (TextView) findViewById(R.id.basicIdText); // 基本資料字
		
		// 隱藏生日欄位
		findViewById(R.id.birthDateLayout).setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK fall through each case and leave all selections unchanged.
		switch (requestCode) {
		case divisionRequestCode:
			if (resultCode == RESULT_OK) {
				did = data.getExtras().getString("did");
				sid = data.getExtras().getString("sid");
				sub_department_name = data.getExtras().getString("sub_department_name");
				division.setText(sub_department_name);
				
				// A new department clears the chosen slot and its three text views, so the slot
				// has to be picked again.
				regData = null;
				visitsDate.setText("");
				clinic.setText("");
				doctorName.setText("");
			}
			break;
		case regRequestCode:
			if (resultCode == RESULT_OK) {
				// If the extra is absent, regData stays null and the old texts remain, but
				// btnReg's regData null check still blocks the request.
				regData = (RegDoctorData) data.getExtras().getSerializable("regData");
				if (regData != null) {
					visitsDate.setText(regData.getDate() + " " + regData.getNoon_name());
					clinic.setText(regData.getRoom_id() + " 診");
					doctorName.setText(regData.getDuty_doctor() + " 醫師");
				}
			}
			break;
		case basicInfoRequestCode:
			if (resultCode == RESULT_OK) {
				strBasic = data.getExtras().getString("basicId");
				strRecordNumber = data.getExtras().getString("recordNumber");
				patternMsg = data.getExtras().getString("patternMsg");
				strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim());

				basicIdText.setText(patternMsg);
				// Shows the same identifier that reservationRegTmhData will send as pid.
				if ("身分證號".equals(patternMsg)) {
					basicId.setText(strBasic);
				} else {
					basicId.setText(strRecordNumber);
				}
			}
			break;
		default:
			break;
		}
	}
}
