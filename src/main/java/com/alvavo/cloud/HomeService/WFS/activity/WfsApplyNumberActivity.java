/*
 * Lets the user submit a self-read meter value for the water number passed in the intent. When a
 * number is present, onCreate shows it with the alias and fetches the previous reading on a worker
 * thread; getWaterPreDegreeResult then shows either the input form or a message. Submitting posts
 * the previous and current readings, and inputWaterRecordResult shows the outcome. One button acts
 * as submit while the form is visible and as a back button otherwise, and both it and the back key
 * finish with RESULT_OK. The request callbacks pass results to the UI handlers through the
 * waterPreDegree and validWaterNo fields.
 */
package com.alvavo.cloud.HomeService.WFS.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.WFS.vo.WfsValidWaterNo;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterPreDegree;
import com.alvavo.cloud.HomeService.WFS.vo.WfsWaterPreDegreeResult;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.vo.ErrorMsg;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 自行抄表 - 申請 / 登錄
 */
public class WfsApplyNumberActivity extends AppCompatActivity {

    //宣告此api所有方法
    private enum ApiItem {
        /**
         * Selects which request runThread sends; each constant maps to one req method.
         */
        getWaterPreDegree, inputWaterRecord
    }

    //拿此api所有方法
    private ApiItem[] item = ApiItem.values();

    /**
     * The visibility of these layouts is the screen's state: a visible contentLayout means the
     * form is awaiting input, and the button click handler relies on that.
     */
    private LinearLayout contentLayout,resultLayout,loadingLayout,msgLayout;     //按鈕佈局,結果佈局,等待中轉圈圈,空資料訊息佈局
    private TextView userAliasName,userWaterNumber,lastDegree,submitOrBackBtn,resultState,msgText, remark;     //使用者別名,使用者自來水號碼,最後一期指針,送出查詢按鈕,狀態(成功/失敗)文字顯示,訊息文字顯示,備註顯示
    private EditText degreeInput;                       //本期指針輸入

    /**
     * The water number arrives in dashed form from the previous screen and is shown as is; dashes
     * are removed only when requests are built.
     */
    private String aliasName = "", userWaterNo = "";

    private ProgressDialog loadingPage;    //讀取進度
    /**
     * Previous-reading response; its first result entry supplies the preNumber and preDegree later
     * posted with the current reading.
     */
    private WfsWaterPreDegree waterPreDegree;
    /**
     * Response of the reading submission, held in the validation response type; only its success
     * flag is read.
     */
    private WfsValidWaterNo validWaterNo;

