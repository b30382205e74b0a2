/*
 * Collects a four-part water account number and an optional alias, checks the number against the
 * validation API, and on success saves it in shared preferences and moves on according to the
 * caller type in the launching intent. onCreate reads the caller type and binds views, and
 * setOnClick wires auto-advancing fields and the submit button. runThread sends the GET request,
 * and setvalidWaterNoResult then runs on the UI thread to either save the number through
 * saveValidWaterNo and leave, or show a failure dialog. The request callbacks and the result
 * handler share state through the validWaterNo field, which is assigned before the handler is
 * posted.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.WFS.vo.WfsValidWaterNo;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterNoItem;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.vo.ErrorMsg;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增用戶自來水號碼
 */
public class WfsAddWaterNumberActivity extends AppCompatActivity {

    private ImageView closeBtn;
    private EditText bigArea, middleArea, accNumber, checkCode, aliasInput;
    private TextView checkAndAddWaterBtn;
    /**
     * Both are filled on each submit click and read later by the result handler and
     * saveValidWaterNo; the water number keeps its dashes here, so inputs 1, 23, 456789 and 0 give
     * "1-23-456789-0".
     */
    private String userInputAliasName = "", userInputWaterNo = "";
    /**
     * Caller type from the launching intent; it stays empty when no extras are passed, which
     * matches none of the cases in setvalidWaterNoResult, so a successful check then just finishes
     * without navigation or a result.
     */
    private String callFromType = "";

    private ProgressDialog loadingPage;    //讀取進度
    /**
     * Parsed validation response, or null when parsing or the connection failed; written in the
     * request callbacks and read only in setvalidWaterNoResult.
     */
    private WfsValidWaterNo validWaterNo;

    /**
     * Working copy of the saved number list; saveValidWaterNo rebuilds it from preferences before
     * writing it back.
     */
    private List<WfsWaterNoItem> waterNoItemList;   //使用者自來水號碼清單
    public SharedPreferences prefs;     //宣告SharedPreferences物件

