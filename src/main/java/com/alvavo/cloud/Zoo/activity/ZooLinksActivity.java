/*
 * Lists the related links of the first zoo area and opens a tapped link in
 * ZooLinksWebViewActivity, passing its name and URL. The links come from the full zoo data cached
 * as JSON in ProfileStorageUtil. If nothing is cached, a dialog offers to download it, and the
 * list fills when the download returns. Parsed data goes into the shared static
 * ContainerUtil.zooAreaInfoDataList, while dataList holds the links that the adapter and the click
 * handler both use.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.adapter.ZooLinksListAdapter;
import com.alvavo.cloud.Zoo.vo.ZooRelatedLinksCollection;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooLinksActivity extends AppCompatThemedActivity {

    private ListView listView;
    /**
     * Starts empty but is replaced by the getter's result, which may be null. showData runs only
     * for a non-null, non-empty list, so no links leaves the ListView without an adapter.
     */
    private List<ZooRelatedLinksCollection> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is the inherited field used as the Context by the dialog, the adapter, the
        // Intents and the API callback.
        activity = this;
        setContentView(R.layout.activity_zoo_links);

        findView();

        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        } else {
            String zooInfoData = ProfileStorageUtil.getInstance().getZooAllInfoData();
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(zooInfoData, ContainerUtil.zooAreaInfoDataListType);
            // Assumes the cached data holds at least one area; only the first area's links are
            // used.
            dataList = ContainerUtil.zooAreaInfoDataList.get(0).getRelated_links_collection();
            if (dataList != null && dataList.size() > 0) {
                showData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Builds a fresh adapter over dataList and sets the click handler. The handler reads dataList
     * at the tapped position, so it matches the adapter only while dataList is replaced together
     * with a new showData call, as the refresh path does.
     */
    private void showData() {
        ZooLinksListAdapter adapter = new ZooLinksListAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The receiving screen has to read these same two keys, linkName and linkUrl, so
                // renaming them here means changing it too.
                bundle.putString("linkName", dataList.get(position).getLink_name());
                bundle.putString("linkUrl", dataList.get(position).getLink_url());
                intent.putExtras(bundle);
                intent.setClass(activity, ZooLinksWebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * The negative button only closes the dialog, leaving the list empty. The positive button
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
     * Requests GET_ZOO_ALL_DATA by HTTP GET with an empty parameter map. Here success only needs a
     * non-empty area list. A first area with no links still shows the completed toast, but the
     * list stays empty.
     */
    private void getZooAllData() {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is stored only after it parses to a non-empty area list. A
                    // parse error is only logged, and nothing is stored.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // The thread only posts the check and the list update to the main thread,
                    // where toasts and views are handled.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        // The shared list was just overwritten by this response,
                                        // so the links shown are the first area of the fresh
                                        // download.
                                        dataList = ContainerUtil.zooAreaInfoDataList.get(0).getRelated_links_collection();
                                        if (dataList != null && dataList.size() > 0) {
                                            showData();
                                        }
                                    } else {
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    });
                    thread.start();

                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            // A connection error is only logged; there is no toast and the list stays as it was.
            @Override
            public void onConnectionError(int status, String errorResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
