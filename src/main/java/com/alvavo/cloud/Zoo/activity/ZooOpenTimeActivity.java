/*
 * Shows the zoo's opening hours as HTML in a WebView, taken from the first area's first
 * opening-hours entry of the zoo data set. onCreate first tries the JSON cached in
 * ProfileStorageUtil. When that is empty or fails to parse, showZooDialog offers a download, and
 * getZooAllData fetches the full set, stores it in ContainerUtil.zooAreaInfoDataList, caches it
 * when non-empty and loads the HTML on the UI thread. findView has to run before setAnim and
 * either loader, since they use the views it looks up. setAnim then reveals the header views and
 * the WebView in a timed sequence, whatever the data outcome.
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

/**
*
* 動物園開放時間
 *
* */
public class ZooOpenTimeActivity extends AppCompatThemedActivity {

    /**
     * Starts invisible and is faded in by the last timer in setAnim; both the cached path and the
     * download path load the opening-hours HTML into it.
     */
    private WebView webView;

    /**
     * Loaded in setAnim: the two slide-ins are stretched to 1500 ms by setDuration, and the other
     * two fade in.
     */
    private Animation animView1;
    private Animation animView2;
    private Animation animView3;
    private Animation animViewWeb;

    private View view1;
    private View view2;
    private View view3;

    public static String connectUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_open_time);
        findView();

        // An empty cache means the data set has never been downloaded, so the user is asked to
        // fetch it instead of parsing anything.
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        }
        else {
            String zooAllInfoData = ProfileStorageUtil.getInstance().getZooAllInfoData();
            try {
                // A null list, an empty list or a missing opening-hours collection makes the
                // chained get calls below throw, and the catch then falls back to the download
                // dialog.
                ContainerUtil.zooAreaInfoDataList = gson.fromJson(zooAllInfoData, ContainerUtil.zooAreaInfoDataListType);
                // Turns quotes stored as backslash-quote back into plain quotes, e.g. class=\"a\"
                // becomes class="a", so the markup renders as HTML.
                String openingHours = ContainerUtil.zooAreaInfoDataList.get(0).getOpening_hours_collection().get(0).getHtmlStr().replace("\\\"","\"");
                webView.loadDataWithBaseURL("", openingHours, "text/html", "UTF-8", "");
            }
            catch (Exception e) {
                CustomLogUtil.e(ZooOpenTimeActivity.class, "動物園資料解析錯誤", e);
                showZooDialog();
            }
        }
        // Runs on both paths, so the views appear even while the dialog is open or a download is
        // pending.
        setAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void setAnim(){
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_1000);
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);
        animViewWeb = AnimationUtils.loadAnimation(activity, R.anim.fade_in_slow);
        animView1.setDuration(1500);
        animView2.setDuration(1500);

        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);


        // With a zero duration this timer finishes at once, so view2 slides in first; view1
        // follows after about 600 ms, and view3 and the WebView appear together after about 800
        // ms.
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

    /**
     * JavaScript is enabled for the loaded HTML, and the background with alpha 0 lets the activity
     * layout show behind the page.
     */
    private void findView() {
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        webView = (WebView) findViewById(R.id.webView);
        // Hidden here so that the fade-in started in setAnim is what first shows it.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//支援 Flash
        webView.getSettings().setSupportZoom(false);//不支援 zoom
        webView.getSettings().setBuiltInZoomControls(false);//zoom icon
        webView.requestFocus(View.FOCUS_DOWN);//取得 focus
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//捲軸
        webView.getSettings().setAllowFileAccess(true);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * The negative button only dismisses, leaving the WebView blank for this visit; the positive
     * one starts getZooAllData.
     */
    private void showZooDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("尚未更新園區資料庫");
        dialog.setNegativeButton("下次更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButton("開始更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                        getZooAllData();
                    }
                });
        dialog.create().show();
    }

    /**
     * Sends a GET for the whole zoo data set with an empty parameter map. A response that parses
     * to null or an empty list still replaces ContainerUtil.zooAreaInfoDataList, leaves the cache
     * untouched and leads to the failure toast.
     */
    private void getZooAllData() {
        HashMap<String, String> parameterMap = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, parameterMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int requestStatus, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestStatus);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is stored only after it parses to a non-empty list. On the
                    // next launch it is read from the cache, so the download dialog does not appear.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // The worker thread only hands the toast and the WebView load to
                    // runOnUiThread, because views must be touched on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the shared list again when the UI runnable runs, so
                                    // the outcome follows whatever the list holds at that moment.
                                    if (ContainerUtil.zooAreaInfoDataList == null || (ContainerUtil.zooAreaInfoDataList != null && ContainerUtil.zooAreaInfoDataList.isEmpty())) {
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                    else {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        String openingHours = ContainerUtil.zooAreaInfoDataList.get(0).getOpening_hours_collection().get(0).getHtmlStr().replace("\\\"","\"");
                                        webView.loadDataWithBaseURL("", openingHours, "text/html", "UTF-8", "");
                                    }
                                }
                            });
                        }
                    }).start();
                }
                catch (Exception ignore) {
                    // A parse or other failure in the callback is only logged; no toast appears
                    // and the page keeps its earlier content.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", ignore);
                }
            }

            @Override
            public void onConnectionError(int requestStatus, String requestResult) {
                // Connection errors are only logged, so the user sees no message and the page
                // stays as it was.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestStatus);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
