/*
 * Shows a web page inside the activity: either a subscription page whose address is built from the
 * stored card identifier, or a link passed in through the intent extras. onCreate reads the extras
 * into linkUrl and linkName, then setOnClick wires the refresh, back, forward and open-outside
 * buttons, and showWebView configures the WebView and loads linkUrl. The extras must be read
 * before showWebView runs, because it loads linkUrl only once. The progress bar is made visible
 * when a page starts and hidden once progress reaches 100.
 */
package com.alvavo.cloud.HomeService.PPS.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;

public class GovCitySubscriptionWebViewActivity extends AppCompatThemedActivity {
    private WebView webView;
    private ImageView refresh, webExpand, webBack, webNext;
    /**
     * linkUrl is loaded by showWebView, reloaded by the refresh button and handed to the external
     * viewer. linkName is stored from the extras but is not read anywhere in this class.
     */
    protected String linkName = "", linkUrl = "";
    /**
     * Starts as true, and onCreate overwrites it from the extras.
     */
    protected Boolean isOpenSubscriptionPage = true;
    private ProgressBar progressBar;
    private TextView title;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_city_subscription_web_view);
        setToolBar();
        webView = (WebView) findViewById(R.id.webView);
        refresh = (ImageView) findViewById(R.id.refresh);
        webExpand = (ImageView) findViewById(R.id.webExpand);
        webBack = (ImageView) findViewById(R.id.webBack);
        webNext = (ImageView) findViewById(R.id.webNext);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // If getExtras() returns null, the first call on it throws, and the catch only prints the
        // trace. The fields then keep their defaults: true and an empty URL.
        try {
            Bundle bundle = getIntent().getExtras();
            // getBoolean yields false when the key is absent, which sends control to the link
            // branch.
            isOpenSubscriptionPage = bundle.getBoolean("isOpenSubscriptionPage");

            if(isOpenSubscriptionPage){
                // 開啟市政即時通訂閱頁面
                linkUrl = String.format("http://lineservice.gov.taipei/LineSetting/cloudTaipei?uid=%s", ProfileStorageUtil.getInstance().getTaipeiCardUuid());
            }else{
                // 開啟連結
                linkUrl = bundle.getString("linkUrl");
                linkName = bundle.getString("linkName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setOnClick dereferences the views, so it must follow the findViewById calls. showWebView
        // comes last because it loads whatever linkUrl holds at that moment.
        setOnClick();
        showWebView();
    }

    /**
     * The toolbar back button sets RESULT_OK before finishing, so a caller waiting in
     * onActivityResult sees OK rather than cancelled.
     */
    private void setToolBar() {
        View.OnClickListener navBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        };

        // The toolbar title is always the string resource; linkName is not used for it.
        InitToolBarUtil.initToolBarWithBackBtn(this, getResources().getString(R.string.city_live_msg_title), navBackListener);
    }


    /**
     * button點選事件
     */
    public void setOnClick() {

        refresh.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // The empty check skips reloading when no URL was set.
                                           // Note that it reloads the starting linkUrl, not the
                                           // page the user has navigated to since.
                                           if (!linkUrl.equals("")) {
                                               webView.loadUrl(linkUrl);
                                           }
                                       }
                                   }
        );

        webBack.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Moves within the WebView's own history; it does not
                                           // leave the activity.
                                           webView.goBack();
                                       }
                                   }
        );


        webNext.setOnClickListener(new View.OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           webView.goForward();
                                       }
                                   }
        );


        // Hands linkUrl, not the page currently shown, to whichever app handles ACTION_VIEW for
        // that URI.
        webExpand.setOnClickListener(new View.OnClickListener() { //外開
                                         @Override
                                         public void onClick(View v) {
                                             Uri uri = Uri.parse(linkUrl);
                                             Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                             startActivity(it);
                                         }
                                     }
        );
    }

    protected void showWebView() {
        // The settings are applied before loadUrl so the first page already loads with them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(linkUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The title is set on every progress callback, and nothing here changes it back
                // after loading ends.
                setTitle("Loading...");
                progressBar.setProgress(newProgress);
                // For example, at progress 40 the bar shows 40 and stays visible; at 100 it is
                // hidden. onPageStarted makes it visible again for the next page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("ann", "onPageStarted");
                progressBar.setVisibility(View.VISIBLE);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("ann", "inside onPageFinished");

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.d("ann", "SSL error");

                // Calling the superclass keeps WebViewClient's default handling, which cancels the
                // load, so a page with a certificate error is not shown. This override only adds a
                // log line.
                super.onReceivedSslError(view, handler, error);
            }
        });

    }
}
