/*
 * Shows one doctor's clinic schedule for a department, fetched from the hospital API. onCreate
 * reads the hospital name, department id and doctor id from the intent extras, binds the views and
 * calls runLoadingData. That method shows a progress dialog and fetches and parses the JSON on a
 * worker thread. It then posts message 0 to the handler, which on the main thread dismisses the
 * dialog and calls showData when the first schedule entry holds rows. showData fills the header,
 * slides the two panels in, fades in the department name after a delay and attaches
 * RegSnsDoctorScheduleAdapter to the rows.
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

/**
 * 門診科別資訊
 */
public class RegSnsDoctorScheduleActivity extends HospBaseActivity {

    private ListView listView;
    private RelativeLayout subLayout1,subLayout2;
    private TextView department_name,duty_doctor;
    /**
     * slideFormRight1 loads the same right-slide resource as slideFormRight as its own instance,
     * and is used only for the delayed department name.
     */
    private Animation slideFormLeft,slideFormRight,slideFormRight1;

    /**
     * Replaced as a whole by the worker thread; only element 0 and its getData() list are ever
     * read.
     */
    private List<RegDoctorSchedule> dataList = new ArrayList<>();
    /**
     * Keeps the generic element type so Gson builds RegDoctorSchedule objects rather than untyped
     * maps.
     */
    private Type dataType = new TypeToken<List<RegDoctorSchedule>>(){
    }.getType();

    /**
     * Filled from the extras in onCreate; these are the same keys RegSnsDutyDoctorListAdapter puts
     * when its other-dates button is pressed.
     */
    private String hospital_name = "",department_id = "",duty_doctor_id = "";

    /**
     * Created during construction on the main thread, so handleMessage runs where the views may be
     * touched.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Once the screen is closing, the dialog and views are left alone.
            if (RegSnsDoctorScheduleActivity.this.isFinishing()) {
                return;
            }
            // Dismissed whatever the result; with no rows the panels simply stay invisible.
            loadingPage.dismiss();
            if (msg.what == 0 ) {
                // This guard is showData's precondition, since showData reads get(0) of both lists
                // without checking.
                if(dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                    showData();
                }
            }
        }
    };

    /**
     * Non-cancelable; its only button closes this screen and returns to the previous one.
     */
    private void showNoDataDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("訊息").setMessage("目前查無診間資訊，請稍後查詢").setCancelable(false);
        builder.setPositiveButton("重新查詢",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_other_time);
        // Extras must be present; getString is called on the bundle directly.
        Bundle bundle =  getIntent().getExtras();
        hospital_name = bundle.getString("hospital_name");
        department_id = bundle.getString("department_id");
        duty_doctor_id = bundle.getString("duty_doctor_id");
        // hospital_name must already be set here because findView uses it as the toolbar title,
        // and findView must run before runLoadingData, which hides the panels it binds.
        findView();
        runLoadingData();
    }

    private void findView(){
        subLayout1 =  (RelativeLayout) findViewById(R.id.subLayout1);
        subLayout2 =  (RelativeLayout) findViewById(R.id.subLayout2);
        listView =  (ListView) findViewById(R.id.listView);
        duty_doctor =  (TextView) findViewById(R.id.duty_doctor);
        department_name =  (TextView) findViewById(R.id.department_name);
        InitToolBarUtil.initToolBar(this, hospital_name);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormRight1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
    }

    private void runLoadingData() {
        subLayout1.setVisibility(View.INVISIBLE);
        subLayout2.setVisibility(View.INVISIBLE);

        // Indeterminate and cancelable by the user; the handler dismisses it when loading ends.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread() {
        public void run() {
            msg = handler.obtainMessage();
            // The placeholder path segments are swapped for the ids, e.g. department "0100" and
            // doctor "D12" give .../doctor_schedule/0100/D12.
            String url =  (ApiList.getDomain() + "/hss/sns/reg/doctor_schedule/department_id/duty_doctor_id")
                    .replace("department_id",department_id)
                    .replace("duty_doctor_id",duty_doctor_id);
            // Dotted JSON keys are rewritten to underscore names so Gson can map them onto fields
            // such as Dt_lookdt; the replacement runs on the whole text, values included.
            String jsonString = ApiRequest.requestApiSync (RegSnsDoctorScheduleActivity.this, url).replace("Dt.lookdt","Dt_lookdt")
                    .replace("LimitNumber.RESVNORM","LimitNumber_RESVNORM")
                    .replace("Status.KndKind","Status_KndKind").replace("Room.id","Room_id")
                    .replace("Doctor.id","Doctor_id").replace("Status.Nrg","Status_Nrg")
                    .replace("CurrentStstus.NowCount","CurrentStstus_NowCount")
                    .replace("CurrentStstus.IsFull","CurrentStstus_IsFull")
                    .replace("LimitNumber.DIAGNORM","LimitNumber_DIAGNORM").replace("Shift.id","Shift_id");

            // May yield null or an empty list; the handler's guard covers both.
            dataList = JsonParserUtil.getListofGson(jsonString,dataType);
            msg.what = 0;
            handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Only the first row's doctor and department names fill the header.
     */
    private void showData(){
        if(dataList.get(0).getData().get(0).getDoctor_name() !=null){
            // The ER duty label is shown as is; any other name gets the doctor prefix.
            if("ER值班醫師".equals(dataList.get(0).getData().get(0).getDoctor_name())){
                duty_doctor.setText(dataList.get(0).getData().get(0).getDoctor_name());
            }else duty_doctor.setText("醫師  "+dataList.get(0).getData().get(0).getDoctor_name());
            department_name.setText(dataList.get(0).getData().get(0).getDepartment_name());
        }else {
            duty_doctor.setText("");
            department_name.setText("");
        }
        // Hidden now so it can slide in after the panels.
        department_name.setVisibility(View.INVISIBLE);
        subLayout1.setVisibility(View.VISIBLE);
        subLayout2.setVisibility(View.VISIBLE);
        subLayout1.startAnimation(slideFormRight);
        subLayout2.startAnimation(slideFormLeft);

        // Used only as a 700 ms delay; the ticks do nothing, and onFinish starts the department
        // name slide once the panel slides are under way.
        new CountDownTimer(700,100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                department_name.startAnimation(slideFormRight1);
                department_name.setVisibility(View.VISIBLE);
            }
        }.start();

        if(dataList.get(0).getData() != null  && dataList.get(0).getData().size() > 0){
            // Each entry of the first schedule's data list becomes one row.
            RegSnsDoctorScheduleAdapter adapter = new RegSnsDoctorScheduleAdapter(activity,dataList.get(0).getData());
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

}
