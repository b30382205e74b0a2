/*
 * Lists a patient's registrations and lets each one be cancelled. The list either arrives as the
 * "dataList" extra or is fetched on a worker thread with sendPostDataPatient(basicId, birthDate)
 * and parsed by Gson into dataList. Worker threads post to handler: what 0 renders the list, and
 * what 1 reports a cancel result, after which acknowledging reloads the list. Each response
 * replaces dataList, and the first element carries both the verification entry and the rows that
 * the adapter and cancelReg index by position.
 */
package com.alvavo.cloud.hospital.legacy;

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
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 掛號查詢/取消
 *
 */
public class RegBetCancelDetailActivity extends HospBaseActivity {
	
	private TextView subName,hospital_name;
	private ListView listView;
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();
	private Animation fadeInFromCenter,slideFormRight;
	private RelativeLayout subLayout;
	private String basicId = "", birthDate = "", recordNumber="";
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread and handleMessage can touch views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog that runLoadingData or cancelReg opened, before either
			// branch runs.
			loadingPage.dismiss();
			switch(msg.what){
			case 0:
				showData();
				// Detaches the old adapter so stale rows disappear before the new response is
				// checked.
				listView.setAdapter(null);

				if(dataList!=null && dataList.size()>0){
					// Only the first verification entry's code is checked: "z01" lists the rows,
					// or, with no rows, shows an alert that closes the screen; any other code
					// shows that entry's msg and closes.
					if("z01".equals(dataList.get(0).getVerification().get(0).getCode())){

						if(dataList.get(0).getData()!=null && dataList.get(0).getData().size()>0){
							showListData();
						}else{
							new AlertDialog.Builder(RegBetCancelDetailActivity.this).setCancelable(false).setMessage("目前無任何掛號記錄")
							.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									activity.finish();
								}
							}).show();
						}
					}else{
						new AlertDialog.Builder(RegBetCancelDetailActivity.this).setCancelable(false).setMessage(dataList.get(0).getVerification().get(0).getMsg())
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
				// Here dataList holds the cancel response; a null or empty parse shows a fixed
				// failure text, and either dialog reloads on acknowledgement.
				if(dataList!=null && dataList.size()>0){
					showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
				}else{
					showRegAlertDialog("掛號取消失敗，請稍候再試！");
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_bet_cancel_detail);
		initView();

		// A non-empty list from the extras is shown as is: runLoadingData(false) skips the request
		// but still goes through the handler.
		if(dataList!=null && dataList.size()>0){
			runLoadingData(false);
		}else{
			runLoadingData(true);
		}
		
	}

	private void showData() {
		// the list may be missing when loading failed
		int count = 0;
		if(dataList!=null && dataList.size()>0 && dataList.get(0).getData()!=null){
			count = dataList.get(0).getData().size();
		}
		// With 3 rows in the first element's data list the header reads 3 records.
		subName.setText("已掛號記錄| " + count + " 筆");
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
				// The title fades in only after the slide-in finishes.
				hospital_name.setVisibility(View.VISIBLE);
				hospital_name.startAnimation(fadeInFromCenter);
			}
		});
	}

	private void initView() {
		fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		
		listView = (ListView) findViewById(R.id.listView);
		subLayout = (RelativeLayout) findViewById(R.id.subLayout);
		subName = (TextView) findViewById(R.id.subName);
		
		InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
		
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		// Kept invisible until showData's slide animation ends.
		hospital_name.setVisibility(View.INVISIBLE);
		
        basicId = this.getIntent().getExtras().getString("basicId");
        birthDate = this.getIntent().getExtras().getString("birthDate");
        recordNumber = this.getIntent().getExtras().getString("recordNumber");
        // The serialized extra is cast unchecked and may be null, which onCreate and the handler
        // both test for.
        dataList = (List<RegInfoData>) this.getIntent().getExtras().getSerializable("dataList");
	}

	private void runLoadingData(final boolean isLoadData) {
        loadingPage = ProgressDialog.show(activity, "", 
        		activity.getResources().getString(R.string.data_loading_string), true, false);

        new Thread(){
			@Override
			public void run() {
				// msg is filled on the worker thread and delivered to the main thread by handler.
				msg = handler.obtainMessage();
				if(isLoadData){
					String jsonData = SubmitPostUtil.BetSubmitPostUtil.sendPostDataPatient(basicId, birthDate);
					// dataList is reassigned from the worker thread and read afterwards in
					// handleMessage.
					dataList = JsonParserUtil.getListofGson(jsonData, dataType);	
				}
				
				msg.what = 0;
				handler.sendMessage(msg);
			}}.start();
	}
	
	/**
	 * Called from an adapter row with its position. The positive button has no listener and only
	 * closes the dialog; the negative one sends the cancel.
	 */
	public void cancelReg(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否確定取消預約？");

        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

		        loadingPage = ProgressDialog.show(activity, "", 
		        		activity.getResources().getString(R.string.data_loading_string), true, false);

		        new Thread(){
					@Override
					public void run() {
						msg = handler.obtainMessage();
						// The row's lookdt, shiftid, roomid and seq are read from the current list
						// before the cancel response replaces dataList.
						String jsonData = SubmitPostUtil.BetSubmitPostUtil.sendPostDataCancel(basicId, birthDate,dataList.get(0).getData().get(position).getLookdt(),dataList.get(0).getData().get(position).getShiftid(),dataList.get(0).getData().get(position).getRoomid(),dataList.get(0).getData().get(position).getSeq());
						dataList = JsonParserUtil.getListofGson(jsonData, dataType);
						
						msg.what = 1;
						handler.sendMessage(msg);
					}}.start();
			}
		});
        
		AlertDialog dialog = builder.create();
        dialog.show();
	}

	private void showRegAlertDialog(String message) {
		new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
		.setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Each acknowledgement fetches the list again from the server.
				runLoadingData(true);
			}
		}).show();
	}
	
	private void showListData() {
		
		// The adapter keeps this list reference, so a later reassignment of dataList does not
		// reach it; a new adapter is built each time.
		RegBetCancelDetailListAdapter listAdapter = new RegBetCancelDetailListAdapter(this, dataList);
		listAdapter.notifyDataSetChanged();
		listView.setAdapter(listAdapter);
		
	}

}
