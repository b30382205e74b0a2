/*
 * Shows one sign-up activity record passed in through intent extras and sets the submit button's
 * label and color from the record's apply status and remaining quantity. Each detail row is hidden
 * when its field is empty. If a member id is stored, a tap on the sign-up button opens the submit
 * screen; if not, a login dialog opens the account screen. Both screens are started with request
 * code 11, and their result either finishes this screen or refetches the list and redraws the
 * matching record. setContentViewById must run before setOnClick and showData, because it reads
 * the extras and binds the views they use.
 */
package com.alvavo.cloud.Pcd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.Pcd.PCDBaseActivity;
import com.alvavo.cloud.Pcd.PcdApiList;
import com.alvavo.cloud.Pcd.vo.PcdActList;
import com.alvavo.cloud.Pcd.vo.PcdActListMain;
import com.alvavo.cloud.R;
import com.alvavo.cloud.SubmitHandleable;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Fields are bound once in setContentViewById and then filled or hidden by showData, which can run
 * again after a refresh.
 */
public class PCDActInfoActivity extends PCDBaseActivity {

    private TextView parentTitle;

    private LinearLayout titleLayout;
    private TextView title;
    private LinearLayout limitLayout;
    private TextView limit;
    private LinearLayout act_dateLayout;
    private TextView act_date;
    private LinearLayout conditionLayout;
    private TextView condition;
    private LinearLayout ageLimitLayout;
    private TextView ageLimit;
    private LinearLayout end_dateLayout;
    private TextView end_date;
    private LinearLayout start_dateLayout;
    private TextView start_date;
    private LinearLayout addressLayout;
    private TextView address;
    private LinearLayout additionImageLayout;
    private TextView additionImage;
    private TextView content;
    private TextView submit;

    private long currentDate;   // 當前的日期

    /**
     * Holds the parsed response of the refetch in runThread and stays null until a refetch
     * succeeds.
     */
    private PcdActListMain dataList = null;
    /**
     * The record on screen; it comes first from the "data" extra and is replaced by the matching
     * item after a refetch.
     */
    private PcdActList data = null;

    private TextView time;

