/*
 * Shows how many bus routes are stored locally and when they were last refreshed, and lets the
 * user download the full route list again. onCreate inflates the layout, sets up the toolbar and
 * button, then calls showData, which shows the saved time and counts table rows on a background
 * thread before posting the count to the UI thread. The button runs getBusRouteUpdate: the
 * response is parsed with Gson into trfArrayList, then a worker thread replaces the route table,
 * saves the current time, and returns to the UI thread to close the loading indicator and call
 * showData again.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.vo.BusTopicsAll2Data;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusRoute;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 公車動態資料更新設定
 *
 */
public class BusSettingActivity extends AppCompatThemedActivity {
    private TextView updateCount;
    private TextView updateTime;
    private TextView updateBtn;
    /**
     * Written by the request callback and read by the worker thread it starts; when null, the
     * table and saved time stay unchanged but the screen still refreshes.
     */
    private List<BusTopicsAll2Data> trfArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must run first: it calls setContentView and fills the TextView fields that setEvent and
        // showData use.
        findView();
        setToolBar();
        setEvent();
        showData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics Event

        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    /***
     * Toolbar
     */
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(activity, getResources().getString(R.string.bus_update_setting_title));
    }

    /***
     * 顯示資料
     */
    private void showData() {
        String updateDate = ProfileStorageUtil.getInstance().getBusUpdateTime();
        updateTime.setText(updateDate);

        // 背景取得公車靜態路線總筆數
        new Thread() {
            @Override
            public void run() {
                final long updateCount = ITaipeiDatabase.getInstance(activity).busRouteDao().getTableCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a count of 300 shows as "300 筆".
                        BusSettingActivity.this.updateCount.setText(updateCount + " 筆");
                    }
                });
            }
        }.start();
    }

    /**
     * 畫面物件集合
     */
    public void findView() {
        setContentView(R.layout.activity_bus_setting);
        updateCount = (TextView) findViewById(R.id.updateCount);
        updateTime = (TextView) findViewById(R.id.updateTime);
        updateBtn = (TextView) findViewById(R.id.updateBtn);
    }

    /**
     * 設置監聽事件
     */
    public void setEvent() {
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新
                getBusRouteUpdate();
            }
        });
    }

    /***
     * 更新公車路線資料
     */
    private void getBusRouteUpdate() {
        // Each outcome closes this indicator: the worker's UI post after parsing, the catch block,
        // and onConnectionError.
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<String, String>();
        ApiRequest.connectionApi(activity, ApiList.GET_BUS_ALL_ROUTE, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // The anonymous TypeToken subclass captures List<BusTopicsAll2Data> so Gson
                    // builds a list of that element type.
                    Type listType = new TypeToken<List<BusTopicsAll2Data>>() {
                    }.getType();
                    trfArrayList = gson.fromJson(requestResult, listType); // 全部公車路線
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (trfArrayList != null) {
                                // The table is cleared before inserting, so an update replaces the
                                // previous routes rather than adding to them.
                                ITaipeiDatabase.getInstance(activity).busRouteDao().deleteTable();
                                for (BusTopicsAll2Data data : trfArrayList) {
                                    BusRoute busRoute = new BusRoute();
                                    busRoute.setRouteid(data.getRouteId());
                                    busRoute.setRoutenamezh(data.getRouteNameZh());
                                    busRoute.setDeparturezh(data.getDepartureZh());
                                    busRoute.setDestinationzh(data.getDestinationZh());
                                    busRoute.setCity(data.getCity());
                                    ITaipeiDatabase.getInstance(activity).busRouteDao().insert(busRoute);
                                }
                                Date updateDate = new Date();
                                // Saved in DateUtil.sdfHMS format; showData later displays this
                                // string as is.
                                String returndate = DateUtil.sdfHMS.format(updateDate);
                                ProfileStorageUtil.getInstance().setBusUpdateTime(returndate);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    // Re-reads the saved time and recounts rows so the screen
                                    // shows the new data.
                                    showData();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得全部公車路線錯誤", e);
                    // A parse failure leaves the stored routes and update time unchanged.
                    LoadingUtil.closeLoading();
                }
            }


            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
                LoadingUtil.closeLoading();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
