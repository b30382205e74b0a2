/*
 * Shows one web page, passed in as linkName and linkUrl, in a WebView with a title bar and a
 * bottom bar of refresh, back, forward and expand buttons. The WebViewClient keeps linkUrl
 * pointing at the page most recently started, so refresh reloads the current page rather than the
 * first one. The expand button hides both bars, and the next drag on the page brings them back.
 * findView must run before showebView and setOnClick, because both use the views it looks up.
 */
package com.alvavo.cloud.Pcd.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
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

public class PCDFriendlyWebVIewActivity extends AppCompatActivity {
    private String linkName = "";
    /**
     * Starts as the address passed in, then follows each page the WebView starts loading.
     */
    private String linkUrl = "";
    private WebView webView;
    private ImageView refresh;
    private ImageView webExpand;
    private ImageView webBack;
    private ImageView webNext;
    private TextView title;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pcd_friendly_web_view);

        // The intent must carry extras. A missing linkUrl leaves it null, and nothing is loaded.
        Bundle bundle = getIntent().getExtras();
        linkName = bundle.getString("linkName");
        linkUrl = bundle.getString("linkUrl");

        findView();
        showebView();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }

    private void setOnClick() {
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads linkUrl, which after any navigation is the last page started, not the
                // one passed in.
                if(linkUrl!=null && !linkUrl.equals("")){
                    webView.loadUrl(linkUrl);
                }
            }
        });

        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBack and goForward do nothing when there is no history in that direction.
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
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        // A move gesture while the bars are hidden shows them again. Returning false lets the
        // WebView still scroll and handle the touch.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(topLayout.getVisibility() ==View.GONE ){
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }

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

        topLayout.setBackgroundResource(R.drawable.title_shape_ente2);

    }

    private void showebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Deferring to the default WebViewClient keeps link clicks inside this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            };

            // A failed load hides the WebView; onPageStarted makes it visible again when the next
            // page starts.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.VISIBLE);
                linkUrl = url;
            }

            // The empty body neither proceeds with nor cancels the handler, so no credentials are
            // supplied.
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }
        });

        webView.getSettings().setAllowFileAccess(true);

        // The first load starts only after the client is set, so onPageStarted records the first
        // page too.
        if(linkUrl!=null && !linkUrl.equals("")){
            webView.loadUrl(linkUrl);
        }
    }
}
