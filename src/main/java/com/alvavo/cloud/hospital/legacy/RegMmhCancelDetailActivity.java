/*
 * Lists a patient's registered appointments at one hospital and lets the user cancel one. Patient
 * identifiers and an optional preloaded list arrive as intent extras. runLoadingData and cancelReg
 * each show a progress dialog, run the network call on a worker thread, replace dataList with the
 * parsed reply and post a message to handler. The handler dismisses the dialog and branches on the
 * message code: 0 renders the list or shows the server's message, and 1 reports the cancel result
 * and then reloads.
 */
package com.alvavo.cloud.hospital.legacy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.alvavo.cloud.hospital.vo.RegInfoData;
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RegMmhCancelDetailActivity extends HospBaseActivity {
	
	private ListView listView;
	private RelativeLayout subLayout;
	private TextView subName;
	private TextView hospital_name;

	private Animation fadeInFromCenter;
	private Animation slideFormRight;	
	
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();			
	/**
	 * Captures the generic List<RegInfoData> type so the Gson-based parser can build typed
	 * elements.
	 */
	private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType();	
	
	/**
	 * Filled from intent extras in initView; a uid equal to the literal string "null" decides
	 * which identifier both requests base64-encode.
	 */
	private String uid = "";
	private String chartno = "";
	private String birthDate = "";
	private String recordNumber = "";
	private String hidId = "";
	private String hidHospitalName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skh_cancel_detail);
		// initView must run first, because it replaces dataList with the "dataList" extra, and
		// that decides below whether a network load is needed.
		initView();
		if (dataList != null && dataList.size() > 0) {
			// With a non-empty preloaded list the worker makes no request and only posts message
			// 0, so the list is shown through the same handler path.
			runLoadingData(false);
		} else {
			runLoadingData(true);
		}
		
	}
	
	private void showData() {
		// Counts only the rows of the first RegInfoData, the same rows the adapter shows; three
		// rows give "已掛號記錄| 3 筆".
		subName.setText("已掛號記錄| "+dataList.get(0).getData().size()+" 筆");
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
		slideFormRight.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The toolbar title, hidden in initView, fades in only after the sub-header
				// finishes sliding in.
				hospital_name.setVisibility(View.VISIBLE);
				hospital_name.startAnimation(fadeInFromCenter);
			}
		});
		
	}
	
	private void initView(){
		fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);		
		
		listView = (ListView) findViewById(R.id.listView);
		subLayout = (RelativeLayout) findViewById(R.id.subLayout);
		subName = (TextView) findViewById(R.id.subName);
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		
		InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
		hospital_name.setVisibility(View.INVISIBLE);

		uid = getIntent().getExtras().getString("uid");
		chartno = getIntent().getExtras().getString("chartno");
		birthDate = getIntent().getExtras().getString("birthDate");
		recordNumber = getIntent().getExtras().getString("recordNumber");	
		hidId = getIntent().getExtras().getString("hidId");
		hidHospitalName = getIntent().getExtras().getString("hidHospitalName");
		dataList = (List<RegInfoData>) getIntent().getExtras().getSerializable("dataList");
	}
	
	private void runLoadingData(final boolean isLoadData) {
		loadingPage = ProgressDialog.show(activity,"",
				activity.getResources().getString(R.string.data_loading_string), true,
				false);		
		Thread mThread = new Thread() {
			
			public void run() {
				msg = handler.obtainMessage();
				if (isLoadData) {					
					// When uid is "null" it is sent as-is and chartno is base64-encoded; otherwise
					// uid is encoded and chartno is sent raw. birthDate and recordNumber are
					// always encoded.
					final String registeredPatient = (!uid.equals("null")) ? SubmitPostUtil.MmhSubmitPostUtil.sendPostDataPatient(hidId,
							CommonUtil.base64Encode(uid ), chartno, CommonUtil.base64Encode(birthDate),
							CommonUtil.base64Encode(recordNumber)) : SubmitPostUtil.MmhSubmitPostUtil.sendPostDataPatient(hidId,
							uid , CommonUtil.base64Encode(chartno), CommonUtil.base64Encode(birthDate),
							CommonUtil.base64Encode(recordNumber));
					// dataList is written on this worker thread and read by handler, so the
					// assignment must finish before sendMessage.
					dataList = JsonParserUtil.getListofGson(
							registeredPatient, dataType);
				}
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
		mThread.start();
	}
	
	public void cancelReg(final int position ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("是否確定取消預約？");
		// The button labeled "取消" only closes the dialog; the cancellation itself is on the
		// negative button labeled "確定".
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("確定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadingPage = ProgressDialog.show(activity,
								"",
								activity.getResources()
										.getString(
												R.string.data_loading_string),
								true, false);
						Thread mThread = new Thread() {

							public void run() {

								msg = handler.obtainMessage();

								// With no rows to index into, message 1 is posted, and its handler
								// shows the generic failure text.
								if (dataList == null || dataList.isEmpty()) {
									msg.what = 1;
									handler.sendMessage(msg);
									return;
								}

								// position comes from the adapter and indexes the first
								// RegInfoData's rows; that row's date, session, department and
								// doctor identify the appointment, and identifier encoding follows
								// the same "null" rule as runLoadingData.
								final String cancelReg = ( !"null".equals(uid)) ? SubmitPostUtil.MmhSubmitPostUtil.
										sendPostDataCancel(
												CommonUtil.base64Encode(uid), 
												chartno, 
												CommonUtil.base64Encode(birthDate), 
												CommonUtil.base64Encode(recordNumber),
												hidId, 
												dataList.get(0).getData().get(position).getLookdt(), 
												dataList.get(0).getData().get(position).getSchAp(),
												dataList.get(0).getData().get(position).getDepartmentid(),
												dataList.get(0).getData().get(position).getDoctorid()) :
													SubmitPostUtil.MmhSubmitPostUtil.
													sendPostDataCancel(
															uid, 
															CommonUtil.base64Encode(chartno), 
															CommonUtil.base64Encode(birthDate), 
															CommonUtil.base64Encode(recordNumber),
															hidId, 
															 dataList.get(0).getData().get(position).getLookdt(), 
															 dataList.get(0).getData().get(position).getSchAp(),
															 dataList.get(0).getData().get(position).getDepartmentid(),
															 dataList.get(0).getData().get(position).getDoctorid());
								// The cancel reply replaces the appointment list; handler case 1
								// reads only its verification message before the list is fetched
								// again.
								dataList = JsonParserUtil
										.getListofGson(cancelReg, dataType);
								msg.what = 1;
								handler.sendMessage(msg);

							}
						};
						mThread.start();
					}
				});
		AlertDialog dialog = builder.create();

		dialog.show();
	}
	
	private void showRegAlertDialog( String showString){
		new AlertDialog.Builder(RegMmhCancelDetailActivity.this)
		.setCancelable(false)
		.setMessage(showString)
		.setNeutralButton(getString(android.R.string.yes),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Whatever the cancel outcome, confirming reloads the appointments from the server
				// so the list reflects the change.
				runLoadingData(true);
			}
		}).show();
	}
	private void showListData() {
		// A new adapter wraps the current dataList reference; since dataList is reassigned rather
		// than changed in place, each reload needs a new adapter.
		RegMmhCancelDetailListAdapter adapter = new RegMmhCancelDetailListAdapter(RegMmhCancelDetailActivity.this, dataList);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingPage.dismiss();
			switch (msg.what) {
			case 0:
				if(dataList!=null&&dataList.size()>0){
					showData();
					// Code "z01" in the first verification entry lets the rows be listed; any
					// other code shows its message and closes the screen.
					if("z01".equals(dataList.get(0).getVerification().get(0).getCode()))
					{
						showListData();
					 }else{
						 new AlertDialog.Builder(activity).setCancelable(false).setMessage(dataList.get(0).getVerification().get(0).getMsg())  
				         .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {  
				           public void onClick(DialogInterface dialog, int which) {  
				            dialog.dismiss();
				            finish();
				           }   
				          }).show();
					 }
				}

				break;
			case 1:
				 if(dataList!=null&&dataList.size()>0){
					 // Shows the server's verification message, or the generic failure text when
					 // the reply is null or empty; either dialog's button triggers a reload.
					 RegVerification rv=dataList.get(0).getVerification().get(0);
					showRegAlertDialog(rv.getMsg());
				 }else{
					 showRegAlertDialog("掛號取消失敗，請稍候再試！");
				 }
			}
		}

	};
}
