/*
 * Collects one piece of baby data from the user and hands it back to the launching screen: a name
 * when the "status" extra is 0, or a birthday for any other value. onCreate binds the views, reads
 * status and only then sets the toolbar title, because the title depends on status. In birthday
 * mode a date picker is shown only when both calendar permissions are granted; otherwise
 * EasyPermissions asks for them. Confirming writes the value into the activity's own launching
 * intent and returns it with RESULT_OK, except that an empty name shows a dialog and the screen
 * stays open.
 */
package com.alvavo.cloud.healthcare.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.Calendar;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 輸入寶寶姓名與生日
 */
public class IVCDataInputActivity extends AppCompatThemedActivity {

    private TextView ivcDateTxt;
    private EditText ivcNameEdit;
    private Button ivcDataConfirmBtn;

    /**
     * Stays 0 when the intent has no extras, and in that case neither input is made visible.
     */
    private int status; // 0：姓名，1：生日

    /**
     * These stay 0 until the picker's callback runs, so confirming in birthday mode before picking
     * a date returns 0 for year, month and day.
     */
    private int dateYear;
    private int dateMonth;
    private int dateDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ivc_data_input);
        findView();
        // Must run after findView, which binds the inputs it shows, and before initToolBar, which
        // reads the status set here.
        getData();
        initToolBar();
        onClick();
    }

    private void findView() {
        ivcDateTxt = findViewById(R.id.ivc_date_txt);
        ivcNameEdit = findViewById(R.id.ivc_name_edit);
        ivcDataConfirmBtn = findViewById(R.id.ivc_data_confirm_btn);
    }

    private void initToolBar() {
        InitToolBarUtil.initToolBar(this,
                status == 0 ?
                        getResources().getString(R.string.ivc_data_input_name) :
                        getResources().getString(R.string.ivc_data_input_birthday));
    }

    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any value other than 0 selects birthday mode, not just 1.
            status = extras.getInt("status");
            if (status == 0)
                ivcNameEdit.setVisibility(View.VISIBLE);
            else {
                ivcDateTxt.setVisibility(View.VISIBLE);
                // Birthday mode opens the picker at once; tapping the date text reopens it.
                setCalendar();
            }
        }
    }

    private void onClick() {
        ivcDataConfirmBtn.setOnClickListener(view -> {
            if (status == 0) {
                String name = ivcNameEdit.getText().toString();
                if (name.isEmpty()) {
                    setAlertDialog();
                    return;
                }
                // The result is stored on getIntent(), the same intent passed to setResult below.
                getIntent().putExtra("name", name);
            } else {
                getIntent().putExtra("year", dateYear);
                getIntent().putExtra("month", dateMonth);
                getIntent().putExtra("day", dateDay);
            }
            setResult(RESULT_OK, getIntent());
            finish();
        });

        ivcDateTxt.setOnClickListener(view -> setCalendar());
    }

    /**
     * 使用者輸入生日
     */
    private void setCalendar() {
        //行事曆權限
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
            //取得當天日期
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, which is also what DatePickerDialog expects for its
            // initial month.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            AlertDialog dialog = new DatePickerDialog(this, (view, year1, month1, dayOfMonth) -> {
                dateYear = year1;
                // The picker reports a 0-based month, so a picked index of 2 is stored, returned
                // and shown as 3.
                dateMonth = month1 + 1;
                dateDay = dayOfMonth;
                // Numbers are joined without zero padding, in year/month/day order.
                String date = (String.valueOf(dateYear) + "/" + dateMonth + "/" + dateDay);
                ivcDateTxt.setText(date);
            }, year, month, day);
            dialog.setMessage("請輸入寶寶的出生日期，系統將計算出該新生兒疫苗接種建議日期。\n");
            dialog.show();
        } else
            deniedPermissions();
    }

    /**
     * 拒絕行事曆權限再次出現
     */
    private void deniedPermissions() {
        // The rationale text names the app twice; both calendar permissions are requested together
        // under request code 201.
        EasyPermissions.requestPermissions(
                this,
                "未允許「" + getString(R.string.app_name) + "」讀取行事曆權限，將使「" + getString(R.string.app_name) + "」無法正常運作，" +
                        "是否重新設定權限？",
                201,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR);
    }

    /**
     * 沒有輸入姓名
     */
    private void setAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getResources().getString(R.string.ivc_baby_name_not_input));
        alertDialog.setPositiveButton(getResources().getString(R.string.i_know),
                (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.show();
    }
}
