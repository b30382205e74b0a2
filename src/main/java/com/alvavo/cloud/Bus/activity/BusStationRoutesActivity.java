/*
 * Lists the bus routes that serve one stop and opens a route detail screen when a row is tapped.
 * The list comes from one of two sources: a "busStopAllRoutes" list passed in the intent, shown
 * directly through BusStationRoutesByPassAdapter, or otherwise a request by stopId whose JSON Gson
 * parses into dataList for BusStationRoutesAdapter. findView reads the intent extras before
 * onCreate uses the title and picks a source. The click handler reads from whichever list is
 * filled, copies six route fields into a Bundle under fixed keys, and starts TrfBusDetailActivity
 * with it.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.adapter.BusStationRoutesAdapter;
import com.alvavo.cloud.Bus.adapter.BusStationRoutesByPassAdapter;
import com.alvavo.cloud.Bus.vo.BusRouteData;
import com.alvavo.cloud.Bus.vo.BusStationRoutesData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 站別對應的公車路線
 *
 */
public class BusStationRoutesActivity extends AppCompatThemedActivity {
    private ListView listview;
    private TextView parentTitle;
    /**
     * Stays "" when the intent has no extras; the toolbar is built with whatever value findView
     * leaves here.
     */
    private String title = "";

    /**
     * Substituted into the route-by-stop URL template; without extras the request is made with "".
     */
    private String stopId = "";
    //路線假設不為null,直接帶入資料
    private List<BusRouteData> busRouteDataList = null;
    /**
     * Filled only by the network path, so it is null whenever the intent list was used.
     */
    private List<BusStationRoutesData> dataList = null;
    private BusStationRoutesAdapter adapter = null;

    private BusStationRoutesByPassAdapter busStationRoutesByPassAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        findView();
        // Called after findView because the title comes from the intent extras read there.
        InitToolBarUtil.initToolBarWithBackBtn(activity, title);
        setEvent();
        // A non-null intent list skips the network request entirely.
        if (busRouteDataList != null) {
            showByPassData();
        } else {
            getBusStationRoutesByStopId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics Event
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    /**
     * 畫面物件集合
     */
    public void findView() {
        setContentView(R.layout.activity_bus_station_route);
        if (activity.getIntent().getExtras() != null) {
            title = activity.getIntent().getExtras().getString("title");
            stopId = activity.getIntent().getExtras().getString("stopId");
            // The Serializable extra is cast unchecked to a list of BusRouteData; a missing key
            // leaves the field null and sends onCreate to the network path.
            busRouteDataList = (List<BusRouteData>) activity.getIntent().getExtras().getSerializable("busStopAllRoutes");
        }
        listview = (ListView) findViewById(R.id.listview);
    }

    /***
     * 顯示本站公車路線資料
     */
    private void showByPassData() {
        busStationRoutesByPassAdapter = new BusStationRoutesByPassAdapter(activity, busRouteDataList);
        listview.setAdapter(busStationRoutesByPassAdapter);
        busStationRoutesByPassAdapter.notifyDataSetChanged();
    }

    /***
     * 顯示資料
     */
    private void showData() {
        adapter = new BusStationRoutesAdapter(activity, dataList);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 設置監聽事件
     */
    public void setEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The intent list is checked first, matching the adapter onCreate chose, so
                // position indexes the same list the user sees; the route name comes from
                // getRouteName here but from getRoute in the dataList branch, under the same
                // "routeNameZh" key.
                if (busRouteDataList != null && busRouteDataList.size() > 0) {
                    bundle.putString("routeId", busRouteDataList.get(position).getRouteId());
                    bundle.putString("routeNameZh", busRouteDataList.get(position).getRouteName());
                    bundle.putString("departureZh", busRouteDataList.get(position).getDepartureZh());
                    bundle.putString("destinationZh", busRouteDataList.get(position).getDestinationZh());
                    bundle.putString("city", busRouteDataList.get(position).getCity());
                    bundle.putString("gobackStatus", busRouteDataList.get(position).getStatus());
                } else if (dataList != null && dataList.size() > 0) {
                    bundle.putString("routeId", dataList.get(position).getRouteId());
                    bundle.putString("routeNameZh", dataList.get(position).getRoute());
                    bundle.putString("departureZh", dataList.get(position).getDepartureZh());
                    bundle.putString("destinationZh", dataList.get(position).getDestinationZh());
                    bundle.putString("city", dataList.get(position).getCity());
                    bundle.putString("gobackStatus", dataList.get(position).getStatus());
                }
                // The detail screen reads these keys; when neither list has items, the bundle is
                // empty.
                IntentUtil.intentBundleStartToActivity(activity, TrfBusDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 查詢站牌各公車路線
     */
    private void getBusStationRoutesByStopId() {
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<String, String>();

        // String.format places stopId into the placeholder of the URL template before the GET
        // request.
        String url = String.format(ApiList.GET_BUS_STATION_ROUTE_BY_STOPID, stopId);
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {

                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // The TypeToken subclass keeps the generic type List<BusStationRoutesData> so
                    // Gson builds a list of that element type.
                    Type listType = new TypeToken<List<BusStationRoutesData>>() {
                    }.getType();
                    dataList = gson.fromJson(requestResult, listType); // 公車路線

                    // The worker thread does no work of its own; it only posts the loader close
                    // and the list display to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    // A null or empty result only closes the loader, leaving the
                                    // list blank with no adapter set.
                                    if (dataList != null && !dataList.isEmpty()) {
                                        showData();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得站牌各車路線列表 by StopId錯誤", e);
                    // Parse errors close the loader on the UI thread, leaving the list unchanged.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.closeLoading();
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
                // Connection errors get the same handling: log the status and body, then close the
                // loader on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.closeLoading();
                    }
                });
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
