/*
 * Shows one doctor's schedule of other sessions. onCreate reads the hospital name, department id,
 * duty doctor id and hospital id from the launching intent, binds the views, then calls
 * runLoadingData, which shows a progress dialog and fetches the schedule on a background thread.
 * That thread parses the JSON into dataList and posts message 0 to handler, which dismisses the
 * dialog on the UI thread. It calls showData only when the first parsed entry has a non-empty data
 * list. showData fills the header from the first schedule item, slides both panels in, reveals the
 * department name after a delay and binds the list to RegMmhDoctorScheduleAdapter.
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
 * 掛其他時段資料列表畫面
 *
 */
public class RegMmhDoctorScheduleActivity extends HospBaseActivity {
	
	private ListView listView;
	
	private TextView duty_doctor, department_name;
	
	private RelativeLayout subLayout1, subLayout2;
	
	private Animation slideFormRight, slideFormRight1, slideFormLeft;
	
	/**
	 * Reassigned on the worker thread and read on the UI thread only after the handler message
	 * arrives; the handler treats null and empty the same way.
	 */
	private List<RegDoctorSchedule> dataList = new ArrayList<RegDoctorSchedule>();
	
	/**
	 * Gson needs the full generic list type, because a plain List class would lose the element
	 * type to erasure.
	 */
	private Type dataType = new TypeToken<List<RegDoctorSchedule>>(){}.getType();
	
	
	private String hospital_name = "";
	
	private String department_id = "", duty_doctor_id = "";
	
	private String hidId = "";
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_other_time);
        
        // The extras bundle must exist; RegMmhDutyDoctorListAdapter puts all four keys before
        // starting this screen.
        Bundle bundle = getIntent().getExtras();
        hospital_name = bundle.getString("hospital_name");
        department_id = bundle.getString("department_id");
        duty_doctor_id = bundle.getString("duty_doctor_id");
        hidId = bundle.getString("hidId");
        
        findView();
        
        runLoadingData();
    }
    
    private void findView(){
    	subLayout1 = (RelativeLayout) findViewById(R.id.subLayout1);
    	subLayout2 = (RelativeLayout) findViewById(R.id.subLayout2);
    	listView = (ListView) findViewById(R.id.listView);
    	duty_doctor = (TextView) findViewById(R.id.duty_doctor);
    	department_name = (TextView) findViewById(R.id.department_name);
    	
    	// The toolbar title uses hospital_name, so findView must run after the extras are read.
    	InitToolBarUtil.initToolBar(RegMmhDoctorScheduleActivity.this,hospital_name);
    	
    	slideFormRight = AnimationUtils.loadAnimation(activity,
				R.anim.slide_in_right_1000);
    	// The same resource is loaded again so the delayed department-name animation has its own
    	// Animation instance, separate from the one running on subLayout1.
    	slideFormRight1 = AnimationUtils.loadAnimation(activity,
				R.anim.slide_in_right_1000);
    	slideFormLeft = AnimationUtils.loadAnimation(activity,
				R.anim.slide_in_left_1000);
    }
    
    private void runLoadingData(){
    	// Both panels stay hidden until showData runs, so they remain hidden if no usable data
    	// arrives.
    	subLayout1.setVisibility(View.INVISIBLE);
    	subLayout2.setVisibility(View.INVISIBLE);
    	
    	
    	loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
		
		new Thread(){
			
			@Override
			public void run() {
				msg = handler.obtainMessage();
				// Placeholders are replaced in order: hidId "3", department "12" and doctor "45"
				// give ".../doctor_schedule/3/12/45".
				String url = (ApiList.getDomain() + "/hss/mmh/reg/doctor_schedule/<hid>/department_id/duty_doctor_id").
						replace("<hid>", hidId).
						replace("department_id", department_id).
						replace("duty_doctor_id", duty_doctor_id);
				// The request is synchronous, which is why it runs on this thread rather than the
				// UI thread.
				String result = ApiRequest.requestApiSync(RegMmhDoctorScheduleActivity.this, url);
				
				dataList = JsonParserUtil.getListofGson(result, dataType);
	    		
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
    }
    
    
	/**
	 * Created without a looper argument, so it uses the looper of the thread constructing the
	 * activity, the main thread, and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// A closing screen skips the dialog and view updates.
			if (RegMmhDoctorScheduleActivity.this.isFinishing()) {
				return;
			}
			RegMmhDoctorScheduleActivity.this.loadingPage.dismiss();
			if(msg.what == 0){
				if(dataList != null && dataList.size() > 0){
					// This guard makes the get(0).getData().get(0) reads in showData valid.
					if(dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0){
						showData();
					}
				}
			}
		};
	};
	
	// 沒有掛號資訊 dialog
	private void showNoDataDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("訊息").setMessage("目前查無診間資訊，請稍後查詢").setCancelable(false);
		
		builder.setPositiveButton("重新查詢",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RegMmhDoctorScheduleActivity.this.finish();
			}
		});
		
		builder.show();
	}
	
	private void showData(){
		// 醫師與科別部份
		if(dataList.get(0).getData().get(0).getDuty_doctor() != null){
			// Header text comes only from the first schedule item; a null doctor blanks both
			// fields.
			duty_doctor.setText("醫師  " + dataList.get(0).getData().get(0).getDuty_doctor());
			department_name.setText(dataList.get(0).getData().get(0).getDepartment_name());
		}else{
			duty_doctor.setText("");
			department_name.setText("");
		}
		// Hidden here and shown by the 700 ms timer below, so the department name slides in after
		// the two panels have started moving.
		department_name.setVisibility(View.INVISIBLE);
		
		subLayout1.setVisibility(View.VISIBLE);
    	subLayout2.setVisibility(View.VISIBLE);
    	subLayout1.startAnimation(slideFormRight);
		subLayout2.startAnimation(slideFormLeft);
    	
		// 第二部份慢一點顯示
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
			// The adapter receives the first entry's data list itself, not a copy.
			RegMmhDoctorScheduleAdapter adapter = new RegMmhDoctorScheduleAdapter(activity, dataList.get(0).getData());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
	}
	
}
