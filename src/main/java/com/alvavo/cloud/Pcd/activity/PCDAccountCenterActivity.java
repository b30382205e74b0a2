/*
 * Member account screen of the parent-child center. onCreate binds the views and click handlers,
 * then runThread(INFO) sends two requests: one for member info and one for the edit-data link.
 * When the info arrives the name and account are shown, and if the screen was opened straight
 * after login, a second request loads the ban record and may warn the user. The info and ban
 * record loaded so far are handed to the detail page. Network results are applied to views inside
 * runOnUiThread.
 */
package com.alvavo.cloud.Pcd.activity;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecord;
import com.alvavo.cloud.Pcd.vo.PcdMemberInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PCDAccountCenterActivity extends PCDBaseActivity {

    private TextView account, parentTitle;
    private TextView logout, name, memberOrder, memberRec, memberDelay, memberEdit, memberInfo;
    private RelativeLayout memberEditLayout;
    private ImageView view1_1;
    private ApiItem[] item = ApiItem.values();
    private ObjectAnimator flip360;
    /**
     * Selects which request set runThread sends.
     */
    private enum ApiItem {
        INFO, BAN_RECORD
    }

    /**
     * Filled by the INFO response; until that succeeds, the detail page receives null.
     */
    private PcdMemberInfo data = null;
    /**
     * Set only by the BAN_RECORD request, which runs only after a fresh login; otherwise the
     * detail page receives null.
     */
    private PcdMemberBanRecord pcdMemberBanRecord = null;
    /**
     * Empty until the reference list response supplies loginURL, so tapping edit earlier opens the
     * web page with an empty link.
     */
    private String editDataUrl="";
    private boolean isFromPcdLogin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_account_center);

        parentTitle = findViewById(R.id.parentTitle);
        parentTitle.setText("");
        name = findViewById(R.id.name);
        account = findViewById(R.id.account);
        // Hidden until member info loads, then shown with the stored account name.
        account.setVisibility(View.GONE);
        logout = findViewById(R.id.logout);
        view1_1 = findViewById(R.id.view1_1);

        memberOrder = findViewById(R.id.memberOrder);
        memberRec = findViewById(R.id.memberRec);
        memberDelay = findViewById(R.id.memberDelay);
        memberEdit = findViewById(R.id.memberEdit);
        memberEditLayout = findViewById(R.id.memberEditLayout);
        memberInfo = findViewById(R.id.memberInfo);

        // Loaded here but started only when member info arrives, turning the image over in one
        // second.
        flip360 = (ObjectAnimator) AnimatorInflater.loadAnimator(activity, R.animator.flip_360);
        flip360.setTarget(view1_1);
        flip360.setDuration(1000);

        setOnClick();

        // Extras may be absent; the flag then stays false and no ban check is sent.
        if(getIntent().getExtras()!= null){
            isFromPcdLogin = getIntent().getExtras().getBoolean("isFromPcdLogin", false);
        }
        runThread(ApiItem.INFO);
    }

    /**
     * Passes whatever info and ban record are loaded at the moment of the tap, so either may be
     * null.
     */
    private void openAccountInfoPage(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putSerializable("pcdMemberBanRecord", pcdMemberBanRecord);
        IntentUtil.intentBundleStartToActivity(activity, PCDAccountInfoActivity.class, bundle);
    }

    public void setOnClick() {
        memberInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountInfoPage();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared login target to MAIN and blanks the stored member id. commit
                // writes synchronously, so the main screen started next reads the empty id.
                enumLogin = EnumLogin.MAIN;
                prefs.edit().putString(pcdMemberID, "").commit();

                finish();
                IntentUtil.intentStartToActivity(activity, PCDAccountMainActivity.class);
            }
        });

        memberOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type "1" opens reservation records and type "2" registration records in the same
                // list screen, with a matching title.
                bundle.putString("type", "1");
                bundle.putString("title", "預約紀錄");
                IntentUtil.intentBundleStartToActivity(activity, PCDRecordListActivity.class, bundle);
            }
        });

        memberRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                bundle.putString("title", "報名紀錄");
                IntentUtil.intentBundleStartToActivity(activity, PCDRecordListActivity.class, bundle);
            }
        });

        memberDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentStartToActivity(activity, PCDAccountDelayActivity.class);
            }
        });

        memberEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("linkName", "新增幼兒及修改會員資料");
                bundle.putString("linkUrl", editDataUrl);
                IntentUtil.intentBundleStartToActivity(activity, PCDWebViewActivity.class, bundle);
            }
        });
    }

    /**
     * Shows the loading indicator, then sends the requests for the given item. The INFO and
     * BAN_RECORD callbacks close the indicator on the UI thread. A successful INFO result with the
     * login flag set calls this method again, reopening the indicator for BAN_RECORD.
     */
    private void runThread(final ApiItem id) {
        LoadingUtil.showLoading(activity);
        HashMap<String, String> params;
        switch (id) {
            case INFO:
                // A missing id gives an empty string, which is formatted straight into the member
                // info URL path.
                String memberId = prefs.getString(pcdMemberID, "");

                params = new HashMap<>();
                // The response is parsed on the callback thread, and only the view updates are
                // posted to the UI thread.
                ApiRequest.connectionApi(this, String.format(PcdApiList.pcdMemberInfo, memberId), params, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        data = JsonParserUtil.getDataofGson(requestResult, PcdMemberInfo.class);

                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            // A null parse result leaves the views unchanged and skips the ban
                            // check, so a failed info request never leads to ban warnings.
                            if (data != null) {

                                account.setVisibility(View.VISIBLE);
                                flip360.start();
                                name.setText(data.getName());
                                String strAccount = prefs.getString(pcdMemberName, "");
                                account.setText("會員帳號 "+strAccount);

                                if(isFromPcdLogin){
                                    runThread(ApiItem.BAN_RECORD);
                                }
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

                // Sent alongside the info request and never touching the loading indicator, so its
                // result can land before or after the info. A JSON error keeps the previous
                // editDataUrl.
                ApiRequest.connectionApi(this, PcdApiList.pcdGetRegLoginUrl, params, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try{
                            JSONObject jsonObject = new JSONObject(requestResult);
                            editDataUrl = jsonObject.getString("loginURL");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);

                break;

            case BAN_RECORD:
                // memberId, declared in the INFO case, stays in scope across the whole switch, so
                // it is only assigned here.
                memberId = prefs.getString(pcdMemberID, "");

                params = new HashMap<>();
                params.put("member_id", memberId);
                // pfid is sent as the literal four-letter string "null", not a Java null.
                params.put("pfid", "null");

                ApiRequest.connectionApi(this, PcdApiList.pcdMemberBanRecordUrl, params, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {

                        // An empty body is treated as failure and produces an error toast instead
                        // of a parse.
                        if(!requestResult.isEmpty()) {

                            pcdMemberBanRecord = JsonParserUtil.parsePcdMemberBanRecord(requestResult);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();

                                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openAccountInfoPage();
                                        }
                                    };

                                    // No dialog appears for a null record. A ban value of "Y"
                                    // shows the all-banned message; otherwise a non-empty item
                                    // list shows the partial-ban message. The listener passed to
                                    // either dialog opens the account info page with the record
                                    // just loaded.
                                    if(pcdMemberBanRecord!=null) {
                                        if (pcdMemberBanRecord.getBan() != null && pcdMemberBanRecord.getBan().equals("Y")) {
                                            DialogUtil.showDialog(activity, "",
                                                    getString(R.string.pcd_all_ban_alert_msg),
                                                    getString(R.string.pcd_ban_alert_btn_ok),
                                                    getString(R.string.pcd_ban_alert_btn_detail), okListener);
                                        } else if (pcdMemberBanRecord.getItem() != null && pcdMemberBanRecord.getItem().size() > 0) {
                                            DialogUtil.showDialog(activity, "",
                                                    getString(R.string.pcd_ban_alert_msg),
                                                    getString(R.string.pcd_ban_alert_btn_ok),
                                                    getString(R.string.pcd_ban_alert_btn_detail), okListener);
                                        }
                                    }
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    ToastUtil.showShortToast(PCDAccountCenterActivity.this,"資訊取得錯誤");
                                }
                            });
                        }

                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        // A connection failure closes the indicator and shows the same error toast
                        // as an empty body.
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            ToastUtil.showShortToast(PCDAccountCenterActivity.this,"資訊取得錯誤");
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
        }
    }

}
