/*
 * Looks up a patient's registrations for cancellation at a chosen hospital branch, using an ID
 * number or chart number, a birth date and an optional web password. The branch list comes from
 * the launching intent. Choosing an identity format enables the input fields, and the confirm
 * button runs its checks in a fixed order before it posts the query on a worker thread. The worker
 * parses the JSON reply into dataList and signals the handler, which, on the main thread, either
 * opens the detail screen with the query values or shows the server's message. hidId, uid,
 * chartno, patternIndex and dataList are shared between the click listeners, the worker and the
 * handler.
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
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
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

/**
 * 取消掛號主頁
 */
public class RegMmhCancelMainActivity extends HospBaseActivity {
    /**
     * Request id passed to showDialog and matched in onCreateDialog to build the birth-date
     * picker.
     */
    private final int DATE_DIALOG_ID = 11;//日期選擇
    private TextView view1, // 首頁標題區
            view2, // 首頁頁面區
            hidSelect; // 被選擇的醫院名稱
    private RelativeLayout selectPattern; // 選擇型態
    private Button ok, // 確認按鈕
            cancel; // 取消按鈕
    private EditText basicId, // 基本資料 證號
            recordNumber;// 網路密碼
    private TextView birthDate; // 基本資料 出生日期

    /**
     * Seeds the date picker with today, then holds the last picked date, so reopening the picker
     * starts from it.
     */
    private Calendar c;

    // 動畫
    private Animation slideFormRight; // 從右邊飛入
    /**
     * A separate instance for the page text, started only when the title's animation ends.
     */
    private Animation slideFormRight1;

    private String strBasicId = "", // 搜尋關鍵字區 證號(病例號)
            strBirthDate = "", // 搜尋關鍵字區 出生日期
            strRecordNumber = "", // 搜尋關鍵字區 網路密碼
            hidId = "", // 院區代碼
            hidHospitalName = ""; // 院區名稱

