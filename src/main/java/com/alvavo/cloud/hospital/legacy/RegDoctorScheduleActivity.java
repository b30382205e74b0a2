/*
 * Shows one doctor's clinic schedule for a department. onCreate reads the hospital name,
 * department id and doctor id from the extras, binds the views and toolbar, and then
 * runLoadingData hides both panels, shows a progress dialog and fetches the schedule on a worker
 * thread. The worker parses the JSON into dataList and posts message 0 to the main-thread handler.
 * The handler dismisses the dialog and, when the first element has entries, calls showData to fill
 * the header, slide the panels in and attach a RegDoctorScheduleAdapter. dataList is written by
 * the worker and read by the handler and showData.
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
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegDoctorScheduleActivity extends HospBaseActivity {

    private RelativeLayout subLayout1;
    private RelativeLayout subLayout2;
    private ListView listView;
    private TextView duty_doctor;
    private TextView department_name;
    private List<RegDoctorSchedule> dataList = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so the parser can build
     * RegDoctorSchedule objects for the list.
     */
    private Type dataType = new TypeToken<List<RegDoctorSchedule>>() {
    }.getType();
    private Animation slideFormRight;
    private Animation slideFormRight1;
    private Animation slideFormLeft;

    private String hospital_name = "";
    private String department_id = "";
    private String duty_doctor_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_other_time);

        Bundle bundle = this.getIntent().getExtras();
        // These extras are read before findView, because findView passes hospital_name to the
        // toolbar.
        hospital_name = bundle.getString("hospital_name");
        department_id = bundle.getString("department_id");
        duty_doctor_id = bundle.getString("duty_doctor_id");


        findView();
        runLoadingData();
    }

    private void findView() {
        subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
        subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
        listView = (ListView) findViewById(R.id.listView);
        duty_doctor = (TextView) findViewById(R.id.duty_doctor);
        department_name = (TextView) findViewById(R.id.department_name);
        InitToolBarUtil.initToolBar(this, hospital_name);

        // The right slide is loaded twice so the department label can run its own instance after
        // the panel's slide.
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);


    }


    /**
     * The handler is created on the main thread, so handleMessage runs there. Once the screen is
     * finishing nothing is shown; otherwise the progress dialog is always dismissed. Content
     * appears only when the first element has at least one entry; otherwise both layouts stay
     * invisible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RegDoctorScheduleActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();
            // 0 is the only message code the worker sends.
            if (msg.what == 0) {
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                        showData();
                    }
                }


            }
        }

    };

    private void runLoadingData() {

        // Both panels stay hidden until showData makes them visible.
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        // The dialog is indeterminate and cancelable; the handler dismisses it in all cases unless
        // the screen is finishing.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);


        Thread workThread = new Thread() {
            @Override
            public void run() {

                msg = handler.obtainMessage();

                // The placeholders are swapped by literal text replacement, for example department
                // "A1" and doctor "D2" give ".../doctor_schedule/A1/D2".
                String api = ApiList.getDomain() + "/hss/skh/reg/doctor_schedule/department_id/duty_doctor_id";
                api = api.replace("department_id", department_id);
                api = api.replace("duty_doctor_id", duty_doctor_id);


                // A blocking request, which is why it runs on this worker thread instead of the
                // main thread.
                String result = ApiRequest.requestApiSync(RegDoctorScheduleActivity.this, api);


                // dataList is replaced as a whole; the handler checks the new value for null and
                // emptiness before use.
                dataList = JsonParserUtil.getListofGson(result, dataType);

                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        workThread.start();
    }

    private void showNoDataDialog() {

        // Not cancelable, so the positive button, which dismisses the dialog and finishes the
        // screen, is the only way out.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("訊息")
                .setMessage("目前查無診間資訊，請稍後查詢")
                .setCancelable(false);
        dialog.setPositiveButton("重新查詢", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });


        dialog.show();
    }


    /**
     * Reached only when the first element's data list is non-empty; the header uses the first
     * entry of that list.
     */
    private void showData() {
        if (dataList.get(0).getData().get(0).getDuty_doctor() != null) {
            duty_doctor.setText("醫師  " + dataList.get(0).getData().get(0).getDuty_doctor());
            department_name.setText(dataList.get(0).getData().get(0).getDepartment_name());


        } else {
            duty_doctor.setText("");
            department_name.setText("");
        }

        // The department label is hidden here and slides in when the 700 ms timer finishes, after
        // the panels have started their slides; the 100 ms ticks do nothing.
        department_name.setVisibility(View.INVISIBLE);


        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);


        subLayout1.startAnimation(slideFormRight);


        subLayout2.startAnimation(slideFormLeft);

        new CountDownTimer(700, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                department_name.startAnimation(slideFormRight1);
                department_name.setVisibility(View.VISIBLE);

            }
        }.start();


        if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
            // The adapter receives the first element's data list directly, one row per schedule
            // entry.
            final RegDoctorScheduleAdapter adapter = new RegDoctorScheduleAdapter(activity, dataList.get(0).getData());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }


    }

}
