/*
 * Shows the profile of the member stored in preferences and, when any exist, that member's ban
 * records. Each of the two pieces can arrive ready-made as a Serializable extra ("data" and
 * "pcdMemberBanRecord"); a missing one is fetched instead. INFO is a GET with the member id in the
 * URL, and BAN_RECORD is a POST with member_id and pfid. showData copies six profile fields into
 * text views. showBanRecord shows or hides the ban section and switches the footer background to
 * match. setContentViewById must run before onCreate checks data, because it both reads the "data"
 * extra and binds the views those methods write to.
 */
package com.alvavo.cloud.Pcd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.PcdNestedListView;
import com.alvavo.cloud.Pcd.adapter.PcdAccountBanListAdapter;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecord;
import com.alvavo.cloud.Pcd.vo.PcdMemberInfo;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

/**
 * 使用者資訊
 */
public class PCDAccountInfoActivity extends PCDBaseActivity {

    public static final int MODE_FROM_PCD_ROOM = 627;
    public static final int MODE_FROM_PCD_ACTIVITY = 628;

    private TextView parentTitle;
    private TextView phone, email, name, account, gender, telephone;
    private LinearLayout banInfoLayout;
    private View footerBgView;
    private PcdNestedListView pcdBanListLayout;

    private enum ApiItem {
        INFO,
        BAN_RECORD
    }

    private ApiItem item[] = ApiItem.values();

    /**
     * Set either from the "data" extra in setContentViewById or from the INFO response; while it
     * is null, showData is not called.
     */
    private PcdMemberInfo data = null;
    private PcdMemberBanRecord pcdMemberBanRecord = null;

    /**
     * Read once in onCreate before either request starts; both the INFO URL and the BAN_RECORD
     * body depend on it.
     */
    private String memberId;

    private PcdAccountBanListAdapter pcdAccountBanListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_account_info);
        // This runs before the data check below because it is the step that loads the "data"
        // extra.
        setContentViewById();
        if (getIntent().getExtras() != null) {
            // If the extra is missing, getSerializable yields null, so the ban record is fetched
            // from the server instead.
            pcdMemberBanRecord = (PcdMemberBanRecord) getIntent().getExtras().getSerializable("pcdMemberBanRecord");
        }

        memberId = prefs.getString(pcdMemberID, "");

        // When neither extra is supplied, both requests are in flight at once. Each one shows the
        // loading overlay and closes it in its own callback.
        if (data != null) {
            showData();
        } else {
            runThread(ApiItem.INFO);
        }

        if (pcdMemberBanRecord != null) {
            showBanRecord();
        } else {
            runThread(ApiItem.BAN_RECORD);
        }

    }


    public void setContentViewById() {
        parentTitle = findViewById(R.id.parentTitle);
        parentTitle.setText("會員資訊");

        if (activity.getIntent().getExtras() != null) {
            data = (PcdMemberInfo) activity.getIntent().getExtras().getSerializable("data");
        }

        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        name = findViewById(R.id.name);
        account = findViewById(R.id.account);
        gender = findViewById(R.id.gender);
        telephone = findViewById(R.id.telephone);
        banInfoLayout = findViewById(R.id.ban_info_layout);
        pcdBanListLayout = findViewById(R.id.pcd_ban_list_layout);
        footerBgView = findViewById(R.id.footer_bg_view);
    }

    private void runThread(final ApiItem item) {
        LoadingUtil.showLoading(activity);
        switch (item) {
            case INFO:
                HashMap<String, String> memberInfoMap = new HashMap<>();
                ApiRequest.connectionApi(this, String.format(PcdApiList.pcdMemberInfo, memberId), memberInfoMap, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        // A body that does not parse leaves data null. The overlay still closes
                        // and the fields keep their layout defaults.
                        data = JsonParserUtil.getDataofGson(requestResult, PcdMemberInfo.class);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            if (data != null) {
                                showData();
                            }
                        });
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        // A failed profile request only closes the overlay; unlike the ban
                        // request, it shows no toast.
                        runOnUiThread(() -> LoadingUtil.closeLoading());
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            case BAN_RECORD:
                HashMap<String, String> memberBanRecordMap = new HashMap<>();
                memberBanRecordMap.put("member_id", memberId);
                // pfid is sent as the literal four-character string "null", not left out of the
                // body.
                memberBanRecordMap.put("pfid", "null");
                ApiRequest.connectionApi(this, PcdApiList.pcdMemberBanRecordUrl, memberBanRecordMap, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        // An empty body counts as a failure and shows the "資訊取得錯誤" toast. Any
                        // other body is handed to the parser.
                        if (!requestResult.isEmpty()) {
                            // The parser may still yield a record without items; showBanRecord
                            // then hides the section.
                            pcdMemberBanRecord = JsonParserUtil.parsePcdMemberBanRecord(requestResult);
                            runOnUiThread(() -> {
                                LoadingUtil.closeLoading();
                                showBanRecord();
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    ToastUtil.showShortToast(PCDAccountInfoActivity.this, "資訊取得錯誤");
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(() -> {
                            LoadingUtil.closeLoading();
                            ToastUtil.showShortToast(PCDAccountInfoActivity.this, "資訊取得錯誤");
                        });
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
            default:
                break;
        }
    }

    private void showBanRecord() {
        // The section is shown only when there is at least one item. A null record, a null item
        // list or an empty list all hide it and restore the normal page background on the footer.
        if (pcdMemberBanRecord != null && pcdMemberBanRecord.getItem() != null && pcdMemberBanRecord.getItem().size() > 0) {
            banInfoLayout.setVisibility(View.VISIBLE);
            footerBgView.setBackgroundResource(R.color.pcd_member_info_ban_bg_color);
            pcdAccountBanListAdapter = new PcdAccountBanListAdapter(activity, pcdMemberBanRecord.getItem());
            pcdBanListLayout.setAdapter(pcdAccountBanListAdapter);
        } else {
            banInfoLayout.setVisibility(View.GONE);
            footerBgView.setBackgroundResource(R.color.pcd_member_info_page_bg_color);
        }
    }

    private void showData() {
        // Assumes data is non-null; both callers check for that before calling.
        phone.setText(data.getPhone());
        email.setText(data.getEmail());
        name.setText(data.getName());
        account.setText(data.getAccount());
        gender.setText(data.getGender());
        telephone.setText(data.getTelephone());

    }
}
