/*
 * Shows a patient's existing registrations and lets one be cancelled. onCreate reads the ids,
 * patternIndex and an optional prefetched list from the intent extras, then either shows that list
 * or queries the server first. Each network call runs on a worker thread, replaces dataList with
 * the parsed JSON reply and posts a message to handler on the UI thread. Code 0x000 draws the
 * header and list, and code 0x001 shows the cancel result in a dialog. Closing that dialog always
 * queries again. The list adapter calls cancelReg with a row position, and every row is read from
 * dataList.get(0).getData().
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
import com.alvavo.cloud.hospital.vo.RegTahInfoData;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegTmhCancelDetailActivity extends HospBaseActivity
{
	/**
	 * Holds the parsed reply, in which only the first element is used. It is replaced, not merged,
	 * by each query or cancel reply, and it is written on worker threads and read on the UI
	 * thread.
	 */
	private List<RegTahInfoData> dataList = new ArrayList<RegTahInfoData>();
	/**
	 * An anonymous TypeToken subclass keeps the generic List<RegTahInfoData> type, which Gson
	 * needs to build typed elements.
	 */
	private Type dataType = new TypeToken<List<RegTahInfoData>>()
	{
	}.getType();

	private RelativeLayout subLayout;
	private TextView hospital_name, subName;
	private ListView listView;
	private String basicId = "", birthDate = "", recordNumber = "";

	/**
	 * Chooses which id is sent. A query sends basicId when this is 1 and recordNumber otherwise. A
	 * cancel sends recordNumber when this is 0 and basicId otherwise.
	 */
	private int patternIndex = -1;

	private Animation fadeInFromCenter, slideFormRight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_skh_cancel_detail);

		initView();

		// 已帶入資料時不重新查詢
		if (dataList != null && dataList.size() > 0)
		{
			// With false the worker skips the request but still sends 0x000, so the prefetched
			// list is drawn through the same handler path and the progress dialog is dismissed.
			runLoadingData(false);
		}
		else
		{
			runLoadingData(true);
		}

	}

	private void showData()
	{
		// A first element without a data list counts as zero records; the 0x000 branch checks only
		// that dataList is non-empty.
		subName.setText("已掛號記錄| " + (dataList.get(0).getData() != null ? dataList.get(0).getData().size() : 0) + " 筆");
		subLayout.setVisibility(View.VISIBLE);
		subLayout.startAnimation(slideFormRight);
		// The listener is attached after startAnimation. The title fades in only once the
		// subLayout slide-in ends.
		slideFormRight.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				hospital_name.setVisibility(View.VISIBLE);
				hospital_name.startAnimation(fadeInFromCenter);
			}
		});
	}

	private void initView()
	{
		fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
		listView = (ListView) findViewById(R.id.listView);
		subLayout = (RelativeLayout) findViewById(R.id.subLayout);
		subName = (TextView) findViewById(R.id.subName);
		hospital_name = (TextView) findViewById(R.id.com_bar_title);

		InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
		// The title is hidden here and revealed by the animation listener in showData.
		hospital_name.setVisibility(View.INVISIBLE);

		basicId = getIntent().getExtras().getString("basicId");
		birthDate = getIntent().getExtras().getString("birthDate");
		recordNumber = getIntent().getExtras().getString("recordNumber");

		patternIndex = getIntent().getExtras().getInt("patternIndex");

		// Overwrites the field initializer. If the extra is absent this is null, and onCreate then
		// queries the server.
		dataList = (List<RegTahInfoData>) getIntent().getExtras().getSerializable("dataList");
	}

	private void runLoadingData(final boolean isLoadData)
	{
		// The dialog is not cancelable, so the user waits until the handler dismisses it.
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);

		new Thread()
		{
			@Override
			public void run()
			{

				msg = handler.obtainMessage();

				if (isLoadData)
				{
					String result = "";
					if (patternIndex == 1)
					{
						result = SubmitPostUtil.TmhSubmitPostUtil.sendPostDataPatient(basicId, Integer.toString(patternIndex));
					}
					else
					{
						result = SubmitPostUtil.TmhSubmitPostUtil.sendPostDataPatient(recordNumber, Integer.toString(patternIndex));
					}

					// The reply may parse to null or to an empty list. The 0x000 handler then
					// draws nothing.
					dataList = JsonParserUtil.getListofGson(result, dataType);
				}

				msg.what = 0x000;
				handler.sendMessage(msg);
			}
		}.start();

	}

	// 0x000：查詢完成，0x001：取消完成
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every message dismisses the dialog shown by runLoadingData or cancelReg before it is
			// handled by code.
			loadingPage.dismiss();
			switch (msg.what)
			{

				case 0x000:
				{
					if (dataList != null && dataList.size() > 0)
					{
						showData();
						showListData();
					}
					break;
				}

				case 0x001:
				{

					if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0)
					{
						// Uses the status_desc of the first returned record as the message. Any
						// reply without records gets the fixed failure text instead.
						showRegAlertDialog(dataList.get(0).getData().get(0).getStatus_desc());
					}
					else
					{
						showRegAlertDialog("掛號取消失敗，請稍候再試！");
					}
					break;
				}

			}
		}
	};

	public void cancelReg(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("是否確定取消預約？");
		// The positive button carries the decline label and only closes the dialog. The negative
		// button confirms the cancel.
		builder.setPositiveButton("否", null);
		builder.setNegativeButton("是", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int arg1)
			{
				dialog.dismiss();
				if (dataList == null || dataList.isEmpty())
				{
					showRegAlertDialog("掛號取消失敗，請稍候再試！");
					return;
				}

				loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);

				new Thread()
				{
					@Override
					public void run()
					{

						msg = handler.obtainMessage();
						String result = "";

						if (patternIndex == 0)
						{
							result = SubmitPostUtil.TmhSubmitPostUtil.sendPostDataCancel(recordNumber, Integer.toString(patternIndex), dataList.get(0).getData().get(position).getReg_date(), dataList.get(0).getData().get(position).getReg_noon(), dataList.get(0).getData().get(position).getReg_subj1(), dataList.get(0).getData().get(position).getReg_doc(), dataList.get(0).getData().get(position).getGot_no(), dataList.get(0).getData().get(position).getRoom_num());
						}
						else
						{
							result = SubmitPostUtil.TmhSubmitPostUtil.sendPostDataCancel(basicId, Integer.toString(patternIndex), dataList.get(0).getData().get(position).getReg_date(), dataList.get(0).getData().get(position).getReg_noon(), dataList.get(0).getData().get(position).getReg_subj1(), dataList.get(0).getData().get(position).getReg_doc(), dataList.get(0).getData().get(position).getGot_no(), dataList.get(0).getData().get(position).getRoom_num());
						}
						dataList = JsonParserUtil.getListofGson(result, dataType);

						msg.what = 0x001;
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		builder.create().show();
	}

	// 取消結果提示，按下後重新查詢
	private void showRegAlertDialog(String string)
	{
		new AlertDialog.Builder(this).setCancelable(false).setMessage(string).setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// Re-queries whether the cancel succeeded or failed, so the list reflects the
				// server state.
				runLoadingData(true);
			}
		}).show();
	}

	private void showListData()
	{
		// A new adapter is built over the current dataList each time, rather than the old adapter
		// being updated in place.
		RegTmhCancelDetailListAdapter regTmhCancelDetailListAdapter = new RegTmhCancelDetailListAdapter(this, dataList);
		regTmhCancelDetailListAdapter.notifyDataSetChanged();
		listView.setAdapter(regTmhCancelDetailListAdapter);
	}
}
