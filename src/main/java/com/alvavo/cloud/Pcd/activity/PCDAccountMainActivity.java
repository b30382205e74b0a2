/*
 * Serves as the member login screen, and also supplies the registration link. On open it reads an
 * optional QrCodeLogin flag and fetches the registration URL (REGURL), which the join button later
 * opens in a web view. The login button sends the trimmed account and password Base64-encoded
 * (LOGIN). A response with a member id chains into BAN_RECORD, whose result is stored in the
 * shared PcdDataUtil.memberBanRecord before loginActivity runs. loginActivity saves the member id
 * and name to preferences. It then either hands RESULT_OK back to a QR-code caller or opens the
 * screen chosen by enumLogin. The data, idStr and regUrl fields carry state between these
 * asynchronous steps.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.PcdDataUtil;
import com.alvavo.cloud.Pcd.vo.PcdMemberLogin;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用者資訊_功能首頁
 */
public class PCDAccountMainActivity extends PCDBaseActivity {

    private TextView parentTitle, login, join;
    private EditText id, ps;

    private enum ApiItem {
        LOGIN,
        REGURL,
        BAN_RECORD
    }

    private ApiItem item[] = ApiItem.values();

    private PcdMemberLogin data = null;

    /**
     * Captured when login is tapped. It is later stored as the member name, so it holds whatever
     * account text was typed at that moment, trimmed.
     */
    private String idStr = "";
    private String psStr = "";
    /**
     * Empty until the REGURL response arrives. If join is tapped earlier, or the fetch fails, the
     * web view receives an empty link.
     */
    private String regUrl = "";

