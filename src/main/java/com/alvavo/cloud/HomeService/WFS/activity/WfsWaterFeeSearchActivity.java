/*
 * Queries the water fee for the number passed in the extras and shows the alias and number in a
 * list header. The fee API is called with the number, stripped of hyphens, placed in the URL. The
 * callback parses the JSON response into a WfsQueryWaterFee, then moves to the UI thread, where
 * setResult either fills the list or shows a failure dialog. Without a number in the extras, the
 * screen stays empty and no request is made.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.WFS.Adapter.WfsWaterNumberSearchAdapter;
import com.alvavo.cloud.HomeService.WFS.vo.WfsQueryWaterFee;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterFeeResult;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.vo.ErrorMsg;

import java.util.HashMap;
import java.util.List;

/**
 * 自來水-有指定水號的查詢
 *
 * 重點說明：
 * 1. 依傳入的水號查詢水費資訊，並以列表顯示結果。
 */
public class WfsWaterFeeSearchActivity extends AppCompatActivity {

    private ListView listView;
    private View headerView;
    private WfsWaterNumberSearchAdapter adapter;
    private ProgressDialog loadingPage;
    /**
     * Stays null until a response parses fully, and setResult treats null as a system failure.
     */
    private WfsQueryWaterFee queryWaterFee;
    private String userAliasName = "";
    private String userWaterNo = "";

    private TextView aliasName, waterNumber;

    FragmentActivity activity = WfsWaterFeeSearchActivity.this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfs_water_fee_search);

        listView = findViewById(R.id.listView);
        // Inflated without a parent and attached only when results arrive, so an empty or failed
        // query shows no header.
        headerView = LayoutInflater.from(WfsWaterFeeSearchActivity.this).inflate(R.layout.wfs_water_fee_search_listview_header, null);
        aliasName = headerView.findViewById(R.id.aliasNameH);
        waterNumber = headerView.findViewById(R.id.waterNumberH);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userAliasName = extras.getString("aliasName","");
            userWaterNo = extras.getString("waterNo","");
        }
        // No number means no request is made and no loading dialog appears.
        if (userWaterNo == null || userWaterNo.equals("")) {
            return;
        }
        if (userAliasName == null || userAliasName.equals("")) {
            aliasName.setVisibility(View.GONE);
        }else{
            aliasName.setVisibility(View.VISIBLE);
            aliasName.setText(userAliasName);
        }
        waterNumber.setText(userWaterNo);
        runThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "自來水費查詢", null );
    }

    private void runThread() {
        // Created once, with an empty title, indeterminate progress and cancelable set to true, so
        // the user can dismiss it before the reply.
        if(loadingPage == null) {
            loadingPage = ProgressDialog.show(WfsWaterFeeSearchActivity.this, "", "資料讀取中，請稍候！", true, true);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // Hyphens are removed before formatting into the URL, e.g. "12-345-678" becomes
        // "12345678".
        String urlStr = String.format(HomeServiceApiList.wfsQueryWaterFeeUrl, userWaterNo.replace("-", ""));
        ApiRequest.connectionApi(activity, urlStr, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                // A fresh result per reply, assigned to queryWaterFee only if parsing reaches the
                // end without throwing.
                WfsQueryWaterFee req = new WfsQueryWaterFee();
                ErrorMsg errorMsg = null;

                try {
                    HashMap<String, String> resultResponse = JsonParserUtil.getMap(requestResult);
                    // Boolean.valueOf gives true only for "true" in any letter case, and false for
                    // null or anything else.
                    req.setSuccess(Boolean.valueOf(resultResponse.get("success")));
                    // A success value other than exactly "true" or "false" leaves req with success
                    // false and no error, which later shows the generic failure message.
                    if(resultResponse!=null && resultResponse.get("success").equals("true")) {
                        req.setError(null);

                        java.lang.reflect.Type listType = new TypeToken<List<WfsWaterFeeResult>>() {}.getType();

                        req.setResult(JsonParserUtil.<WfsWaterFeeResult>getListofGson(resultResponse.get("result"), listType));
                    }else if(resultResponse!=null && resultResponse.get("success").equals("false")) {
                        // The error field is itself a JSON object, read here for its message and
                        // type.
                        HashMap<String, String> errormsgMap = JsonParserUtil.getMap(resultResponse.get("error"));
                        String message = errormsgMap.get("message");
                        String errorType = errormsgMap.get("type");

                        errorMsg = new ErrorMsg();
                        errorMsg.setMessage(message);
                        errorMsg.setType(errorType);
                        req.setError(errorMsg);
                    }
                    queryWaterFee = req;

                }catch(Exception e) {
                    e.printStackTrace();
                }
                // The callback may not run on the main thread, so the list and dialog updates are
                // posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult();
                    }
                });
            }

            @Override
            public void onConnectionError(int status, String error) {
                CustomLogUtil.d(WfsWaterFeeSearchActivity.class,"error status = " + status);
                CustomLogUtil.d(WfsWaterFeeSearchActivity.class,"error requestResult = " + error);
                // Connection errors never set queryWaterFee, so setResult falls to the generic
                // failure dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult();
                    }
                });
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * This zero-argument method is the screen's own and is separate from Activity.setResult(int),
     * which onBackPressed calls. It dismisses the loading dialog first, so both success and
     * failure close it.
     */
    private void setResult() {
        if(loadingPage!=null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }

        if(queryWaterFee!=null && queryWaterFee.getSuccess()) {
            // Success with an empty result list only closes the loading dialog, with no message
            // and no header.
            if (queryWaterFee.getResult()!=null && queryWaterFee.getResult().size()>0) {
                adapter = new WfsWaterNumberSearchAdapter(activity, queryWaterFee.getResult());
                listView.setAdapter(adapter);
                listView.addHeaderView(headerView);
            }
        }else if(queryWaterFee!=null && !queryWaterFee.getSuccess()) {
            if(queryWaterFee.getError()!=null) {
                DialogUtil.showDialog(activity , "查詢失敗", queryWaterFee.getError().getMessage(), "好的");
            }else {
                DialogUtil.showDialog(activity , "查詢失敗", "系統查詢異常，請重新查詢", "好的");
            }
        }else{
            DialogUtil.showDialog(activity , "查詢失敗", "系統查詢異常，請重新查詢", "好的");
        }
    }
    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the caller before the default back handling closes the screen.
        setResult(RESULT_OK);
        super.onBackPressed();

        finish();
    }
}
