/*
 * Shows one zoo question's answer. onCreate reads the question_id extra, fills it into the content
 * URL and sends a GET request. The callback parses the JSON into a list of ZooQAContentData, and
 * on the main thread showData fills the labels and loads the answer HTML from the first entry into
 * the WebView. Nothing is shown when the list is null or empty.
 */
package com.alvavo.cloud.Zoo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.vo.ZooQAContentData;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooQADetailActivity extends AppCompatThemedActivity {

    private TextView question_name, contact, telephone, publish_organ;
    private WebView webView;
    private List<ZooQAContentData> dataList = new ArrayList<>();
    private Type dataListType = new TypeToken<List<ZooQAContentData>>() {
    }.getType();
    /**
     * Set from the launching intent in onCreate, before the request builds its URL.
     */
    private String question_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_qa_detail);
        // Requires the intent to carry extras with a question_id string, as ZooQAActivity's child
        // click supplies; getExtras returns null when the intent has no extras.
        question_id = getIntent().getExtras().getString("question_id");
        // findView comes before the request so the labels and WebView exist when the callback
        // fills them.
        findView();
        getZooQaContentByQuestionId();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Only the first entry is used and any further entries are ignored; the caller checks that the
     * list is non-empty first.
     */
    private void showData() {
        question_name.setText(dataList.get(0).getQuestion_name());
        // Each label puts a fixed caption before its value; the spacing in the contact caption
        // lines it up with the four-character telephone caption.
        contact.setText("聯  絡  人 " + dataList.get(0).getContact());
        telephone.setText("聯絡電話 " + dataList.get(0).getTelephone());
        publish_organ.setText("發布機關／" + dataList.get(0).getPublish_organ());
        // The answer is loaded as an HTML fragment decoded as UTF-8.
        webView.loadDataWithBaseURL("", dataList.get(0).getAnswer(), "text/html", "UTF-8", "");
    }

    private void findView() {
        question_name = (TextView) findViewById(R.id.question_name);
        contact = (TextView) findViewById(R.id.contact);
        telephone = (TextView) findViewById(R.id.telephone);
        publish_organ = (TextView) findViewById(R.id.publish_organ);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Together with JavaScript enabled above, DOM storage and database access let scripts in
        // the answer HTML keep data.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void getZooQaContentByQuestionId() {
        HashMap<String, String> theData = new HashMap<>();
        // The question id is substituted into the format specifier of the content URL pattern.
        String url = String.format(ApiList.GET_ZOO_QA_CONTENT, question_id);
        ApiRequest.connectionApi(activity, url, theData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Parse errors go to the catch below, and null or empty results are filtered
                    // on the main thread.
                    dataList = gson.fromJson(requestResult, dataListType);
                    new Thread(new Runnable() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0)
                                        showData();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // Failures are only logged, and the screen keeps its empty labels and blank
                    // WebView.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園常見問答內容錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
