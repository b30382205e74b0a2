/*
 * Shows the visiting schedule of one doctor in one department. onCreate reads the hospital,
 * department and doctor from the intent extras, and findView binds the views and loads the
 * animations. runLoadingData hides both layouts, shows a progress dialog and calls the schedule
 * API synchronously on a worker thread. It stores the parsed list in dataList and then signals
 * handler. When the first result has schedule rows, handler calls showData. showData fills the
 * header, animates the layouts in, delays the department name, and binds the rows to a
 * RegTahDoctorScheduleAdapter.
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
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * CLASS_NAME: RegTahDoctorScheduleActivity<br/>
 * 醫師出診時間
 */
public class RegTahDoctorScheduleActivity extends HospBaseActivity {
    private ListView listView;
    private RelativeLayout subLayout1, subLayout2;
    private Animation slideFormRight, slideFormRight1, slideFormLeft;
    private List<RegDoctorSchedule> dataList = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type so Gson can build a
     * List<RegDoctorSchedule>.
     */
    private Type dataType = new TypeToken<List<RegDoctorSchedule>>() {
    }.getType();
    private TextView hospitalName, duty_doctor, department_name;
    /**
     * Overwritten in onCreate from the intent extras; these values fill the request URL and the
     * header.
     */
    private String hospital_name = "", department_id = "", department_nameStr = "", duty_doctor_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_reg_other_time);

        Bundle bundle = super.getIntent().getExtras();
        hospital_name = bundle.getString("hospital_name");
        department_id = bundle.getString("department_id");
        department_nameStr = bundle.getString("department_name");
        duty_doctor_id = bundle.getString("duty_doctor_id");
        findView();
        runLoadingData();
    }

    private void findView() {
        subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
        subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
        listView = (ListView) findViewById(R.id.listView);
        hospitalName = (TextView) findViewById(R.id.hospital_name);
        duty_doctor = (TextView) findViewById(R.id.duty_doctor);
        department_name = (TextView) findViewById(R.id.department_name);
        hospitalName.setText(hospital_name);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
    }

    private void runLoadingData() {
        // Both layouts stay hidden until showData makes them visible, so an empty result leaves
        // them hidden.
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);
        // This progress dialog can be cancelled (last argument true), but the worker thread still
        // finishes and posts its message.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread() {

            @Override
            public void run() {
                msg = handler.obtainMessage();
                // Builds the URL by swapping the placeholder path segments for real values. For
                // example, department "D01" and doctor "123" give domain +
                // "/hss/tah/reg/doctor_schedule/D01/123".
                String jsonString = ApiRequest.requestApiSync(RegTahDoctorScheduleActivity.this, (ApiList.getDomain() + "/hss/tah/reg/doctor_schedule/department_id/duty_doctor_id").replace("department_id", department_id).replace("duty_doctor_id", duty_doctor_id));
                dataList = JsonParserUtil.getListofGson(jsonString, dataType);
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the UI work when the activity is already closing, so nothing is dismissed or
            // animated on a window that is going away.
            if (RegTahDoctorScheduleActivity.this.isFinishing()) {
                return;
            }
            loadingPage.dismiss();
            if (msg.what == 0) {
                // If the result is empty, only the progress dialog is dismissed and the screen
                // stays blank.
                if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                    showData();
                }
            }
        }
    };

    /**
     * The dialog is not cancelable, so its one button is the only way out, and that button
     * finishes the activity.
     */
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

    private void showData() {
        // The doctor name comes from the first schedule row; if it is missing, both header texts
        // are cleared.
        if (dataList.get(0).getData().get(0).getDuty_doctor() != null) {
            duty_doctor.setText("醫師  "+dataList.get(0).getData().get(0).getDuty_doctor());
            department_name.setText(department_nameStr);
        } else {
            duty_doctor.setText("");
            department_name.setText("");
        }
        // The department name is hidden first so it can slide in after the timer below.
        department_name.setVisibility(View.INVISIBLE);
        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);
        // Used purely as a 700 ms delay, with no work on each tick. The timer is created on the
        // main thread, so onFinish runs there and may start the animation.
        CountDownTimer countDownTimer = new CountDownTimer(700, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                department_name.startAnimation(slideFormRight1);
                department_name.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
        if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
            // The adapter also receives the department name for its rows; notifyDataSetChanged is
            // called before the adapter is attached to the list.
            RegTahDoctorScheduleAdapter adapter = new RegTahDoctorScheduleAdapter(activity, dataList.get(0).getData(), department_nameStr);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
}
