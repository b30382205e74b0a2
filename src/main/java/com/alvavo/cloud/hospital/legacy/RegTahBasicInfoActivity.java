/*
 * Collects the details for a registration lookup and returns them to the caller as an activity
 * result. The user first picks an identity format from a dialog, which enables both input fields
 * and sets their hints. The birth date is picked through a managed date picker whose listener
 * writes the formatted date into the field. The OK button puts the typed value into either the ID
 * slot or the record-number slot, depending on the format, and validates it. On success it returns
 * both slots, the birth date and the format name, and any unfilled slot carries the literal string
 * "null".
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 提供使用者輸入查詢用的基本資料，並回傳給呼叫端
 * <p/>
 * 可填入的查詢資料為使用者有選取之身分格式(身份證號、病歷號碼)
 */
public class RegTahBasicInfoActivity extends HospBaseActivity {
    /**
     * UI上主要顯示資訊
     */
    private Button ok, cancel;
    /**
     * Holds the national ID or the record number, depending on patternIndex. It stays disabled
     * until a format is picked, and the OK handler uses that state as its "no format yet" check.
     */
    private EditText basicId;
    private TextView birthDate;
    private RelativeLayout selectPattern;

    /**
     * 對話框辨別值
     */
    private final int DATE_DIALOG_ID = 11;

    /**
     * Shared state: onCreateDialog reads its date as the picker's starting value, and the date
     * listener overwrites it with the chosen date.
     */
    private Calendar c;

    /**
     * 選取的身分格式 -1初始 0身分證,1病歷號碼,
     */
    private int patternIndex = -1;

    /**
     * 輸入欄位的最大長度
     */
    private int maxLenght = -1;

    /**
     * 選取的身分格式名稱
     */
    private String patternMsg = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_basic_info);
        c = Calendar.getInstance();

        // Views must be bound before setOnClick attaches listeners to them.
        initFindView();
        setOnClick();
    }

    /**
     * The tapped item's index becomes patternIndex, so the array order must match the 0 = ID, 1 =
     * record number convention used by the OK handler.
     */
    private void showPatternDialog() {
        final String[] msg = new String[]{"身分證號(10碼)", "病歷號"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("請選擇身分格式");
        dialog.setItems(msg,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        patternIndex = which;
                        basicId.setEnabled(true);
                        birthDate.setEnabled(true);
                        switch (which) {
                            case 0:
                                maxLenght = 10;
                                patternMsg = "身分證號";
                                basicId.setHint("請輸入身分證號碼(10碼)");
                                birthDate.setHint("請入出生日期");
                                // Choosing a format again clears both fields, so a value typed for
                                // one format is not sent as the other.
                                basicId.setText("");
                                birthDate.setText("");
                                Toast.makeText(activity,
                                        "請輸入身分證號碼、出生日期！",
                                        Toast.LENGTH_SHORT).show();
                                break;

                            case 1:
                                maxLenght = 99;
                                patternMsg = "病歷號碼";
                                basicId.setHint("請輸入病歷號碼");
                                birthDate.setHint("請入出生日期");
                                basicId.setText("");
                                birthDate.setText("");
                                Toast.makeText(activity,
                                        "請輸入病歷號碼、出生日期！",
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
        AlertDialog Choosedialog = dialog.create();
        Choosedialog.show();
    }

    private void setOnClick() {
        /**
         * 選取身分格式
         */
        selectPattern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPatternDialog();
            }
        });

        /**
         * 選取出生年月日
         */
        birthDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Uses the deprecated managed-dialog API; the Activity routes this id to
                // onCreateDialog below.
                showDialog(DATE_DIALOG_ID);
            }
        });

        /**
         * 確定送出
         */
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults for whichever slot the chosen format leaves unfilled; they are sent as
                // they are.
                String recordNumber = "null";
                String basicIdStr = "null";

                /**
                 * 依身分格式取出輸入值
                 * 0，身分證;其他，病歷號碼;
                 */
                switch (patternIndex) {
                    case 0:
                        // The value is trimmed and uppercased, so " a123456789 " becomes
                        // "A123456789". The length check below uses the trimmed text, which has
                        // the same length.
                        basicIdStr = basicId.getEditableText().toString().trim().toUpperCase();
                        break;
                    default:
                        // Also runs for patternIndex -1, but in that case basicId is still
                        // disabled, so the first check below rejects it before anything is sent.
                        recordNumber = basicId.getEditableText().toString().trim().toUpperCase();
                        break;
                }

                String birthDateStr = birthDate.getText().toString();
                // Only the first failing check shows its toast. For example, a 9-character ID
                // stops at the second check, even if the birth date is empty.
                if (basicId.isEnabled() == false) {
                    Toast.makeText(activity, "尚未選擇身分格式！",
                            Toast.LENGTH_SHORT).show();
                } else if (patternIndex == 0
                        && basicId.getEditableText().toString().trim().length() != 10) {
                    Toast.makeText(activity, "身分證字號有誤！",
                            Toast.LENGTH_SHORT).show();
                } else if (patternIndex == 1
                        && basicId.getEditableText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(birthDateStr)) {
                    Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(recordNumber)) {
                    Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
                } else {
                    /**
                     * 透過intent將查詢資料回傳給呼叫端
                     */
                    Intent intent = new Intent();
                    // These four keys form the result; patternIndex itself is not returned, only
                    // its display name in patternMsg.
                    intent.putExtra("basicId", basicIdStr);
                    intent.putExtra("birthDate", birthDateStr);
                    intent.putExtra("recordNumber", recordNumber);
                    intent.putExtra("patternMsg", patternMsg);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        /**
         * 取消動作
         */
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the inputs but keeps the chosen format and the enabled state, so the user
                // can retype without choosing a format again.
                basicId.setText("");
                birthDate.setText("");
            }
        });
    }

    /**
     * 用來init各個介面元件之方法。
     */
    private void initFindView() {
        // Requires the starting Intent to carry extras; without them getExtras() returns null and
        // this line throws.
        String hospital_name = getIntent().getExtras().getString("hospital_name");
        InitToolBarUtil.initToolBar(this, hospital_name);

        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);
        basicId.setEnabled(false);
        birthDate.setEnabled(false);
    }

    /**
     * 選擇日期後將出生日期寫入欄位
     */
    private DatePickerDialog.OnDateSetListener setDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year,
                                      int monthOfYear,
                                      int dayOfMonth) {

                    // monthOfYear is zero-based like Calendar.MONTH, so picking 15 March 1990
                    // stores MONTH = 2 with no offset.
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DATE, dayOfMonth);
                    Date date = new Date(c.getTimeInMillis());
                    String dateString = CommonUtil.SDF_YMD.format(date);
                    birthDate.setText(dateString);
                }
            };

    /**
     * The Activity caches managed dialogs by id, so the picker is built only on the first
     * showDialog call. Later taps reuse it, and it keeps its last selected date.
     */
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        setDateListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }
}