    /**
     * Replaced by the "hidList" extra in initFindView; the branch dialog indexes into it by the
     * tapped position.
     */
    private List<HospitalsHidData> hidList = new ArrayList<HospitalsHidData>();// 接收前頁院區資料
    private List<RegInfoData> dataList = new ArrayList<RegInfoData>(); // 資料List
    /**
     * The TypeToken keeps the generic List<RegInfoData> type so the Gson-based parser can build
     * typed elements.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType(); // Gson解譯dataList型態
    /**
     * Password actually sent: the trimmed input, or the text "null" when the field is blank.
     */
    private String recordNum = ""; // 網路密碼
    private int maxLenght = 0;
    private String patternMsg = "";
    /**
     * Stays -1 until a format is picked; 0 means ID number and 1 means chart number, matching the
     * item order in showPatternDialog.
     */
    private int patternIndex = -1;
    /**
     * Holds the literal text "null" whenever the chart-number format is in use, so the request
     * always carries both identifier fields.
     */
    private String uid = "null";
    private String chartno = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_mmh_cancel_main);

        c = Calendar.getInstance(); // 取得目前日期
        // initFindView must run first, because setAnim and setOnClick both use the views and
        // animations it assigns.
        initFindView(); // 元件初始化
        setAnim(); // 設定動畫
        setOnClick(); // 設定事件監聽器
    }

    // 設定動畫
    private void setAnim() {
        view1.startAnimation(slideFormRight);
        // The listener chains the two animations: the page text stays invisible until the title
        // finishes sliding in, then slides in itself.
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
                // view2 was set INVISIBLE in initFindView and becomes visible only as its own
                // animation starts.
                view2.setVisibility(View.VISIBLE);
            }
        });
    }


    // Loading data
    private void runLoadingData(final String uid, final String chartno, final String brithDate, final String recordNumber) {
        // Modal, non-cancelable progress dialog; the handler dismisses it when the worker reports
        // back.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread; the message obtained here is sent to the handler once
                // parsing is done.
                msg = handler.obtainMessage();


                // 網路抓取資料
                String result = patternIndex == 0 ? SubmitPostUtil.MmhSubmitPostUtil.sendPostDataPatient(hidId, CommonUtil.base64Encode(uid), chartno, CommonUtil.base64Encode(brithDate), CommonUtil.base64Encode(recordNumber)) :
                        SubmitPostUtil.MmhSubmitPostUtil.sendPostDataPatient(hidId, uid, CommonUtil.base64Encode(chartno), CommonUtil.base64Encode(brithDate), CommonUtil.base64Encode(recordNumber));


                // The request above encodes only the identifier of the chosen format. With
                // patternIndex 0, uid is Base64-encoded and chartno goes out as the raw text
                // "null"; with 1 it is the reverse. Birth date and password are always encoded.
                // The parsed list replaces dataList, which the handler reads after this message
                // arrives.
                dataList = JsonParserUtil.getListofGson(result, dataType); // Parser json to list


                msg.what = 0; // 送訊息給handler通知子執行緒已完成。
                // Posting to the handler moves the result back to the main thread, where dialogs
                // and activities can be started.
                handler.sendMessage(msg); // 送通知給handler

            }
        }.start();
    }

    // 設定事件監聽器
    private void setOnClick() {
        // 選擇身分格式
        selectPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPatternDialog();
            }
        });

        // 出生日期
        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managed dialog: onCreateDialog builds the picker on the first request and
                // Android reuses it afterwards.
                showDialog(DATE_DIALOG_ID);
            }
        });

        // 確認
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and upper-cased, so a lowercase letter in an ID number is sent as
                // uppercase.
                strBasicId = basicId.getEditableText().toString().trim().toUpperCase(); // 證號
                // Only the identifier for the chosen format is set. The other is reset to the
                // text "null".
                if (patternIndex == 0) { uid = strBasicId; chartno = "null"; }
                else { chartno = strBasicId; uid = "null"; }

                strBirthDate = birthDate.getText().toString(); // 出生日期
                strRecordNumber = recordNumber.getEditableText().toString().trim(); // 網路密碼

                // 網路密碼未填時送出 "null"
                if ("".equals(strRecordNumber)) recordNum = "null";
                else recordNum = strRecordNumber;

                // 判斷是否有選擇院區
                if ("".equals(hidSelect.getText().toString().trim())) {
                    // First of a chain of checks. Only the first failing check shows a toast, and
                    // no request is sent.
                    Toast.makeText(activity, "尚未選擇院區！", Toast.LENGTH_SHORT).show();
                }
                // 判斷是否有選擇身分格式
                else if (patternIndex == -1) {
                    Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();
                }
                // 判斷是否有輸入關鍵字
                else if ("".equals(strBasicId) && patternIndex == 0) {
                    Toast.makeText(activity, "尚未輸入身分證字號！", Toast.LENGTH_SHORT).show();
                }
                // 判斷是否有輸入關鍵字
                else if ("".equals(strBasicId) && patternIndex == 1) {
                    Toast.makeText(activity, "尚未輸入病歷號！", Toast.LENGTH_SHORT).show();
                }
                // 判斷身分證字號是否正確
                else if (strBasicId.length() != 10 && patternIndex == 0) {
                    // An ID number must be exactly 10 characters after trimming; for example,
                    // "A12345678" (9 characters) stops here. Chart numbers only need to be
                    // non-empty.
                    Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
                }
                // 判斷病歷號是否正確
                else if (strBasicId.length() == 0 && patternIndex == 1) {
                    Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
                }
                // 判斷是否有選擇出生日期
                else if ("".equals(strBirthDate)) {
                    Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
                } else {

                    // The birth date is the picker's formatted text reduced to digits by
                    // setBirthDate.
                    runLoadingData(uid,
                            chartno,
                            setBirthDate(strBirthDate),
                            recordNum);

                }

            }
        });

        // 重設
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the branch and the text inputs but keeps patternIndex and the enabled
                // fields, so the chosen format stays in force.
                hidId = "";
                hidHospitalName = "";
                hidSelect.setText("");
                basicId.setText("");
                birthDate.setText("");
                recordNumber.setText("");
            }
        });

        // 選擇院區
        hidSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHidDialog();
            }
        });

    }


    // Handler接收處理緒的通知，以更新UI
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the result is checked, so the progress dialog closes on every
            // outcome; a null or empty list shows nothing further.
            loadingPage.dismiss(); // dismiss progressDialog
            if (msg.what == 0) {
                // 判斷dataList是不是有資料
                if (dataList != null && dataList.size() > 0) {
                    // 判斷回傳資料狀況碼是否等於z01
                    if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {

                        // Only the first record's first verification code decides the outcome. On
                        // a match, the whole list and the values used for the query go to the
                        // detail screen.
                        Intent intent = new Intent(activity, RegMmhCancelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dataList", (Serializable) dataList);
                        bundle.putString("hidId", hidId);
                        bundle.putString("hidHospitalName", hidHospitalName);
                        bundle.putString("uid", uid);
                        bundle.putString("chartno", chartno);
                        // The digit-only date, the same form that was sent in the request.
                        bundle.putString("birthDate", setBirthDate(strBirthDate));
                        bundle.putString("recordNumber", recordNum);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);

                    }
                    // 回傳資料狀況碼 不是等於z01時
                    else {
                        // Any other code shows the first verification message in a non-cancelable
                        // dialog that closes only through its button.
                        new AlertDialog.Builder(RegMmhCancelMainActivity.this).setCancelable(false).setMessage(dataList.get(0).getVerification().get(0).getMsg()).setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        }
    };


    // 去除日期分隔符號，轉為年月日連續字串
    private String setBirthDate(String date) {
        // Takes a 10-character date with a four-digit year and one-character separators at
        // positions 4 and 7. For example, "1990-05-07" gives year 1990, month 05 and day 07, and
        // the method returns "19900507". A string shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        String year, month, day, newBirthDate;

        year = date.substring(0, 4);
        month = date.substring(5, 7);
        day = date.substring(8, 10);

        newBirthDate = year + month + day;

        return newBirthDate;
    }

    // 初始化 FindViewById
    private void initFindView() {

        // Reads the serialized list passed by the caller; getExtras() is used here and again for
        // "hospital_name" without a null check.
        hidList = (List<HospitalsHidData>) getIntent().getExtras().getSerializable("hidList");

        hidSelect = (TextView) findViewById(R.id.hidSelect);

        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));


        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);
        recordNumber = (EditText) findViewById(R.id.recordNumber);

        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);

        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);

        // 從右邊飛入
        view2.setVisibility(View.INVISIBLE);
        // Two separate Animation objects, because the listener on the first one starts the second.
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        // The inputs stay disabled until a format is chosen in showPatternDialog.
        basicId.setEnabled(false);
        birthDate.setEnabled(false);
        recordNumber.setEnabled(false);

    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker opens on the date held in c, which is today until a date has been
                // picked.
                return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        // Any other id gets no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the pick in c, then formats it with the shared year-month-day formatter;
            // setBirthDate later depends on that text layout.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date dd = new Date(c.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(dd);
            birthDate.setText(strDate);


        }
    };

    // 選擇院區
    private void showHidDialog() {
        // Item titles follow hidList order, so the tapped index maps straight back to the same
        // entry.
        String[] title = new String[hidList.size()];
        for (int i = 0; i < hidList.size(); i++) {
            title[i] = hidList.get(i).getHospital_name();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.alertDialog_title));
        builder.setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets both the code sent in the request and the name passed on to the detail
                // screen.
                hidId = hidList.get(which).getHid();
                hidHospitalName = hidList.get(which).getHospital_name();
                hidSelect.setText(hidHospitalName);
            }
        });
        builder.create().show();
    }

    // 選擇身分格式
    private void showPatternDialog() {
        // The item order defines patternIndex: 0 for ID number and 1 for chart number.
        String[] title = new String[]{"身分證號(10碼)", "病歷號"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("請選擇身分格式");
        builder.setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking a format, even the same one again, clears all three inputs, so values
                // typed for one format are not sent under the other.
                patternIndex = which;

                basicId.setEnabled(true);
                birthDate.setEnabled(true);
                recordNumber.setEnabled(true);

                switch (patternIndex) {
                    case 0: // 身分證號
                        // Records 10 for ID numbers, the same length the confirm button requires.
                        maxLenght = 10;
                        patternMsg = "身分證號";
                        basicId.setHint("請輸入身分證號碼(10碼)");
                        birthDate.setHint("請入出生日期");
                        recordNumber.setHint("網路密碼(非必填)");

                        basicId.setText("");
                        birthDate.setText("");
                        recordNumber.setText("");
                        Toast.makeText(activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1: // 病歷號
                        // Chart numbers get the larger value 99; the confirm button only requires
                        // them to be non-empty.
                        maxLenght = 99;
                        patternMsg = "病歷號碼";
                        basicId.setHint("請輸入病歷號碼");
                        birthDate.setHint("請入出生日期");
                        recordNumber.setHint("網路密碼(非必填)");

                        basicId.setText("");
                        birthDate.setText("");
                        recordNumber.setText("");
                        Toast.makeText(activity, "請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();
                        break;

                }

            }
        });
        builder.create().show();

    }

}