    /**
     * Null when the extra is absent; loginActivity treats null the same as false.
     */
    private Boolean qrCodeLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_account_main);
        parentTitle = (TextView) findViewById(R.id.parentTitle);
        parentTitle.setText("會員管理");
        id = (EditText) findViewById(R.id.id);
        ps = (EditText) findViewById(R.id.ps);
        login = (TextView) findViewById(R.id.login);
        join = (TextView) findViewById(R.id.join);
        setOnClick();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("QrCodeLogin")) {
            qrCodeLogin = bundle.getBoolean("QrCodeLogin", false);
        }
        // The registration link is requested on every open, so join has a URL ready without an
        // extra tap.
        runThread(ApiItem.REGURL);
    }

    public void setOnClick() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idStr = id.getText().toString().trim();
                psStr = ps.getText().toString().trim();
                // Both values must be non-empty after trimming. For example, an account of only
                // spaces becomes "" and shows the prompt toast instead of sending a request.
                if (!"".equals(idStr) && !"".equals(psStr)) {
                    runThread(ApiItem.LOGIN);
                } else {
                    ToastUtil.showShortToast(activity, "請輸入帳號密碼");
                }
            }
        });
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("linkName", "加入會員");
                bundle.putString("linkUrl", regUrl);
                IntentUtil.intentBundleStartToActivity(activity, PCDWebViewActivity.class, bundle);
            }
        });
    }

    private void runThread(final ApiItem item) {
        LoadingUtil.showLoading(activity);
        switch (item) {
            case LOGIN:
                // This placeholder is replaced by the parse result, which may be null when the
                // body is not valid JSON for PcdMemberLogin.
                data = new PcdMemberLogin();
                HashMap<String, String> memberLoginMap = new HashMap<>();
                // The account and password are both passed through CommonUtil.defaultBase64Encode
                // before being put into the POST body.
                memberLoginMap.put("account", CommonUtil.defaultBase64Encode(idStr));
                memberLoginMap.put("password", CommonUtil.defaultBase64Encode(psStr));

                ApiRequest.connectionApi(this, PcdApiList.pcdMemberLogin, memberLoginMap, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        data = JsonParserUtil.getDataofGson(requestResult, PcdMemberLogin.class);
                        if (data != null) {
                            // A non-empty member_id is the success signal. The overlay is not
                            // closed here; BAN_RECORD shows it again and its own callback closes
                            // it.
                            if (data.getMember_id() != null && !"".equals(data.getMember_id())) {
                                runThread(ApiItem.BAN_RECORD);
                            } else if (data.getResult().equals("-1")) {
                                String errorMsg = data.getError_msg();
                                LoadingUtil.closeLoading();
                                DialogUtil.showDialog(PCDAccountMainActivity.this, "", errorMsg, getString(R.string.problem_confirm));

                            } else {
                                // A response without a member id and without result "-1" just
                                // closes the overlay and shows nothing.
                                runOnUiThread(LoadingUtil::closeLoading);
                            }
                        } else {
                            runOnUiThread(LoadingUtil::closeLoading);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(LoadingUtil::closeLoading);
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
            case REGURL:
                HashMap<String, String> memberReiUrlMap = new HashMap<>();
                ApiRequest.connectionApi(this, PcdApiList.pcdGetRegLoginUrl, memberReiUrlMap, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            JSONObject object = new JSONObject(requestResult);
                            // Only the "loginURL" key is read. If the body is not JSON or lacks
                            // that key, the exception is printed, regUrl keeps its previous value,
                            // and the overlay is still closed.
                            regUrl = object.getString("loginURL");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(LoadingUtil::closeLoading);
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        runOnUiThread(LoadingUtil::closeLoading);
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
                break;
            case BAN_RECORD:
                HashMap<String, String> memberBanRecordMap = new HashMap<>();
                // Uses the member id from the LOGIN response, so this branch only runs after data
                // has been filled by a successful login.
                memberBanRecordMap.put("member_id", data.getMember_id());
                memberBanRecordMap.put("pfid", "null");
                ApiRequest.connectionApi(this, PcdApiList.pcdMemberBanRecordUrl, memberBanRecordMap, new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        if (!requestResult.isEmpty()) {
                            // The parsed record goes into the shared static field on PcdDataUtil,
                            // not into this activity, so it outlives this screen after finish().
                            PcdDataUtil.memberBanRecord = JsonParserUtil.parsePcdMemberBanRecord(requestResult);
                            runOnUiThread(() -> {
                                LoadingUtil.closeLoading();
                                loginActivity(data.getMember_id());
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    // Even without a ban record, the member id and name are saved,
                                    // so the member counts as logged in. However, this screen
                                    // stays open and shows a toast instead of navigating.
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putString(pcdMemberID, data.getMember_id());
                                    edit.putString(pcdMemberName, idStr);
                                    edit.apply();
                                    ToastUtil.showShortToast(PCDAccountMainActivity.this, "資訊取得錯誤");
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                        CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                        // Same as an empty response: the login is kept and the toast is shown.
                        onRequestResult(status, "");
                    }
                }, ApiRequest.HttpConnectType.HTTP_POST, null);
                break;
            default:
                break;
        }
    }

    /**
     * Both success paths store the same two preference keys before deciding where to go next.
     */
    private void loginActivity(String id) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(pcdMemberID, id);
        edit.putString(pcdMemberName, idStr);
        edit.apply();

        // For a QR-code login, the caller gets RESULT_OK and this screen closes without opening
        // any other activity.
        if (qrCodeLogin != null && qrCodeLogin) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        CustomLogUtil.i("EnumLogin", enumLogin.name());
        Bundle bundle = new Bundle();
        // enumLogin is inherited state. MAIN opens the account center, flagged with
        // isFromPcdLogin. ACT and ROOM open their main screens and report RESULT_OK. Any other
        // value opens nothing.
        switch (enumLogin) {
            case MAIN:
                bundle.putBoolean("isFromPcdLogin", true);
                IntentUtil.intentBundleStartToActivity(activity, PCDAccountCenterActivity.class, bundle);
                break;
            case ACT:
                IntentUtil.intentStartToActivity(activity, PCDActMainActivity.class);
                setResult(RESULT_OK);
                break;
            case ROOM:
                IntentUtil.intentStartToActivity(activity, PCDRoomMainActivity.class);
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
        // Reached for every enumLogin value, including default, so the login screen never stays on
        // the back stack after a non-QR login.
        finish();
    }

}
