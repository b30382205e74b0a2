/*
 * Shows the details of one water outage and links to its area map. onCreate reads description and
 * topicId from the intent, binds the views, then chains two GET requests for that topic. The first
 * fetches the outage records, and only its success starts the second, which fetches the area
 * coordinates. Either outcome of the second request shows the first record on the main thread.
 * Tapping the map image opens GovWaterDetailActivity with the coordinates, but only once they have
 * loaded.
 */
package com.alvavo.cloud.HomeService.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavo.cloud.HomeService.HomeServiceApiList;
import com.alvavo.cloud.HomeService.water.WaterBaseActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 停水資訊-詳情
 */
public class WaterDetailInfoActivity extends WaterBaseActivity {

    private TextView waterRelease, waterDuringTime, waterPlace;
    private ImageView detailMap;
    /**
     * Starts as the intent value and is replaced by the fetched record's description when one
     * arrives. This is the value the map screen receives.
     */
    private String description = "";
    private String topicId = "";
    private String fsDate = "";
    private String fcDate = "";

    /**
     * Outage records from the first request. Only index 0 is displayed.
     */
    private ArrayList<HashMap<String, String>> tgiListArrayList = null;
    /**
     * Coordinate maps from the second request. While this is null, map taps do nothing.
     */
    private ArrayList<HashMap<String, String>> tgiListArrayLatLng = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_detail_info);

        Bundle extras = getIntent().getExtras();
        description = extras.getString("description");
        topicId = extras.getString("topicId");
        // Views are bound before loading starts, so showDetailInfo has them when it runs.
        setContentViewById();
        runLoadingData();
    }

    /**
     * 讀取停水資訊
     */
    private void runLoadingData() {
        // The loading indicator is closed once the coordinate request finishes or either request fails.
        LoadingUtil.showLoading(activity);

        HashMap<String, String> params = new HashMap<>();

        // topicId fills the placeholder in the list URL.
        String url = String.format(HomeServiceApiList.tgiWsiListUrl, topicId);

        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                tgiListArrayList = new ArrayList<>();
                tgiListArrayList = JsonParserUtil.getList(requestResult);
                // The coordinate request starts only after the record list arrives, so the two
                // calls never overlap.
                runLoadingLatLng();
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(WaterDetailInfoActivity.class, "error status = " + status);
                CustomLogUtil.d(WaterDetailInfoActivity.class, "error requestResult = " + requestResult);
                // UI changes are posted through runOnUiThread so they run on the main thread,
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.closeLoading();
                    }
                });
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 讀取停水範圍座標
     */
    private void runLoadingLatLng() {
        HashMap<String, String> params = new HashMap<>();

        String url = String.format(HomeServiceApiList.tgiWsiLatLngListUrl, topicId);

        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                tgiListArrayLatLng = new ArrayList<>();
                tgiListArrayLatLng = JsonParserUtil.getList(requestResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDetailInfo();
                    }
                });
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(WaterDetailInfoActivity.class, "error status = " + status);
                CustomLogUtil.d(WaterDetailInfoActivity.class, "error requestResult = " + requestResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A coordinate failure still shows the record details. tgiListArrayLatLng
                        // keeps its previous value, null on first load, so the map link stays
                        // inactive.
                        showDetailInfo();
                    }
                });
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 顯示停水資訊
     */
    private void showDetailInfo() {
        LoadingUtil.closeLoading();
        // With an empty or null record list, the text views keep their layout text and the saved
        // fsDate, fcDate and description stay unchanged.
        if (tgiListArrayList != null && !tgiListArrayList.isEmpty()) {
            waterRelease.setText(tgiListArrayList.get(0).get("pb_organization"));
            // The period is shown as start~end; start A and end B display as A~B.
            waterDuringTime.setText(tgiListArrayList.get(0).get("fsDate") + "~" + tgiListArrayList.get(0).get("fcDate"));
            waterPlace.setText(tgiListArrayList.get(0).get("description"));

            fsDate = tgiListArrayList.get(0).get("fsDate");
            fcDate = tgiListArrayList.get(0).get("fcDate");
            description = tgiListArrayList.get(0).get("description");
        }
    }

    /**
     * 綁定畫面元件
     */
    private void setContentViewById() {
        waterRelease = (TextView) findViewById(R.id.waterRelease);
        waterDuringTime = (TextView) findViewById(R.id.waterDuringTime);
        waterPlace = (TextView) findViewById(R.id.waterPlace);
        detailMap = (ImageView) findViewById(R.id.detailMap);
        detailMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap before the coordinate request succeeds is ignored.
                if (tgiListArrayLatLng != null) {
                    Bundle args = new Bundle();
                    Intent intent = new Intent();
                    args.putString("itemNumber", "water");
                    args.putString("categoryName", "停水資訊");
                    args.putString("description", description);
                    args.putString("topicId", topicId);
                    args.putString("fsDate", fsDate);
                    args.putString("fcDate", fcDate);
                    // The list of maps is passed as a Serializable, and GovWaterDetailActivity
                    // reads it back under the same waterKmlData key.
                    args.putSerializable("waterKmlData", tgiListArrayLatLng);
                    intent.setClass(activity, GovWaterDetailActivity.class);
                    intent.putExtras(args);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
