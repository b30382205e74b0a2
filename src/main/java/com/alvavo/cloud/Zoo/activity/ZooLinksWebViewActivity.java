/*
 * Shows one web page in a WebView, taking its title and address from the intent extras "linkName"
 * and "linkUrl", with toolbar buttons to reload, go back, go forward and hide the top and bottom
 * bars. onCreate reads the extras, binds the views, then configures the WebView, starts the first
 * load and only then wires the clicks. The WebViewClient shares linkUrl with the reload button by
 * overwriting it each time a page starts. It also shows the loading indicator at every page start
 * and closes it when the page finishes or an SSL error arrives. Dragging on the page brings hidden
 * bars back.
 */
package com.alvavo.cloud.Zoo.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.LoadingUtil;

public class ZooLinksWebViewActivity extends AppCompatThemedActivity {

    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private WebView webView;
    private TextView title;
    private ImageView refresh, webExpand, webBack, webNext;
    /**
     * Both start empty and are overwritten from the extras; getString returns null for a missing
     * key, which is why the loads below check for null as well as empty.
     */
    private String linkName = "", linkUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_links_webview);
        // The starting intent must carry extras, since getExtras() returns null when it has none.
        Bundle extras = getIntent().getExtras();
        linkName = extras.getString("linkName");
        linkUrl = extras.getString("linkUrl");
        // findView must run first: showebView and setOnClick both use the view fields it assigns.
        findView();
        showebView();
        setOnClick();

    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void setOnClick() {
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // linkUrl is replaced in onPageStarted, so this reloads the page last started, not
                // necessarily the one first passed in.
                if (linkUrl != null && !linkUrl.equals("")) {
                    webView.loadUrl(linkUrl);
                }
            }
        });
        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBack();
            }
        });
        webNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForward();
            }
        });
        webExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both bars for a fuller page view; the touch listener below shows them
                // again.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only a drag restores the bars, so a plain tap leaves them hidden; both are
                // checked through topLayout because they are always hidden and shown together.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and link taps keep
                // working.
                return false;
            }
        });
    }

    private void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(linkName);
        webView = (WebView) findViewById(R.id.webView);
        refresh = (ImageView) findViewById(R.id.refresh);
        webExpand = (ImageView) findViewById(R.id.webExpand);
        webBack = (ImageView) findViewById(R.id.webBack);
        webNext = (ImageView) findViewById(R.id.webNext);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
    }

    private void showebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //當webview中的內容大小超過webview控制元件的大小的時候，使其自適應螢幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so links open inside this WebView rather than in
                // another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView stays hidden until the next onPageStarted makes it visible again.
                webView.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingUtil.closeLoading();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps the refresh button pointed at whatever page the user has navigated to.
                linkUrl = url;
                webView.setVisibility(View.VISIBLE);
                // Paired with closeLoading in onPageFinished and onReceivedSslError; activity is
                // the field set in onCreate.
                LoadingUtil.showLoading(activity);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Closed first because the default handling below cancels the load.
                LoadingUtil.closeLoading();
                super.onReceivedSslError(view, handler, error);
            }



        });
        webView.getSettings().setAllowFileAccess(true);
        // A missing or empty address loads nothing, leaving the WebView blank.
        if (linkUrl != null && !linkUrl.equals("")) {
            webView.loadUrl(linkUrl);
        }
    }
}