    FragmentActivity activity = WfsAddWaterNumberActivity.this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfs_add_water_number);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            callFromType = bundle.getString("callFromActivityType", ""); //呼叫的頁面類型
        }

        // Same preference file in which saveValidWaterNo reads and rewrites the
        // "wfsWaterNoItemList" key.
        prefs = getSharedPreferences("CSCP", Context.MODE_PRIVATE);


        closeBtn = findViewById(R.id.closeBtn);
        bigArea = findViewById(R.id.bigArea);
        middleArea = findViewById(R.id.middleArea);
        accNumber = findViewById(R.id.accNumber);
        checkCode = findViewById(R.id.checkCode);
        aliasInput = findViewById(R.id.aliasInput);
        checkAndAddWaterBtn = findViewById(R.id.checkAndAddWaterBtn);

        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsService.setLogEvent(this, "自來水費查詢", null);
    }

    public void setOnClick(){
        bigArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on as soon as each part reaches its expected length: 1 character
                // here, 2 in middleArea, 6 in accNumber; checkCode has no watcher, so it is the
                // last field. Lengths are measured after trimming, so spaces don't count.
                if(bigArea.getText().toString().trim().length() == 1){
                    middleArea.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        middleArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(middleArea.getText().toString().trim().length() == 2){
                    accNumber.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        accNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(accNumber.getText().toString().trim().length() == 6){
                    checkCode.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        checkAndAddWaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are captured at click time, so the number that gets validated is the
                // same one later stored and passed on.
                userInputAliasName = aliasInput.getText().toString().trim();
                // Parts are joined with dashes without checking their lengths, so an empty middle
                // part still yields two dashes, e.g. "1--456789-0".
                userInputWaterNo = bigArea.getText().toString().trim() + "-" + middleArea.getText().toString().trim() + "-" + accNumber.getText().toString().trim() + "-" + checkCode.getText().toString().trim();

                runThread();
            }
        });
    }

    /**
     * 驗證自來水號碼
     */
    private void runThread(){
            //開啟轉圈圈圖示
            if (loadingPage==null || !loadingPage.isShowing()){
                // Created when there is no dialog yet or the previous one is no longer showing.
                loadingPage= ProgressDialog.show(WfsAddWaterNumberActivity.this,"","資料讀取中，請稍候！",true, true);
            }

            // 傳遞參數
            HashMap<String, String> params = new HashMap<>();
            //串接api
            String serviceUrl= String.format(HomeServiceApiList.wfsValidWaterNoUrl, userInputWaterNo.replace("-", ""));
            // Dashes are stripped before the URL is formatted, so "1-23-456789-0" is sent as
            // "1234567890"; params stays empty because the number travels in the URL of this GET.
            ApiRequest.connectionApi(activity, serviceUrl, params, new ApiRequest.Callback() {
                @Override
                public void onRequestResult(int statusCode, String requestResult) {
                    WfsValidWaterNo wfsValidWaterNo = new WfsValidWaterNo();

                    try{
                        JSONObject jsonObject = new JSONObject(requestResult);
                        // A missing "success" key makes get throw JSONException, which lands in
                        // the catch and leaves validWaterNo null, so the handler shows the fixed
                        // failure message.
                        Boolean success = (Boolean) jsonObject.get("success");    //成功與否
                        wfsValidWaterNo.setSuccess(success);
                        String message, type;
                        if(!success){
                            // On failure the response must carry an "error" object with "message"
                            // and "type"; its message is what the failure dialog shows.
                            JSONObject error = (JSONObject)jsonObject.get("error");
                            message = (String)error.get("message");
                            type = (String)error.get("type");
                            ErrorMsg errorMsg = new ErrorMsg();
                            errorMsg.setMessage(message);
                            errorMsg.setType(type);

                            wfsValidWaterNo.setError(errorMsg);
                        }
                        else{
                            wfsValidWaterNo.setError(null);
                        }

                        // Set only when the whole response parses. On JSONException the field
                        // is cleared to null, and the result handler still runs.
                        validWaterNo=wfsValidWaterNo;
                    }catch (JSONException e) {
                        e.printStackTrace();
                        validWaterNo = null;
                    }

                    // runOnUiThread posts the handler to the main thread because it dismisses the
                    // dialog and starts activities; it is posted after both a parsed and an
                    // unparsable response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setvalidWaterNoResult();
                        }
                    });
                }

                @Override
                public void onConnectionError(int statusCode, String errorMessage) {
                    CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error status = " + statusCode);
                    CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error requestResult = " + errorMessage);
                    // Clearing the field here keeps a result from an earlier attempt from being
                    // reused, so a connection error ends in the fixed failure message.
                    validWaterNo = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setvalidWaterNoResult();
                        }
                    });
                }
            }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 自來水號碼驗證結果
     */
    private void setvalidWaterNoResult() {
        //關閉轉圈圈圖示
        if(loadingPage != null && loadingPage.isShowing()){
            // Dismissed before any branch, so the spinner is closed before a dialog or the next
            // screen appears.
            loadingPage.dismiss();
        }

        // Success needs a non-null result, a non-null success flag and that flag true; anything
        // else falls to the failure branch.
        if(validWaterNo != null && validWaterNo.getSuccess()!=null && validWaterNo.getSuccess()){    //成功
            //儲存確認過的自來水號至SP
            saveValidWaterNo();

            //跳轉到指定 Activity 並且回傳結果
            if(callFromType.equals("101")){
                //自來水服務
                //進入自來水費查詢頁面
                Bundle bundle = new Bundle();
                // The next screen receives the dashed number and alias under the keys "waterNo"
                // and "aliasName".
                bundle.putString("waterNo", userInputWaterNo);
                bundle.putString("aliasName", userInputAliasName);
                IntentUtil.intentBundleStartToActivityForwardFlag(activity, WfsWaterFeeSearchActivity.class, bundle);
            }
            else if(callFromType.equals("201")){
                //自行抄表
                //進入自行抄表申請登錄頁面
                Bundle bundle = new Bundle();
                bundle.putString("waterNo", userInputWaterNo);
                bundle.putString("aliasName", userInputAliasName);
                IntentUtil.intentBundleStartToActivityForwardFlag(activity, WfsApplyNumberActivity.class, bundle);
            }
            else if(callFromType.equals("301")){
                //個人化服務
                setResult(RESULT_OK);
            }

            // Reached for every caller type, including unknown ones, so this screen closes after
            // each successful check; only for "301" does the caller get RESULT_OK.
            finish();
        }
        else{
            // Only a parsed response with success false can show the server's own message; a null
            // result or a missing error object falls back to the fixed message.
            if(validWaterNo != null && validWaterNo.getSuccess()!=null && !validWaterNo.getSuccess()){
                if(validWaterNo.getError() != null){
                    //失敗
                    DialogUtil.showDialog(activity, "驗證失敗", validWaterNo.getError().getMessage(), "好的");
                }
                else{
                    //失敗
                    DialogUtil.showDialog(activity, "驗證失敗", "系統登入異常，請重新驗證", "好的");
                }
            }
            else{
                //失敗
                DialogUtil.showDialog(activity, "驗證失敗", "系統登入異常，請重新驗證", "好的");
            }
        }
    }

    /**
     * 儲存確認過的自來水號至SP
     */
    private void saveValidWaterNo(){
        // Marks the verified number as last selected, clears that flag on every other stored
        // number, and adds the number when it is absent.
        String json = prefs.getString("wfsWaterNoItemList", "");
        // An empty or absent preference means nothing has been saved yet, so the new entry is
        // added without a duplicate check.
        if(json == null || json.equals("")){
            //SP裡沒有儲存過之直接新增
            if(waterNoItemList == null){
                waterNoItemList = new ArrayList<>();
            }

            WfsWaterNoItem waterNoItem = new WfsWaterNoItem();
            waterNoItem.setAliasName(userInputAliasName);
            waterNoItem.setWaterNo(userInputWaterNo);
            waterNoItem.setLastSelected(true);

            waterNoItemList.add(waterNoItem);
        }
        else{
            //SP裡有值的時候再取出判斷是否有相同值
            Type listType = new TypeToken<List<WfsWaterNoItem>>(){}.getType();
            // Deserialization may give null or an empty list, which the else branch below treats
            // like no saved data.
            waterNoItemList = JsonParserUtil.getListofGson(json, listType);

            if(waterNoItemList != null && waterNoItemList.size() > 0){
                boolean isHadWaterNo = false;

                for(WfsWaterNoItem waterNoItem : waterNoItemList){
                    // Matching is exact string equality on the dashed form, and an existing entry
                    // keeps its old alias. Example: stored [A(selected), B] with input B gives [A,
                    // B(selected)]; input C gives [A, B, C(selected)].
                    if(waterNoItem.getWaterNo().equals(userInputWaterNo)){
                        waterNoItem.setLastSelected(true);
                        isHadWaterNo = true;
                    }
                    else{
                        waterNoItem.setLastSelected(false);
                    }
                }

                if(!isHadWaterNo){
                    //清單裡沒有該水號，新增自來水號碼
                    WfsWaterNoItem waterNoItem = new WfsWaterNoItem();
                    waterNoItem.setAliasName(userInputAliasName);
                    waterNoItem.setWaterNo(userInputWaterNo);
                    waterNoItem.setLastSelected(true);

                    waterNoItemList.add(waterNoItem);
                }
            }
            else{
                waterNoItemList = new ArrayList<>();

                WfsWaterNoItem waterNoItem = new WfsWaterNoItem();
                waterNoItem.setAliasName(userInputAliasName);
                waterNoItem.setWaterNo(userInputWaterNo);
                waterNoItem.setLastSelected(true);

                waterNoItemList.add(waterNoItem);
            }
        }

        // The whole list is serialized and replaces the previous value; commit writes
        // synchronously, so the save completes before setvalidWaterNoResult navigates or finishes.
        String waterNoItemListGson = new Gson().toJson(waterNoItemList);
        //儲存自來水號
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wfsWaterNoItemList", waterNoItemListGson);
        editor.commit();
    }
}
