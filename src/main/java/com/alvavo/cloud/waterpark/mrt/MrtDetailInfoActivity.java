/*
 * Shows the details of one metro station. onCreate binds the views and reads the station id.
 * runThread then fetches the station record on a background thread while a loading dialog is
 * shown. That thread parses the JSON reply into dataList and posts message 0 to handler, which
 * runs on the main thread, closes the dialog and fills the screen from the first record. Once data
 * is set, the map, floor-plan and location-plan links open other screens using that record's
 * values.
 */
package com.alvavo.cloud.waterpark.mrt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.CommonMapActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;
import com.alvavo.cloud.waterpark.vo.MrtStationDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class MrtDetailInfoActivity extends BaseActivity {

    /**
     * Created while the activity is being built, so it is bound to the main thread's looper. The
     * view updates below therefore run on the main thread even though the request runs on another
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The dialog is cancelable, so the user may already have closed it; the isShowing
            // check skips dismissing it a second time.
            if (loadingPage != null) {
                if (loadingPage.isShowing()) {
                    loadingPage.dismiss();
                }
            }

            // Only message 0, which runThread sends, is handled. A null or empty dataList leaves
            // the fields blank and data null.
            if (msg.what == 0) {

                if (dataList != null) {
                    if (!dataList.isEmpty()) {
                        // Only the first record is shown. Setting data here is also what lets the
                        // detailMap click handler proceed.
                        data = dataList.get(0);

                        markerTitle.setText(data.getStationName());
                        addr.setText(data.getAddress());
                        elevator.setText(data.getElevator());
                        infoCounter.setText(data.getInformationCounter());
                        holidayBike.setText(data.getBicycleAccess());
                        updateTime.setText(data.getUpdatetime());
                        pb_organization.setText(data.getPb_organization());

                        // The floor-plan and location-plan links get listeners only when their
                        // field is non-empty, so with no images a tap on them does nothing.
                        if (data.getFloorMap() != null && !data.getFloorMap().isEmpty()) {
                            floorMap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The field is a comma-separated list of image addresses; for
                                    // example "a.png,b.png" becomes two entries, each shown as one
                                    // image in MrtImgWebActivity.
                                    String[] imgs = data.getFloorMap().split(",");
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArray("imgList", imgs);
                                    // linkName becomes the title text of the image screen.
                                    bundle.putString("linkName", "平面圖");
                                    IntentUtil.intentBundleStartToActivity(activity, MrtImgWebActivity.class, bundle);
                                }
                            });
                        }

                        if (data.getLocationMap() != null && !data.getLocationMap().isEmpty()) {
                            locationMap.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String[] imgs = data.getLocationMap().split(",");
                                    Bundle bundle = new Bundle();
                                    bundle.putStringArray("imgList", imgs);
                                    bundle.putString("linkName", "位置圖");
                                    IntentUtil.intentBundleStartToActivity(activity, MrtImgWebActivity.class, bundle);
                                }
                            });
                        }

                    }
                }

            }
        }
    };
    private String stationId;
    /**
     * Written by the request thread and read by handler only after the message arrives. data stays
     * null until then.
     */
    private List<MrtStationDetailInfo> dataList;
    private MrtStationDetailInfo data;
    private TextView markerTitle;
    private ImageView detailMap;
    private LinearLayout addrLayout;
    private LinearLayout elevatorLayout;
    private LinearLayout infoCounterLayout;
    private LinearLayout holidayBikeLayout;
    private TextView addr;
    private TextView elevator;
    private TextView infoCounter;
    private TextView holidayBike;
    private TextView updateTime;
    private TextView pb_organization;
    private TextView locationMap;
    private TextView floorMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before runThread, because the request URL is built from the stationId read
        // here.
        setContentViewById();
        runThread();
    }

    private void setContentViewById() {
        setContentView(R.layout.mrt_detail_info_activity);
        markerTitle = (TextView) findViewById(R.id.markerTitle);
        detailMap = (ImageView) findViewById(R.id.detailMap);

        addrLayout = (LinearLayout) findViewById(R.id.addrLayout);
        elevatorLayout = (LinearLayout) findViewById(R.id.elevatorLayout);
        infoCounterLayout = (LinearLayout) findViewById(R.id.infoCounterLayout);
        holidayBikeLayout = (LinearLayout) findViewById(R.id.holidayBikeLayout);

        addr = (TextView) findViewById(R.id.addr);
        elevator = (TextView) findViewById(R.id.elevator);
        infoCounter = (TextView) findViewById(R.id.infoCounter);
        holidayBike = (TextView) findViewById(R.id.holidayBike);
        updateTime = (TextView) findViewById(R.id.updateTime);
        pb_organization = (TextView) findViewById(R.id.pb_organization);

        locationMap = (TextView) findViewById(R.id.locationMap);
        floorMap = (TextView) findViewById(R.id.floorMap);

        // The screen must be opened with an extras Bundle. A missing stationId extra yields an
        // empty id, which still goes into the request path.
        stationId = this.activity.getIntent().getExtras().getString("stationId", "");

        detailMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the request finishes, or after it returned no records, are
                // ignored.
                if (data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                double lat = 0;
                double lng = 0;
                // If the latitude or longitude is null or not a number, both fall back to 0 after
                // a log line, so the map still opens.
                try {
                    lat = Double.parseDouble(data.getLat());
                    lng = Double.parseDouble(data.getLng());
                } catch (Exception e) {
                    Log.w("MrtDetailInfoActivity", "parsing error, lat=" + data.getLat() + ", lng=" + data.getLng(), e);
                    lat = 0;
                    lng = 0;
                }
                CommonMapActivity.MapPointData mapPointData = new CommonMapActivity.MapPointData(data.getStationName(), data.getAddress(), lat, lng);
                ArrayList<CommonMapActivity.MapPointData> mapPointDataList = new ArrayList<>();
                mapPointDataList.add(mapPointData);
                // The map screen takes a list of points; here the list holds just this station.
                bundle.putSerializable("EXTRA_MAP_DATA", mapPointDataList);
                IntentUtil.intentBundleStartToActivity(MrtDetailInfoActivity.this, CommonMapActivity.class, bundle);
            }
        });

    }

    private void runThread() {
        // The dialog is indeterminate and cancelable; handler dismisses it when the request ends.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, true);
        new Thread() {
            @Override
            public void run() {
                // stationId fills the %s; for example, id 051 gives the domain followed by
                // /trf/mrt/station/051.
                String url = String.format(ApiList.getDomain() + "/trf/mrt/station/%s", stationId);
                // This call blocks until the reply arrives, which is why it runs off the main
                // thread.
                String response = ApiRequest.requestApiSync(activity, url);
                // The anonymous TypeToken subclass keeps the full List<MrtStationDetailInfo> type,
                // which erasure would otherwise lose, so the elements are built as
                // MrtStationDetailInfo objects.
                dataList = JsonParserUtil.getListofGson(response, new TypeToken<List<MrtStationDetailInfo>>() {
                }.getType());
                // The result goes back through handler because views must not be touched from this
                // thread.
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
