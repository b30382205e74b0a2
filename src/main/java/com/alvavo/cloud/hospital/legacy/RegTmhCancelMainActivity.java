/*
 * Lets the user cancel a registration by choosing an identity format, entering either a medical
 * record number or a 10-character ID number, and submitting it for lookup. The format dialog sets
 * patternIndex and enables the input. The OK listener validates the input and calls
 * runLoadingData, which fetches and parses the patient data on a worker thread. The handler then
 * either opens RegTmhCancelDetailActivity with the results or shows the server's verification
 * message. The click listeners, the worker thread and the handler all share strBasicId,
 * strRecordNumber, patternIndex and dataList.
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
import com.alvavo.cloud.hospital.vo.RegTahInfoData;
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

/**
 * 掛號退掛
 */

public class RegTmhCancelMainActivity extends HospBaseActivity {

    /**
     * One input serves both formats, and what it holds depends on patternIndex; it stays disabled
     * until a format is chosen.
     */
    private EditText basicId;
    private TextView birthDate;
    private RelativeLayout selectPattern;
    private Button ok, cancel;
    private TextView view1, view2;
    private final int DATE_DIALOG_ID = 11;

    /**
     * The literal text "null" marks whichever of the two identifiers is not in use, and that text
     * is what gets passed along for the unused one.
     */
    private String strBasicId = "null", strBirthDate = "",strRecordNumber="null";

    /**
     * Shared with the date picker: the listener writes the chosen date into it and onCreateDialog
     * reads it for the initial selection.
     */
    private Calendar c;
    private Animation slideFormRight, slideFormRight1;

