/*
 * Shows a patient's registration records and lets the user cancel one of them. onCreate reads the
 * extras passed by RegSnsCancelMainActivity, then runLoadingData either reuses the passed list or
 * asks the server for it on a background thread. Both paths send message 0 to the handler, which
 * closes the progress dialog and fills the list through RegSnsCancelDetailListAdapter or shows the
 * server's message. A row's cancel button calls cancelReg, which posts a cancel request on a
 * thread; message 1 then shows the result, and that dialog reloads the records from the server.
 * The threads and the handler share dataList and the inherited loadingPage and msg fields.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.Dialog;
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

public class RegSnsCancelDetailActivity extends HospBaseActivity {

    private ListView listView;

    private RelativeLayout subLayout;
    private TextView subName;
    private TextView hospital_name;

    private Animation slideFormRight;
    private Animation fadeInFromCenter;

    /**
     * Each server response replaces this list as a whole. Only index 0 is read: its data list
     * holds the rows, and the first entry of its verification list holds the result code and
     * message.
     */
    private List<RegInfoData> dataList = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so the parser can build a
     * List of RegInfoData rather than raw maps.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {
    }.getType();

    /**
     * basicId and birthDate arrive already base64-encoded by RegSnsCancelMainActivity and are sent
     * unchanged in both the query and the cancel request.
     */
    private String basicId = "";
    private String birthDate = "";
    private String recordNumber = "";



    /**
     * Created on the main thread, so the worker threads' results are handled where views may be
     * touched. Message 0 means records were loaded and 1 means a cancel request finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so the dialog closes for either message.
            loadingPage.dismiss();
            switch (msg.what) {
                case 0:
                    // The count header appears whenever the first entry has a data list, even an
                    // empty one, and before the code check.
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null) {
                        showData();
                    }
                    if (dataList != null && dataList.size() > 0) {
                        // Only the code "z01" is taken as success; any other code shows the
                        // server's own message and closes the screen.
                        if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                                showListData();
                            } else {
                                // The dialog is not cancelable, so the user must press the button,
                                // and that button finishes the activity.
                                new AlertDialog.Builder(RegSnsCancelDetailActivity.this)
                                        .setCancelable(false)
                                        .setMessage("目前無任何掛號記錄")
                                        .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int button) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).show();
                            }
                        } else {
                            new AlertDialog.Builder(RegSnsCancelDetailActivity.this)
                                    .setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int button) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                    break;
                case 1:
                    if (dataList != null && dataList.size() > 0) {
                        // The server's reply to the cancel is shown, and the dialog's button
                        // triggers a fresh query so the list matches the server.
                        showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
                    }else{
                        // Used when the response did not parse into a non-empty list.
                        showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_sns_cancel_detail);
        initView();
        // Coming from the main screen the list is already filled, so no request is made and the
        // handler gets the passed data at once; an empty list forces a query.
        if (dataList != null && dataList.size() > 0) {
            runLoadingData(false);
        } else {
            runLoadingData(true);
        }
    }



    private void initView() {
        fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        listView = findViewById(R.id.listView);
        subLayout = findViewById(R.id.subLayout);
        subName = findViewById(R.id.subName);
        InitToolBarUtil.initToolBar(this, "掛號查詢/取消");
        hospital_name = findViewById(R.id.com_bar_title);
        hospital_name.setVisibility(View.INVISIBLE);
        // Requires the launching intent to carry extras.
        basicId = getIntent().getExtras().getString("basicId");
        birthDate = getIntent().getExtras().getString("birthDate");
        recordNumber = getIntent().getExtras().getString("recordNumber");
        dataList = (List<RegInfoData>) getIntent().getExtras().getSerializable("dataList");
    }

    //載入掛號記錄
    private void runLoadingData(final boolean isLoadData) {
        // The progress dialog is indeterminate and not cancelable; only the handler dismisses it.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources()
                .getString(R.string.data_loading_string), true, false);

        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                if (isLoadData) {
                    String serverHospInfo = SubmitPostUtil.SnsSubmitPostUtil.sendPostDataPatient(basicId, birthDate);
                    // dataList is replaced on the worker thread before the message is sent, so the
                    // handler reads the new list.
                    dataList = JsonParserUtil.getListofGson(serverHospInfo, dataType);
                }
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void showData() {
        subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");
        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
        // When the header's slide ends, the toolbar title, hidden in initView, fades in.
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

    //取消掛號
    public void cancelReg(final int position) {
        // Called by the adapter with the row's position in the first entry's data list.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否確定取消預約？");
        // This button has no listener and only closes the dialog; the cancellation runs from the
        // other button.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if (dataList == null || dataList.isEmpty()) {
                    showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    return;
                }
                loadingPage = ProgressDialog.show(activity, "", activity.getResources()
                        .getString(R.string.data_loading_string), true, false);
                new Thread() {
                    public void run() {
                        msg = handler.obtainMessage();
                        // The row's lookdt, shiftid, roomid and seq values are sent to name the
                        // booking; position indexes the same list the adapter drew.
                        String serverHospInfo = SubmitPostUtil.SnsSubmitPostUtil.sendPostDataCancel(basicId, birthDate, dataList.get(0).getData().get(position).getLookdt(), dataList.get(0).getData().get(position).getShiftid()
                                , dataList.get(0).getData().get(position).getRoomid(), dataList.get(0).getData().get(position).getSeq());
                        // Overwriting the list with the cancel response lets handler case 1 read
                        // its verification message.
                        dataList = JsonParserUtil.getListofGson(serverHospInfo, dataType);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showRegAlertDialog(String alertMessage){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(alertMessage)
                .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        dialog.dismiss();
                        // Reloads with a server query, so a cancelled booking drops out of the
                        // list.
                        runLoadingData(true);
                    }
                }).show();
    }

    private void showListData() {
        // A new adapter is built on each load because dataList is replaced by a new object.
        RegSnsCancelDetailListAdapter listAdapter = new RegSnsCancelDetailListAdapter(this, dataList);
        listAdapter.notifyDataSetChanged();
        listView.setAdapter(listAdapter);
    }
}
