/*
 * Lists the park's pavilions in three sections by region and opens the detail screen for a tapped
 * one. On create it either parses the cached park JSON into ContainerUtil.zooAreaInfoDataList and
 * builds the lists, or, if nothing is cached, asks whether to download it. Downloading fetches the
 * full dataset, stores it in the same shared list, caches the raw JSON when it parses into a
 * non-empty list, and rebuilds the lists on the main thread. The detail screen later reads that
 * shared list, so it must be filled before a pavilion is tapped.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.vo.ZooPavilionListCollection;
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

public class ZooAreaInfoMainActivity extends AppCompatThemedActivity {

    private LinearLayout inSideLayout;
    private LinearLayout outSideLayout;
    private LinearLayout specicalLayout;
    public static String connectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_area_info_main);
        findView();
        // With an empty cache the sections stay empty until the user accepts the dialog and the
        // download succeeds.
        if(StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        }else{
            String jsonString = ProfileStorageUtil.getInstance().getZooAllInfoData();
            // Overwrites the shared list on every create, so the detail screen always filters
            // against the freshly parsed cache.
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(jsonString, ContainerUtil.zooAreaInfoDataListType);
            loadDetailData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Clears all three containers first, so rebuilding after a download replaces rows instead of
     * appending duplicates.
     */
    private void loadDetailData() {
        inSideLayout.removeAllViews();
        outSideLayout.removeAllViews();
        specicalLayout.removeAllViews();
        // Only the first dataset entry's pavilion list is used, matching what the detail screen
        // searches.
        List<ZooPavilionListCollection> dataList = ContainerUtil.zooAreaInfoDataList.get(0).getPavilion_list_collection();
        List<ZooPavilionListCollection> inSideList = new ArrayList<>();
        List<ZooPavilionListCollection> outSideList = new ArrayList<>();
        List<ZooPavilionListCollection> specicalList = new ArrayList<>();
        // Entries go to a section by exact region-name match; a name equal to none of the three
        // fixed strings is skipped and never shown.
        for (ZooPavilionListCollection data : dataList) {
            if(data.getRegion_name().equals("室內區")){
                inSideList.add(data);
            }else if(data.getRegion_name().equals("戶外區")){
                outSideList.add(data);
            }else if(data.getRegion_name().equals("特展區")){
                specicalList.add(data);
            }
        }
        // One inflater is reused for every row in all three sections.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!inSideList.isEmpty()) {
            // The loop variable is final so each click listener captures its own pavilion.
            for (final ZooPavilionListCollection data : inSideList) {
                // Every section uses the same row layout; inflating with no parent leaves layout
                // parameters to addView.
                View item = inflater.inflate(R.layout.zoo_area_listview_cate, null);
                TextView title = (TextView) item.findViewById(R.id.title);
                title.setText(data.getPavilion_name());
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ZooAreaInfoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The "pavilion_id" key is the one ZooAreaInfoDetailActivity reads in
                        // onCreate.
                        bundle.putString("pavilion_id", data.getPavilion_id());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                inSideLayout.addView(item);
            }
        }
        if (!outSideList.isEmpty()) {
            for (final ZooPavilionListCollection data : outSideList) {
                View item = inflater.inflate(R.layout.zoo_area_listview_cate, null);
                TextView title = (TextView) item.findViewById(R.id.title);
                title.setText(data.getPavilion_name());
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ZooAreaInfoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pavilion_id", data.getPavilion_id());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                outSideLayout.addView(item);
            }
        }
        if (!specicalList.isEmpty()) {
            for (final ZooPavilionListCollection data : specicalList) {
                View item = inflater.inflate(R.layout.zoo_area_listview_cate, null);
                TextView title = (TextView) item.findViewById(R.id.title);
                title.setText(data.getPavilion_name());
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ZooAreaInfoDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pavilion_id", data.getPavilion_id());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                specicalLayout.addView(item);
            }
        }
    }

    private void findView() {
        inSideLayout = (LinearLayout) findViewById(R.id.inSideLayout);
        outSideLayout = (LinearLayout) findViewById(R.id.outSideLayout);
        specicalLayout = (LinearLayout) findViewById(R.id.specicalLayout);
    }

    /**
     * The negative button only dismisses, leaving the screen empty until it is reopened; the
     * positive one shows a toast and starts the download.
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
     * Sends a GET with no parameters; results and errors arrive through the callback.
     */
    private void getZooAllData() {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is saved only after it parses into a non-empty list, so the
                    // next onCreate reads it from the cache instead of prompting.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    // An empty or unparseable response is never cached, so the next visit asks
                    // again instead of loading bad data.
                    if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    // The worker thread only posts to runOnUiThread, so the toast and view rebuild
                    // run on the main thread whatever thread delivered the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is checked again here because this runnable reads
                                    // the shared static list at the time it runs.
                                    if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");
                                        loadDetailData();
                                    }else{
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    }).start();
                }catch (Exception e){
                    // A parse exception is only logged, so the user sees no result toast after the
                    // start toast.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            // Connection errors are only logged; the sections stay empty and nothing is cached.
            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }

        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
