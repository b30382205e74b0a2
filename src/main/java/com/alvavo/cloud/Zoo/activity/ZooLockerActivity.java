/*
 * Lists the zoo's lockers from the full zoo data set. If ProfileStorageUtil has no cached copy of
 * that data, a dialog offers to download it. Otherwise the cached JSON is parsed into the shared
 * ContainerUtil.zooAreaInfoDataList, and the first area's locker collection is shown.
 * getZooAllData fetches the data, parses it into the same shared list and caches the raw body. It
 * then refreshes the list on the UI thread. The info button opens ZooLockeInforActivity, which
 * reads that shared list, so it does nothing until the list holds data.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.adapter.ZooLockerAdapter;
import com.alvavo.cloud.Zoo.vo.ZooLockerCollection;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooLockerActivity extends AppCompatThemedActivity {

    private ListView listView;
    private ZooLockerAdapter adapter;
    /**
     * Starts empty and is replaced by the first area's locker collection, which may be null.
     */
    private List<ZooLockerCollection> dataList = new ArrayList<>();
    private ImageView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_locker);
        CommonUtil.crashHandler(activity);
        CustomLogUtil.i("activity", activity.getClass().getSimpleName());
        findView();

        // The cached value is the raw response body stored by getZooAllData, so an empty cache
        // means no successful download yet.
        if (StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
            showZooDialog();
        } else {
            String zooAllInfoData = ProfileStorageUtil.getInstance().getZooAllInfoData();
            // The parsed list goes into the static ContainerUtil field so the info screen and the
            // map screens read the same data.
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(zooAllInfoData, ContainerUtil.zooAreaInfoDataListType);
            dataList = ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection();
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

    private void showZooDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("尚未更新園區資料庫");
        // Declining leaves the list empty until the screen is opened again.
        builder.setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();

            }
        });
        builder.setPositiveButton("開始更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                // The toast appears before the request; the list is filled later from the
                // callback.
                getZooAllData();
            }
        });
        builder.create().show();
    }


    private void showData() {
        // A new adapter is built over the current dataList each time, replacing any earlier one.
        adapter = new ZooLockerAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void findView() {
        info = (ImageView) findViewById(R.id.info);
        listView = (ListView) findViewById(R.id.listView);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the info screen, which reads the shared list and shows only the layout's
                // default text without it.
                if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                    Intent intent = new Intent(activity, ZooLockeInforActivity.class);
                    activity.startActivity(intent);
                }

            }
        });

    }


    private void getZooAllData() {
        HashMap<String, String> postData = new HashMap<>();
        // The request sends no parameters; the whole data set comes from the single GET address.
        String url = ApiList.GET_ZOO_ALL_DATA;

        ApiRequest.connectionApi(activity, url, postData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String responseBody) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + statusCode);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + responseBody);
                    // The raw body is cached after it parses. A later onCreate parses the same text
                    // from the cache instead of asking again.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(responseBody, ContainerUtil.zooAreaInfoDataListType);
                    // Parse errors and get(0) on an empty list are caught below and logged.
                    // A failure toast is shown in that case.
                    dataList = ContainerUtil.zooAreaInfoDataList.get(0).getLocker_collection();
                    // Because this follows get(0), a body that parses to an empty list throws
                    // first and is never cached.
                    ProfileStorageUtil.getInstance().setZooAllInfoData(responseBody);

                    // The extra thread only posts to the UI thread, where the toasts and the
                    // adapter change run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                        ToastUtil.showZooToast(activity, "資料更新完成");

                                        // An area with no lockers still reports success but leaves
                                        // the list as it was.
                                        if (dataList != null && dataList.size() > 0) {
                                            showData();
                                        }
                                    } else {
                                        ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                    }
                                }
                            });
                        }
                    }).start();

                } catch (Exception e) {
                    // Parse failures are logged, and the failure toast is posted to the UI thread.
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
            public void onConnectionError(int statusCode, String responseBody) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + responseBody);

            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

}
