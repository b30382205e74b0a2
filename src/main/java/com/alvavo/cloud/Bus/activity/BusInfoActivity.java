/*
 * Shows route details for one bus route. findView reads routeId, city and updateTime from the
 * launching intent's extras and binds the views. getBusDetailDynamic then requests the route
 * detail API with routeId and city filled into the URL template. Gson parses the response into a
 * BusInfoData held in the data field, and showData copies its fields to the screen on the UI
 * thread. Each optional field sits in a row layout that is shown only for a non-null, non-empty
 * value and set to GONE otherwise, and the loading indicator opened before the request is closed
 * on success, parse failure and connection error.
 */
package com.alvavo.cloud.Bus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.Bus.vo.BusInfoData;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.HashMap;

/**
 * 公車功能之路線
 */

public class BusInfoActivity extends AppCompatThemedActivity {

    /**
     * Starts as an empty object and is replaced by the parsed response, which may be null.
     */
    private BusInfoData data = new BusInfoData();
    /**
     * Taken from the intent extras and shown as is; the API response does not change it.
     */
    private String updateTime;

    private TextView routeNameZh;
    private TextView routeNameUpdateTime;
    private TextView departureZh;

    /**
     * Each row pairs a LinearLayout, whose visibility is toggled, with the TextView inside it that
     * holds the value.
     */
    private LinearLayout headwayDescLayout;
    private TextView headwayDesc;

    private LinearLayout goFirstBusTimeLayout;
    private TextView goFirstBusTime;

    private LinearLayout goLastBusTimeLayout;
    private TextView goLastBusTime;

    private LinearLayout backFirstBusTimeLayout;
    private TextView backFirstBusTime;

    private LinearLayout backLastBusTimeLayout;
    private TextView backLastBusTime;

    private LinearLayout peakHeadwayLayout;
    private TextView peakHeadway;

    private LinearLayout offPeakHeadwayLayout;
    private TextView offPeakHeadway;

    private LinearLayout holidayHeadwayDescLayout;
    private TextView holidayHeadwayDesc;

    private LinearLayout holidayGoFirstBusTimeLayout;
    private TextView holidayGoFirstBusTime;

    private LinearLayout holidayBackFirstBusTimeLayout;
    private TextView holidayBackFirstBusTime;

    private LinearLayout holidayGoLastBusTimeLayout;
    private TextView holidayGoLastBusTime;

    private LinearLayout holidayBackLastBusTimeLayout;
    private TextView holidayBackLastBusTime;

    private LinearLayout holidayPeakHeadwayLayout;
    private TextView holidayPeakHeadway;

    private LinearLayout holidayOffPeakHeadwayLayout;
    private TextView holidayOffPeakHeadway;

    private LinearLayout ticketPriceDescriptionZhLayout;
    private TextView ticketPriceDescriptionZh;

    private LinearLayout segmentBufferZhLayout;
    private TextView segmentBufferZh;

