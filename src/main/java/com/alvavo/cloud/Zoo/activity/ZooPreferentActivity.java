/*
 * Shows a zoo discount page whose HTML comes from the first discount entry of the first area in
 * the zoo data list. onCreate parses the JSON cached in ProfileStorageUtil into the static
 * ContainerUtil.zooAreaInfoDataList. If that yields a discount, onCreate loads it into the
 * WebView; if nothing is cached or no discount is found, it asks the user whether to download.
 * Accepting runs getZooAllData, which refills the same static list, caches the raw response and
 * loads the page on the main thread. Separately, setAnim staggers the entry of three views and the
 * WebView so they appear one after another.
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
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;

public class ZooPreferentActivity extends AppCompatThemedActivity {

    private View view1, view2, view3;
    private WebView webView;
    private Animation animView1, animView2, animView3, animViewWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be assigned before setAnim and showZooDialog, which build animations, the
        // dialog and toasts from it.
        activity = this;
        setContentView(R.layout.activity_zoo_preferent);
        CommonUtil.crashHandler(activity);
        // findView runs before any page load so webView exists, and it leaves the WebView
        // invisible until setAnim reveals it.
        findView();
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData()))
            showZooDialog();
        else {
            String requestResult = ProfileStorageUtil.getInstance().getZooAllInfoData();
            // The parsed list lives in ContainerUtil's static field, the same one getZooAllData
            // writes, so both paths share one copy.
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
            // 已儲存的資料可能是空清單, or its first area may have no discount; the download is offered then.
            if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()
                    && ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection() != null
                    && !ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection().isEmpty()) {
                // Turns each backslash-quote pair in the stored HTML into a plain quote, so
                // class=\"a\" becomes class="a" before the WebView parses it.
                String htmlStr = ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection().get(0).getHtmlStr().replace("\\\"", "\"");
                // The page loads while the WebView is still invisible, and setAnim's timer fades
                // it in afterwards.
                webView.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
            } else
                showZooDialog();
        }
        // Runs on every create whichever branch was taken, even while the update dialog is open.
        setAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the same analytics event name as ZooQAActivity and ZooQADetailActivity, on every
        // resume and not just on first creation.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Each entrance is scheduled by its own CountDownTimer whose length is the delay. view2 enters
     * at once, view1 after 600 ms, and view3 and the WebView together after 800 ms. The tick
     * callbacks are empty, so only onFinish matters.
     */
    private void setAnim() {
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        animViewWeb = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);
        //設定動畫時間
        animView1.setDuration(1500);
        animView2.setDuration(1500);
        animView3.setDuration(1500);
        // The views are hidden before the timers start so none shows in place before its slide
        // begins.
        view1.setVisibility(View.INVISIBLE); // 隱藏View
        view2.setVisibility(View.INVISIBLE); // 隱藏View
        view3.setVisibility(View.INVISIBLE); // 隱藏View
        // A zero-length timer finishes without waiting, so view2 is the first to slide in.
        new CountDownTimer(0, 0) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                view2.setVisibility(View.VISIBLE);
                view2.startAnimation(animView1);
            }
        }.start();
        // The 100 ms interval only drives the empty onTick. The 600 ms length is the delay before
        // view1 slides in, overlapping view2's 1500 ms slide.
        new CountDownTimer(600, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                view1.setVisibility(View.VISIBLE);
                view1.startAnimation(animView2);
            }
        }.start();
        new CountDownTimer(800, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                view3.setVisibility(View.VISIBLE);
                view3.startAnimation(animView3);
            }
        }.start();
        // Uses the same 800 ms as view3, so the WebView fades in alongside it. The fade keeps
        // whatever length fade_in_slow defines, since no setDuration is applied to animViewWeb.
        new CountDownTimer(800, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animViewWeb);
            }
        }.start();
    }

    private void findView() {
        //取得元件
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        webView = (WebView) findViewById(R.id.webView);
        // Hidden here so the page stays unseen until setAnim's 800 ms timer fades it in.
        webView.setVisibility(View.INVISIBLE);
        // 取得WebSettings物件; 客制化webView
        WebSettings webSettings = webView.getSettings();
        // Lets scripts inside the discount HTML run.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //支援縮放
        webSettings.setSupportZoom(false);
        //設定能否顯示縮放按鈕
        webSettings.setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);
        // A fully transparent color lets the layout's background show behind the page.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * The negative button only closes the dialog, so when nothing was loaded the page stays blank
     * until a later visit offers the download again.
     */
    private void showZooDialog() {
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(activity);
        dialog_list.setMessage("尚未更新園區資料庫");
        dialog_list.setNegativeButton("下次更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog_list.setPositiveButton("開始更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                        getZooAllData();
                    }
                });
        dialog_list.create().show();
    }

    /**
     * Downloads the full zoo data. The raw response is cached once it parses to a non-empty list,
     * and the next onCreate reads it.
     */
    private void getZooAllData() {
        HashMap<String, String> theData = new HashMap<>();
        // No parameters are sent, so the map stays empty for this GET.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, theData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The static list is replaced even when the result parses to null or an empty
                    // list, so a failed download also overwrites the list read in onCreate.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        // A list is cached whenever it is non-empty, before the discount check
                        // below. A list whose first area lacks a discount is therefore stored, yet
                        // the next onCreate still finds no discount and offers the download again.
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // Views are touched only inside runOnUiThread; the new thread just posts that
                    // work.
                    new Thread(new Runnable() {
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty result, or one whose first area has no
                                    // discount, counts as a failed update and only shows a toast.
                                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()
                                            && ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection() != null
                                            && !ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection().isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        String htmlStr = ContainerUtil.zooAreaInfoDataList.get(0).getVisit_discount_collection().get(0).getHtmlStr().replace("\\\"", "\"");
                                        webView.loadDataWithBaseURL("", htmlStr, "text/html", "UTF-8", "");
                                    } else
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // Parse errors land here and are only logged, so the user gets no toast.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged, so the user sees no message.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
