/*
 * Lists a patient's existing registrations and lets each one be cancelled. It starts from the
 * response list and the Base64-encoded ID and birth date passed in the intent extras. When that
 * list is null or empty, it queries the server again with those values on a background thread. The
 * query thread and the cancel thread both replace dataList and post a message to handler, which
 * dismisses the progress dialog, checks the first verification code, and then either fills the
 * list or shows a dialog. The list adapter calls cancelReg with the tapped row, and every cancel
 * outcome ends in a dialog whose button reloads the list.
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
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegSysCancelDetailActivity extends HospBaseActivity {
	
	/**
	 * Toolbar title view; initView hides it, and it fades in only after the record-count header
	 * has finished sliding in.
	 */
	private TextView hospital_name;	//醫院名稱、表頭
	
	private ListView listView;
	private RelativeLayout subLayout;
	private TextView subName;
	
	private RegSysCancelDetailListAdapter listAdapter;
	
	/**
	 * Element 0 of the server response carries both the verification code and the registration
	 * rows in getData(). The whole list is replaced by each query or cancel response.
	 */
	private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();
	
	/**
	 * Arrives already Base64-encoded from the caller and is passed unchanged to the patient query,
	 * together with birthDate.
	 */
	private String basicId = "";
	private String birthDate = "";
	
	// 動畫
	private Animation fadeInFromCenter;//中央淡入
	private Animation slideFormRight;//右邊進場
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_sys_cancel_detail);
		
		initView();
		
		// initView has already overwritten dataList with the list from the intent. A non-empty
		// list skips the network and only runs the result handling; a null or empty one triggers a
		// fresh query.
		if(dataList != null && dataList.size()>0){
			runLoadingData(false);
		}else{
			runLoadingData(true);
		}
	}

	
	// Animation監聽器，使資料正確找到
	private void showData(){
		// The header counts element 0's rows, so three rows give "已掛號記錄| 3 筆".
		subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");
		subLayout.setVisibility(View.VISIBLE);//修改可見
		subLayout.startAnimation(slideFormRight);//並播放動畫
		// Chains the title fade-in to the end of the header slide, so the two animations play one
		// after the other.
		slideFormRight.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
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
		
		hospital_name = (TextView) findViewById(R.id.com_bar_title);
		InitToolBarUtil.initToolBar(this, "掛號查詢");
		hospital_name.setVisibility(View.INVISIBLE);
		
		// getExtras() must be non-null here; RegSysCancelMainActivity supplies basicId, birthDate
		// and dataList.
		basicId = getIntent().getExtras().getString("basicId");
		birthDate = getIntent().getExtras().getString("birthDate");
		
		dataList = (List<RegInfoData>) getIntent().getExtras().getSerializable("dataList");
	}
	
	/**
	 * 執行讀取資料動作
	 */
	private void runLoadingData(final boolean isLoadData){
		// With isLoadData false, the thread posts message 0 straight away, so the handler still
		// validates and displays the list that was passed in.
		loadingPage = ProgressDialog.show(activity, "", 
				activity.getResources().getString(R.string.data_loading_string), true,false);
		new Thread(){
			@Override
			public void run() {
				msg = handler.obtainMessage();
				if(isLoadData){//需要讀取資料才執行
					String rtnData = SubmitPostUtil.SysSubmitPostUtil.sendPostDataPatient(basicId, birthDate);
					
					dataList = JsonParserUtil.getListofGson(rtnData, dataType);
					msg.what = 0;
				}
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 執行退掛相關動作
	 */
	public void cancelReg(final int position){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("是否確定取消預約？");
		// The positive button is labelled "取消" and only closes the dialog; the negative "確定"
		// button performs the cancellation.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Guards the indexing into element 0 in the thread below.
				if(dataList == null || dataList.isEmpty()){
					showRegAlertDialog("掛號取消失敗，請稍候再試！");
					return;
				}
				
				loadingPage = ProgressDialog.show(activity, "", 
						activity.getResources().getString(R.string.data_loading_string), true,false);
				new Thread(){
					@Override
					public void run() {
						// Sends the chart number and sequence (Base64-encoded), plus date, session
						// and department, all taken from the first "other" entry of the row at
						// position. Position indexes element 0's data, the same rows the adapter
						// shows.
						msg = handler.obtainMessage();
						// 掛號取消
						String rtnData = SubmitPostUtil.SysSubmitPostUtil.sendPostDataCancel(
								CommonUtil.base64Encode(dataList.get(0).getData().get(position).getOther().get(0).getChartNo()),
								CommonUtil.base64Encode(dataList.get(0).getData().get(position).getOther().get(0).getChartSeq()),
								dataList.get(0).getData().get(position).getOther().get(0).getLookdt(),
								dataList.get(0).getData().get(position).getOther().get(0).getNoonid(),
								dataList.get(0).getData().get(position).getOther().get(0).getDepartmentid());
						// The cancel response overwrites dataList, so case 1 reads its
						// verification message rather than a registration list.
						dataList = JsonParserUtil.getListofGson(rtnData, dataType);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * 自動產生掛號訊息對話框
	 * @param msgString String
	 */
	private void showRegAlertDialog(String msgString){
		// The dialog cannot be dismissed by tapping outside it. Its only button reloads the list
		// from the server.
		new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(msgString)
			.setNeutralButton(getString(android.R.string.yes), 
					new DialogInterface.OnClickListener() {
				//點擊後重新讀取資料
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							runLoadingData(true);
						}
					}).show();
	}
	
	/**
	 * 執行顯示已掛號記錄資料動作
	 */
	private void showListData(){
		// A new adapter is built on each display, because every response assigns a new list to
		// dataList while the adapter keeps the list it was given.
		listAdapter = new RegSysCancelDetailListAdapter(this, dataList);
		listAdapter.notifyDataSetChanged();
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * 處理讀取結果
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Each message closes the progress dialog that runLoadingData or cancelReg opened.
			loadingPage.dismiss();
			switch(msg.what){
				case 0:
					
					// In case 0, a null or empty list shows nothing beyond dismissing the progress
					// dialog.
					if(dataList != null && dataList.size()>0){
						// Only code "z01" renders the data. Any other code shows the server's
						// message, and pressing the button closes this activity.
						if("z01".equals(dataList.get(0).getVerification().get(0).getCode())){//檢查碼為z01，回傳資訊正確
							showData();
							showListData();
						}else{
							new AlertDialog.Builder(RegSysCancelDetailActivity.this)//彈出視窗
									.setCancelable(false)
									.setMessage(dataList.get(0).getVerification().get(0).getMsg())
									.setNeutralButton(getString(android.R.string.yes), 
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													finish();
												}
											}).show();
						}
					}
					
					break;
				case 1:
					
					// Shows the server's verification message when one is present, otherwise a
					// generic failure text. In both cases the dialog's button re-runs the query.
					if(dataList != null && dataList.size()>0 
							&& dataList.get(0).getVerification() != null 
								&& dataList.get(0).getVerification().size()>0){
						
						showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
						
					}else{
						showRegAlertDialog("掛號取消失敗，請稍候再試！");
					}
					break;
			}
		}
	};
	
}
