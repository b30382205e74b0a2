/*
 * Shows a Google Street View panorama inside a WebView for coordinates passed in the intent.
 * `onCreate` reads the `linkName`, `lng` and `lat` extras, and `findView` puts the name in the
 * title. `showebView` then builds an inline HTML page sized to the screen in dp and loads it.
 * Dragging across the page shows the top and bottom bars again if they are hidden.
 */
package com.alvavo.cloud.Zoo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.util.Locale;

public class ZooMapStreetViewActivity extends AppCompatThemedActivity {
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView title;
    private WebView webView;
    private String linkName = "";

    private double lng = 0;
    private double lat = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_links_webview);
        Bundle bundle = this.getIntent().getExtras();
        // `getExtras()` must return a bundle here, because it is dereferenced without a check.
        linkName = bundle.getString("linkName");
        // A missing coordinate reads as 0.0 from `getDouble`.
        lng = bundle.getDouble("lng");
        lat = bundle.getDouble("lat");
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
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a move, not a tap, restores the bars, and only when the top bar is hidden.
                // Returning false lets the WebView still receive the gesture for panning and
                // zooming.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (topLayout.getVisibility() == View.GONE) {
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
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
    }

    private void showebView() {
        // 允許執行JavaScript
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

        //頁面載入監聽
        webView.setWebViewClient(new WebViewClient() {
            @Override
            // 覆寫網頁的動作；例如，按下網頁的超連結
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            // 無法存取網頁時，在此屬性進行處理
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error hides the WebView entirely rather than showing the error page.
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

            @Override
            // 不處理 HTTP 驗證要求
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        DisplayMetrics disp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(disp);

        // Pixels become dp with px × 160 / dpi. For example, a 1080 × 1920 screen at 480 dpi gives
        // 360 × 640, so the panorama div is 360 wide and 565 (640 − 75) high.
        int dpi = disp.densityDpi;
        int winWidth = disp.widthPixels * 160 / dpi;
        int winHeight = disp.heightPixels * 160 / dpi;
        // 座標以英文格式輸出，避免小數點被改成逗號
        String html = String.format(Locale.US, "" +
                        "<html>" +
                        "<head>" +
                        "<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\">" +
                        "<script src='https://maps.google.com/maps/api/js?sensor=false' type='text/javascript'></script>" +
                        "</head>" +
                        "<body onload=\"new google.maps.StreetViewPanorama(document.getElementById('p'),{position:new google.maps.LatLng(%f, %f)});\" style='padding:0px;margin:0px;'>" +
                        "<div id='p' style='height:" + (winHeight - 75) + ";width:" + winWidth + ";'>" +
                        "</div>" +
                        "</body>" +
                        "</html>",
                lat, lng);
        // The page is inline data with no base URL. The script it needs is loaded from the Maps
        // API URL inside the HTML.
        webView.loadData(html, "text/html", "UTF-8");
    }

}
