/*
 * Collects three choices for a hospital appointment and then sends the registration. Each choice
 * comes from its own picker screen, started for a result and returned through onActivityResult:
 * the department, a slot with its doctor, and the patient's ID and birth date. The toolbar button
 * checks that all three are set and posts the request on a background thread. The shared handler
 * then reads the parsed reply in dataList and shows either a success dialog or the server's
 * message. A department change clears the chosen slot, so a slot can only be picked after its
 * department.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegSnsMainActivity extends HospBaseActivity {
	private RelativeLayout divisionView, subLayout, regDataLayout, basicInfoLayout;
	private TextView hospital_name, division, visitsDate, clinic, doctorName, basicId, birthDate, btnReg;
	private Animation slideFormRight;

	/**
	 * Each picker has its own request code, so onActivityResult can tell which screen returned.
	 * The three values must stay distinct.
	 */
	private final int divisionRequestCode = 21; // 科別Select
	private final int regRequestCode = 22; // 掛號資料Select
	private final int basicInfoRequestCode = 23; // 基本資料

	/**
	 * Empty until a department is picked. The slot picker opens only when this, the department
	 * name and the division text are all non-empty.
	 */
	private String sid = ""; // 科別SID
	private String sub_department_name = ""; // 科別

	/**
	 * The chosen slot; its fields form the request body. It is null at start, after a department
	 * change and after a picker returns no object. The register button refuses to send while it is
	 * null.
	 */
	private RegDoctorData regData = null;

	/**
	 * Birth date as converted by CommonUtil.westBirthToEastBirth, not the text shown in birthDate.
	 * This is the value that gets Base64-encoded and sent.
	 */
	private String strBirthDate = "";
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	/**
	 * An anonymous TypeToken subclass keeps the generic List<RegInfoData> type at runtime, so Gson
	 * can parse the reply into a list of that element type.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>() {
	}.getType();
	/**
	 * Half-day label filled in by showRegOKDialog from the reply's order_session. An unknown code
	 * keeps the last value, which starts as empty. The dialog and the calendar extras both use it.
	 */
	private String strNoon = "";
	/** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
	private boolean isRegistering = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_sns_main);

		initFindViewById();
		setOnClick();
		showData();
	}

	/**
	 * 製作Click事件
	 *
	 */
	private void setOnClick() {
		divisionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(activity, SnsDivisionSelectMainActivity.class);
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, divisionRequestCode);
			}
		});
		regDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(sid) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(activity, SnsRegDataMainActivity.class);
					bundle.putString("sid", sid);
					bundle.putString("hospital_name", hospital_name.getText().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, regRequestCode);
				} else {
					Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		basicInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RegSnsBasicInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hospital_name", hospital_name.getText().toString());
				intent.putExtras(bundle);
				startActivityForResult(intent, basicInfoRequestCode);
			}
		});

		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order of the form, so only the first missing choice is
				// reported. A slot counts as missing if either its text or regData is absent.
				if ("".equals(division.getText().toString())) {
					Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(visitsDate.getText().toString()) || regData == null) {
					Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(basicId.getText().toString())) {
					Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
				} else if (!isRegistering) {
					reservationRegSnsData();
				}
			}
		});
	}

	/**
	 * 掛號
	 */
	private void reservationRegSnsData() {
		// The dialog is cancelable, but the request keeps running until the handler clears
		// isRegistering.
		isRegistering = true;
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The thread writes the parsed reply into dataList before posting what = 0. The
				// handler reads it on the main thread only after this message arrives.
				msg = handler.obtainMessage();
				// The patient ID and converted birth date are Base64-encoded. The slot's shift,
				// date, room, doctor and kind go as they are.
				String responseText = SubmitPostUtil.SnsSubmitPostUtil.sendPostDataReg(CommonUtil.base64Encode(basicId.getText().toString().trim()), CommonUtil.base64Encode(strBirthDate),
						regData.getShift_id(), regData.getDt_lookdt(), regData.getRoom_id(), regData.getDoctor_id(), regData.getStatus_KndKind());
				dataList = JsonParserUtil.getListofGson(responseText, dataType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Thread Handler
	 *
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the screen has started finishing is dropped, so no dialog
			// opens on a closing window.
			if (RegSnsMainActivity.this.isFinishing()) {
				return;
			}
			// Cleared before any result handling, so the next tap on the button can send again.
			// This holds whether or not dataList parsed.
			isRegistering = false;
			loadingPage.dismiss();

			if (msg.what == 0) {
				// A null or empty reply list only closes the loading dialog and shows nothing
				// else.
				if (dataList != null && dataList.size() > 0) {
					// Only the first verification entry of the first result decides the outcome:
					// code "z01" counts as success. Any other code shows that entry's message in a
					// dialog the user must confirm.
					if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
						showRegOKDialog(); // 顯示成功Dialog
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(RegSnsMainActivity.this);
						dialog.setCancelable(false).setMessage(dataList.get(0).getVerification().get(0).getMsg()).setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).show();
					}
				}
			}
		}
	};

	/**
	 * 顯示掛號成功資料 showDataDialog
	 *
	 */
	private void showRegOKDialog() {
		// Reads only the first data entry of the first result. The dialog can't be cancelled or
		// closed from outside, so the user leaves it only through the two buttons below.
		final Dialog dialog = new Dialog(this, R.style.alertDialog);
		View view = this.getLayoutInflater().inflate(R.layout.dialog_reg_ok_data, null);

		LinearLayout backSearchLayout = (LinearLayout) view.findViewById(R.id.backSearch);
		LinearLayout addToCalLayout = (LinearLayout) view.findViewById(R.id.addToCal);

		TextView hospitalNameView = (TextView) view.findViewById(R.id.order_hospital_name); // 看診醫院
		TextView lookdtView = (TextView) view.findViewById(R.id.lookdt); // 看診日期
		TextView departmentView = (TextView) view.findViewById(R.id.order_department); // 看診科別
		TextView roomView = (TextView) view.findViewById(R.id.order_room); // 看診診間
		TextView doctorView = (TextView) view.findViewById(R.id.order_doctor); // 看診醫師
		TextView numberView = (TextView) view.findViewById(R.id.order_number); // 看診號

		// Session codes map to half-days: "0" morning, "1" afternoon, "2" evening.
		if ("0".equals(dataList.get(0).getData().get(0).getOrder_session())) {
			strNoon = "上午";
		} else if ("1".equals(dataList.get(0).getData().get(0).getOrder_session())) {
			strNoon = "下午";
		} else if ("2".equals(dataList.get(0).getData().get(0).getOrder_session())) {
			strNoon = "夜間";
		}

		hospitalNameView.setText("看診醫院    " + dataList.get(0).getData().get(0).getOrder_hospital_name());
		lookdtView.setText("看診日期    " + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon);
		departmentView.setText("看診科別    " + dataList.get(0).getData().get(0).getOrder_department());
		roomView.setText("看診診間    " + dataList.get(0).getData().get(0).getRoomid() + " 診");
		doctorView.setText("看診醫師    " + dataList.get(0).getData().get(0).getOrder_doctor());
		numberView.setText("看  診  號    " + dataList.get(0).getData().get(0).getOrder_number());

		dialog.setContentView(view);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation; // 添加动画
		// The dialog is sized from the screen. For example, a 1080 by 1920 screen gives (int)(1080
		// × 0.8) = 864 wide and (int)(1920 × 0.7) = 1344 high.
		dialog.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7)); // 调整dialog背景大小
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		// 回上頁
		backSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the dialog also finishes this screen, so a finished registration can't
				// be sent twice from the same form.
				finish();

			}
		});

		// 行事曆
		addToCalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (dataList != null && dataList.size() > 0) {
					String calDescriptionString;
					// The event description has four lines: date with half-day, department, room
					// from getOrder_room, and the number. RegCalActivity receives it along with a
					// title and an addr built from the hospital name.
					calDescriptionString = "預約看診日期：" + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon;
					calDescriptionString = calDescriptionString + "\n看診科別：" + dataList.get(0).getData().get(0).getOrder_department();
					calDescriptionString = calDescriptionString + "\n看診診間：" + dataList.get(0).getData().get(0).getOrder_room();
					calDescriptionString = calDescriptionString + "\n看診號：" + dataList.get(0).getData().get(0).getOrder_number();

					Intent intent = new Intent();
					intent.setClass(activity, RegCalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "已預約" + dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + strNoon + " 看診");
					bundle.putString("addr", dataList.get(0).getData().get(0).getOrder_hospital_name() + " / " + dataList.get(0).getData().get(0).getOrder_department());
					bundle.putString("calDescriptionString", calDescriptionString);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Makes the form visible and slides it in with the animation loaded in initFindViewById, so
	 * that method must run first.
	 */
	private void showData() {
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
	}

	/**
	 * 初始化
	 *
	 */
	private void initFindViewById() {
		// Loads the slide-in animation used by showData.
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		// Needs a "hospital_name" extra in the launching intent, used as the toolbar title. The
		// com_bar_title view found just above is what the click handlers read to pass the hospital
		// name on to each picker.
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

		// The toolbar's text button becomes the register button. Its click handler is attached in
		// setOnClick.
		btnReg = (TextView) findViewById(R.id.com_bar_with_txt_btn);
		btnReg.setText("掛號");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case divisionRequestCode: // 科別
				// A cancelled picker leaves the current selection as it was.
				if (resultCode == RESULT_OK) {
					// A new department makes the chosen slot invalid, so regData and the slot's
					// three text fields are cleared here.
					sid = data.getExtras().getString("sid");
					sub_department_name = data.getExtras().getString("sub_department_name");
					division.setText(sub_department_name);
					regData = null;
					visitsDate.setText("");
					clinic.setText("");
					doctorName.setText("");
				}
				break;
			case regRequestCode: // 掛號
				if (resultCode == RESULT_OK) {
					regData = (RegDoctorData) data.getExtras().getSerializable("regData");
					// If the picker returns OK without a regData object, the slot fields keep
					// their old text while regData is now null. The register button then reports
					// the slot as missing.
					if (regData != null) {
						visitsDate.setText(regData.getDate() + " " + regData.getNoon_name());
						clinic.setText(regData.getRoom_id() + " 診");
						doctorName.setText(regData.getDuty_doctor() + " 醫師");
					}
				}
				break;
			case basicInfoRequestCode: // 基本資料
				if (resultCode == RESULT_OK) {
					basicId.setText(data.getExtras().getString("basicId"));
					birthDate.setText(data.getExtras().getString("birthDate"));
					// Converts the birth date from the text just set on the view, so strBirthDate
					// always matches the date the user sees.
					strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim());
				}
				break;
			default:
				break;
		}
	}
}
