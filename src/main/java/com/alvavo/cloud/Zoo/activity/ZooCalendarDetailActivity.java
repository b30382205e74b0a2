/*
 * Shows one calendar event's details, looked up by the "titleId" intent extra. onCreate binds the
 * views, then starts two independent GET requests built from that id: one fills dataList with the
 * event content, the other fills timeDataList with its date ranges. Each callback parses the JSON
 * with gson and posts rendering to the UI thread. The results may arrive in either order because
 * each callback touches only its own views. showData renders the first element of dataList and
 * wires the link, map, photo and add-to-calendar buttons. A downloaded photo is kept in the static
 * ImageUtil.zooBitmap, which onDestroy recycles.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.vo.ZooActivityTimeData;
import com.alvavo.cloud.Zoo.vo.ZooCalendarContentData;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.LoadingUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 動物園一整包活動行事曆內文
 */
public class ZooCalendarDetailActivity extends AppCompatThemedActivity {
    private TextView title_name, location, category_name, address, s_date, summary, brief, activityTime;
    private LinearLayout timeLayout, url_link, summaryLayout, briefLayout, otherInfo, image_url, coordinate, activityTimeLayout;
    private ImageView addToCal;
    /**
     * Stays "" until onCreate; it is substituted into both API URL templates.
     */
    private String titleId = "";
    private List<ZooCalendarContentData> dataList = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so gson builds
     * ZooCalendarContentData objects rather than generic maps.
     */
    private Type dataListType = new TypeToken<List<ZooCalendarContentData>>() {
    }.getType();
    private List<ZooActivityTimeData> timeDataList = new ArrayList<>();
    private Type timeDataListType = new TypeToken<List<ZooActivityTimeData>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_calendar_detail);

        // The launching intent must carry extras, because a null getExtras() would throw here.
        titleId = getIntent().getExtras().getString("titleId");

        // Views are bound before the requests start so the callbacks always find them assigned.
        findView();

        getZooEventDetail();
        getZooEventDetailList();
    }


    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * 顯示活動內容
     */
    private void showData() {
        // Only the first element is shown; the caller calls this only when the list has at least
        // one element.
        title_name.setText(dataList.get(0).getTitle_name());
        location.setText(dataList.get(0).getLocation());
        category_name.setText(dataList.get(0).getCategory_name());
        address.setText(dataList.get(0).getAddress());
        s_date.setText(dataList.get(0).getS_date() + " - " + dataList.get(0).getE_date());

        // The section is hidden first and shown only for a non-null, non-empty summary, so an
        // earlier render cannot leave it visible.
        summaryLayout.setVisibility(View.GONE);
        if (dataList.get(0).getSummary() != null && !"".equals(dataList.get(0).getSummary())) {
            summaryLayout.setVisibility(View.VISIBLE);
            summary.setText(dataList.get(0).getSummary());
        }
        briefLayout.setVisibility(View.GONE);
        if (dataList.get(0).getBrief() != null && !"".equals(dataList.get(0).getBrief())) {
            briefLayout.setVisibility(View.VISIBLE);
            brief.setText(dataList.get(0).getBrief());
        }
        // The block is hidden only when all three are empty. The add-to-calendar listener is set
        // in the else branch, so it is attached only when the block is shown.
        if (dataList.get(0).getCoordinate().isEmpty() && "".equals(dataList.get(0).getImage_url()) && "".equals(dataList.get(0).getUrl_link())) {
            otherInfo.setVisibility(View.GONE);
        } else {
            // An empty link gets a gray background and no click listener.
            if ("".equals(dataList.get(0).getUrl_link())) {
                url_link.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            } else {
                url_link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("linkName", "相關連結");
                        // dataList is read when the button is clicked, not when the listener is
                        // created.
                        bundle.putString("linkUrl", dataList.get(0).getUrl_link());
                        intent.putExtras(bundle);
                        intent.setClass(activity, ZooLinksWebViewActivity.class);
                        startActivity(intent);
                    }
                });
            }
            if (dataList.get(0).getCoordinate().isEmpty()) {
                coordinate.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            } else {
                coordinate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_name", dataList.get(0).getTitle_name());
                        bundle.putString("spinnet", dataList.get(0).getSummary());
                        // Only the first coordinate goes in as lat/lng. ZooCalendarMapActivity
                        // ignores these when the dataList below is non-empty and places a marker
                        // for every coordinate instead.
                        bundle.putDouble("lat", dataList.get(0).getCoordinate().get(0).getLatitude());
                        bundle.putDouble("lng", dataList.get(0).getCoordinate().get(0).getLongitude());
                        // The cast succeeds only if the list's runtime class implements
                        // Serializable.
                        bundle.putSerializable("dataList", (Serializable) dataList);

                        IntentUtil.intentBundleStartToActivity(activity, ZooCalendarMapActivity.class, bundle);
                    }
                });
            }
            if ("".equals(dataList.get(0).getImage_url())) {
                image_url.setBackgroundColor(activity.getResources().getColor(R.color.gray));
            } else {
                image_url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runThreadPhoto();
                    }
                });
            }

            addToCal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", dataList.get(0).getTitle_name());
                    bundle.putString("addr", dataList.get(0).getAddress());
                    IntentUtil.intentBundleStartToActivity(activity, ZooAddToCalActivity.class, bundle);
                }
            });
        }

        // The time field holds ";"-separated "start-end" segments. For example,
        // "09:00-12:00;13:30-17:00" gives two rows: 09:00 to 12:00 and 13:30 to 17:00.
        String[] dateBlock = dataList.get(0).getTime().split(";");

        LayoutInflater li = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps a repeated render from duplicating rows.
        timeLayout.removeAllViews();

        for (int i = 0; i < dateBlock.length; i++) {
            View v = li.inflate(R.layout.zoo_cal_sub_item, null);

            TextView startTime = (TextView) v.findViewById(R.id.startTime);
            TextView endTime = (TextView) v.findViewById(R.id.endTime);

            startTime.setTextSize(12);
            endTime.setTextSize(12);

            // Each segment is split at its first "-". A segment with no "-" makes indexOf return
            // -1, so substring(0, -1) throws.
            startTime.setText(dateBlock[i].substring(0, dateBlock[i].indexOf("-")));
            endTime.setText(dateBlock[i].substring(dateBlock[i].indexOf("-") + 1, dateBlock[i].length()));

            timeLayout.addView(v);
        }
    }

    /**
     * start a new thread to get data from server
     * 照片
     */
    private void runThreadPhoto() {
        // The loading indicator is closed on the UI thread after the download, whether it
        // succeeded or failed.
        LoadingUtil.showLoading(activity);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The static is cleared first, so a failed download leaves null rather than
                    // the previous event's bitmap.
                    ImageUtil.zooBitmap = null;
                    ImageUtil.zooBitmap = ImageUtil.getBitmap(dataList.get(0).getImage_url());
                } catch (Exception e) {
                    //下載失敗時不處理
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingUtil.closeLoading();
                        // The photo screen opens only when a bitmap was obtained; a failure just
                        // closes the loading indicator.
                        if (ImageUtil.zooBitmap != null) {
                            Bundle bundle = new Bundle();
                            // The image description is passed under the key "title_name".
                            bundle.putString("title_name", dataList.get(0).getImage_description());

                            IntentUtil.intentBundleStartToActivity(activity, ZooShowPicDetailActivity.class, bundle);
                        }
                    }
                });
            }
        }.start();
    }

    private void findView() {
        title_name = (TextView) findViewById(R.id.title_name);
        location = (TextView) findViewById(R.id.location);
        category_name = (TextView) findViewById(R.id.category_name);
        address = (TextView) findViewById(R.id.address);
        s_date = (TextView) findViewById(R.id.s_date);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        summaryLayout = (LinearLayout) findViewById(R.id.summaryLayout);
        summary = (TextView) findViewById(R.id.summary);
        briefLayout = (LinearLayout) findViewById(R.id.briefLayout);
        brief = (TextView) findViewById(R.id.brief);
        activityTime = (TextView) findViewById(R.id.activityTime);
        activityTimeLayout = (LinearLayout) findViewById(R.id.activityTimeLayout);
        otherInfo = (LinearLayout) findViewById(R.id.otherInfo);
        url_link = (LinearLayout) findViewById(R.id.url_link);
        image_url = (LinearLayout) findViewById(R.id.image_url);
        coordinate = (LinearLayout) findViewById(R.id.coordinate);
        addToCal = (ImageView) findViewById(R.id.addToCal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap lives in a static field that outlives this activity, so it is recycled and
        // the reference dropped here.
        if (ImageUtil.zooBitmap != null) {
            //將照片釋放掉
            ImageUtil.zooBitmap.recycle();
            ImageUtil.zooBitmap = null;
        }
        System.gc();
    }

    /**
     * 取得活動內容
     */
    private void getZooEventDetail() {
        HashMap<String, String> paraMap = new HashMap<>();
        // titleId fills the placeholder in the endpoint template.
        String getZooEventDetail = String.format(ApiList.GET_ZOO_CAL_EVENT_DETAIL, titleId);

        ApiRequest.connectionApi(activity, getZooEventDetail, paraMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // If parsing throws, the catch below logs it and dataList keeps its previous
                    // value. If gson returns null, the check on the UI thread skips rendering.
                    dataList = gson.fromJson(requestResult, dataListType);

                    // The worker thread does nothing but post the rendering back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0) {
                                        showData();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String errorResult) {
                // Connection errors are only logged, so the views keep their layout defaults.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 取得活動的時間區段
     */
    private void getZooEventDetailList() {
        HashMap<String, String> paraMap = new HashMap<>();
        // Same id, different endpoint template: this one returns the event's time ranges.
        String getZooEventDetailList = String.format(ApiList.GET_ZOO_CAL_EVENT_DETAIL_LIST, titleId);

        ApiRequest.connectionApi(activity, getZooEventDetailList, paraMap, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // Parsed independently of dataList; a failure here does not affect the content
                    // section.
                    timeDataList = gson.fromJson(requestResult, timeDataListType);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty result hides the whole activity-time
                                    // section.
                                    if (timeDataList == null || timeDataList.isEmpty()) {
                                        activityTimeLayout.setVisibility(View.GONE);
                                    } else {
                                        String time = "";
                                        for (ZooActivityTimeData data : timeDataList) {
                                            // Each range adds one line ending in "\n". Two entries
                                            // give "s1 - e1\ns2 - e2\n".
                                            time = time + data.getS_date() + " - " + data.getE_date() + "\n";
                                            activityTime.setText(time);
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String errorResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + errorResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
