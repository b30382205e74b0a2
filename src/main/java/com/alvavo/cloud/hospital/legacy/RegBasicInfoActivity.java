/*
 * Collects a patient identifier and a birth date and returns them to the calling screen. The user
 * first picks an identifier format from a dialog, which enables both inputs and sets patternIndex,
 * the hints and patternMsg; the birth date can only be set through a date picker. The OK handler
 * checks the inputs in a fixed order and shows a toast at the first failure. On success it sets
 * RESULT_OK with the basicId, birthDate, recordNumber and patternMsg extras and finishes. Cancel
 * clears both fields without leaving the screen.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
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

public class RegBasicInfoActivity extends HospBaseActivity {

    private RelativeLayout selectPattern;
    private TextView birthDate;
    private EditText basicId;
    private Button ok, cancel;
    /**
     * Starts at the current time; onCreateDialog seeds the picker from it, and onDateSet writes
     * the picked date back before formatting it.
     */
    private Calendar c;
    private final int DATE_DIALOG_ID = 11;
    //0 is basic ,1 is recordNumber
    private int patternIndex = -1;
    private int maxLenght = -1;
    /**
     * Label of the chosen format, sent back as the "patternMsg" extra; it stays empty until a
     * format is picked.
     */
    private String patternMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_basic_info);
        c = Calendar.getInstance();
        initFindView();
        setOnClick();
    }

    private void showPatternDialog() {
        final String[] pattern = { "身分證號(10碼)", "病歷號" };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("請選擇身分格式");
        builder.setItems(pattern, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row of the pattern array, so 0 is the ID-number format and 1
                // is the record-number format.
                patternIndex = which;
                basicId.setEnabled(true);
                birthDate.setEnabled(true);
                switch (which) {
                    case 0:
                        maxLenght = 10;
                        patternMsg = "身分證號";
                        basicId.setHint("請輸入身分證號碼(10碼)");
                        birthDate.setHint("請入出生日期");
                        // Both fields are cleared on every format change, so a value typed for one
                        // format is not submitted under the other.
                        basicId.setText("");
                        birthDate.setText("");
                        Toast.makeText(activity, "請輸入身分證號碼、出生日期！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        maxLenght = 99;
                        patternMsg = "病歷號碼";
                        basicId.setHint("請輸入病歷號碼");
                        birthDate.setHint("請入出生日期");
                        basicId.setText("");
                        birthDate.setText("");
                        Toast.makeText(activity, "請輸入病歷號碼、出生日期！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        builder.create().show();

    }

    private void setOnClick() {
        selectPattern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPatternDialog();
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identifier that is not used keeps the literal text "null", and the result
                // extras carry that string.
                String basic = "null";
                String record = "null";
                // Example: with format 0 and the input " ab12345678 ", basic becomes "AB12345678"
                // and record stays "null".
                if (patternIndex == 0) {
                    basic = basicId.getEditableText().toString().trim().toUpperCase();
                } else {
                    record = basicId.getEditableText().toString().trim().toUpperCase();
                }
                String birth = birthDate.getText().toString();

                // The enabled check comes first because patternIndex is -1 until a format is
                // picked, and in that state the else branch above put the input into record.
                if (!basicId.isEnabled()) {
                    Toast.makeText(activity, "尚未選擇身分格式！", Toast.LENGTH_SHORT).show();
                } else if (patternIndex == 0 && basicId.getEditableText().toString().trim().length() != 10) {
                    Toast.makeText(activity, "身分證字號有誤！", Toast.LENGTH_SHORT).show();
                } else if (patternIndex == 1 && basicId.getEditableText().toString().trim().length() == 0) {
                    Toast.makeText(activity, "病歷號有誤！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(birth)) {
                    Toast.makeText(activity, "尚未輸入出生日期！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(record)) {
                    Toast.makeText(activity, "尚未輸入病歷號碼！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent();
                    in.putExtra("basicId", basic);
                    in.putExtra("birthDate", birth);
                    in.putExtra("recordNumber", record);
                    in.putExtra("patternMsg", patternMsg);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the inputs but keeps the chosen format, so patternIndex, patternMsg and
                // the enabled state stay as they were.
                basicId.setText("");
                birthDate.setText("");
            }
        });
    }

    private void initFindView() {
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        basicId = (EditText) findViewById(R.id.basicId);
        birthDate = (TextView) findViewById(R.id.birthDate);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        selectPattern = (RelativeLayout) findViewById(R.id.selectPattern);
        basicId.setEnabled(false);
        birthDate.setEnabled(false);
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DATE_DIALOG_ID:
                // With the deprecated managed-dialog API, the Activity keeps the returned dialog
                // and reshows it on later showDialog calls, so the starting date from c is read
                // only the first time.
                return new DatePickerDialog(this, setDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based like Calendar.MONTH, so month is stored unchanged;
            // picking March gives 2.
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DATE, day);
            Date myDate = new Date(c.getTimeInMillis());
            String date = CommonUtil.SDF_YMD.format(myDate);
            birthDate.setText(date);
        }
    };
}