    private List<RegTahInfoData> dataList = new ArrayList<RegTahInfoData>();
    private Type dataType = new TypeToken<List<RegTahInfoData>>() {
    }.getType();
    private int maxLenght = 0;
    private String patternMsg = "";
    /**
     * Stays -1 until the user picks a format; 0 means record number and 1 means ID number,
     * matching the item order in showPatternDialog.
     */
    private int patternIndex = -1;

    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        // The picker's month is zero-based, as is Calendar.MONTH, so it is stored without
        // adjustment before being formatted with CommonUtil.SDF_YMD.
        public void onDateSet(DatePicker view, int year, int month, int day) {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            Date dates = new Date(c.getTimeInMillis());
            String s = CommonUtil.SDF_YMD.format(dates);
            birthDate.setText(s);
        }
    };

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_skh_cancel_main);

        c = Calendar.getInstance();

        initFindView();
        setAnim();
        setOnClick();
    }

    /**
     * 設定動畫
     */
    private void setAnim() {

        // initFindView makes view2 invisible, so view2 appears only after view1's slide-in
        // finishes, giving a staggered entrance.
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
     * type is patternIndex as a string: "0" sends the record number and any other value sends the
     * patient ID. The parsed result replaces dataList, and message 0 is posted so the handler can
     * act on the main thread.
     */
    private void runLoadingData(final String patientId , final String recordNumber, final String type) {

        // The dialog is not cancelable, so the user cannot dismiss it while the request runs; only
        // the handler dismisses it.
        loadingPage = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.data_loading_string), true,
                false);
        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();

                String jsonString = type.equals("0") ? SubmitPostUtil.TmhSubmitPostUtil.sendPostDataPatient(recordNumber,type) : SubmitPostUtil.TmhSubmitPostUtil.sendPostDataPatient(patientId,type);

                dataList = JsonParserUtil.getListofGson(jsonString, dataType);

                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler() {
        // Runs on the main thread after the worker finishes. A null or empty dataList only closes
        // the progress dialog and gives no further feedback.
        public void handleMessage(Message msg) {

            loadingPage.dismiss();

            if (msg.what == 0 && dataList != null && dataList.size() > 0) {

                // 判斷資料
                if ("1".equals(dataList.get(0).getVerification().get(0).getCode())) {

                    // A verification code of "1" on the first result means the lookup succeeded.
                    // The whole list, the entered identifiers and patternIndex are then passed to
                    // the detail screen.
                    Intent intent = new Intent(activity, RegTmhCancelDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("dataList", (Serializable) dataList);
                    b.putString("basicId", strBasicId);
                    b.putString("birthDate", strBirthDate);
                    b.putString("recordNumber",strRecordNumber);
                    b.putInt("patternIndex", patternIndex);
                    intent.putExtras(b);
                    activity.startActivity(intent);

                } else {
                    // Any other code shows the server-provided message in a dialog that can only
                    // be closed with its button.
                    new AlertDialog.Builder(RegTmhCancelMainActivity.this).setCancelable(false)
                            .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                            .setNeutralButton(getString(android.R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            }
        };
    };

    /**
     * 設定按鈕事件
     */
    private void setOnClick() {



        /** 選擇身分類別 **/
        selectPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPatternDialog();
            }
        });

        /** 出生日期 **/
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        /** 確定 **/
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判斷資料
                strBasicId = "null";
                strRecordNumber = "null";

                // Only the identifier matching the chosen format is filled. Both were reset to
                // "null" just above, so a value from an earlier attempt is not sent again.
                if(patternIndex==1)
                    strBasicId = basicId.getEditableText().toString().trim().toUpperCase();
                else
                    strRecordNumber = basicId.getEditableText().toString().trim().toUpperCase();

                // Only showPatternDialog enables basicId, so a disabled field means no format has
                // been chosen yet. This check must come first because patternIndex is still -1 at
                // that point.
                if (!basicId.isEnabled()) {
                    Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();

                }
                else if (patternIndex == 1 && basicId.getEditableText().toString().trim().length() != 10) {
                    // An ID number must be exactly 10 characters after trimming; for example, 9 or
                    // 11 characters are rejected here.
                    Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
                } else if (patternIndex == 0 && basicId.getEditableText().toString().trim().length() == 0) {
                    // A record number only needs to be non-empty after trimming.
                    Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
                }
                else if ("".equals(strRecordNumber)) {
                    Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
                }
                else {
                    // patternIndex becomes "0" or "1", which runLoadingData uses to choose which
                    // identifier to send.
                    runLoadingData(strBasicId,strRecordNumber,Integer.toString(patternIndex));
                }
            }
        });
        /** 清除 **/
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the entered text but keeps the chosen format and the enabled state.
                basicId.setText("");
                birthDate.setText("");

            }
        });
    }

    /**
     * 初始化物件
     */
    private void initFindView() {

        // Expects a "hospital_name" extra, and getExtras() must not return null here.
        InitToolBarUtil.initToolBar(this,
                getIntent().getExtras().getString("hospital_name"));

        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);

        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);

        selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);

        view2.setVisibility(View.INVISIBLE);

        // Two separate Animation instances are loaded so that view1 and view2 each run their own.
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        // Both inputs start disabled; the identity field is enabled once a format is picked in
        // showPatternDialog.
        basicId.setEnabled(false);
        birthDate.setEnabled(false);

    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // The picker opens on the date held in c; any other id yields no dialog.
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        }
        return null;
    }

    /**
     * 選擇身分證字號或是病歷號碼
     */
    private void showPatternDialog() {

        final String[] items = {"病歷號", "身分證號(10碼)"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("請選擇身分格式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {

                // index follows the items array: 0 is record number and 1 is the 10-character ID.
                // Either choice enables the input, clears both fields and updates the hint, so
                // text typed for one format is not kept when switching.
                patternIndex = index;
                basicId.setEnabled(true);
                switch (index) {
                    case 0:
                        maxLenght = 99;
                        patternMsg = "病歷號碼";
                        basicId.setHint("請輸入病歷號碼");
                        basicId.setText("");
                        birthDate.setText("");
                        Toast.makeText(activity, "請輸入病歷號碼！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        maxLenght = 10;
                        patternMsg = "身分證號";
                        basicId.setHint("請輸入身分證號碼(10碼)");
                        basicId.setText("");
                        birthDate.setText("");
                        Toast.makeText(activity, "請輸入身分證號碼！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