    /**
     * Both are substituted into the API URL; they stay empty until findView overwrites them from
     * the extras.
     */
    private String routeId = "";
    private String city = "";
    /**
     * Shows the operator name; like the route name and endpoints it has no layout to hide.
     */
    private TextView pb_organization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_info);

        // The toolbar title is an empty string; the route name appears in routeNameZh instead.
        setToolBar();

        // Must be assigned before getBusDetailDynamic, which passes activity to the loading dialog
        // and the request and uses it to reach the UI thread.
        activity = this;
        // findView also reads the intent extras, so it must run before the request that needs
        // routeId and city.
        findView();
        getBusDetailDynamic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen event on every resume, not only on first creation.
        FirebaseAnalyticsService.setLogEvent(BusInfoActivity.this, "公車動態", null);
    }

    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(BusInfoActivity.this, "");
    }

    /**
     * Must run on the UI thread with data non-null, and the callback ensures both.
     */
    private void showData() {
        routeNameZh.setText(data.getRouteNameZh());
        // Route name, endpoints and operator are set without the empty check used below, since
        // they have no row to hide.
        departureZh.setText(data.getDepartureZh() + " - " + data.getDestinationZh());
        pb_organization.setText(data.getPb_organization());

        // Every block below follows the same rule: a non-null, non-empty value makes its layout
        // VISIBLE and sets the text, otherwise the whole layout is set to GONE. Both branches set
        // visibility explicitly, so the result does not depend on the row's earlier state.
        if (data.getHeadwayDesc() != null && !("").equals(data.getHeadwayDesc())) {
            headwayDescLayout.setVisibility(View.VISIBLE);
            headwayDesc.setText(data.getHeadwayDesc());
        } else {
            headwayDescLayout.setVisibility(View.GONE);
        }
        // The blocks are independent, so their order does not affect the result. The weekday
        // outbound last-bus row is handled further down, after the holiday first-bus rows.
        if (data.getGoFirstBusTime() != null && !("").equals(data.getGoFirstBusTime())) {
            goFirstBusTimeLayout.setVisibility(View.VISIBLE);
            goFirstBusTime.setText(data.getGoFirstBusTime());
        } else {
            goFirstBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getBackFirstBusTime() != null && !("").equals(data.getBackFirstBusTime())) {
            backFirstBusTimeLayout.setVisibility(View.VISIBLE);
            backFirstBusTime.setText(data.getBackFirstBusTime());
        } else {
            backFirstBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getBackLastBusTime() != null && !("").equals(data.getBackLastBusTime())) {
            backLastBusTimeLayout.setVisibility(View.VISIBLE);
            backLastBusTime.setText(data.getBackLastBusTime());
        } else {
            backLastBusTimeLayout.setVisibility(View.GONE);
        }

        // Weekday peak and off-peak headways.
        if (data.getPeakHeadway() != null && !("").equals(data.getPeakHeadway())) {
            peakHeadwayLayout.setVisibility(View.VISIBLE);
            peakHeadway.setText(data.getPeakHeadway());
        } else {
            peakHeadwayLayout.setVisibility(View.GONE);
        }

        if (data.getOffPeakHeadway() != null && !("").equals(data.getOffPeakHeadway())) {
            offPeakHeadwayLayout.setVisibility(View.VISIBLE);
            offPeakHeadway.setText(data.getOffPeakHeadway());
        } else {
            offPeakHeadwayLayout.setVisibility(View.GONE);
        }

        // Holiday counterparts of the weekday rows, each with its own layout so weekday and
        // holiday values are shown or hidden separately.
        if (data.getHolidayHeadwayDesc() != null && !("").equals(data.getHolidayHeadwayDesc())) {
            holidayHeadwayDescLayout.setVisibility(View.VISIBLE);
            holidayHeadwayDesc.setText(data.getHolidayHeadwayDesc());
        } else {
            holidayHeadwayDescLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayGoFirstBusTime() != null && !("").equals(data.getHolidayGoFirstBusTime())) {
            holidayGoFirstBusTimeLayout.setVisibility(View.VISIBLE);
            holidayGoFirstBusTime.setText(data.getHolidayGoFirstBusTime());
        } else {
            holidayGoFirstBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayBackFirstBusTime() != null && !("").equals(data.getHolidayBackFirstBusTime())) {
            holidayBackFirstBusTimeLayout.setVisibility(View.VISIBLE);
            holidayBackFirstBusTime.setText(data.getHolidayBackFirstBusTime());
        } else {
            holidayBackFirstBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getGoLastBusTime() != null && !("").equals(data.getGoLastBusTime())) {
            goLastBusTimeLayout.setVisibility(View.VISIBLE);
            goLastBusTime.setText(data.getGoLastBusTime());
        } else {
            goLastBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayGoLastBusTime() != null && !("").equals(data.getHolidayGoLastBusTime())) {
            holidayGoLastBusTimeLayout.setVisibility(View.VISIBLE);
            holidayGoLastBusTime.setText(data.getHolidayGoLastBusTime());
        } else {
            holidayGoLastBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayBackLastBusTime() != null && !("").equals(data.getHolidayBackLastBusTime())) {
            holidayBackLastBusTimeLayout.setVisibility(View.VISIBLE);
            holidayBackLastBusTime.setText(data.getHolidayBackLastBusTime());
        } else {
            holidayBackLastBusTimeLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayPeakHeadway() != null && !("").equals(data.getHolidayPeakHeadway())) {
            holidayPeakHeadwayLayout.setVisibility(View.VISIBLE);
            holidayPeakHeadway.setText(data.getHolidayPeakHeadway());
        } else {
            holidayPeakHeadwayLayout.setVisibility(View.GONE);
        }

        if (data.getHolidayOffPeakHeadway() != null && !("").equals(data.getHolidayOffPeakHeadway())) {
            holidayOffPeakHeadwayLayout.setVisibility(View.VISIBLE);
            holidayOffPeakHeadway.setText(data.getHolidayOffPeakHeadway());
        } else {
            holidayOffPeakHeadwayLayout.setVisibility(View.GONE);
        }

        // Fare description and segment buffer text follow the same show-or-hide rule.
        if (data.getTicketPriceDescriptionZh() != null && !("").equals(data.getTicketPriceDescriptionZh())) {
            ticketPriceDescriptionZhLayout.setVisibility(View.VISIBLE);
            ticketPriceDescriptionZh.setText(data.getTicketPriceDescriptionZh());
        } else {
            ticketPriceDescriptionZhLayout.setVisibility(View.GONE);
        }

        if (data.getSegmentBufferZh() != null && !("").equals(data.getSegmentBufferZh())) {
            segmentBufferZhLayout.setVisibility(View.VISIBLE);
            segmentBufferZh.setText(data.getSegmentBufferZh());
        } else {
            segmentBufferZhLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the three extras before binding views; a key missing from the bundle leaves its field
     * null. updateTime is written to the screen here, before the request starts.
     */
    public void findView() {
        Bundle bundle = this.getIntent().getExtras();
        routeId = bundle.getString("routeId");
        city = bundle.getString("city");
        updateTime = bundle.getString("updateTime");

        routeNameZh = findViewById(R.id.routeNameZh);
        routeNameUpdateTime = findViewById(R.id.routeNameUpdateTime);
        routeNameUpdateTime.setText(updateTime);
        departureZh = findViewById(R.id.departureZh);
        headwayDescLayout = findViewById(R.id.headwayDescLayout);
        headwayDesc = findViewById(R.id.headwayDesc);
        goFirstBusTimeLayout = findViewById(R.id.goFirstBusTimeLayout);
        goFirstBusTime = findViewById(R.id.goFirstBusTime);
        goLastBusTimeLayout = findViewById(R.id.goLastBusTimeLayout);
        goLastBusTime = findViewById(R.id.goLastBusTime);
        backFirstBusTimeLayout = findViewById(R.id.backFirstBusTimeLayout);
        backFirstBusTime = findViewById(R.id.backFirstBusTime);
        backLastBusTimeLayout = findViewById(R.id.backLastBusTimeLayout);
        backLastBusTime = findViewById(R.id.backLastBusTime);
        peakHeadwayLayout = findViewById(R.id.peakHeadwayLayout);
        peakHeadway = findViewById(R.id.peakHeadway);
        offPeakHeadwayLayout = findViewById(R.id.offPeakHeadwayLayout);
        offPeakHeadway = findViewById(R.id.offPeakHeadway);
        holidayHeadwayDescLayout = findViewById(R.id.holidayHeadwayDescLayout);
        holidayHeadwayDesc = findViewById(R.id.holidayHeadwayDesc);
        holidayGoFirstBusTimeLayout = findViewById(R.id.holidayGoFirstBusTimeLayout);
        holidayGoFirstBusTime = findViewById(R.id.holidayGoFirstBusTime);
        holidayBackFirstBusTimeLayout = findViewById(R.id.holidayBackFirstBusTimeLayout);
        holidayBackFirstBusTime = findViewById(R.id.holidayBackFirstBusTime);
        holidayGoLastBusTimeLayout = findViewById(R.id.holidayGoLastBusTimeLayout);
        holidayGoLastBusTime = findViewById(R.id.holidayGoLastBusTime);
        holidayOffPeakHeadwayLayout = findViewById(R.id.holidayOffPeakHeadwayLayout);
        holidayOffPeakHeadway = findViewById(R.id.holidayOffPeakHeadway);
        holidayBackLastBusTimeLayout = findViewById(R.id.holidayBackLastBusTimeLayout);
        holidayBackLastBusTime = findViewById(R.id.holidayBackLastBusTime);
        holidayPeakHeadwayLayout = findViewById(R.id.holidayPeakHeadwayLayout);
        holidayPeakHeadway = findViewById(R.id.holidayPeakHeadway);
        ticketPriceDescriptionZhLayout = findViewById(R.id.ticketPriceDescriptionZhLayout);
        ticketPriceDescriptionZh = findViewById(R.id.ticketPriceDescriptionZh);
        segmentBufferZhLayout = findViewById(R.id.segmentBufferZhLayout);
        segmentBufferZh = findViewById(R.id.segmentBufferZh);
        pb_organization = findViewById(R.id.pb_organization);
    }

    /**
     * Sends a GET with an empty parameter map; the URL alone carries routeId and city.
     */
    private void getBusDetailDynamic() {
        LoadingUtil.showLoading(activity);
        HashMap<String, String> params = new HashMap<>();

        // routeId and city fill the template's format arguments in that order.
        String connectApi = String.format(ApiList.GET_BUS_DETAIL_DYNAMIC, routeId, city);
        ApiRequest.connectionApi(activity, connectApi, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // Gson returns null for an empty body, which leads to the branch that clears
                    // the route name. If parsing throws, the catch logs and closes the loading
                    // dialog, and showData is not reached.
                    data = gson.fromJson(requestResult, new TypeToken<BusInfoData>() {
                    }.getType());
                    // The new thread only posts to the UI thread, so closing the loading dialog
                    // and all view updates happen there, where views may be touched.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingUtil.closeLoading();
                                    // A null result clears the route name instead of filling rows,
                                    // leaving the other rows as laid out.
                                    if(data!=null){
                                        showData();
                                    }else{
                                        routeNameZh.setText("");
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    // Reached when parsing or starting the thread throws; only the loading dialog
                    // is closed, so the screen keeps what findView set.
                    CustomLogUtil.e(TbsMainActivity.class, "取得公車動態詳細路線內容(103)錯誤", e);
                    // Closing is posted through runOnUiThread so it runs on the UI thread whatever
                    // thread delivers the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.closeLoading();
                        }
                    });
                }
            }

            // Connection errors are logged and the loading dialog is closed.
            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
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