    private String pfid = "";
    private String pfname = "";
    /**
     * Kept apart from data so the same record can be found again in a refetched list.
     */
    private String actId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_act_info);

        setContentViewById();
        setOnClick();

        // showData runs only after setContentViewById has bound every view it writes to.
        if(data != null )
            showData();
    }

    public void setContentViewById() {

        currentDate = Calendar.getInstance().getTimeInMillis();
        parentTitle = findViewById(R.id.parentTitle);
        parentTitle.setText("活動報名");

        // getExtras must be non-null and "data" must hold a PcdActList, because actId is read from
        // it a few lines below.
        data = (PcdActList) activity.getIntent().getExtras().getSerializable("data");
        pfid = activity.getIntent().getExtras().getString("pfid");
        pfname = activity.getIntent().getExtras().getString("pfname");
        actId = data.getAct_id();

        titleLayout = findViewById(R.id.titleLayout);
        title = findViewById(R.id.title);
        limitLayout = findViewById(R.id.limitLayout);
        limit = findViewById(R.id.limit);
        act_dateLayout = findViewById(R.id.act_dateLayout);
        act_date = findViewById(R.id.act_date);
        conditionLayout = findViewById(R.id.conditionLayout);
        condition = findViewById(R.id.condition);
        ageLimitLayout = findViewById(R.id.ageLimitLayout);
        ageLimit = findViewById(R.id.ageLimit);
        end_dateLayout = findViewById(R.id.end_dateLayout);
        end_date = findViewById(R.id.end_date);
        start_dateLayout = findViewById(R.id.start_dateLayout);
        start_date = findViewById(R.id.start_date);
        addressLayout = findViewById(R.id.addressLayout);
        address = findViewById(R.id.address);
        additionImageLayout = findViewById(R.id.additionImageLayout);
        additionImage = findViewById(R.id.additionImage);
        content = findViewById(R.id.content);

        submit = findViewById(R.id.submit);


        time = findViewById(R.id.time);
        // The server time comes from the "time" extra; if that extra is missing, string
        // concatenation shows the text "null" after the prefix.
        String timeText = "主機時間 :  "+ activity.getIntent().getExtras().getString("time");
        time.setText(timeText);

        // Login dialog callback: it sets enumLogin to ACT and then opens PCDAccountMainActivity
        // with request code 11, so its result also returns to onActivityResult; unlike the button
        // path, its bundle carries no pfname.
        submitHandleable = new SubmitHandleable() {
            @Override
            public void submit() {
                enumLogin = EnumLogin.ACT;
                Bundle bundle = new Bundle();
                bundle.putString("act_id", data.getAct_id());
                bundle.putString("pfid", pfid);
                // A start code of "0" (adult only) uses that label alone; otherwise the text is
                // "start ~ end", with an empty end when agelimit_end is null, e.g. start "2", end
                // "5" gives "一歲 ~ 三歲".
                if("0".equals(data.getAgelimit_start())){
                    bundle.putString("ageLimit", ageText(data.getAgelimit_start()));
                }else{
                    String startAge = ageText(data.getAgelimit_start());
                    String endAge = data.getAgelimit_end() == null ? "" : ageText(data.getAgelimit_end());
                    bundle.putString("ageLimit", startAge + " ~ " + endAge);
                }
                bundle.putSerializable("data", data);
                IntentUtil.intentBundleStartToActivityResult(activity, PCDAccountMainActivity.class, bundle, 11);
            }

            @Override
            public void cancel() {

            }
        };
    }

    public void setOnClick() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only acts when the label is the sign-up text, which showData sets only
                // for canapply "1" with qty above zero; other labels make the tap do nothing.
                if (submit.getText().toString().trim().equals("我要報名")){

                    // An empty stored member id means no login, so the dialog is shown instead of
                    // the submit screen.
                    if (!"".equals(prefs.getString(pcdMemberID, ""))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("act_id", data.getAct_id());
                        bundle.putString("pfid", pfid);
                        bundle.putString("pfname", pfname);
                        if("0".equals(data.getAgelimit_start())){
                            bundle.putString("ageLimit", ageText(data.getAgelimit_start()));
                        }else{
                            String startAge = ageText(data.getAgelimit_start());
                            String endAge = data.getAgelimit_end() == null ? "" : ageText(data.getAgelimit_end());
                            bundle.putString("ageLimit", startAge + " ~ " + endAge);
                        }
                        bundle.putSerializable("data", data);
                        IntentUtil.intentBundleStartToActivityResult(activity, PCDActSubmitActivity.class, bundle, 11);
                    }else {
                        DialogUtil.submitDialog(activity, "", "尚未進行會員登入", "我要登入", "取消", submitHandleable);
                    }
                }

            }
        });
    }

    /**
     * Assigned in setContentViewById and handed to DialogUtil as the confirm and cancel callback.
     */
    private SubmitHandleable submitHandleable;

    /**
     * 顯示資料
     */
    private void showData() {

        // The two parses only validate the dates and their results are discarded; any exception in
        // this block, including a bad date, skips the status switch and shows the error label
        // instead.
        try {
            // 日期格式錯誤時顯示系統異常
            CommonUtil.sdf1.parse(data.getStart_date());
            // The end date gets " 23:59:59" appended so that it matches the hour-minute-second
            // format of sdfHMS1.
            CommonUtil.sdfHMS1.parse(data.getEnd_date()+" 23:59:59");

            // Status codes: "0" not started, "2" closed, "1" open subject to quantity, "3" full;
            // any other value leaves the button as the layout defined it.
            if ("0".equals(data.getCanapply())) {
                submit.setText("尚未開始");
                submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));

            } else if ("2".equals(data.getCanapply())) {
                submit.setText("報名結束");
                submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));

            } else if ("1".equals(data.getCanapply())) {
                try {
                    // A null or non-numeric qty throws and falls into the catch below, which shows
                    // the full label; for example qty "3" enables sign-up and "0" shows full.
                    int qty = Integer.valueOf(data.getQty());
                    if (qty > 0){
                        submit.setText("我要報名");
                        submit.setBackgroundColor(Color.parseColor("#3d99f8"));
                    }else{
                        submit.setText("額滿");
                        submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));
                    }
                } catch (Exception e) {
                    submit.setText("額滿");
                    submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));
                }
            } else if ("3".equals(data.getCanapply())) {
                submit.setText("額滿");
                submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            }
        } catch (Exception e) {
            submit.setText("系統異常");
            submit.setBackgroundColor(activity.getResources().getColor(R.color.gray));
        }

        // Each detail row is shown only when its field is non-null and non-empty; otherwise the
        // whole row is set to GONE.
        if (data.getTitle() != null && !"".equals(data.getTitle())) {
            titleLayout.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        if (data.getLimit() != null && !"".equals(data.getLimit())) {
            limitLayout.setVisibility(View.VISIBLE);
            limit.setText(data.getLimit());
        } else {
            limitLayout.setVisibility(View.GONE);
        }
        if (data.getAct_date() != null && !"".equals(data.getAct_date())) {
            act_dateLayout.setVisibility(View.VISIBLE);
            act_date.setText(data.getAct_date());
        } else {
            act_dateLayout.setVisibility(View.GONE);
        }
        if (data.getCondition() != null && !"".equals(data.getCondition())) {
            conditionLayout.setVisibility(View.VISIBLE);
            // Condition codes "1" to "6" map to fixed participant rules; any other non-empty value
            // hides the row, as an empty one does.
            if (data.getCondition().equals("1")) {
                condition.setText("僅允許大人參加");
            } else if (data.getCondition().equals("2")) {
                condition.setText("一位大人一位小孩");
            } else if (data.getCondition().equals("3")) {
                condition.setText("一位大人最多二位小孩");
            } else if (data.getCondition().equals("4")) {
                condition.setText("一位小孩最多兩位大人");
            } else if (data.getCondition().equals("5")) {
                condition.setText("最多兩位大人兩位小孩");
            } else if (data.getCondition().equals("6")) {
                condition.setText("不限制");
            } else {
                conditionLayout.setVisibility(View.GONE);
            }
        } else {
            conditionLayout.setVisibility(View.GONE);
        }
        // This row needs both ends to be non-empty, while the submit bundles accept a null end;
        // for example start "0", end "9" shows only "純大人".
        if (data.getAgelimit_start() != null && !"".equals(data.getAgelimit_start()) && data.getAgelimit_end() != null && !"".equals(data.getAgelimit_end())) {
            ageLimitLayout.setVisibility(View.VISIBLE);
            String age;
            if("0".equals(data.getAgelimit_start())){
                age = ageText(data.getAgelimit_start());
            }else{
                age = ageText(data.getAgelimit_start())+" ~ "+ ageText( data.getAgelimit_end());
            }
            ageLimit.setText(age);
        } else {
            ageLimitLayout.setVisibility(View.GONE);
        }
        if (data.getEnd_date() != null && !"".equals(data.getEnd_date())) {
            end_dateLayout.setVisibility(View.VISIBLE);
            end_date.setText(data.getEnd_date());
        } else {
            end_dateLayout.setVisibility(View.GONE);
        }
        if (data.getStart_date() != null && !"".equals(data.getStart_date())) {
            start_dateLayout.setVisibility(View.VISIBLE);
            start_date.setText(data.getStart_date());
        } else {
            start_dateLayout.setVisibility(View.GONE);
        }
        if (data.getAddress() != null && !"".equals(data.getAddress())) {
            addressLayout.setVisibility(View.VISIBLE);
            address.setText(data.getAddress());
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        // Content is set with no emptiness check and has no row to hide.
        content.setText(data.getContent());
    }

    /**
    *       *代表幾歲
    *          0:純大人
    *          1:四個月
    *          2:1歲
    *          3:1歲六個月
    *          4:2歲
    *          5:3歲
    *          6:4歲
    *          7:5歲
    *          8:6歲
    *          9:學齡前
    *          10:特殊兒童
    *          11:緩讀兒童
    */
    private String ageText( String data ){
        // Any code outside "0" to "11" returns this empty string; a null argument makes the switch
        // throw NullPointerException, so callers must pass non-null.
        String age = "";
        switch (data){
            case "0":
                age = "純大人";
                break;
            case "1":
                age = "四個月";
                break;
            case "2":
                age = "一歲";
                break;
            case "3":
                age = "一歲六個月";
                break;
            case "4":
                age = "二歲";
                break;
            case "5":
                age = "三歲";
                break;
            case "6":
                age = "四歲";
                break;
            case "7":
                age = "五歲";
                break;
            case "8":
                age = "六歲";
                break;
            case "9":
                age = "學齡前";
                break;
            case "10":
                age = "特殊兒童";
                break;
            case "11":
                age = "緩讀兒童";
                break;
        }
        return age;
    }


    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on a back press, the same code it gets after a successful
        // submit.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CustomLogUtil.i("PCDActInfoActivity resultCode", requestCode + " resultCode = " + resultCode);
        // 11 is the request code used by both launch paths, the submit screen and the account
        // screen.
        if (requestCode == 11) {
            // A successful child passes RESULT_OK up and closes this screen as well.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 135) {
                runThread();
            }
        }
    }

    private void runThread(){
        // The loading indicator is closed in both callbacks, so it does not stay up after either a
        // success or an error.
        LoadingUtil.showLoading(activity);
        HashMap<String, String> paramsMap = new HashMap<>();
        // The list URL template is filled with pfid, so the refetch covers the same source as the
        // original list.
        String url = String.format(PcdApiList.pcdActListUrl, pfid);
        ApiRequest.connectionApi(activity, url, paramsMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                dataList = new PcdActListMain();
                // Parsing can yield null, which the null and empty checks inside the UI block
                // handle by skipping the redraw.
                dataList = JsonParserUtil.getDataofGson(requestResult, PcdActListMain.class);
                // Views and the data field are touched only inside runOnUiThread.
                runOnUiThread(() -> {
                    LoadingUtil.closeLoading();
                    if (dataList != null && dataList.getItem() != null && !dataList.getItem().isEmpty()) {
                        // Every item is checked and the last match wins; if none matches, data
                        // keeps the earlier record and that record is redrawn.
                        for (PcdActList data : dataList.getItem()){
                            if (data.getAct_id().equals(actId)){
                                PCDActInfoActivity.this.data = data;
                            }
                        }

                        // Redrawing re-runs the status switch, so the button reflects the fresh
                        // canapply and qty values.
                        showData();
                    }
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(PcdMainActivity.class, "error status = " + status);
                CustomLogUtil.d(PcdMainActivity.class, "error requestResult = " + requestResult);
                // On a connection error only the loading indicator is closed; the record already
                // shown stays as it was.
                runOnUiThread(() -> LoadingUtil.closeLoading());
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);

    }
}
