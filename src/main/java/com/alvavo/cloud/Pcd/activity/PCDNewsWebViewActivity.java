/*
 * Shows one web page in a WebView framed by a top and a bottom toolbar with refresh, back, forward
 * and expand controls. onCreate reads the URL and title from the intent extras, binds the views,
 * configures the WebView and loads the URL, then wires the controls. The WebViewClient overwrites
 * linkUrl with each page that starts loading, so refresh reloads the latest page rather than the
 * first one. It also shows the loading overlay when a page starts and closes it when the page
 * finishes or an SSL error arrives. Expand hides both bars, and any drag on the page brings them
 * back.
 */
package com.alvavo.cloud.Pcd.activity;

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

import androidx.appcompat.app.AppCompatActivity;

import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.LoadingUtil;

public class PCDNewsWebViewActivity extends AppCompatActivity {

    private TextView            title;
    private WebView             webView;
    private RelativeLayout      topLayout;
    private LinearLayout      bottomLayout;
    private ImageView           refresh, webExpand, webBack, webNext;
    /**
     * These defaults are always overwritten in onCreate by the extras; a missing key leaves null,
     * which the empty checks before loadUrl skip.
     */
    private String              linkName    = "最新消息",
                                linkUrl     = "https://www.facebook.com/taipei2017";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_news_web_view);

        Bundle bundle = this.getIntent().getExtras();
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly.
        linkUrl = bundle.getString("url");
        linkName = bundle.getString("linkName");
        // Order matters: findView writes linkName into the title and fills the view fields that
        // showebView and setOnClick dereference, so the extras must be read first and findView
        // must run before the other two.
        findView();
        showebView();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs an analytics event with a fixed screen label and no parameters on every resume, not
        // just the first launch.
        FirebaseAnalyticsService.setLogEvent(this,"親子館",null);
    }

    private void setOnClick() {
        this.refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // linkUrl holds the URL recorded by the last onPageStarted, so after in-page
                // navigation this reloads the current page.
                if(linkUrl != null && !linkUrl.equals(""))
                    webView.loadUrl(linkUrl);
            }
        });

        this.webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        this.webNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        this.webExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the page the full screen; the WebView touch listener is the only path that
                // shows the bars again.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag gestures restore the bars, so a plain tap keeps the expanded view.
                // Returning false leaves the event unconsumed, which lets the WebView still scroll
                // and handle clicks.
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
    }

    private void findView() {
        this.title = (TextView) findViewById(R.id.title);
        this.title.setText(linkName);
        this.webView = (WebView) findViewById(R.id.webView);
        this.refresh = (ImageView) findViewById(R.id.refresh);
        this.webExpand = (ImageView) findViewById(R.id.webExpand);
        this.webBack = (ImageView) findViewById(R.id.webBack);
        this.webNext = (ImageView) findViewById(R.id.webNext);
        this.topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        this.bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        this.topLayout.setBackgroundResource(R.drawable.title_shape_ente2);
        // The bottom bar starts hidden, while the top bar starts visible; drags only act once
        // expand has hidden the top bar.
        this.bottomLayout.setVisibility(View.GONE);
    }

    private void showebView() {
        /**網頁設定**/
        WebSettings webSettings = webView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //启用localStorage
        webSettings.setDomStorageEnabled(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//设置是否显示缩放按钮

        //获取webView的焦点
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Overview mode together with the wide viewport scales the page so its full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    // The overlay call is wrapped so a failure there cannot interrupt the SSL
                    // callback.
                    LoadingUtil.closeLoading();
                }catch (Exception e) {
                }

                // Delegates to the base WebViewClient for the SSL decision; this override only
                // adds closing the overlay.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the base result, so the WebView itself loads followed links in place
                // instead of handing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the WebView on a load error; onPageStarted makes it visible again, so a
                // refresh or another navigation restores it.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    LoadingUtil.closeLoading();
                }catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the started URL here is what keeps refresh pointed at the current
                // page.
                linkUrl = url;
                webView.setVisibility(View.VISIBLE);
                try {
                    // One overlay is shown per page start and is expected to be closed by
                    // onPageFinished.
                    LoadingUtil.showLoading(PCDNewsWebViewActivity.this);
                }catch (Exception e) {
                }
            }
        });

        // 设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(false);
        //接收網址
        if(linkUrl != null && !linkUrl.equals(""))
            webView.loadUrl(linkUrl);
        /**網頁設定**/
    }
}
