/*
 * Shows the zoo visit notice as HTML, taken from zoo data cached in ProfileStorageUtil. onCreate
 * parses the cached JSON into the static ContainerUtil.zooAreaInfoDataList and loads the first
 * area's first notice. If the cache or the notice list is empty, it shows a dialog offering to
 * download the data. Choosing to download runs getZooAllData, which fetches the full dataset,
 * caches the raw response only when it parses to a non-empty list, and loads the notice on the
 * main thread. findView hides the WebView, and setAnim reveals it and three other views on
 * staggered timers.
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

public class ZooNoticeActivity extends AppCompatThemedActivity {

    public static String connectUrl;


    private View view1;

    private View view2;
    private View view3;
    private WebView webView;


    private Animation animView1;
    private Animation animView2;
    private Animation animView3;
    private Animation animViewWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
       // The layout goes first so the lookups in findView resolve.
       setContentView(R.layout.activity_zoo_notice);
        findView();
        // Without stored data no notice can be shown, so the user is asked whether to download the
        // data now.
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        } else {
            String profileStr = ProfileStorageUtil.getInstance().getZooAllInfoData();
            // Re-parses the stored raw JSON into the static list held by ContainerUtil, which
            // outlives this activity.
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(profileStr, ContainerUtil.zooAreaInfoDataListType);
            // The notice is the first visit_notice_collection entry of the first area. Both lists
            // must be non-empty.
            if (ContainerUtil.zooAreaInfoDataList == null || ContainerUtil.zooAreaInfoDataList.isEmpty()
                    || ContainerUtil.zooAreaInfoDataList.get(0).getVisit_notice_collection() == null
                    || ContainerUtil.zooAreaInfoDataList.get(0).getVisit_notice_collection().isEmpty()) {
                showZooDialog();
            } else {
                String noticeStr = ContainerUtil.zooAreaInfoDataList.get(0).getVisit_notice_collection().get(0).getHtmlStr();
                // The Java literal "\\\"" is a backslash followed by a quote, so escaped quotes in
                // the stored HTML become plain ones. For example, href=\"a\" becomes href="a".
                noticeStr = noticeStr.replace("\\\"", "\"");
                webView.loadDataWithBaseURL("", noticeStr, "text/html", "UTF-8", "");
            }
        }
        // Runs on every path, so the WebView becomes visible after 800 ms even when the dialog is
        // showing and nothing has been loaded.
        setAnim();
    }



    @Override
    public void onResume() {
        super.onResume();

        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Schedules the entrances: view2 at once, view1 at 600 ms, and view3 and the WebView together
     * at 800 ms. The three slides are stretched to 1500 ms; the WebView keeps the length set in
     * fade_in_slow.
     */
    private void setAnim() {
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

        // A CountDownTimer of zero length calls onFinish straight from start(), so view2 slides in
        // immediately.
        new CountDownTimer(0, 0) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view2.setVisibility(View.VISIBLE);
                // view2 uses animView1 and view1 uses animView2. Both come from slide_in_left with
                // the same duration, so the swap changes nothing on screen.
                view2.startAnimation(animView1);
            }
        }.start();
        new CountDownTimer(600, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view1.setVisibility(View.VISIBLE);
                view1.startAnimation(animView2);

            }
        }.start();

        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view3.setVisibility(View.VISIBLE);
                view3.startAnimation(animView3);

            }
        }.start();

        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animViewWeb);

            }
        }.start();

    }

    private void findView() {
        view1 = (TextView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = (View) findViewById(R.id.view3);
        webView = (WebView) findViewById(R.id.webView);
        // Kept invisible until the 800 ms timer in setAnim fades it in.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);
        // An alpha of 00 makes the background fully transparent, so the layout behind shows
        // through the notice.
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * The negative button only closes the dialog and leaves the notice empty. The positive button
     * closes it, shows a toast and starts getZooAllData.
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
        HashMap<String, String> content;
        content = new HashMap<>();
        // Requests the full zoo dataset with a GET and an empty parameter map.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, content, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Saved only after it parses to a non-empty list, so the next onCreate reads
                    // this response only when it is usable.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Handling the result changes views and shows toasts, so it runs on
                            // the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        // Loads the first notice of the first area and unescapes
                                        // quotes the same way onCreate does.
                                        String noticeStr = ContainerUtil.zooAreaInfoDataList.get(0).getVisit_notice_collection().get(0).getHtmlStr();
                                        noticeStr = noticeStr.replace("\\\"", "\"");
                                        webView.loadDataWithBaseURL("", noticeStr, "text/html", "UTF-8", "");
                                    } else {
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }

                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // A parse error lands here and is only logged, so the user sees no failure
                    // toast.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged. The user sees no toast, and with nothing
                // stored the dialog comes back on the next onCreate.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
