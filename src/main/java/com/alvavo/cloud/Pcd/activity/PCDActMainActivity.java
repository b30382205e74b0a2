/*
 * Shows the activity-registration list for one PCD category. On create it loads the category list,
 * then the activity list for the chosen or first category, then that category's rule link.
 * Requests go through runThread, whose callbacks parse JSON with Gson into the shared fields
 * cateList, dataList and pcdActRuleList and then move to the UI thread, where each step starts the
 * next one. So ACT needs a non-empty cateList, and RULE uses the pfid set by ACT. The chosen
 * category index is kept in prefs, the ban state is checked after each activity load, and a timer
 * reloads the list at 09:00 local time.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.PcdDataUtil;
import com.alvavo.cloud.Pcd.SelectCateHandleable;
import com.alvavo.cloud.Pcd.adapter.PCDActListAdapter;
import com.alvavo.cloud.Pcd.vo.PcdActList;
import com.alvavo.cloud.Pcd.vo.PcdActListMain;
import com.alvavo.cloud.Pcd.vo.PcdActRule;
import com.alvavo.cloud.Pcd.vo.PcdNewsPfMain;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//活動報名首頁
public class PCDActMainActivity extends PCDBaseActivity {

    /**
     * Opens the rule page, but it only gets a click listener once a RULE response has arrived.
     */
    TextView actRule;
    private ListView parentListView;
    private TextView parentTitle;
    private ConstraintLayout pcdActNoticeLayout;
    private TextView noticeActContent;
    private View pfBtn;
    private RelativeLayout topBanHintLayout;
    private TextView time;
    /**
     * Built in setDialogClickEvent and shared by the category chooser and the ban dialog; onCreate
     * sets them before the first request, so any dialog opened from a response already has them.
     */
    private DialogInterface.OnClickListener rightListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnKeyListener backListener;
    private DialogInterface.OnClickListener clickListener;
    private SelectCateHandleable selectCateHandleable;
    private PCDActListAdapter adapter;
    /**
     * Null until the CATE response is parsed; the ACT branch and checkBan index into its items, so
     * they need a non-empty list to be loaded first.
     */
    private PcdNewsPfMain cateList = null;
    /**
     * Holds the latest activity-list response, or the one-row placeholder that showData puts in
     * when the response has no items.
     */
    private PcdActListMain dataList = null;
    private ApiItem[] item = ApiItem.values();
    private String cateJson = "";
    /**
     * Selected category position as a string, where "-1" means none chosen; it is read from and
     * written back to prefs, so the choice survives restarts.
     */
    private String cateIndex = "-1";
    /**
     * Id and name of the category in use, set in the ACT branch; RULE and the detail page both
     * take pfid from here.
     */
    private String pfname = "", pfid = "";
    private String area = "", areaname = "";
    /**
     * The pending 09:00 reload; there is at most one, because showData cancels the old timer
     * before starting another.
     */
    private CountDownTimer countTimer;
    private long currentTime;
    private Calendar c;
    private String pcdMemberId;
    private TextView banDetail;

    /**
     * Selects which request runThread sends: the category list, the activity list, or the rule
     * link.
     */
    enum ApiItem {
        CATE,
        ACT,
        RULE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_act_main);
        this.setContentViewById();
        this.setOnClick();
        this.setNotice();
        // Sent as member_id in the ACT request; it is an empty string when prefs hold no member
        // id.
        pcdMemberId = prefs.getString(pcdMemberID, "");
        setDialogClickEvent();
        // Starts the CATE, ACT, RULE chain; each later request is started from the previous
        // response.
        runThread(ApiItem.CATE);
    }

    private void setDialogClickEvent() {
        rightListener = (dialog, which) -> openChoiceCateDialog();
        clickListener = (dialog, which) -> openAccountInfoPage();
        neutralListener = (arg0, arg1) -> finish();
        // Handles keys on the category chooser. Back closes it and, when the last activity
        // response reports ban "Y", reopens the ban dialog. Returning true consumes every key, not
        // just back.
        backListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                if (dataList != null && dataList.getBan().equals("Y")) {
                    openBanDialog();
                }
            }
            return true;
        };
    }

    //取得元件ID
    public void setContentViewById() {
        topBanHintLayout = findViewById(R.id.topBanHintLayout);
        // The ban banner starts hidden; only checkBan shows it, when the ban code is 2.
        topBanHintLayout.setVisibility(View.GONE);
        banDetail = findViewById(R.id.banDetail);
        time = findViewById(R.id.time);
        parentTitle = findViewById(R.id.parentTitle);
        parentTitle.setText("活動報名");
        actRule = findViewById(R.id.actRule);
        parentListView = findViewById(R.id.parentListView);
        pcdActNoticeLayout = findViewById(R.id.pcd_act_notice_layout);
        noticeActContent = findViewById(R.id.notice_act_content);
        pfBtn = findViewById(R.id.pfBtn);
        cateJson = prefs.getString(pcdActPfListJson, "");
        cateIndex = prefs.getString(pcdActPfListIndex, "-1");
        c = Calendar.getInstance();
        currentTime = c.getTimeInMillis();
        // Receives the position picked in the category chooser; commit writes the index
        // synchronously before the list for that category is requested.
        selectCateHandleable = index -> {
            cateIndex = String.valueOf(index);
            prefs.edit().putString(pcdActPfListIndex, cateIndex).commit();
            runThread(ApiItem.ACT);
        };
    }

    //設定元件OnClickListener
    public void setOnClick() {
        banDetail.setOnClickListener(v -> openAccountInfoPage());
        parentListView.setOnItemClickListener((parent, view, position, id) -> {
            String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
            // The placeholder row from showData also makes the list non-empty, so this title check
            // is what stops it from opening the detail page.
            if (title.indexOf("查無任何活動資訊") == -1) {
                if (dataList != null && dataList.getItem() != null && dataList.getItem().size() > 0) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("pfid", pfid);
                        bundle.putString("pfname", pfname);
                        // The position maps straight into dataList items because the adapter is
                        // built from that same list.
                        bundle.putSerializable("data", dataList.getItem().get(position));
                        bundle.putString("time", dataList.getTime());
                        // Request code 222 is matched in onActivityResult, where RESULT_OK reloads
                        // the list.
                        IntentUtil.intentBundleStartToActivityResult(activity, PCDActInfoActivity.class, bundle, 222);
                    } catch (Exception e) {
                    }
                }
            }
        });
        pfBtn.setOnClickListener(v -> openChoiceCateDialog());
    }

    private void setNotice() {
        String noticeMessage = IpnMessageUtil.showNoticeMessage("pcd");
        // When no notice text exists for "pcd", the whole notice area is hidden instead of showing
        // an empty box.
        if (!noticeMessage.isEmpty()) {
            noticeActContent.setText(noticeMessage);
        } else {
            pcdActNoticeLayout.setVisibility(View.GONE);
        }
    }

    //開啟分類選擇對話方塊
    private void openChoiceCateDialog() {
        //分類清單
        try {
            // Does nothing until categories have loaded. The labels follow cateList order, so the
            // index passed back to selectCateHandleable lines up with cateList items.
            if (cateList != null && cateList.getItem() != null && !cateList.getItem().isEmpty()) {
                String[] strs = new String[cateList.getItem().size()];
                for (int i = 0; i < cateList.getItem().size(); i++) {
                    String prefix = "";
                    // Banned categories stay selectable but get a visible prefix in the chooser.
                    if (cateList.getItem().get(i).isBan()) {
                        prefix = "[停權] ";
                    }
                    strs[i] = prefix + cateList.getItem().get(i).getPfname();
                }
                DialogUtil.showCateDialogForRoomAndActivity(activity, selectCateHandleable, strs, backListener);
            }
        } catch (Exception e) {
        }
    }

    //發送API請求
    private void runThread(ApiItem item) {
        // Every branch shows the loading overlay here, and each callback closes it on the UI
        // thread on both success and error.
        LoadingUtil.showLoading(activity);
        HashMap<String, String> parameter;
        switch (item) {
            case CATE://分類
                parameter = new HashMap<>();
                ApiRequest.connectionApi(activity, PcdApiList.pcdActPfUrl, parameter, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        cateList = new PcdNewsPfMain();
                        Type type = new TypeToken<PcdNewsPfMain>() {
                        }.getType();
                        // The raw response is kept alongside the parsed list.
                        cateJson = requestResult;
                        cateList = JsonParserUtil.getDataofGson(requestResult, type);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            try {
                                // An empty category list stops the chain here: no activity request
                                // is sent and the list view is left as it is. If the parse left
                                // cateList null, the call throws and the catch falls back to
                                // showData, which draws the placeholder row.
                                if (cateList.getItem() != null && !cateList.getItem().isEmpty()) {
                                    //停權狀況
                                    runThread(ApiItem.ACT);
                                    // Hands the category list to PcdDataUtil; the ACT result later
                                    // asks PcdDataUtil.checkBan about the chosen pfid.
                                    PcdDataUtil.matchBanPf(cateList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LoadingUtil.closeLoading();
                                showData();
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> LoadingUtil.closeLoading());
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            case ACT://活動報名
                // "-1" means no category has been chosen yet, so the first category is used. The
                // stored index comes from prefs; if it is out of range of the freshly loaded
                // cateList, the first category is used as well.
                if (!"-1".equals(cateIndex) && Integer.valueOf(cateIndex) >= cateList.getItem().size()) {
                    // For example, a stored index of 5 with only 3 categories is reset here, so
                    // the first category below is used.
                    cateIndex = "-1";
                }
                if (!"-1".equals(cateIndex)) {
                    pfid = cateList.getItem().get(Integer.valueOf(cateIndex)).getPfid();
                    pfname = cateList.getItem().get(Integer.valueOf(cateIndex)).getPfname();
                    area = cateList.getItem().get(Integer.valueOf(cateIndex)).getArea();
                    areaname = cateList.getItem().get(Integer.valueOf(cateIndex)).getAreaname();
                } else {
                    pfid = cateList.getItem().get(0).getPfid();
                    pfname = cateList.getItem().get(0).getPfname();
                }
                parameter = new HashMap<>();
                // The list is fetched per member and per category.
                parameter.put("member_id", pcdMemberId);
                parameter.put("pfid", pfid);
                ApiRequest.connectionApi(this, PcdApiList.pcdActivityListByMemberIdUrl,
                        parameter, new ApiRequest.Callback() {
                            @Override
                            public void onRequestResult(int status, String requestResult) {
                                Type type = new TypeToken<PcdActListMain>() {
                                }.getType();
                                dataList = JsonParserUtil.getDataofGson(requestResult, type);
                                //畫面刷新
                                runOnUiThread(() -> {
                                    LoadingUtil.closeLoading();
                                    // RULE is started before the list is drawn and reads pfid,
                                    // which was set above for this same category.
                                    runThread(ApiItem.RULE);
                                    try {
                                        // showData runs before checkBan, so an exception in
                                        // showData also skips the ban check; either exception is
                                        // caught and logged.
                                        showData();
                                        checkBan();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }

                            @Override
                            public void onConnectionError(int status, String requestResult) {
                                CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                                runOnUiThread(() -> LoadingUtil.closeLoading());
                            }
                        }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
            case RULE: {//活動規則
                parameter = new HashMap<>();
                // pfid is formatted into the rule URL, so the rule link belongs to the category
                // last loaded.
                String raw_url = String.format(PcdApiList.pcdActRuleUrl, pfid);
                ApiRequest.connectionApi(activity, raw_url, parameter, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        Type type = new TypeToken<List<PcdActRule>>() {
                        }.getType();
                        pcdActRuleList = JsonParserUtil.getListofGson(requestResult, type);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            // The listener is replaced on every RULE response and reads
                            // pcdActRuleList only when tapped; only the first rule's link is
                            // opened.
                            actRule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pcdActRuleList != null && pcdActRuleList.size() > 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("linkName", "活動規則");
                                        bundle.putString("url", pcdActRuleList.get(0).getAct_rule());
                                        IntentUtil.intentBundleStartToActivity(activity, PCDNewsWebViewActivity.class, bundle);
                                    } else {
                                        ToastUtil.showLongToast(activity, "尚無活動規則");
                                    }
                                }
                            });
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> LoadingUtil.closeLoading());
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            }
        }
    }

    /**
     * Filled by the RULE response and read by the actRule click listener.
     */
    List<PcdActRule> pcdActRuleList;

    //顯示ListView
    private void showData() {
        // Cleared first, so the empty case shows no server time.
        time.setText("");
        //無資料時顯示提示列
        if (dataList == null || dataList.getItem() == null || dataList.getItem().isEmpty()) {
            // Replaces an empty or missing response with a single row whose title carries the
            // "查無任何活動資訊" marker that the item click checks for.
            dataList = new PcdActListMain();
            List<PcdActList> list = new ArrayList<>();
            PcdActList pcdActInfo = new PcdActList();
            pcdActInfo.setAct_date("");
            pcdActInfo.setEnd_date("");
            pcdActInfo.setStart_date("");
            pcdActInfo.setTitle(pfname + " 查無任何活動資訊");
            list.add(pcdActInfo);
            dataList.setItem(list);
        } else {
            time.setText("主機時間 :  " + dataList.getTime());
            //本機時間早於早上9點時，於9點刷新
            c = Calendar.getInstance();
            String day = CommonUtil.sdf1.format(c.getTime());
            // For example, at 07:30:00 the timer runs 5,400,000 ms (1.5 h) and then reloads the
            // list; at 09:00 or later no timer is set.
            if (c.get(Calendar.HOUR_OF_DAY) < 9) {
                if (countTimer != null)
                    countTimer.cancel();
                try {
                    // day holds today's date from sdf1; appending " 09:00:00" and parsing with
                    // sdfHMS1 gives today's 09:00 as a Date.
                    Date date = (CommonUtil.sdfHMS1.parse(day + " 09:00:00"));
                    countTimer = new CountDownTimer(date.getTime() - c.getTimeInMillis(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // The reload goes back through showData, which by then sees an hour of
                            // 9 or more and starts no new timer.
                            c = Calendar.getInstance();
                            runThread(ApiItem.ACT);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new adapter is built on every call rather than updating the old one.
        adapter = new PCDActListAdapter(activity, dataList.getItem(), pfname);
        adapter.notifyDataSetChanged();
        parentListView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pending 09:00 refresh is cancelled on back press and when the page is destroyed.
        if (countTimer != null)
            countTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        if (countTimer != null)
            countTimer.cancel();
        super.onDestroy();
    }

    private void openAccountInfoPage() {
        // MODE_FROM_PCD_ACTIVITY doubles as the request code, so the return from this page is
        // caught in onActivityResult.
        IntentUtil.intentStartToActivityResult(activity, PCDAccountInfoActivity.class, PCDAccountInfoActivity.MODE_FROM_PCD_ACTIVITY);
    }

    private void openBanDialog() {
        // Listeners are passed in the same order as the back, detail and choose-area labels: back
        // finishes this page, detail opens account info, and choose-area reopens the category
        // chooser.
        DialogUtil.showDialog(activity, "", getString(R.string.pcd_ban_alert_msg_this_area), getString(R.string.pcd_ban_alert_btn_back), getString(R.string.pcd_ban_alert_btn_detail), getString(R.string.pcd_ban_alert_btn_choice_area), neutralListener, clickListener, rightListener);
    }

    private void checkBan() {
        //未選擇分類時以第一筆為準
        int index = "-1".equals(cateIndex) ? 0 : Integer.valueOf(cateIndex);
        int ban = PcdDataUtil.checkBan(cateList.getItem().get(index).getPfid());
        // Code 1 hides the banner and shows the blocking dialog, code 2 shows only the banner, and
        // any other value leaves the banner as it was.
        if (ban == 1) {
            topBanHintLayout.setVisibility(View.GONE);
            openBanDialog();
        } else if (ban == 2) {
            topBanHintLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label says resultCode, but the first number logged is the request code.
        CustomLogUtil.i("PCDActMainActivity resultCode", String.valueOf(requestCode) + " , resultCode = " + resultCode);
        switch (requestCode) {
            case 222: {
                if (resultCode == RESULT_OK) {
                    runThread(ApiItem.ACT);
                }
                break;
            }
            // Returning from account info with MODE_FROM_PCD_ACTIVITY rechecks the ban state,
            // whatever the result code.
            case PCDAccountInfoActivity.MODE_FROM_PCD_ACTIVITY: {
                checkBan();
                break;
            }
        }
    }
}
