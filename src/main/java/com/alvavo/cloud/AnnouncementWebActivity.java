/*
 * Full-screen announcement page that shows the page named by the "url" extra in a WebView.
 * Whenever the user comes back to it after the first showing, it asks the server for the notice
 * list and leaves for MainActivity once the first ShowNotice's getOfflineHelpEanble() is false.
 * isFirstIn couples onCreate's load with onResume, so the initial resume does not trigger that
 * check. The back key is swallowed, so back cannot leave this page.
 */
package com.alvavo.cloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.updateUtil;
import com.alvavo.cloud.vo.ShowNotice;

import java.util.HashMap;
import java.util.List;

public class AnnouncementWebActivity extends AppCompatActivity {
    // 是否初次進入此頁面
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_web);
        // Publishes this activity through the static field updateUtil.callActivity.
        updateUtil.callActivity = this;

        // Without extras the WebView is never configured or loaded and stays blank.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url", "");

            WebView web = (WebView) findViewById(R.id.web_view);//建立webView物件
            web.getSettings().setJavaScriptEnabled(true);//設定WebView屬性，運行執行js腳本
            web.getSettings().setBuiltInZoomControls(true);//支援縮放
            web.getSettings().setDomStorageEnabled(true);
            web.getSettings().setDisplayZoomControls(false);
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            web.loadUrl(url);
            // The callbacks here are empty; SSL errors get WebViewClient's default handling.
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows straight after onCreate; flipping isFirstIn there means only
        // later resumes, such as returning from another app, call getNoticeWeb.
        if (!isFirstIn) {
            // 不是初次進入此頁面
            getNoticeWeb();
        } else {
            isFirstIn = !isFirstIn;
        }
    }

    /**
     * 取得網頁資料
     */
    private void getNoticeWeb() {
        // No parameters: a plain GET to GET_SHOW_NOTICE.
        HashMap<String, String> params = new HashMap<>();

        ApiRequest.connectionApi(AnnouncementWebActivity.this, ApiList.GET_SHOW_NOTICE, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                // The DialogUtil dialog is closed before the body is looked at, including when the
                // body is empty.
                DialogUtil.closeDialog();
                if (!TextUtils.isEmpty(requestResult)) {
                    Gson gson = new Gson();
                    // The body must be a JSON array of ShowNotice objects; Gson throws on anything
                    // else, and no catch is present here.
                    List<ShowNotice> webList = gson.fromJson(requestResult, new TypeToken<List<ShowNotice>>() {
                    }.getType());

                    // Only the first element decides. For example, [{...false...}] leaves the
                    // page, while [{...true...}], [] or null keep it open.
                    if (webList != null && !webList.isEmpty() && !webList.get(0).getOfflineHelpEanble()) {
                        Intent intent = new Intent(AnnouncementWebActivity.this, MainActivity.class);
                        // CLEAR_TOP drops any activities above an existing MainActivity in the
                        // task, and finish() removes this page as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        AnnouncementWebActivity.this.finish();
                    }
                }
            }

            @Override
            public void onConnectionError(int errorCode, String errorResponse) {
                // On a connection error the message is only logged, under MainActivity's tag, and
                // the page stays as it is.
                CustomLogUtil.d(MainActivity.class, "error status = " + errorCode);
                CustomLogUtil.d(MainActivity.class, "error requestResult = " + errorResponse);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Not calling super means the back key has no effect here.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
