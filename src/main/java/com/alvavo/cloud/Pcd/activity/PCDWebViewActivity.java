/*
 * Shows one web page inside a WebView, with a title bar and a bottom toolbar for refresh, back,
 * forward and a full-screen toggle. onCreate reads "linkName" and "linkUrl" from the extras before
 * binding views, because findView puts the name into the title, and it also reads an optional
 * "topBg" there. showebView configures the WebView, installs its client and loads the URL.
 * setOnClick wires the toolbar and runs last, because it needs the bound views. linkUrl is shared
 * state: onPageStarted overwrites it with each page that begins loading, so refresh reloads the
 * current page rather than the first one.
 */
package com.alvavo.cloud.Pcd.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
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

public class PCDWebViewActivity extends AppCompatActivity {
    private WebView webView;
    private TextView title;
    private ImageView refresh,webExpand,webBack,webNext;

    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private String linkName="";
    /**
     * Starts empty and is then replaced from the extras, which can yield null when the key is
     * absent; onPageStarted keeps updating it during browsing.
     */
    private String linkUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pcd_web_view);

        // Assumes the intent carries extras; a null bundle would throw on the next line.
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
        // Logged on every resume, so returning to this screen from elsewhere records the event
        // again.
        FirebaseAnalyticsService.setLogEvent(this, "親子館", null);
    }

    private void setOnClick() {
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh also makes the WebView visible again after onReceivedError hid it, then
                // reloads the page stored by the last onPageStarted.
                if(!linkUrl.equals("")){
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(linkUrl);
                }
            }
        });

        webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Hides both bars so the page fills the screen; the touch listener below restores
                // them.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a drag (ACTION_MOVE) brings the bars back, so a plain tap on the page keeps
                // full-screen mode.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    if(topLayout.getVisibility() == View.GONE){
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // follows links on the same touch.
                return false;
            }
        });

    }

    private void findView(){
        title = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        refresh = findViewById(R.id.refresh);
        webExpand = findViewById(R.id.webExpand);
        webBack = findViewById(R.id.webBack);
        webNext = findViewById(R.id.webNext);
        topLayout = findViewById(R.id.topLayout);
        bottomLayout = findViewById(R.id.bottomLayout);

        title.setText(linkName);
        if(getIntent().getExtras().getString("topBg") != null){
            // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800" and throws
            // IllegalArgumentException for text it cannot parse.
            topLayout.setBackgroundColor(Color.parseColor(getIntent().getExtras().getString("topBg")));
        }
    }

    private void showebView() {
        // JavaScript, DOM storage and the database API are enabled for pages that depend on them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // With a wide viewport and overview mode, the page is laid out at its own viewport width
        // and first shown zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every link opens inside this WebView rather than
                // in an external browser.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported here hides the WebView, and refresh makes it visible
                // again.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records each page that begins loading so that the refresh button reloads it.
                linkUrl = url;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load when an SSL error occurs.
                super.onReceivedSslError(view, handler, error);
            }
        });


        webView.getSettings().setAllowFileAccess(true);
        // Nothing is loaded when no URL was passed; the page stays blank until refresh, which
        // needs a URL as well.
        if(linkUrl!=null && !linkUrl.equals("")){
            webView.loadUrl(linkUrl);
        }
    }

}
