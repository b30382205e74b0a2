/*
 * Runs an online outpatient registration screen that gathers three inputs from child screens: a
 * department, a session/doctor slot (only after a department is chosen), and the patient's
 * identity and birth date. Each child screen replies through onActivityResult, keyed by request
 * code, and fills the shared fields that the submit step later reads. Tapping the toolbar button
 * checks that all three are present. A worker thread then base64-encodes the identity fields,
 * posts them with the slot's codes, parses the JSON reply into dataList and messages the
 * main-thread handler. The handler shows either a confirmation dialog built from the first result
 * record or the server's verification message.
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

public class RegSkhMainActivity extends HospBaseActivity{

    // 主要版面
    private RelativeLayout subLayout;
    private RelativeLayout divisionView;
    private RelativeLayout regDataLayout;
    private RelativeLayout basicInfoLayout;
    private ProgressDialog loadingPage;

    // 輸入資料
    private TextView division;
    private TextView visitsDate;
    private TextView clinic;
    private TextView doctorName;
    private TextView basicIdText;
    private TextView basicId;
    private TextView birthDate;
    private TextView hospital_name;

    // 掛號
    private TextView btnReg;

    private Animation slideFormRight;

    /**
     * onActivityResult tells the three child screens apart only by these codes, so they must stay
     * distinct.
     */
    private final int divisionRequestCode = 21;
    private final int regRequestCode = 22;
    private final int basicInfoRequestCode = 23;

    /**
     * Stays empty until the department screen returns; the slot lookup is blocked while it is
     * empty.
     */
    private String sid = "";  // 科別代碼
    private String sub_department_name = "";    // 科別名稱

    /**
     * Null until a slot is picked, and reset to null whenever the department changes, so a slot
     * from an earlier department is never submitted.
     */
    private RegDoctorData regData = null;
    /**
     * strBasic, strRecordNumber, patternMsg and strBirthDate are all filled by the basic-info
     * result. patternMsg decides which of the first two the worker sends.
     */
    private String strBasic = "";
    private String strRecordNumber = "";
    private String patternMsg = "";
    private String strBirthDate = "";
    /**
     * Set by showRegOKDialog from the returned session code and reused by the calendar button in
     * the same dialog.
     */
    private String strNoon = "";
    /** Set while a registration request runs, so a second tap on 掛號 sends nothing. */
    private boolean isRegistering = false;

    /**
     * Replaced on the worker thread and read on the main thread only after the handler receives
     * its message.
     */
    private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
    /**
     * The anonymous TypeToken subclass keeps the generic List<RegInfoData> type so Gson can build
     * typed elements.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_skh_main);

        // Views must be bound before listeners are attached and before showData starts the
        // slide-in animation on subLayout.
        initFindViewById();
        setOnClick();
        showData();
    }

    //--- region 設定 on click ---
    private void setOnClick() {
        // 選擇科別
        divisionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(activity, SkhDivisionSelectMainActivity.class);
                bundle.putString("hospital_name", hospital_name.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, divisionRequestCode);
            }
        });
        // 查詢掛號資料
        regDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Needs the department code, its name and a non-blank label; if any is missing,
                // only the toast is shown.
                if (!"".equals(sid) && !"".equals(sub_department_name) && !"".equals(division.getText().toString().trim())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(activity, SkhRegDataMainActivity.class);
                    bundle.putString("sid", sid);
                    bundle.putString("hospital_name", hospital_name.getText().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, regRequestCode);
                } else {
                    Toast.makeText(activity, "尚未選擇科別！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 查詢基本資料
        basicInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, RegBasicInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hospital_name", hospital_name.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, basicInfoRequestCode);
            }
        });
        // 線上掛號
        btnReg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	// Checks run in order and only the first missing item is reported, e.g. with no
            	// department chosen, the other two are not mentioned.
            	if("".equals(division.getText().toString())){
            		Toast.makeText(activity, "「科別」未選擇！", Toast.LENGTH_SHORT).show();
            	}else if ("".equals(visitsDate.getText().toString()) || regData == null) {
                    Toast.makeText(activity, "「掛號資料」未選擇！", Toast.LENGTH_SHORT).show();
                }else if("".equals(basicId.getText().toString())){
                	Toast.makeText(activity, "「 基本資料」未選擇！", Toast.LENGTH_SHORT).show();
                } else if (!isRegistering) {
                    reservationRegSkhData();
                }
            }
        });
    }

    //--- endregion 設定 on click ---

    //--- region 執行掛號 ---
    private void reservationRegSkhData() {
        // The handler dismisses this whenever the worker reports back. Because it is cancelable,
        // the user can close it early, but the request keeps running until the handler clears
        // isRegistering.
        isRegistering = true;
        // Indeterminate and cancelable; the handler dismisses it when the reply arrives.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                String basic_idString = "";
                String record_numberString = "";
                // Exactly one identifier is sent encoded: with pattern "身分證號" the ID number is
                // encoded and the record number is sent as the literal text "null", otherwise the
                // reverse.
                if ("身分證號".equals(patternMsg)) {
                    basic_idString = CommonUtil.base64Encode(strBasic);
                    record_numberString = "null";
                } else {
                    record_numberString = CommonUtil.base64Encode(strRecordNumber);
                    basic_idString = "null";
                }

                // The birth date is encoded too, and the slot's date, noon, department, section
                // and doctor codes go unchanged. This call blocks, which is why it runs off the
                // main thread.
                String jsonResult = SubmitPostUtil.SkhSubmitPostUtil.sendPostDataReg(basic_idString, CommonUtil.base64Encode(strBirthDate),
                        record_numberString, regData.getRegisterDate(), regData.getRegisterNoon(),
                        regData.getDepartmentNo(), regData.getSectionNo(), regData.getDoctorNo());
                // The parse result may be null or empty; the handler checks both before reading
                // element 0.
                dataList = JsonParserUtil.getListofGson(jsonResult, dataType);
                // What 0 is the only code the handler acts on.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    // --- endregion 執行掛號 ---

    //--- region 顯示掛號成功 ---
    private void showRegOKDialog() {
        final Dialog dlg = new Dialog(this, R.style.alertDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_reg_ok_data, null);

        LinearLayout backSearchLayout = (LinearLayout) layout.findViewById(R.id.backSearch);
        LinearLayout addToCalLayout = (LinearLayout) layout.findViewById(R.id.addToCal);
        TextView order_hospital_name = (TextView) layout.findViewById(R.id.order_hospital_name);
        TextView lookdt = (TextView) layout.findViewById(R.id.lookdt);
        TextView order_department = (TextView) layout.findViewById(R.id.order_department);
        TextView order_room = (TextView) layout.findViewById(R.id.order_room);
        TextView order_doctor = (TextView) layout.findViewById(R.id.order_doctor);
        TextView order_number = (TextView) layout.findViewById(R.id.order_number);

        // 判斷上下午
        if ("0".equals(dataList.get(0).getData().get(0).getOrder_session())) {
            strNoon = "上午";
        } else if ("1".equals(dataList.get(0).getData().get(0).getOrder_session())) {
            strNoon = "下午";
        } else if ("2".equals(dataList.get(0).getData().get(0).getOrder_session())) {
            strNoon = "夜間";
        }

        // Every field comes from the first data entry of the first result, the same record the
        // handler checked.
        order_hospital_name.setText("看診醫院    " + dataList.get(0).getData().get(0).getOrder_hospital_name());
        lookdt.setText("看診日期    " + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon);
        order_department.setText("看診科別    " + dataList.get(0).getData().get(0).getOrder_department());
        order_room.setText("看診診間    " + dataList.get(0).getData().get(0).getOrder_room() + "診");
        order_doctor.setText("看診醫師    " + dataList.get(0).getData().get(0).getOrder_doctor());
        order_number.setText("看  診  號    " + dataList.get(0).getData().get(0).getOrder_number());

        dlg.setContentView(layout);
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;  //添加動畫
        // Sizes the dialog to 80% of the window width and 70% of its height, e.g. 1080 px wide
        // gives 864 px.
        dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        // Together with setCancelable(false), this means the dialog closes only through its own
        // buttons.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();

        backSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg.dismiss();
                // Finishing this activity as well returns the user past the registration form.
                activity.finish();
            }
        });

        addToCalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a newline-separated description of date plus session, department, room
                // and number, then opens RegCalActivity with title, addr and description extras.
                // The dialog stays open afterward.
                if (dataList != null && dataList.size() > 0) {
                    String calDescriptionString = "";
                    calDescriptionString = "預約看診日期：" + dataList.get(0).getData().get(0).getOrder_date() + "  " + strNoon;
                    // 看診科別
                    calDescriptionString = calDescriptionString + "\n看診科別：" + dataList.get(0).getData().get(0).getOrder_department();
                    // 看診診間
                    calDescriptionString = calDescriptionString + "\n看診診間：" + dataList.get(0).getData().get(0).getOrder_room();
                    // 看診號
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

    // --- endregion 顯示掛號成功 ---

    /**
     * --- region 處理 handler---
     */
    private Handler handler = new Handler() {
        // Created on the main thread, so this runs there. Once the screen is finishing nothing is
        // shown; otherwise the loading dialog is dismissed first on every outcome.
        public void handleMessage(Message msg) {
            if (RegSkhMainActivity.this.isFinishing()) {
                return;
            }
            isRegistering = false;
            loadingPage.dismiss();
            switch (msg.what) {
                case 0:
                    // A null or empty reply shows nothing beyond dismissing the loading dialog.
                    if (dataList != null && dataList.size() > 0) {
                        // Only a first verification code of "z01" opens the success dialog. Any
                        // other code shows that entry's message in a non-cancelable alert with one
                        // button.
                        if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            showRegOKDialog();
                        } else {
                            new AlertDialog.Builder(RegSkhMainActivity.this)
                                    .setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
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

    // --- endregion 處理 handler---

    private void showData() {
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
    }

    // region find view by id---
    private void initFindViewById() {
        // Loaded here because showData, which runs right after, starts this animation.
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        // The toolbar title view; its text is what each child screen receives as "hospital_name".
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly.
        InitToolBarUtil.initToolBar(RegSkhMainActivity.this, getIntent().getExtras().getString("hospital_name"));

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

        // The toolbar's text button is reused as the register button.
        btnReg = (TextView) findViewById(R.id.com_bar_with_txt_btn);
        btnReg.setText("掛號");
        basicIdText = (TextView) findViewById(R.id.basicIdText);
    }

    // --- endregion find view by id---

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case divisionRequestCode:
                if (resultCode == RESULT_OK) {
                    // A new department invalidates any chosen slot, so regData and the three slot
                    // labels are cleared.
                    sid = data.getExtras().getString("sid");
                    sub_department_name = data.getExtras().getString("sub_department_name");
                    division.setText(sub_department_name);
                    regData = null;
                    visitsDate.setText("");
                    clinic.setText("");
                    doctorName.setText("");
                }
                break;
            case regRequestCode:
                if (resultCode == RESULT_OK) {
                    // Labels change only when a non-null slot came back, e.g. the visit text
                    // becomes the date, a space, then the noon name.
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
                    // data返回
                    strBasic = data.getExtras().getString("basicId");
                    strRecordNumber = data.getExtras().getString("recordNumber");
                    birthDate.setText(data.getExtras().getString("birthDate"));
                    patternMsg = data.getExtras().getString("patternMsg");
                    // The converted date is read back from the displayed text, and this converted
                    // value is what gets submitted.
                    strBirthDate = CommonUtil.westBirthToEastBirth(birthDate.getText().toString().trim());
                    basicIdText.setText(patternMsg);
                    if ("身分證號".equals(patternMsg)) {
                        basicId.setText(strBasic);
                    } else {
                        basicId.setText(strRecordNumber);
                    }
                }
                break;
        }
    }
}