    FragmentActivity activity = WfsApplyNumberActivity.this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfs_apply_number);

        contentLayout = findViewById(R.id.contentLayout);
        resultLayout = findViewById(R.id.resultLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
        msgLayout = findViewById(R.id.msgLayout);

        userAliasName = findViewById(R.id.userAliasName);
        userWaterNumber = findViewById(R.id.userWaterNumber);
        lastDegree = findViewById(R.id.lastDegree);
        submitOrBackBtn = findViewById(R.id.submitOrBackBtn);
        degreeInput = findViewById(R.id.degreeInput);
        resultState = findViewById(R.id.resultState);
        remark = findViewById(R.id.remark);
        msgText = findViewById(R.id.msgText);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            aliasName = bundle.getString("aliasName", "");
            userWaterNo = bundle.getString("waterNo", "");
        }

        // Without a water number no request is made, and the layouts stay as the layout file
        // defines them.
        if(userWaterNo != null && !userWaterNo.equals("")){
            //使用者自來水號碼不為空，才繼續往下執行
            if(aliasName != null && !aliasName.equals("")){
                userAliasName.setVisibility(View.VISIBLE);
                userAliasName.setText(aliasName);
            }
            else{
                userAliasName.setVisibility(View.GONE);
            }

            userWaterNumber.setText(userWaterNo);

            //開始呼叫取得用戶上一期度數之api
            runThread(ApiItem.getWaterPreDegree);
        }

        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FirebaseAnalyticsService.setLogEvent(this, "自來水費查詢", null);
    }

    public void setOnClick(){
        submitOrBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's meaning depends on contentLayout: visible means submit, anything
                // else means leave.
                if(contentLayout.getVisibility() == View.VISIBLE){
                    // Only emptiness is checked here; the reading is sent as typed.
                    if(degreeInput.getText().toString().trim().equals("")){
                        DialogUtil.showDialog(activity, "", "尚未輸入本期指針", "好的");
                    }
                    else{
                        //呼叫輸入用戶度數之api
                        contentLayout.setVisibility(View.GONE);
                        // Hiding the form before the request makes the next click take the leave
                        // branch once a result is shown.
                        msgLayout.setVisibility(View.GONE);

                        runThread(ApiItem.inputWaterRecord);
                    }
                }
                else{
                    // RESULT_OK is returned whether the submission succeeded or failed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * 執行執行緒
     */
    private void runThread(ApiItem requestItem){
        // The loading layout is shown once per request, and the button is relabelled and
        // recoloured while the request is outstanding; the result handlers set its final text and
        // colour.
        if(loadingLayout.getVisibility() != View.VISIBLE){
            loadingLayout.setVisibility(View.VISIBLE);
            submitOrBackBtn.setText("確定");
            submitOrBackBtn.setBackgroundColor(Color.parseColor("#BDBCB7"));
        }

        // Each call starts a new thread that runs the chosen request method off the UI thread;
        // results come back through runOnUiThread in the callbacks.
        Thread thread = new Thread() {
            public void run() {
                switch (requestItem) {
                    case getWaterPreDegree:
                        //執行取得用戶上一期度數api
                        reqGetWaterPreDegree();
                        break;
                    case inputWaterRecord:
                        //執行輸入用戶度數api
                        reqInputWaterRecord();
                        break;
                }
            }
        };
        thread.start();
    }

    /**
     * 取得用戶上一期度數API
     */
    private void reqGetWaterPreDegree(){
        // 傳遞參數
        HashMap<String, String> params = new HashMap<>();
        //串接api
        String serviceUrl= String.format(HomeServiceApiList.wfsGetWaterPreDegreeUrl, userWaterNo.replace("-", ""));
        ApiRequest.connectionApi(activity, serviceUrl, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {

                WfsWaterPreDegree wfsWaterPreDegree = new WfsWaterPreDegree();

                try{
                    // 組 Json 字串成 Map 資料
                    HashMap<String, String> data = JsonParserUtil.getMap(requestResult);

                    //成功與否
                    wfsWaterPreDegree.setSuccess(Boolean.valueOf(data.get("success")));

                    // Success is compared as the strings "true" and "false"; for "false",
                    // Boolean.valueOf above gives false and the error branch runs, while any other
                    // value runs neither branch and leaves no result or error set.
                    if(data != null && data.get("success").equals("true")){
                        wfsWaterPreDegree.setError(null);

                        Type listType = new TypeToken<List<WfsWaterPreDegreeResult>>(){}.getType();
                        // The result arrives as a JSON string inside the map and is parsed into a
                        // list; only its first entry is used later.
                        List<WfsWaterPreDegreeResult> preResult = JsonParserUtil.getListofGson(data.get("result"), listType);

                        wfsWaterPreDegree.setResult(preResult);
                    }
                    else if(data != null && data.get("success").equals("false")){
                        HashMap<String, String> error = JsonParserUtil.getMap(data.get("error"));
                        String message = error.get("message");
                        String type = error.get("type");

                        ErrorMsg errorMsg = new ErrorMsg();
                        errorMsg.setMessage(message);
                        errorMsg.setType(type);


                        wfsWaterPreDegree.setError(errorMsg);
                    }

                    // Any exception skips this assignment, so the field keeps its earlier value,
                    // null on the first call, and the handler then shows the default message.
                    waterPreDegree = wfsWaterPreDegree;
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWaterPreDegreeResult();
                    }
                });
            }

            @Override
            public void onConnectionError(int statusCode, String errorMessage) {
                CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error requestResult = " + errorMessage);

                // A connection error leaves waterPreDegree untouched, so on the first load the
                // handler takes its failure branch.
                runOnUiThread(() -> getWaterPreDegreeResult());
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 取得用戶上一期度數結果
     */
    private void getWaterPreDegreeResult(){
        if(loadingLayout.getVisibility() == View.VISIBLE){
            loadingLayout.setVisibility(View.GONE);
        }

        // Success shows the input form; otherwise the message layout appears and the button
        // becomes a back button.
        if(waterPreDegree != null && waterPreDegree.getSuccess()){    //成功
            showContentLayout();
        }
        else{
            if(waterPreDegree != null && !waterPreDegree.getSuccess()){
                showMsgLayout();
                // The server message is preferred; the fixed text covers a missing error object.
                if(waterPreDegree.getError() != null){
                    //失敗
                    msgText.setText(waterPreDegree.getError().getMessage());
                }
                else{
                    //失敗
                    msgText.setText("該用戶目前期間內無法自報度數");
                }
                submitOrBackBtn.setText("返回查詢");
                submitOrBackBtn.setBackgroundColor(Color.parseColor("#F8C428"));
            }
            else{
                showMsgLayout();
                msgText.setText("該用戶目前期間內無法自報度數");
                submitOrBackBtn.setText("返回查詢");
                submitOrBackBtn.setBackgroundColor(Color.parseColor("#F8C428"));
            }
        }
    }


    /**
     * 呼叫輸入用戶度數API
     */
    private void reqInputWaterRecord(){
        String preNumber = "", preDegree = "";

        // With no result entries, both previous values are sent as empty strings.
        if(waterPreDegree.getResult() != null && waterPreDegree.getResult().size() > 0){
            preNumber = waterPreDegree.getResult().get(0).getPreNumber();
            preDegree = waterPreDegree.getResult().get(0).getPreDegree();
        }

        String currentDegree = degreeInput.getText().toString().trim();

        String serviceUrl = String.format(HomeServiceApiList.wfsInputWaterRecord, userWaterNo.replace("-", ""));

        HashMap<String, String> param = new HashMap<>();
        // The dashless number goes both into the URL and into the POST body as water_no, e.g.
        // "1-23-456789-0" becomes "1234567890".
        param.put("water_no", userWaterNo.replace("-", ""));
        param.put("preNumber", preNumber);
        param.put("preDegree", preDegree);
        param.put("currDegree", currentDegree);

        //串接api
        ApiRequest.connectionApi(activity, serviceUrl, param, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String requestResult) {
                // The whole response is mapped by Gson; a null here counts as failure in
                // inputWaterRecordResult.
                validWaterNo = JsonParserUtil.getDataofGson(requestResult, WfsValidWaterNo.class);
                runOnUiThread(() -> inputWaterRecordResult());
            }

            @Override
            public void onConnectionError(int statusCode, String errorMessage) {
                CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(WfsAddWaterNumberActivity.class, "error requestResult = " + errorMessage);

                //連線錯誤時也顯示結果
                runOnUiThread(() -> inputWaterRecordResult());
            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    /**
     * 輸入用戶度數結果
     */
    private void inputWaterRecordResult(){
        if(loadingLayout.getVisibility() == View.VISIBLE){
            loadingLayout.setVisibility(View.GONE);
        }

        //顯示結果
        showResultLayout();

        // The result layout is shown for both outcomes; failure turns the state and remark text
        // red, while success keeps their default colours.
        if(validWaterNo != null && validWaterNo.getSuccess()){    //成功
            resultState.setText("成功");
        }
        else{
            resultState.setText("失敗");
            resultState.setTextColor(Color.parseColor("#FF0000"));
            remark.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    /**
     * 顯示結果佈局
     */
    private void showResultLayout(){
        // Only the result layout is shown here; contentLayout and msgLayout were hidden by the
        // click handler before submitting.
        if(resultLayout.getVisibility() != View.VISIBLE){
            resultLayout.setVisibility(View.VISIBLE);
        }
        submitOrBackBtn.setText("返回查詢");
        submitOrBackBtn.setBackgroundColor(Color.parseColor("#F8C428"));
    }

    /**
     * 顯示內容佈局
     */
    private void showContentLayout(){
        // The layouts are toggled only on the first switch to the form, but the button label,
        // number and last reading are refreshed on every call.
        if(contentLayout.getVisibility() != View.VISIBLE){
            contentLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
        }

        submitOrBackBtn.setText("送出");
        submitOrBackBtn.setBackgroundColor(Color.parseColor("#F8C428"));
        userWaterNumber.setText(userWaterNo);

        // The last reading comes from the first result entry, the same one reqInputWaterRecord
        // posts as preDegree.
        if(waterPreDegree.getResult() != null && waterPreDegree.getResult().size() > 0){
            lastDegree.setText(waterPreDegree.getResult().get(0).getPreDegree());
        }
    }

    /**
     * 顯示訊息佈局
     */
    private void showMsgLayout(){
        // Hiding the form as well makes the button click take the leave branch.
        if(msgLayout.getVisibility() != View.VISIBLE){
            contentLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按下返回鍵時回傳結果並關閉頁面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK and finishes, matching the button's leave branch, and
        // returns true so the default back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK){   //按下返回
            setResult(RESULT_OK);
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
