/*
 * Shows the schedule of one doctor in one department. onCreate reads the hospital name, department
 * id and doctor id from the intent extras, then starts loading. A worker thread builds the request
 * URL from these ids, rewrites dotted JSON keys into underscore form and parses the result into
 * dataList. The main-thread handler then calls showData, which fills the header and hands the
 * first result's entries to RegBetDoctorScheduleAdapter. Both sub-layouts stay invisible until
 * data arrives.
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
import java.util.ArrayList;
import java.util.List;

public class RegBetDoctorScheduleActivity extends HospBaseActivity {
    private RelativeLayout subLayout1, subLayout2;
    private ListView listView;
    private TextView duty_doctor, department_name;

    private Animation slideFormRight, slideFormRight1, slideFormLeft;

    private List<RegDoctorSchedule> dataList = new ArrayList<RegDoctorSchedule>();
    private Type dataType = new TypeToken<List<RegDoctorSchedule>>() {
    }.getType();

    /**
     * Filled from the extras in onCreate before findView, which uses hospital_name for the
     * toolbar, and before runLoadingData, which puts the ids into the URL.
     */
    private String hospital_name = "", department_id = "", duty_doctor_id = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The worker thread can post after the activity has started finishing; returning here
            // keeps views and dialogs untouched.
            if (RegBetDoctorScheduleActivity.this.isFinishing()) {
                return;
            }
            // This dialog is cancelable, so the user may already have closed it; it is dismissed
            // only while still showing.
            if (loadingPage.isShowing()) {
                loadingPage.dismiss();
            }
            if (msg.what == 0) {
                // showData runs only when the first result has a non-empty data list; otherwise
                // the layouts stay invisible.
                if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                    showData();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_other_time);

        Bundle bundle = getIntent().getExtras();
        hospital_name = bundle.getString("hospital_name");
        department_id = bundle.getString("department_id");
        duty_doctor_id = bundle.getString("duty_doctor_id");

        findView();
        runLoadingData();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still open when the activity is destroyed, for example if it is
        // left before the load finishes.
        if (loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }
        super.onDestroy();
    }

    private void findView() {
        subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
        subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
        listView = (ListView) findViewById(R.id.listView);
        duty_doctor = (TextView) findViewById(R.id.duty_doctor);
        department_name = (TextView) findViewById(R.id.department_name);

        InitToolBarUtil.initToolBar(RegBetDoctorScheduleActivity.this, hospital_name);

        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
    }

    private void runLoadingData() {
        // Hidden so they can be revealed with slide-in animations in showData.
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);
        loadingPage = ProgressDialog
                .show(
                        activity,
                        "",
                        activity.getResources().getString(
                                R.string.data_loading_string),
                        true, true);
        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                {
                    // The placeholder segments are replaced by text substitution: department "A1"
                    // and doctor "D9" give ".../doctor_schedule/A1/D9".
                    String url = ApiList.getDomain() + "/hss/bet/reg/doctor_schedule/department_id/duty_doctor_id";
                    url = url.replace("department_id", department_id);
                    url = url.replace("duty_doctor_id", duty_doctor_id);

                    String data = ApiRequest.requestApiSync(RegBetDoctorScheduleActivity.this, url);
                    // Plain string replaces over the whole response turn dotted keys such as
                    // "CurrentStstus.NowCount" into underscore names like those read by the
                    // adapter (getCurrentStstus_NowCount). Matching text inside values changes
                    // too.
                    data = data.replace("Dt.lookdt", "Dt_lookdt");
                    data = data.replace("LimitNumber.RESVNORM", "LimitNumber_RESVNORM");
                    data = data.replace("Status.KndKind", "Status_KndKind");
                    data = data.replace("Room.id", "Room_id");
                    data = data.replace("Doctor.id", "Doctor_id");
                    data = data.replace("Status.Nrg", "Status_Nrg");
                    data = data.replace("CurrentStstus.NowCount", "CurrentStstus_NowCount");
                    data = data.replace("CurrentStstus.IsFull", "CurrentStstus_IsFull");
                    data = data.replace("LimitNumber.DIAGNORM", "LimitNumber_DIAGNORM");
                    data = data.replace("Shift.id", "Shift_id");

                    dataList = JsonParserUtil.getListofGson(data, dataType);
                }

                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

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
        // The header comes from the first schedule entry only: "ER值班醫師" is shown as is, and any
        // other name gets a "醫師" prefix.
        if (dataList.get(0).getData().get(0).getDoctor_name() != null) {
            if ("ER值班醫師".equals(dataList.get(0).getData().get(0).getDoctor_name())) {
                duty_doctor.setText(dataList.get(0).getData().get(0).getDoctor_name());
            } else {
                duty_doctor.setText("醫師  " + dataList.get(0).getData().get(0).getDoctor_name());
            }
            department_name.setText(dataList.get(0).getData().get(0).getDepartment_name());
        } else {
            duty_doctor.setText("");
            department_name.setText("");
        }

        // The department name stays hidden until the timer below fires, so it slides in 700 ms
        // after the two layouts start moving.
        department_name.setVisibility(View.INVISIBLE);

        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);

        // The 100 ms ticks do nothing; only onFinish matters.
        CountDownTimer cdt = new CountDownTimer(700, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                department_name.startAnimation(slideFormRight1);
                department_name.setVisibility(View.VISIBLE);
            }
        };
        cdt.start();

        if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
            // The adapter receives the same list object held in dataList, not a copy.
            RegBetDoctorScheduleAdapter adapter = new RegBetDoctorScheduleAdapter(activity, dataList.get(0).getData());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }
}
