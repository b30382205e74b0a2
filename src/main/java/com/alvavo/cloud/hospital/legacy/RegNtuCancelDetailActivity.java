/*
 * Shows a patient's registration records in a list. The records come either from a result list
 * handed over in the launching intent or from a fresh fetch in the background. onCreate reads the
 * intent extras, then runLoadingData shows a progress dialog and starts a worker thread that posts
 * message 0 to handler. On the main thread, handleMessage dismisses the dialog and then either
 * fills the header and list, when the first verification code is "z01", or shows the server
 * message and closes the screen. The destroyed flag keeps results that arrive late from touching
 * views.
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

public class RegNtuCancelDetailActivity extends HospBaseActivity {

    /**
     * Holds the parsed response. Only element 0 is read: its getData() list gives the records and
     * its getVerification() list gives the status code and message.
     */
    private List<RegInfoData> dataList = new ArrayList<RegInfoData>();
    /**
     * Gson target type used to parse the fetched JSON into a list of RegInfoData.
     */
    private Type dataType = new TypeToken<List<RegInfoData>>() {}.getType();

    private ListView listView;
    private Animation fadeInFromCenter,slideFormRight;
    private TextView subName, hospital_name;
    private RelativeLayout subLayout;

    /**
     * Received already encoded from the caller and sent unchanged with the fetch request.
     */
    private String basicId = "", birthDate = "";

    /**
     * Set in onDestroy and checked first in handleMessage, so a message delivered after
     * destruction is dropped.
     */
    private boolean destroyed = false;

    /* Init */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reg_ntu_cancel_detail);

        initView();

        // A list passed in the intent skips the network call. runLoadingData(false) only shows the
        // progress dialog and posts message 0, so the handler renders the list already in hand.
        if (dataList != null && dataList.size() > 0) {
            runLoadingData(false);
        } else {
            runLoadingData(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before queued messages are removed, so a message a worker thread sends
        // in between is still ignored.
        destroyed = true;
        // A null token matches every queued callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        if (loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }
        super.onDestroy();
    }

    private void showData() {
        // The count comes from element 0's record list, the same list the adapter sizes itself
        // from; three records give a count of 3 in the label.
        subName.setText("已掛號記錄| " + dataList.get(0).getData().size() + " 筆");

        subLayout.setVisibility(View.VISIBLE);
        subLayout.startAnimation(slideFormRight);
        // show and hospital_name effect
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
        // Anim
        fadeInFromCenter = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        slideFormRight = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        listView = (ListView) findViewById(R.id.listView);
        subLayout = (RelativeLayout) findViewById(R.id.subLayout);
        subName = (TextView) findViewById(R.id.subName);
        hospital_name = (TextView) findViewById(R.id.com_bar_title);

        InitToolBarUtil.initToolBar(this, "掛號查詢");
        // Hidden here so it can appear with the fade once the slide in showData ends.
        hospital_name.setVisibility(View.INVISIBLE);

        // getExtras() returns null when the intent carries no extras. If the list extra is absent,
        // getSerializable leaves dataList null, which onCreate treats like an empty list and
        // fetches.
        basicId = getIntent().getExtras().getString("basicId");
        birthDate = getIntent().getExtras().getString("birthDate");
        dataList = (List<RegInfoData>) getIntent().getExtras().getSerializable("dataList");
    }

    /**
     * Created on the activity's thread, so handleMessage runs on the main looper, where views and
     * dialogs may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            // Dismissed before branching so that every outcome ends the loading state.
            loadingPage.dismiss();

            switch (msg.what) {
                case 0:
                    if (dataList != null && dataList.size() > 0) {
                        // Only "z01" in the first verification entry counts as success; any other
                        // code shows that entry's message instead.
                        if ("z01".equals(dataList.get(0).getVerification().get(0).getCode())) {
                            showData();
                            showListData();
                        } else {
                            new AlertDialog.Builder(RegNtuCancelDetailActivity.this).setCancelable(false)
                                    .setMessage(dataList.get(0).getVerification().get(0).getMsg())
                                    .setNeutralButton(getString(android.R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Acknowledging the message leaves the screen rather
                                                    // than showing an empty list.
                                                    finish();
                                                }
                                            }).show();
                        }
                    }
                	break;
                case 1:
                    if (dataList != null && dataList.size() > 0) {
                        // Falls back to a fixed failure text when no list was parsed. The dialog's
                        // button then starts a fresh fetch.
                        showRegAlertDialog(dataList.get(0).getVerification().get(0).getMsg());
                    } else {
                        showRegAlertDialog("掛號取消失敗，請稍候再試！");
                    }
                    break;
            }
        }
    };

    private void runLoadingData(final boolean isLoadData) {
        // The dialog is not cancelable, so the user waits until the handler dismisses it.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);

        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                if (isLoadData) {
                    // The network request runs on this worker thread. The parsed list replaces
                    // dataList before the message is sent, and the handler reads it only after
                    // delivery.
                    String getDataStr = SubmitPostUtil.NtuSubmitPostUtil.sendPostDataPatient(basicId, birthDate);
                    dataList = JsonParserUtil.getListofGson(getDataStr, dataType);
                    msg.what = 0;
                }
                // Message 0 is sent whether or not a fetch happened, so the handler always takes
                // the display path.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void showRegAlertDialog(String message) {
        new AlertDialog.Builder(this).setCancelable(false)
                .setMessage(message)
                .setNeutralButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retrying always refetches rather than reusing the current list.
                                runLoadingData(true);
                            }
                        }).show();
    }

    private void showListData() {
        // A new adapter wraps the same list object, so it reads element 0's records as they stand.
        RegNtuCancelDetailListAdapter adapter = new RegNtuCancelDetailListAdapter(this,dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

}
