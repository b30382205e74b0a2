/*
 * Shows one block of bus fare text fetched from the server. onCreate binds four TextViews, sets a
 * toolbar with a back button and issues a GET request. The callback parses the JSON reply into a
 * TitleContentPbVO held in textData and copies its title, content, update time and organization
 * into the views on the UI thread. Failures are only logged.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.vo.TitleContentPbVO;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.util.HashMap;

public class BusFeeInfoActivity extends AppCompatThemedActivity {
    private TextView markerTitle;// 文字內容標題
    private TextView content;// 文字內容
    private TextView updateTime;// 文字內容 更新時間
    private TextView pb_organization;// pb_organization
    /**
     * The request callback writes this; the UI-thread runnable reads it when it fills the views.
     */
    private TitleContentPbVO textData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity and gson are not declared here, so they come from AppCompatThemedActivity;
        // activity must be set before the toolbar and the request use it.
        activity = this;
        setContentView(R.layout.activity_bus_fee_info);

        findView();
        initToolBar();
        getBusFeeInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the analytics event on every resume, not only on the first display.
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    private void initToolBar() {
        String barTitle = getResources().getString(R.string.bus_fee_title);
        InitToolBarUtil.initToolBarWithBackBtn(activity, barTitle);
    }

    private void findView() {
        markerTitle = findViewById(R.id.markerTitle);
        content = findViewById(R.id.content);
        updateTime = findViewById(R.id.updateTime);
        pb_organization = findViewById(R.id.pb_organization);
    }

    private void getBusFeeInfo() {
        // The request carries no parameters.
        HashMap<String, String> param = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_BUS_FEE_INFO, param, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Gson returns null for an empty reply, which is why the update below checks
                    // textData; malformed JSON throws and is handled by the catch.
                    textData = gson.fromJson(requestResult, new TypeToken<TitleContentPbVO>() {
                    }.getType());

                    // The extra thread only posts the view update through runOnUiThread; the
                    // TextViews are changed on the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (textData != null) {
                                        markerTitle.setText(textData.getTitle());
                                        content.setText(textData.getContent());
                                        updateTime.setText(textData.getUpdateTime());
                                        pb_organization.setText(textData.getPb_organization());
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得公車費率資訊錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // On a connection error nothing is shown, and the views keep whatever the layout
                // set.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
