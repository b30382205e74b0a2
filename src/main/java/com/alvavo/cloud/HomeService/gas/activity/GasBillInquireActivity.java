/*
 * Shows the fee list for the gas account stored under "SP_GAS_SELECT_USER" in shared preferences,
 * or first sends the user to GasAddUserActivity to add one. onCreate sets up a vertical
 * RecyclerView and the two result layouts, and opens the add screen when no account is stored.
 * onStart then fetches fees whenever an account exists, so the fetch also runs after returning
 * from that screen. reqTgsFee posts the account's category and number, parses the JSON reply, and
 * moves to the UI thread to close the loading indicator and show the list, the no-bill layout or
 * the server's error text.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.adapter.BillAdapter;
import com.alvavo.cloud.HomeService.gas.vo.TgsFee;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GasBillInquireActivity extends GasBaseActivity {

    private RecyclerView recyclerView;
    private BillAdapter myAdapter;
    /**
     * Alternative result views: this code makes haveBillLayout visible when the first fee entry
     * has both pay and payStatus, and noBillLayout otherwise.
     */
    private ConstraintLayout haveBillLayout;
    private ConstraintLayout noBillLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_bill_inquire);

        // 取得RecyclerView
        recyclerView = findViewById(R.id.recycler_view);
        // 透過LinearLayoutManager方法將其呈現成列表
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);

        // 設定方向為vertical垂直，而預設為vertical垂直
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);

        haveBillLayout = findViewById(R.id.have_bill_layout);
        noBillLayout = findViewById(R.id.no_bill_layout);

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        // With no stored account, the add screen opens with callFromActivityType "bill", and this
        // activity stays below it, so its onStart runs again when it returns to the foreground.
        if (prefs.getString("SP_GAS_SELECT_USER", "").isEmpty()){
            Intent gasAddUserActivity = new Intent(activity, GasAddUserActivity.class);
            gasAddUserActivity.putExtra("callFromActivityType", "bill");
            startActivity(gasAddUserActivity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // reqTgsFee reads fields of the parsed account, so it is only called when an account
        // string is stored.
        if(!prefs.getString("SP_GAS_SELECT_USER", "").isEmpty()){
            reqTgsFee();
        }
    }

    private void reqTgsFee() {

        // Parsed again on each fetch, so an account chosen or edited on another screen is the one
        // queried.
        TgsUser user = gson.fromJson(prefs.getString("SP_GAS_SELECT_USER", ""), TgsUser.class);
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tgsCategory", user.tgsCategory);
        params.put("tgsNo", user.tgsNo);

        ApiRequest.connectionApi(this, HomeServiceApiList.tgsQueryTgsFeeUrl, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {
                // The reply is expected to be an object with a boolean "success", a "result" array
                // on success and an "error" entry on failure.
                JsonObject jsonObject = new JsonParser().parse(requestResult).getAsJsonObject();

                if(jsonObject.get("success").getAsBoolean()){
                    // 成功連線
                    final List<TgsFee> dataList = gson.fromJson(jsonObject.getAsJsonArray("result"), new TypeToken<List<TgsFee>>(){}.getType());
                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        // Only the first entry decides: if its pay or payStatus is null or empty,
                        // the whole list stays hidden and the no-bill layout is shown instead.
                        if(TextUtils.isEmpty(dataList.get(0).pay) || TextUtils.isEmpty(dataList.get(0).payStatus)) {
                            noBillLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // A new adapter is built for each reply, replacing any list shown by an
                        // earlier fetch.
                        myAdapter = new BillAdapter(dataList);
                        recyclerView.setAdapter(myAdapter);

                        haveBillLayout.setVisibility(View.VISIBLE);
                    });

                }else{
                    // 失敗
                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        try {
                            // The error is read with org.json here: getString returns the "error"
                            // value as text, which is then parsed again to reach "message"; if
                            // either step throws JSONException, no toast is shown.
                            JSONObject object = new JSONObject(requestResult);
                            String errorStr = object.getString("error");
                            JSONObject errorObj = new JSONObject(errorStr);
                            // optString yields an empty string when "message" is absent.
                            String message = errorObj.optString("message");
                            ToastUtil.showShortToast(activity, message);
                        } catch (JSONException e) {
                        }
                    });

                }

                runOnUiThread(LoadingUtil::closeLoading);
            }

            @Override
            public void onConnectionError(int statusCode, String requestResult) {
                // Connection failures only close the loading indicator and log the status and
                // body; nothing is shown to the user.
                runOnUiThread(LoadingUtil::closeLoading);
                CustomLogUtil.d(activity.getClass(), "error status = " + statusCode);
                CustomLogUtil.d(activity.getClass(), "error requestResult = " + requestResult);
            }

        }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }
}
