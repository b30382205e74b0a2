/*
 * Lets a patient enter an ID number and a birth date, look up their registration records and open
 * the detail screen with them. Tapping OK checks the inputs. runLoadingData then shows a progress
 * dialog and posts the request on a worker thread. The parsed result goes into dataList, and the
 * main-thread handler reads it: it either starts RegBetCancelDetailActivity or shows a dialog.
 * strBasicId and strBirthDate are set on each OK tap and read again by the handler to build the
 * extras. The birth date text comes only from the date picker, whose starting date lives in c.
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

public class RegBetCancelMainActivity extends HospBaseActivity {
    private EditText basicId; // 身分證字號
    private TextView birthDate; // 出生日期
    private Button ok, cancel; // 確定 取消

    private TextView view1, view2;
    /**
     * Two animations are loaded from the same resource so view1 and view2 each get their own
     * instance; view2's runs only after view1's ends.
     */
    private Animation slideFormRight, slideFormRight1; // 動畫

    /**
     * Passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    private final int DATE_DIALOG_ID = 11; // 出生日期視窗ID
    /**
     * Starts at the current date in onCreate; every picked date overwrites it, and it seeds the
     * picker's initial date.
     */
    private Calendar c; // 出生日期

    /**
     * Overwritten on every OK tap before validation, so the handler always sees the values from
     * the last tap.
     */
    private String strBasicId = "", strBirthDate = ""; // 身分證字號 出生日期

    /**
     * Replaced as a whole by the worker thread's parse result; the handler checks it for null and
     * empty before reading it.
     */
    private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
    /**
     * The TypeToken subclass keeps the element type RegInfoData at runtime, which Gson needs to
     * build a typed list.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType();

    /**
     * Created with no Looper during activity construction, so it is bound to the main thread; the
     * worker thread only posts here and all view work happens in handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is dismissed first so it closes whatever branch follows,
            // including when the list is null or empty.
            loadingPage.dismiss();
            if (msg.what == 0) {
                if (dataList != null && dataList.size() > 0) {
                    // Only the first result's first verification entry decides the outcome.
                    List<RegVerification> verificationList = dataList.get(0).getVerification(); // 驗證結果
                    String verification_code = verificationList.get(0).getCode(); // 驗證結果代碼

                    // Only code "z01" goes on to the data check; any other code shows that entry's
                    // server message instead.
                    if ("z01".equals(verification_code)) {
                        if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) { // 有資料
                            Intent intent = new Intent(activity, RegBetCancelDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole parsed list is handed over; the cast only succeeds if the
                            // list object is Serializable at runtime.
                            bundle.putSerializable("dataList", (Serializable) dataList);
                            bundle.putString("basicId", CommonUtil.base64Encode(strBasicId));
                            // The birth date goes through westBirthToEastBirth and then
                            // base64Encode, the same steps used for the request.
                            bundle.putString("birthDate", CommonUtil.base64Encode(CommonUtil.westBirthToEastBirth(strBirthDate)));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            new AlertDialog
                                    .Builder(RegBetCancelMainActivity.this)
                                    .setCancelable(false)
                                    .setMessage("目前無任何掛號記錄")
                                    .setNeutralButton(
                                            getString(android.R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    )
                                    .show();
                        }
                    } else { // 驗證錯誤
                        new AlertDialog
                                .Builder(RegBetCancelMainActivity.this)
                                .setCancelable(false)
                                .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                .setNeutralButton(
                                        getString(android.R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                )
                                .show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFindView must run before setAnim and setOnClick, because both use the views and
        // animations it assigns.
        setContentView(R.layout.activity_reg_bet_cancel_main);

        c = Calendar.getInstance();

        initFindView();
        setAnim();
        setOnClick();
    }

    /**
     * Chains the intro: view1 slides in, and its end listener starts view2's slide and makes view2
     * visible.
     */
    private void setAnim() {
        view1.startAnimation(slideFormRight);
        slideFormRight.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view2.startAnimation(slideFormRight1);
                view2.setVisibility(View.VISIBLE);
            }
        });
    }

    // 讀取網路資料
    private void runLoadingData(final String uid, final String birth) {
        // Indeterminate and not cancelable, so the user cannot dismiss it; only the handler closes
        // it.
        loadingPage = ProgressDialog
                .show(
                        activity,
                        "",
                        activity.getResources().getString(
                                R.string.data_loading_string),
                        true, false);
        // The network call runs off the main thread, and the result returns through the handler.
        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                {
                    // The ID and the birth date are each encoded before posting.
                    String result = SubmitPostUtil.BetSubmitPostUtil.sendPostDataPatient(CommonUtil.base64Encode(uid), CommonUtil.base64Encode(birth));
                    dataList = JsonParserUtil.getListofGson(result, dataType);
                }

                // what is 0 whatever the outcome, so a failed or empty parse still reaches the
                // handler and closes the dialog.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void setOnClick() {

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID); // 出生日期視窗
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed and uppercased, so " a123456789 " becomes "A123456789", passes the
                // 10-character check, and is sent in that form.
                strBasicId = basicId.getEditableText().toString().trim()
                        .toUpperCase();
                strBirthDate = birthDate.getText().toString();

                // Checks run in order (empty ID, ID length, empty birth date), and only the first
                // failure is shown as a toast.
                if ("".equals(strBasicId)) {
                    Toast.makeText(activity, "尚未輸入身分證字號！", Toast.LENGTH_SHORT).show();
                } else if (strBasicId.length() != 10) {
                    Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(strBirthDate)) {
                    Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
                } else {
                    runLoadingData(strBasicId, CommonUtil.westBirthToEastBirth(strBirthDate));
                }
            }
        });

        // Clears both fields but not c, so the picker still opens at the last picked date.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basicId.setText("");
                birthDate.setText("");
            }
        });

    }

    private void initFindView() {
        // The launching intent must carry extras; the toolbar title comes from "hospital_name".
        InitToolBarUtil.initToolBar(RegBetCancelMainActivity.this, getIntent().getExtras().getString("hospital_name"));
        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);

        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        // Hidden until view1's animation ends in setAnim.
        view2.setVisibility(View.INVISIBLE);

        slideFormRight = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_right_1000);
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Only DATE_DIALOG_ID builds a dialog; any other id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }

    /**
     * Month values are 0-based in both DatePicker and Calendar, so mm goes straight in: picking
     * March gives mm 2 and Calendar.MONTH 2. The formatted text is what the OK handler reads as
     * the birth date.
     */
    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int yy, int mm, int dd) {
            c.set(Calendar.YEAR, yy);
            c.set(Calendar.MONTH, mm);
            c.set(Calendar.DAY_OF_MONTH, dd);
            Date curDate = new Date(c.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(curDate);
            birthDate.setText(strDate);
        }
    };
}
