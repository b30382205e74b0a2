/*
 * Collects an ID number and a birth date, queries the patient's registrations in the background,
 * and on success opens RegNtuCancelDetailActivity with the result. The OK button validates both
 * inputs and base64-encodes them. runLoadingData then posts them from a worker thread, which
 * stores the parsed list and messages handler. On the main thread the handler checks the first
 * verification code. For "z01" it passes the list and the encoded inputs to the detail screen so
 * that screen can refetch; for any other code it shows the server message. The birth date field is
 * filled only through a date picker whose state lives in calendar.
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

public class RegNtuCancelMainActivity extends HospBaseActivity {

    private TextView birthDate, view1, view2;
    private EditText basicId;
    private Button ok, cancel;
    /**
     * Two instances of the same animation, so view2 can play its own slide after view1's slide
     * ends.
     */
    private Animation slideFormRight, slideFormRight1;

    /**
     * Holds the last picked date. It seeds the picker and is updated in onDateSet.
     */
    private Calendar calendar;
    /**
     * Passed to showDialog and matched in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 11;

    /**
     * The trimmed, upper-cased inputs from the last OK tap. The handler encodes them again for the
     * detail screen.
     */
    private String strBasicId = "", strBirthDate = "";

    private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
    private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType();

    /* Init */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_ntu_cancel_main);

        calendar = Calendar.getInstance();

        initFindView();
        setAnim();
        setOnClick();
    }

    // ****************************** initFindView() start ******************************
    private void initFindView() {
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        view1 = (TextView)findViewById(R.id.view1);
        view2 = (TextView)findViewById(R.id.view2);
        // Hidden until view1's slide ends, when setAnim reveals it with its own slide.
        view2.setVisibility(View.INVISIBLE);


        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

    }
    // ****************************** initFindView() end ******************************

    private void setAnim() {
        view1.startAnimation(slideFormRight);

        slideFormRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view2.startAnimation(slideFormRight1);
                view2.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Both arguments arrive already encoded. The parsed list replaces dataList before message 0 is
     * sent to the handler.
     */
    private void runLoadingData(final String id, final String bir) {
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                String getDataStr = SubmitPostUtil.NtuSubmitPostUtil.sendPostDataPatient(id, bir);
                dataList = JsonParserUtil.getListofGson(getDataStr, dataType);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /* Init set listener */
    private void setOnClick() {
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's managed dialogs; the dialog is built by onCreateDialog.
                showDialog(DATE_DIALOG_ID);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-casing normalises lowercase input; for example, "a123456789" becomes
                // "A123456789".
                strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
                strBirthDate = birthDate.getText().toString();

                // The checks run in order and stop at the first failure: an empty ID, then an ID
                // that is not exactly 10 characters, then an empty birth date. The query starts
                // only when all three pass.
                if ("".equals(strBasicId)) {
                    Toast.makeText(activity, "尚未輸入身分證字號！", Toast.LENGTH_SHORT)
                            .show();
                }else if (strBasicId.length() != 10) {
                    Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT)
                            .show();
                }else if ("".equals(strBirthDate)) {
                    Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT)
                            .show();
                }else {
                    // The birth date text is converted by CommonUtil.westBirth before encoding,
                    // and both values are then base64-encoded.
                    runLoadingData(CommonUtil.base64Encode(strBasicId),CommonUtil.base64Encode(CommonUtil.westBirth(strBirthDate)));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both fields but leaves calendar unchanged.
                basicId.setText("");
                birthDate.setText("");
            }
        });
    }
    // ****************************** setOnClick() end ******************************

    /* Init show Calendar dialog */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id,Bundle args) {
        // showDialog(int) arrives here with a null bundle. Any other id yields null.
        switch (id){
            case DATE_DIALOG_ID:
                // Calendar and DatePickerDialog both number months from 0, so the month passes
                // through unchanged.
                return new DatePickerDialog(this, setDateListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }
    // ****************************** onCreateDialog() end ******************************

    /* Calendar set date */
    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            // The date is formatted with CommonUtil.SDF_YMD, and this text is what the OK button
            // later reads and sends.
            Date date = new Date(calendar.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(date);
            birthDate.setText(strDate);
        }
    };
    // ****************************** setDateListener end ******************************

    /* RunLoadingData Get Data set handler */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so the progress dialog closes on every outcome. A null or empty
            // list ends here with nothing else shown.
            loadingPage.dismiss();
            if (msg.what == 0 && dataList != null && dataList.size() > 0) {
                if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                    Intent intent = new Intent(RegNtuCancelMainActivity.this.activity, RegNtuCancelDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The list travels as a Serializable extra, so the detail screen renders it
                    // without fetching again.
                    bundle.putSerializable("dataList", (Serializable) dataList);
                    // Uses the same encoding as the request, so the detail screen can refetch with
                    // these values.
                    bundle.putString("basicId", CommonUtil.base64Encode(strBasicId));
                    bundle.putString("birthDate", CommonUtil.base64Encode(CommonUtil.westBirth(strBirthDate)));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }else {
                    new AlertDialog.Builder(RegNtuCancelMainActivity.this).setCancelable(false)
                            .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                            .setNeutralButton(getString(android.R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Closing the message keeps this form open for another
                                            // attempt.
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            }
        }
    };

}
