/*
 * Shows one doctor's clinic schedule for the next 14 days. onCreate reads the hospital, department
 * and doctor id from the intent extras. runLoadingData requests the schedule on a worker thread
 * and stores the parsed list in dataList. The handler then calls showData on the main thread,
 * which fills the header and binds the first result's entries to RegTmhDoctorScheduleAdapter.
 * findView must run before runLoadingData, because the loading step hides layouts that findView
 * looks up.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.RegDoctorSchedule;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 醫師看診時間
 */
public class RegTmhDoctorScheduleActivity extends HospBaseActivity {

    private TextView duty_doctor, department_name;
    private ListView listView;

    private Animation slideFormLeft, slideFormRight, slideFormRight1;
    private RelativeLayout subLayout1, subLayout2;

    private List<RegDoctorSchedule> dataList = new ArrayList<RegDoctorSchedule>();
    private Type dataType = new TypeToken<List<RegDoctorSchedule>>() {
    }.getType();

    /**
     * Filled from the intent extras in onCreate; duty_doctor_id is substituted into the request
     * URL.
     */
    private String hospital_name = "", department_id = "", department_nameStr = "", duty_doctor_id = "";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_other_time);
        Bundle b = getIntent().getExtras();
        hospital_name = b.getString("hospital_name");
        department_id = b.getString("department_id");
        department_nameStr = b.getString("department_name");
        duty_doctor_id = b.getString("duty_doctor_id");

        findView();
        runLoadingData();
    }

    /**
     * 初始化物件
     */
    private void findView() {

        subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
        subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
        listView = (ListView) findViewById(R.id.listView);
        duty_doctor = (TextView) findViewById(R.id.duty_doctor);
        department_name = (TextView) findViewById(R.id.department_name);

        InitToolBarUtil.initToolBar(this, hospital_name);

        // 動畫宣告
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);

    }

    /**
     * 開啟讀取畫面，並取得資料
     */
    private void runLoadingData() {

        // Both panels stay hidden until showData makes them visible and animates them in.
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        // This spinner is cancelable, so the user may close it while the request continues.
        loadingPage = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread() {
            @Override
            public void run() {

                // 抓取14天資料
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // The range runs from today to today plus 14 days, both as yyyyMMdd. 14 * 24 * 60
                // * 60 * 1000 is 1,209,600,000 ms, which still fits in an int.
                String minDate = sdf.format(new Date(System.currentTimeMillis()));
                String maxDate = sdf.format(new Date(System.currentTimeMillis() + 14 * 24 * 60 * 60 * 1000));

                msg = handler.obtainMessage();

                // Each placeholder segment is replaced as text, so the doctor id and the two dates
                // end up as path segments in that order.
                String api = ApiList.getDomain() + "/hss/tmh/reg/doctor_schedule/duty_doctor_id/fromdate/todate";
                api = api.replace("duty_doctor_id", duty_doctor_id);
                api = api.replace("fromdate", minDate);
                api = api.replace("todate", maxDate);
                String jsonStr = ApiRequest.requestApiSync(RegTmhDoctorScheduleActivity.this, api);

                dataList = JsonParserUtil.getListofGson(jsonStr, dataType);

                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // If the activity is already finishing, the message is dropped rather than touching
            // its dialog and views.
            if (RegTmhDoctorScheduleActivity.this.isFinishing()) {
                return;
            }

            loadingPage.dismiss();

            // Data is shown only when the first element carries a non-empty entry list; otherwise
            // the spinner closes and the panels stay hidden.
            if (msg.what == 0 && dataList != null && dataList.size() > 0
                    && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {

                showData();
            }

        }
    };

    private void showNoDataDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("訊息").setMessage("目前查無診間資訊，請稍後查詢").setCancelable(false);
        builder.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * The header uses the doctor name from the first entry; if there is none, both header texts
     * are cleared.
     */
    private void showData() {

        // 上方標題
        if (dataList.get(0).getData().get(0).getDuty_doctor() != null) {
            duty_doctor.setText("醫師  " + dataList.get(0).getData().get(0).getDuty_doctor());
            department_name.setText(department_nameStr);
        } else {
            duty_doctor.setText("");
            department_name.setText("");
        }

        department_name.setVisibility(View.INVISIBLE);
        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        subLayout1.startAnimation(slideFormRight);
        // The two panels slide in from opposite sides at the same time.
        subLayout2.startAnimation(slideFormLeft);

        // 延遲顯示科別名稱
        new CountDownTimer(700, 100) {
            public void onTick(long l) {
            }

            public void onFinish() {
                department_name.startAnimation(slideFormRight1);
                department_name.setVisibility(View.VISIBLE);
            }
        }.start();

        // 診間資訊
        if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
            // The adapter receives the first element's entry list directly.
            RegTmhDoctorScheduleAdapter adapter = new RegTmhDoctorScheduleAdapter(activity,
                    dataList.get(0).getData());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
}
