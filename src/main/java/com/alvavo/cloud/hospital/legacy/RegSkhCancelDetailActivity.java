/*
 * Shows a patient's existing registrations and lets each one be cancelled. initView reads the
 * patient identifiers, the query mode and any list already passed in through the Intent extras;
 * onCreate then calls runLoadingData, which sends a query on a background thread only when no list
 * arrived. Worker threads store the parsed reply in dataList and send a message to handler, which
 * runs on the main thread. A message with what 0 shows the list or a verification message, and
 * what 1 reports a cancel result and then reloads. cancelReg is called from the list adapter with
 * a row position and sends the cancel request for that row.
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

public class RegSkhCancelDetailActivity extends HospBaseActivity {
    /**
     * Parsed server reply; the code reads only element 0, whose getData() holds the registrations
     * and whose first getVerification() entry carries the status code and message. It is replaced
     * by every query reply and every cancel reply.
     */
    private List<RegInfoData> dataList = new ArrayList<>();
    /**
     * Gson type token so JsonParserUtil can parse the reply as a List of RegInfoData; generic
     * types are erased at runtime, so the anonymous subclass is what keeps the element type.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType();
    private String basicId = "";
    private String birthDate = "";
    private String recordNumber = "";
    /**
     * Query mode from the Intent: 0 sends basicId and birthDate, and any other value sends
     * birthDate and recordNumber; -1 holds only until initView reads the extra.
     */
    private int patternIndex = -1;
    private ListView listView;
    private Animation fadeInFromCenter, slideFormRight;
    private TextView subName;
    private TextView hospital_name;
    private RelativeLayout subLayout;
    /*******************************************************************
     * on create 使用
     *******************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_skh_cancel_detail);
        // initView must run first, because it loads the views and the Intent extras, including
        // dataList, that the check below reads.
        initView();
        // 已帶入資料時不重新查詢
        if (dataList != null && dataList.size() > 0) {
            // runLoadingData(false) still shows the progress dialog and goes through handler, so a
            // passed-in list is displayed by the same path as a fetched one.
            runLoadingData(false);
        } else {
            runLoadingData(true);
        }
    }
    /*******************************************************************
     * show Data 使用
     *******************************************************************/
    private void showData() {
        // The count is the size of the first reply element's data list; for example, three
        // registrations give "已掛號記錄| 3 筆".
        subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
        // The title view fades in only when the slide ends, so the two animations play one after
        // the other.
        slideFormRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hospital_name.setVisibility(View.VISIBLE);
                hospital_name.startAnimation(fadeInFromCenter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /*******************************************************************
     * init View 使用
     *******************************************************************/
    private void initView() {
        fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        listView = (ListView) findViewById(R.id.listView);
        subLayout = (RelativeLayout) findViewById(R.id.subLayout);
        subName = (TextView) findViewById(R.id.subName);
        InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
        // The toolbar title view is fetched after initToolBar sets it up, and it stays hidden
        // until showData's slide animation finishes.
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        hospital_name.setVisibility(View.INVISIBLE);


        // All identifiers come from the launching Intent's extras.
        basicId = getIntent().getExtras().getString("basicId");
        birthDate = getIntent().getExtras().getString("birthDate");
        recordNumber = getIntent().getExtras().getString("recordNumber");
        // getInt yields 0 when the key is absent, which selects the basicId query mode.
        patternIndex = getIntent().getExtras().getInt("patternIndex");
        // getSerializable gives null when no list was passed, and onCreate then fetches one.
        dataList = (List<RegInfoData>) getIntent().getExtras().getSerializable("dataList");
    }
    /*******************************************************************
     * run Loading Data 使用
     *******************************************************************/
    private void runLoadingData(final boolean isLoadData) {
        // The dialog is indeterminate and cannot be cancelled; only handleMessage dismisses it, so
        // each worker thread ends by sending a message.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);

        new Thread() {
            @Override
            public void run() {
                // The message comes from handler, so handleMessage runs on the main thread, where
                // views may be touched.
                msg = handler.obtainMessage();
                if (isLoadData) {
                    // 依查詢方式帶入身分證號或病歷號
                    String dataStr = patternIndex == 0 ?
                            SubmitPostUtil.SkhSubmitPostUtil.sendPostDataPatient(CommonUtil.base64Encode(basicId), CommonUtil.base64Encode(birthDate), "null") :
                            SubmitPostUtil.SkhSubmitPostUtil.sendPostDataPatient("null", CommonUtil.base64Encode(birthDate), CommonUtil.base64Encode(recordNumber));
                    // Assigned on the worker thread; the main thread reads it only after the
                    // message arrives.
                    dataList = JsonParserUtil.getListofGson(dataStr, dataType);
                }
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }
    /*****************************
     * Handler Loading Position
     *****************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingPage.dismiss();


            switch (msg.what) {
                case 0:
                    // When the list is null or empty, nothing is shown beyond dismissing the
                    // progress dialog.
                    if (dataList != null && dataList.size() > 0) {
                        showData();
                        // A first verification code of "z01" means the query succeeded and the
                        // rows are bound; any other code shows its message in a dialog whose
                        // button closes the activity.
                        if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            showData();
                            showListData();
                        } else {
                            new AlertDialog.Builder(RegSkhCancelDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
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
                    // This message comes from cancelReg: it shows the cancel reply's first
                    // verification message, or a fixed failure text if the reply parsed to null or
                    // to an empty list. Either dialog reloads the list when confirmed.
                    if (dataList != null && dataList.size() > 0) {
                        showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
                    } else {
                        showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    }
                    break;
            }
        }
    };
    /*******************************************************************
     * cancel Reg 使用
     *******************************************************************/
    public void cancelReg(final int position) {
        // Confirmation dialog: the positive button labelled 取消 only closes it, and the negative
        // button labelled 確定 performs the cancellation.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否確定取消預約？");
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // With no list to take the row from, the failure text is shown, and
                // showRegAlertDialog reloads the list when it is confirmed.
                if (dataList == null || dataList.isEmpty()) {
                    showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    return;
                }
                loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
                new Thread() {
                    @Override
                    public void run() {
                        msg = handler.obtainMessage();

                        // The row fields lookdt, noonid, departmentid, section, doctorid and reqsn
                        // are read from the tapped position before dataList is replaced; the
                        // identifier slots follow the same patternIndex rule as the query.
                        String dataStr = patternIndex == 0 ?
                                SubmitPostUtil.SkhSubmitPostUtil.sendPostDataCancel(CommonUtil.base64Encode(basicId), CommonUtil.base64Encode(birthDate), "null",
                                        dataList.get(0).getData().get(position).getLookdt(), dataList.get(0).getData().get(position).getNoonid(),
                                        dataList.get(0).getData().get(position).getDepartmentid(), dataList.get(0).getData().get(position).getSection(),
                                        dataList.get(0).getData().get(position).getDoctorid(), dataList.get(0).getData().get(position).getReqsn()) :
                                SubmitPostUtil.SkhSubmitPostUtil.sendPostDataCancel("null", CommonUtil.base64Encode(birthDate), CommonUtil.base64Encode(recordNumber),
                                        dataList.get(0).getData().get(position).getLookdt(), dataList.get(0).getData().get(position).getNoonid(),
                                        dataList.get(0).getData().get(position).getDepartmentid(), dataList.get(0).getData().get(position).getSection(),
                                        dataList.get(0).getData().get(position).getDoctorid(), dataList.get(0).getData().get(position).getReqsn());

                        // dataList now holds the cancel reply rather than the registrations, which
                        // is why case 1 in handler reloads after showing the result.
                        dataList = JsonParserUtil.getListofGson(dataStr, dataType);

                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        });

        builder.create().show();
    }
    /*******************************************************************
     * show Reg AlertDialog 使用
     *******************************************************************/
    private void showRegAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A fresh query refills dataList with registrations, so the list reflects
                        // the cancellation.
                        runLoadingData(true);
                    }
                }).show();
    }
    /*******************************************************************
     * show List Data 使用
     *******************************************************************/
    private void showListData() {
        // The adapter receives this activity so its cancel buttons can call cancelReg, and it
        // holds the same list reference, read through element 0.
        RegSkhCancelDetailListAdapter adapter = new RegSkhCancelDetailListAdapter(this, dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }
}
