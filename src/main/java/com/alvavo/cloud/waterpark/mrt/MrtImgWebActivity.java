/*
 * Shows a set of images, given as addresses, in a WebView. onCreate reads the title text and binds
 * the views, then builds and loads an HTML page with one image per address, and finally adds the
 * touch listener. The image addresses and the title arrive as the intent extras imgList and
 * linkName, as MrtDetailInfoActivity sends them. Dragging over the page brings back the top and
 * bottom bars if they were hidden, and a reported load error hides the WebView.
 */
package com.alvavo.cloud.waterpark.mrt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;

public class MrtImgWebActivity extends BaseActivity {

    private String linkName = "";
    private WebView webView;
    private TextView title;
    private double lng = 0;
    private double lat = 0;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrt_img_webview_activity);
        // Read before findView, which puts this text into the title.
        linkName = this.getIntent().getExtras().getString("linkName");
        // The order matters: showebView and setOnClick both use the views bound here.
        findView();
        showebView();
        setOnClick();
    }

    private void setOnClick() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag moves act, and only while the top bar is hidden; both bars are then
                // shown together.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and zooming still
                // work.
                return false;
            }
        });
    }

    private void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(linkName);
        webView = (WebView) findViewById(R.id.webView);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // support plugin
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // support zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Overview mode together with a wide viewport makes the page start zoomed out to fit the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Any error reported here hides the whole page view, while the top and bottom bars
                // stay as they are.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Authentication requests are left unanswered.
            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {
            }

        });

        webView.getSettings().setAllowFileAccess(true);
        // imgList must be present; each entry becomes one image on the page.
        String[] imgs = this.activity.getIntent().getExtras().getStringArray("imgList");
        String html = "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"user-scalable=yes,height=device-height,width=device-width, initial-scale=1," +
                "minimum-scale=1,maximum-scale=5\"/>" +
                "<style type=\"text/css\">" +
                "img {" +
                "display: block;" +
                "width: auto;" +
                "height: auto;" +
                "max-width: 100%;" +
                "max-height: 90%;" +
                "margin: 20px auto;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>";
        // For example, two addresses give two div blocks, one image each, in list order.
        for (int i = 0; i < imgs.length; i++) {
            // htmlEncode escapes quotes, '<', '>' and '&', so an address cannot end the src
            // attribute early. '&' becomes "&amp;", which the HTML parser turns back into '&'.
            html = html + "<div><img src=\"" + TextUtils.htmlEncode(imgs[i]) + "\"/></div>";
        }
        html = html + "</body></html>";
        // With no base URL, the image addresses need to be absolute to load.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
