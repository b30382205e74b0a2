/*
 * Lists the patient's existing registrations and lets each one be cancelled. The query details
 * arrive in the starting Intent. A non-empty dataList there is shown directly; otherwise
 * runLoadingData fetches the list on a background thread. Worker threads put the parsed response
 * into the shared dataList and post to the main-thread handler. The handler dismisses the progress
 * dialog and either renders the list (what 0) or reports a cancellation result (what 1).
 * Acknowledging a result reloads the list from the server.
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
import com.alvavo.cloud.hospital.vo.RegTahData;
import com.alvavo.cloud.hospital.vo.RegTahInfoData;
import com.alvavo.cloud.hospital.vo.RegVerification;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 顯示已掛號記錄，並提供取消掛號的功能
 * 以RegTahCancelDetailListAdapter顯示清單，並在顯示上有動態變化的方式。
 */
public class RegTahCancelDetailActivity extends HospBaseActivity {
    /**
     * Rebuilt by showListData after each successful load, so it is null before the first one.
     */
    private RegTahCancelDetailListAdapter listAdapter;
    private ListView listView;
    /**
     * Element 0 carries both the verification status and the registration rows, read through
     * dataList.get(0).getData(). Each network response replaces the whole list, including the
     * cancel response.
     */
    private List<RegTahInfoData> dataList = new ArrayList<>();
    private TextView subName;
    private RelativeLayout subLayout;
    private TextView hospital_name;
    private Animation fadeInFromCenter;
    private Animation slideFormRight;
    /**
     * Captures the generic List<RegTahInfoData> type so Gson can parse a JSON array into typed
     * elements.
     */
    private Type dataType = new TypeToken<List<RegTahInfoData>>() {
    }.getType();
    private String basicId = "", birthDate = "", recordNumber = "";
    /**
     * 0 means query by national ID; any other value means query by record number.
     */
    private int patternIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_skh_cancel_detail);
        initView();
        // A list passed in by the caller skips the network, but runLoadingData(false) still runs,
        // so the same handler path renders it.
        if (dataList != null && dataList.size() > 0) {
            runLoadingData(false);
        } else {
            runLoadingData(true);
        }
    }

    private void showData() {
        // The count is the number of rows in element 0; three registrations show "已掛號記錄| 3 筆".
        subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
        // Chains the two animations: the title fades in only after the sub header has finished
        // sliding in.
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

    /**
     * 初始化data,設定目前的 TextView、ListView、與SubLayout。
     */
    private void initView() {
        fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        listView = (ListView) findViewById(R.id.listView);
        subLayout = (RelativeLayout) findViewById(R.id.subLayout);
        subName = (TextView) findViewById(R.id.subName);
        hospital_name = (TextView) findViewById(R.id.com_bar_title);

        InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
        hospital_name.setVisibility(View.INVISIBLE);

        basicId = getIntent().getExtras().getString("basicId");
        birthDate = getIntent().getExtras().getString("birthDate");
        recordNumber = getIntent().getExtras().getString("recordNumber");
        patternIndex = getIntent().getExtras().getInt("patternIndex");
        // getSerializable returns null when the key is absent, and onCreate treats that like an
        // empty list.
        dataList = (List<RegTahInfoData>) getIntent().getExtras().getSerializable("dataList");
    }

    /**
     * With isLoadData false, this only shows the progress dialog and posts what 0.
     */
    private void runLoadingData(final boolean isLoadData) {
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(
                R.string.data_loading_string), true, false);
        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                String data;
                if (isLoadData) {
                    // Fields are base64-encoded. The unused identifier is sent as the literal
                    // "null", the same convention RegTahBasicInfoActivity uses for its result.
                    if (patternIndex == 0)
                        data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataPatient(CommonUtil.base64Encode(basicId),
                                CommonUtil.base64Encode(birthDate), "null");
                    else
                        data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataPatient("null",
                                CommonUtil.base64Encode(birthDate), CommonUtil.base64Encode(recordNumber));
                    dataList = new ArrayList<>();
                    // A null parse result makes handler case 0 only refresh an existing adapter.
                    dataList = JsonParserUtil.getListofGson(data, dataType);
                }
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * @param pos 目前位置(清單位置)。
     *            確認後送出取消該筆掛號，完成後顯示結果。
     */
    public void cancelReg(final int pos) {
        // pos indexes the rows of dataList.get(0).getData(), the same indices the adapter shows.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("是否確定取消預約？");
        // The positive button, labelled "取消", only dismisses the dialog; the negative button,
        // labelled "確定", performs the cancellation.
        dialog.setPositiveButton("取消", null);
        dialog.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Covers a list left null or empty by an earlier load; the result dialog's OK then
                // reloads.
                if (dataList == null || dataList.isEmpty()) {
                    showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    return;
                }
                loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(
                        R.string.data_loading_string), true, false);
                new Thread() {
                    public void run() {
                        msg = handler.obtainMessage();
                        String data;
                        // Sends the query identity plus the selected row's date, session, subject
                        // codes, doctor and number. All are read at index pos before dataList is
                        // replaced.
                        if (patternIndex == 0)
                            data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataCancel(
                                    CommonUtil.base64Encode(basicId),
                                    CommonUtil.base64Encode(birthDate), "null",
                                    dataList.get(0).getData().get(pos).getReg_date(),
                                    dataList.get(0).getData().get(pos).getReg_noon(),
                                    dataList.get(0).getData().get(pos).getReg_subj(),
                                    dataList.get(0).getData().get(pos).getReg_subj1(),
                                    dataList.get(0).getData().get(pos).getReg_doc(),
                                    dataList.get(0).getData().get(pos).getGot_no());
                        else
                            data = SubmitPostUtil.TahSubmitPostUtil.sendPostDataCancel("null",
                                    CommonUtil.base64Encode(birthDate),
                                    CommonUtil.base64Encode(recordNumber),
                                    dataList.get(0).getData().get(pos).getReg_date(),
                                    dataList.get(0).getData().get(pos).getReg_noon(),
                                    dataList.get(0).getData().get(pos).getReg_subj(),
                                    dataList.get(0).getData().get(pos).getReg_subj1(),
                                    dataList.get(0).getData().get(pos).getReg_doc(),
                                    dataList.get(0).getData().get(pos).getGot_no());

                        // The cancel response overwrites dataList, and the shown list is refreshed
                        // only after the result dialog triggers runLoadingData(true).
                        dataList = JsonParserUtil.getListofGson(data, dataType);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        });
        dialog.create().show();
    }

    /**
     * 顯示取消掛號結果的對話框，確認後重新載入清單
     */
    private void showRegAlertDialog(String msgStr) {
        // The dialog is not cancelable, so the user must press OK, which reloads the list.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false)
                .setMessage(msgStr)
                .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runLoadingData(true);
                    }
                }).show();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses loadingPage first, so each worker shows it before posting.
            loadingPage.dismiss();
            switch (msg.what) {
                case 0:
                    if (dataList != null && dataList.size() > 0) {
                        // Code "1" means success; any other code shows the server message and
                        // closes the screen on OK.
                        if ("1".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            showData();
                            showListData();
                        } else {
                            new AlertDialog.Builder(RegTahCancelDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }).show();
                        }
                    } else if (listAdapter != null) {
                        // The old adapter still holds the previous list object, so an empty reload
                        // leaves the earlier rows on screen.
                        listAdapter.notifyDataSetChanged();
                    }
                    break;

                case 1:
                    if (dataList != null && dataList.size() > 0
                            && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                        // The message is the status_desc of the first row in the cancel response;
                        // a missing or empty response falls back to a fixed failure text.
                        showRegAlertDialog(dataList.get(0).getData().get(0).getStatus_desc());
                    } else {
                        showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    }
                    break;
            }
        }
    };

    /**
     * 將清單資料顯示在列表上的方法。
     */
    private void showListData() {
        // A new adapter is needed because dataList may now be a different object from the one the
        // old adapter holds.
        listAdapter = new RegTahCancelDetailListAdapter(this, dataList);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
    }
}
