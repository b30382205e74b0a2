/*
 * Shows one news item. On create it reads a dataId extra, fetches that item's content
 * synchronously on a worker thread and parses it with Gson into WpaActVO. Back on the UI thread it
 * fills the title, the date and a WebView. A cancelable progress dialog stays up until the
 * response has been handled.
 */
package com.alvavo.cloud.waterpark;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;

public class WpaActDetailActivity extends BaseActivity {
    private TextView titleTV;
    private TextView dateTV;
    private WebView webView;
    private WpaActMainActivity.WpaActVO data;
    private String dataId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wpa_act_detail);
        setContentViewById();
        runThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(WpaActDetailActivity.this,"自來水園區",null);
    }

    private void setContentViewById() {
        titleTV = findViewById(R.id.titleTV);
        dateTV = findViewById(R.id.dateTV);
        webView = findViewById(R.id.webView);
        // Throws if the Intent has no extras; a missing dataId key yields null, and the URL then
        // contains the text null.
        dataId = getIntent().getExtras().getString("dataId");
    }


    /**
     * The dialog is shown before the worker starts and is dismissed on the UI thread once the
     * request returns.
     */
    private void runThread() {
        //狀態值
        loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);

        new Thread() {
            public void run() {
                data = new WpaActMainActivity.WpaActVO();

                // For dataId 42, this becomes the domain followed by /wpa/news/42/content.
                String url = ApiList.getDomain() + "/wpa/news/" + dataId + "/content";

                // A blocking call, which is why it runs on this worker thread and not on the UI
                // thread.
                String r = ApiRequest.requestApiSync(WpaActDetailActivity.this, url);
                data = (WpaActMainActivity.WpaActVO) JsonParserUtil.getDataofGson(r, WpaActMainActivity.WpaActVO.class);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed even when parsing yields null, so a failed load leaves the
                        // labels and the WebView unchanged.
                        loadingPage.dismiss();
                        if (data != null) {
                            //設定
                            titleTV.setText(data.news_title);
                            dateTV.setText(data.post_date);
                            // Uses an empty base URL and UTF-8 encoding, and renders the content
                            // as HTML.
                            webView.loadDataWithBaseURL("", data.content, "text/html", "utf-8", "");
                        }
                    }
                });
            }
        }.start();
    }
}
