/*
 * Shows the park's baby carriage information as HTML in a WebView, with three header views sliding
 * in one after another and the WebView fading in. When the park JSON is cached, onCreate parses it
 * into the shared ContainerUtil.zooAreaInfoDataList and loads the first baby carriage entry's
 * HTML; otherwise a dialog offers a download that, on success, caches the response and loads the
 * same HTML. findView hides the WebView and setAnim runs in both cases, so the page stays
 * invisible until its fade timer fires.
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
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class ZooBabyCarActivity extends AppCompatThemedActivity {

    /**
     * Configured and hidden in findView, then revealed by the last timer in setAnim.
     */
    private WebView webView;
    private Animation animView1, animView2, animView3, animViewWeb;
    private View view1, view2, view3;
    public static String connectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_baby_car);
        findView();
        if(StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        }else{
            String jsonString = ProfileStorageUtil.getInstance().getZooAllInfoData();
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(jsonString, ContainerUtil.zooAreaInfoDataListType);
            // Uses the first dataset entry and its first baby carriage entry; an empty collection
            // would throw here, as this branch does not check it.
            String htmlStr = ContainerUtil.zooAreaInfoDataList.get(0).getBaby_carriage_collection().get(0).getHtmlStr();
            // Turns backslash-escaped quotes into plain ones, so a stored <a href=\"x\"> becomes
            // <a href="x"> before rendering.
            htmlStr = htmlStr.replace("\\\"", "\"");
            // The HTML is passed as a string with empty base and history URLs instead of being
            // fetched from a URL.
            webView.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
        }
        // Runs after either branch, so the entrance animation plays even while the dialog is
        // showing.
        setAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * All three views start invisible and appear only when their timer finishes: view2 at once,
     * view1 after 600 ms, view3 and the WebView after 800 ms. The ticks do nothing.
     */
    private void setAnim() {
        // view1 and view2 get separate instances of the same slide animation so each can run its
        // own; the three slides are set to 1500 ms, while the fade keeps its resource duration.
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        animViewWeb = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);
        animView1.setDuration(1500);
        animView2.setDuration(1500);
        animView3.setDuration(1500);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        new CountDownTimer(0, 0) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(animView1);
            }

        }.start();
        new CountDownTimer(600, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                view1.setVisibility(View.VISIBLE);
                view1.startAnimation(animView2);
            }

        }.start();
        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                view3.setVisibility(View.VISIBLE);
                view3.startAnimation(animView3);
            }

        }.start();
        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animViewWeb);
            }

        }.start();
    }

    private void findView() {
        // Both are cast to TextView but stored as plain View, since only visibility and animation
        // are used.
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        webView = (WebView) findViewById(R.id.webView);
        // Hidden here so the fade in setAnim is what first shows the page.
        webView.setVisibility(View.INVISIBLE);
        // Script and plugin support apply to the loaded HTML; zoom is turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);
        // Fully transparent, so the layout behind shows through the page.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Same prompt as the area list screen: the negative button just dismisses, and the positive
     * one toasts and downloads.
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

    private void getZooAllData() {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    // The response is cached only once it parses into a dataset with a baby
                    // carriage entry, so later visits load from the cache without asking.
                    final boolean valid = ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()
                            && ContainerUtil.zooAreaInfoDataList.get(0).getBaby_carriage_collection() != null
                            && !ContainerUtil.zooAreaInfoDataList.get(0).getBaby_carriage_collection().isEmpty();
                    if(valid) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // The worker thread only posts to runOnUiThread, so the toast and WebView load
                    // run on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A result without a baby carriage entry shows the failure
                                    // toast and leaves the WebView without content.
                                    if(valid) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        // Same unescaping and loading as the cached path in
                                        // onCreate.
                                        String htmlStr = ContainerUtil.zooAreaInfoDataList.get(0).getBaby_carriage_collection().get(0).getHtmlStr();
                                        htmlStr = htmlStr.replace("\\\"", "\"");
                                        webView.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
                                    }else{
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    }).start();
                }catch (Exception e){
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                    // Unlike the area list screen, a parse failure here also tells the user,
                    // posted to the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                        }
                    });
                }
            }

            // Connection errors are only logged: no toast, no cache write, and the WebView stays
            // empty.
            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }

        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
