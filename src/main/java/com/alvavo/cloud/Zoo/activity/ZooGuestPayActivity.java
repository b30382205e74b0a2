/*
 * Shows the zoo's visitor ticket price page as HTML in a WebView. The HTML is the first ticket
 * entry of the first zoo area in the full zoo data set. On create, findView binds and configures
 * the views first. The page then loads from the JSON cached in ProfileStorageUtil, or, when that
 * cache is empty, only after the user agrees in a dialog to fetch the data from the server. The
 * parsed list lives in the static ContainerUtil.zooAreaInfoDataList, which other zoo screens also
 * fill and read. Last, setAnim brings in the three header views and the WebView in a staggered
 * order.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.vo.ZooTicketPrice4visitCollection;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class ZooGuestPayActivity extends AppCompatThemedActivity {

    private View view1, view2, view3;
    private WebView webView;
    private Animation animView1, animView2, animView3, animViewWeb;
    public static String connectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is an inherited field used as the Context by setAnim, the dialog and the API
        // callback, so it is set before any of them run.
        activity = this;
        setContentView(R.layout.activity_zoo_guest_pay);

        findView();

        // An empty cached string means the full zoo data was never saved; the user is asked to
        // download it, and the WebView stays empty until a download succeeds.
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        } else {
            String zooInfoData = ProfileStorageUtil.getInstance().getZooAllInfoData();
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(zooInfoData, ContainerUtil.zooAreaInfoDataListType);
            // The cached JSON is expected to hold at least one area whose ticket collection has at
            // least one entry; the HTML of that first entry is the page shown.
            String string = ContainerUtil.zooAreaInfoDataList.get(0).getTicket_price4visit_collection().get(0).getHtmlStr();
            // The stored HTML keeps its quotes escaped as backslash-quote; replacing each with a
            // bare quote turns class=\"price\" into class="price" so the markup parses.
            String htmlDatas = string.replace("\\\"", "\"");
            // The page is rendered with an empty base URL while the WebView is still invisible, so
            // it is ready before setAnim fades it in.
            webView.loadDataWithBaseURL("", htmlDatas, "text/html", "UTF-8", "");
        }
        setAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, with the same event name the other zoo screens
        // log and no parameters.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Starts one CountDownTimer per view: view2 at once, view1 after 600 ms, then view3 and the
     * WebView together after 800 ms. Every view is hidden first and made visible only in its
     * timer's onFinish, just before its animation starts, so nothing shows before it animates in.
     */
    private void setAnim() {
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);
        animViewWeb = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);

        // Both slide-in animations are stretched to 1500 ms, overriding the resource's duration;
        // the two fade-ins keep theirs.
        animView1.setDuration(1500);
        animView2.setDuration(1500);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);

        // A zero-length CountDownTimer calls onFinish at once from start(), so view2 begins
        // sliding in with no delay; onTick does nothing in any of these timers.
        new CountDownTimer(0, 0) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(animView1);
            }
        }.start();
        // 進場前停頓時間
        new CountDownTimer(600, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                view1.setVisibility(View.VISIBLE);
                view1.startAnimation(animView2);
            }
        }.start();

        // view3 and the WebView share this 800 ms delay, so both fade in together, 200 ms after
        // view1 starts.
        new CountDownTimer(800, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                view3.setVisibility(View.VISIBLE);
                view3.startAnimation(animView3);
            }
        }.start();

        new CountDownTimer(800, 100) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animViewWeb);
            }
        }.start();
    }

    /**
     * The WebView starts invisible so that setAnim can reveal it. JavaScript is enabled, zoom is
     * turned off, file access is allowed, and the background gets a zero alpha so the layout shows
     * behind the HTML.
     */
    private void findView() {
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);

        webView = (WebView) findViewById(R.id.webView);
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * The negative button only closes the dialog, which leaves the page blank. The positive button
     * shows a toast and starts getZooAllData.
     */
    private void showZooDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("尚未更新園區資料庫");
        builder.setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("開始更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                getZooAllData();
            }
        });
        builder.create().show();
    }

    /**
     * Requests GET_ZOO_ALL_DATA by HTTP GET with an empty parameter map. The callback parses the
     * whole response before checking it. On a connection error only the status and error body are
     * logged, so the page stays as it was.
     */
    private void getZooAllData() {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    // Log lines here are tagged with TbsMainActivity's class.
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is stored only after it parses into usable data, so the
                    // next open never reads a broken cache.
                    final String zooData = requestResult;
                    // The parsed result replaces the shared static list at once, before the check
                    // below, so other zoo screens see it even if it fails that check.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    // The thread does no work of its own; it only posts the check and the WebView
                    // update to the main thread, where toasts and views are handled.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success needs at least one area and, in the first area, at
                                    // least one ticket entry. Anything less shows the failure
                                    // toast and leaves the cache as it was.
                                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()
                                            && ContainerUtil.zooAreaInfoDataList.get(0).getTicket_price4visit_collection() != null
                                            && !ContainerUtil.zooAreaInfoDataList.get(0).getTicket_price4visit_collection().isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        String string = ContainerUtil.zooAreaInfoDataList.get(0).getTicket_price4visit_collection().get(0).getHtmlStr();
                                        String htmlDatas = string.replace("\\\"", "\"");
                                        webView.loadDataWithBaseURL("", htmlDatas, "text/html", "UTF-8", "");
                                        ProfileStorageUtil.getInstance().setZooAllInfoData(zooData);
                                    } else {
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    });
                    thread.start();

                } catch (Exception e) {
                    // A response that Gson cannot parse lands here; the failure toast is posted to
                    // the main thread, and nothing is cached.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(int status, String errorResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
