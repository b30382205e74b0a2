/*
 * Lists a patient's registrations and lets one be cancelled. Identity values and an optional
 * pre-loaded dataList come from the intent extras. If that list is empty or absent, a worker
 * thread fetches it with sendPostDataPatient. Worker threads write dataList and post a Message to
 * handler. Message 0 renders the list or shows a closing notice. Message 1 reports a cancellation
 * result, and confirming that report reloads the list.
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
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegUniCancelDetailActivity extends HospBaseActivity{

	// Animation
	private Animation fadeInFromCenter, slideFormRight;

	private RegUniCancelDetailListAdapter listAdapter;
	private ListView listView;
	private RelativeLayout subLayout;
	private TextView subName, hospital_name;

	/**
	 * Replaced in initView by the intent's "dataList" extra, which is null when the caller sent
	 * none.
	 */
	private List<RegInfoData> dataList = new ArrayList<>();
	private Type dataType = new TypeToken<List<RegInfoData>>(){}.getType();
	private String birth = "", uid = "", chartno = "", passport = "", reside = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_uni_cancel_detail);

		initView();

		// 判断此画面之资讯是否是前一个画面带来的，如果是带来的则不跟API读取
		if(this.dataList != null && this.dataList.size() > 0){
			runLoadingData(false);
		}else{
			runLoadingData(true);
		}
	}

	private void showData(){
		// 显示已挂号笔数
		subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");

		// 现实已挂号记录区域
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
		// The title bar fades in only after the slide-in of the record area ends.
		slideFormRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {}

			@Override
			public void onAnimationRepeat(Animation arg0) {}

			@Override
			public void onAnimationEnd(Animation arg0) {
				hospital_name.setVisibility(View.VISIBLE);
				hospital_name.startAnimation(fadeInFromCenter);
			}
		});
	}

	// 初始化元件
	private void initView(){
		fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		slideFormRight = AnimationUtils.loadAnimation(activity,R.anim.slide_in_right_1000);

		listView = (ListView)findViewById(R.id.listView);
		subLayout = (RelativeLayout)findViewById(R.id.subLayout);

		subName = (TextView)findViewById(R.id.subName);
		hospital_name = (TextView)findViewById(R.id.com_bar_title);

		hospital_name.setText("掛號查詢/取消");
		hospital_name.setVisibility(View.INVISIBLE);

		// 取出基本资料
		this.birth = this.getIntent().getExtras().getString("birth");
		this.uid = this.getIntent().getExtras().getString("uid");
		this.chartno = this.getIntent().getExtras().getString("chartno");
		this.passport = this.getIntent().getExtras().getString("passport");
		this.reside = this.getIntent().getExtras().getString("reside");

		// An unchecked cast of the Serializable extra.
		this.dataList = (List<RegInfoData>) this.getIntent().getExtras().getSerializable("dataList");
	}

	// 讀取資料
	private void runLoadingData(final boolean isLoadData){
		// An indeterminate, non-cancelable progress dialog, dismissed in handleMessage whichever
		// message arrives.
		loadingPage = ProgressDialog.show(activity,"",activity.getResources().getString(R.string.data_loading_string),true,false);
		new Thread(){
			@Override
			public void run() {
				// The message is built on the worker thread. handleMessage then runs on the thread
				// that created handler, which is the UI thread, so views are touched only there.
				msg = handler.obtainMessage();

				if(isLoadData){
					// With isLoadData false, the caller's dataList is reported as it is.
					String jsonDataStr = SubmitPostUtil.UniSubmitPostUtil.sendPostDataPatient(birth, uid, chartno, passport, reside);
					dataList = JsonParserUtil.getListofGson(jsonDataStr, dataType);
				}

				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 取消掛號
	public void cancelReg(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("是否確定取消預約？");
		// The button labeled "取消" only dismisses the dialog. The cancellation runs from the
		// negative button labeled "確定".
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();


				loadingPage = ProgressDialog.show(activity,"",activity.getResources().getString(R.string.data_loading_string),true,false);
				new Thread(){
					@Override
					public void run() {
						msg = handler.obtainMessage();

						// With no loaded data, message 1 is sent with dataList still null or
						// empty, so the handler shows the generic failure text.
						if(dataList == null || dataList.size() < 1){
							msg.what = 1;
							handler.sendMessage(msg);
							return;
						}

						// position must index dataList.get(0).getData(). The cancel request uses
						// the first getOther() entry of that record.
						String hid = dataList.get(0).getData().get(position).getOther().get(0).getHid();
						String lookdt = dataList.get(0).getData().get(position).getOther().get(0).getLookdt();
						String noonid = dataList.get(0).getData().get(position).getOther().get(0).getNoonid();
						String departmentid = dataList.get(0).getData().get(position).getOther().get(0).getDepartmentid();
						String order_room = dataList.get(0).getData().get(position).getOther().get(0).getOrder_room();

						String jsonDataStr = SubmitPostUtil.UniSubmitPostUtil.sendPostDataCancel(birth, uid, chartno, passport, reside, hid, lookdt, noonid, departmentid, order_room);

						// The cancel response replaces dataList, so handler case 1 reads the
						// server's message from it.
						dataList = JsonParserUtil.getListofGson(jsonDataStr, dataType);

						msg.what = 1;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	// 讯息提示对话框
	private void showRegAlertDialog(String regMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(RegUniCancelDetailActivity.this);
		builder.setCancelable(false);
		builder.setMessage(regMsg).setNeutralButton(getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Confirming the result refetches from the server so the list reflects
							// the cancellation.
							runLoadingData(true);
						}
		}).show();
	}

	private void showListData(){
		// A new adapter is built over the current dataList on each display.
		listAdapter = new RegUniCancelDetailListAdapter(RegUniCancelDetailActivity.this, dataList);
		listAdapter.notifyDataSetChanged();
		listView.setAdapter(listAdapter);
	}

	// Handler
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 关闭读取画面
			loadingPage.dismiss();

			switch (msg.what) {
				case 0:
					// A null or empty list only closes the progress dialog; nothing else is shown.
					if(dataList != null && dataList.size() > 0) {
						showData();

						// Code "z01" with at least one record shows the list. "z01" with none
						// shows a no-records notice. Any other code shows the server's message.
						// Confirming either notice closes the activity.
						if ("z01".equals(dataList.get(0).getVerification().get(0).getCode()) && dataList.get(0).getData().size() > 0) {
							showListData();

						} else {

							String msgStr;

							if ("z01".equals(dataList.get(0).getVerification().get(0).getCode()) && dataList.get(0).getData().size() < 1) {
								msgStr = "目前無任何掛號紀錄";
							} else {
								msgStr = dataList.get(0).getVerification().get(0).getMsg();
							}

							AlertDialog.Builder builder = new AlertDialog.Builder(RegUniCancelDetailActivity.this).setCancelable(false).setMessage(msgStr).setNeutralButton(getString(android.R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
							});

							builder.show();
						}
					}

					break;

			case 1:
				// 显示取消挂号的结果讯息
				if(dataList != null && dataList.size() > 0){
					showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
				}else{
					showRegAlertDialog("掛號取消失敗，請稍候再試！");
				}

				break;

			}

		}
	};

}
