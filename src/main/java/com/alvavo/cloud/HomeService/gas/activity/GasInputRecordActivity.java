/*
 * Lets the selected gas account submit its current meter reading. onCreate opens the add screen
 * with callFromActivityType "input_record" when no account is stored or the account's phone number
 * or address is empty. onStart wires the submit button only when an account is stored. Submitting
 * checks that the field is non-empty, posts category, number, phone, the typed reading and
 * address, then shows a confirmation dialog or the server's error text on the UI thread.
 */
package com.alvavo.cloud.HomeService.gas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.gas.GasBaseActivity;
import com.alvavo.cloud.HomeService.gas.vo.TgsUser;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class GasInputRecordActivity extends GasBaseActivity {

    private EditText currDegreeET;
    private View submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_input_record);

        currDegreeET = findViewById(R.id.currDegreeET);
        submitBtn = findViewById(R.id.submitBtn);

        findViewById(R.id.backBtn).setOnClickListener(v -> finish());

        String selectUser = prefs.getString("SP_GAS_SELECT_USER", "");
        TgsUser user = gson.fromJson(selectUser, TgsUser.class);

        // The empty check comes first and short-circuits, so the parsed account's fields are only
        // read when a string was stored.
        if (selectUser.isEmpty() || user.phoneNumber.isEmpty() || user.address.isEmpty()){
            Intent gasAddUserActivity = new Intent(activity, GasAddUserActivity.class);
            gasAddUserActivity.putExtra("callFromActivityType", "input_record");
            startActivity(gasAddUserActivity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a stored account the submit button gets no listener, so tapping it does nothing.
        if(!prefs.getString("SP_GAS_SELECT_USER", "").isEmpty()){
            setOnClick();
        }
    }

    private void setOnClick() {

        // Set again on each onStart; the new listener replaces the previous one.
        submitBtn.setOnClickListener(v -> checkInput());
    }

    private void checkInput() {
        // Only emptiness is checked; the reading is sent exactly as typed.
        if(currDegreeET.getText().toString().isEmpty()){
            ToastUtil.showShortToast(activity, "請輸入聯絡電話");
            return;
        }

        submitInputDegree();
    }

    private void submitInputDegree() {

        // The account is read at submit time, so changes made on the add screen apply.
        TgsUser user = gson.fromJson(prefs.getString("SP_GAS_SELECT_USER", ""), TgsUser.class);
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tgsCategory", user.tgsCategory);
        params.put("tgsNo", user.tgsNo);
        params.put("phoneNumber", user.phoneNumber);
        params.put("currDegree", currDegreeET.getText().toString());
        params.put("address", user.address);

        ApiRequest.connectionApi(this, HomeServiceApiList.tgsInputTgsRecordUrl, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {
                JsonObject jsonObject = new JsonParser().parse(requestResult).getAsJsonObject();

                if(jsonObject.get("success").getAsBoolean()){
                    // 成功連線
                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        DialogUtil.showSingleDialog(activity, "自報度數已完成", "確定");
                    });
                }else{
                    // 失敗
                    runOnUiThread(() -> {
                        LoadingUtil.closeLoading();
                        // Here "error" is read directly as a nested object holding "message".
                        ToastUtil.showShortToast(activity, jsonObject.getAsJsonObject("error").get("message").getAsString());
                    });
                }
            }

            @Override
            public void onConnectionError(int statusCode, String requestResult) {
                // Connection failures close the loading indicator and are only logged.
                runOnUiThread(LoadingUtil::closeLoading);

                CustomLogUtil.d(activity.getClass(), "error status = " + statusCode);
                CustomLogUtil.d(activity.getClass(), "error requestResult = " + requestResult);
            }

        }, ApiRequest.HttpConnectType.HTTP_POST, null);

    }
}
