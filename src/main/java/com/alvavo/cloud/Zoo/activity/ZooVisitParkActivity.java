/*
 * Shows the park train page: an HTML string taken from the downloaded zoo data package, rendered
 * in a transparent WebView. On create it either loads the package cached in ProfileStorageUtil or,
 * when nothing is cached, asks whether to download it now. A download parses the response into the
 * shared ContainerUtil.zooAreaInfoDataList and caches the raw JSON only when the list is
 * non-empty. It then reports the outcome with a toast on the UI thread and renders the page on
 * success.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.vo.ZooVisitTrainCollection;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 遊園列車：顯示園區資料包第一筆 visit_train_collection 的 HTML；尚未下載園區資料時詢問是否更新。
 */
public class ZooVisitParkActivity extends AppCompatThemedActivity {

    /**
     * Filled in onCreate before any method here uses it; showData writes the train HTML into it.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited activity field, which the dialog, toasts and runOnUiThread calls
        // below use as their context.
        activity = this;
        setContentView(R.layout.activity_zoo_visit_park);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // Eight hex digits are parsed as ARGB with alpha 00, so the page shows over the layout's
        // own background.
        webView.setBackgroundColor(Color.parseColor("#00000000"));

        // A null or empty cache means the package was never stored; the WebView stays blank unless
        // the user accepts the download.
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        } else {
            // Replaces the shared list with the cached package, so other screens reading
            // ContainerUtil see the same data.
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(ProfileStorageUtil.getInstance().getZooAllInfoData(), ContainerUtil.zooAreaInfoDataListType);
            showData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void showData() {
        // Reads only the first area-info entry and its first train item. The list must be
        // non-empty; a cache written by getZooAllData always is, because empty results are never
        // stored.
        List<ZooVisitTrainCollection> trainList = ContainerUtil.zooAreaInfoDataList.get(0).getVisit_train_collection();
        // With no train items or a null HTML, nothing is loaded and the page stays empty, without
        // a message.
        if (trainList != null && !trainList.isEmpty() && trainList.get(0).getHtmlStr() != null) {
            // 存下的 HTML 保留了跳脫的雙引號，載入前還原。
            String htmlDatas = trainList.get(0).getHtmlStr().replace("\\\"", "\"");
            // Empty base and history URLs; the markup is passed as a string with explicit MIME
            // type and encoding.
            webView.loadDataWithBaseURL("", htmlDatas, "text/html", "UTF-8", "");
        }
    }

    /**
     * "下次更新" only closes the dialog and leaves the page blank; "開始更新" shows a toast and starts the
     * download.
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
        // GET with no parameters; the callbacks below handle both a server reply and a connection
        // failure.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    // Overwrites the shared list even when the reply parses to null or empty, so a
                    // bad reply also clears what was loaded before.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    // Caches the raw reply only when it has entries, so a later onCreate never
                    // reads an empty package.
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // Toast and WebView work are posted to the UI thread whatever thread delivers
                    // the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                ToastUtil.showZooToast(activity, "資料更新完成");
                                showData();
                            } else {
                                ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Parse errors end here: the cache is untouched and the user gets the failure
                    // toast.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                    showUpdateFailed();
                }
            }

            @Override
            public void onConnectionError(int status, String errorResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
                showUpdateFailed();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Called from both callback paths, so it posts to the UI thread itself.
     */
    private void showUpdateFailed() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
            }
        });
    }
}
