/*
 * Generic in-app browser page, titled by linkName, that loads either a URL or a raw HTML string
 * taken from the intent extras. onCreate reads the extras, builds the toolbar, optionally swaps
 * the back button for a close icon and then hands the activity to the static setWebPage.
 * setWebPage wires the refresh, back, forward and open-externally buttons and configures the
 * WebView. Because it relies only on the view ids it looks up, any activity whose layout has those
 * ids can call it. onResume logs an analytics event named after linkName whenever linkStatus is
 * non-zero.
 */
package com.alvavo.cloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;


import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.StringUtil;

public class CommonWebViewActivity extends AppCompatThemedActivity {
    private String linkName = "";
    private int linkStatus;
    private boolean mShowCancelFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String linkUrl = "";
        String linkUrlData = "";
        // Defaults when a key is missing: empty strings, status 0 (no analytics) and no close
        // button.
        if (getIntent().getExtras() != null) {
            linkName = getIntent().getExtras().getString("linkName", "");
            linkUrl = getIntent().getExtras().getString("linkUrl", "");
            linkUrlData = getIntent().getExtras().getString("linkUrlData", "");
            linkStatus = getIntent().getExtras().getInt("linkStatus", 0);
            mShowCancelFlag = getIntent().getExtras().getBoolean("showCancelBtn", false);
        }

        setContentView(R.layout.activity_common_webview);

        InitToolBarUtil.initToolBar(this, linkName);

        resetToolbar(mShowCancelFlag);

        setWebPage(this, linkUrl, linkUrlData);
    }

    /**
     * When show is true, the left image button becomes a close icon that finishes the activity and
     * the back button is hidden; either view missing is skipped. When show is false, the toolbar
     * stays as initToolBar built it.
     */
    void resetToolbar(boolean show) {
        if (show) {
            ImageView ivClose = findViewById(R.id.com_bar_with_img_btn_left);
            if (ivClose != null) {
                ivClose.setImageResource(R.drawable.ic_baseline_close_24);
                ivClose.setOnClickListener(v -> {
                    finish();
                });
                ivClose.setVisibility(View.VISIBLE);
            }

            View btn = findViewById(R.id.com_bar_back_btn);
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including returns from other apps, so a single visit can log
        // the event several times.
        if (linkStatus != 0) {
            FirebaseAnalyticsService.setLogEvent(this, linkName, null);
        }
    }

    /**
     * Precondition: act's layout must contain every one of these ids, because the buttons and
     * bottomLayout are used without null checks.
     */
    public static void setWebPage(Activity act, final String linkUrl, final String linkUrlData) {
        final WebView webView = act.findViewById(R.id.webView);
        ImageView refresh = act.findViewById(R.id.refresh);
        ImageView webExpand = act.findViewById(R.id.webExpand);
        ImageView webBack = act.findViewById(R.id.webBack);
        ImageView webNext = act.findViewById(R.id.webNext);
        final View bottomLayout = act.findViewById(R.id.bottomLayout);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh reloads the original linkUrl rather than the current page; when only
                // HTML data was given, it does nothing.
                if (StringUtil.isNotEmpty(linkUrl)) {
                    webView.loadUrl(linkUrl);
                }
            }
        });
        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward walk the WebView's own history and do nothing when there is
                // none in that direction.
                webView.goBack();
            }
        });
        webNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });
        webExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the original linkUrl, not the page currently shown, to whatever app
                // handles ACTION_VIEW.
                if (!TextUtils.isEmpty(linkUrl)) {
                    Uri uri = Uri.parse(linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    act.startActivity(intent);
                }
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag only ever makes bottomLayout visible. Returning false lets the WebView
                // still receive the touch and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);

                    }
                }

                return false;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every ending path (page finished, load error, SSL error) closes the LoadingUtil
        // indicator, so it cannot outlive the load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                LoadingUtil.closeLoading();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On a load error the WebView is hidden entirely, and no path here makes it
                // visible again.
                webView.setVisibility(View.GONE);
                LoadingUtil.closeLoading();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingUtil.closeLoading();

            }

        });
        webView.getSettings().setAllowFileAccess(true);
        // linkUrl takes priority over linkUrlData. The HTML string is loaded as UTF-8 text/html,
        // and when both are empty nothing is loaded.
        if (StringUtil.isNotEmpty(linkUrl)) {
            // 一般當作WebView呈現
            webView.loadUrl(linkUrl);
        } else if (StringUtil.isNotEmpty(linkUrlData)) {
            // Html內容當作WebView呈現 EX.通知內容超連結
            webView.loadDataWithBaseURL("", linkUrlData, "text/html", "UTF-8", "");
        }
    }
}
