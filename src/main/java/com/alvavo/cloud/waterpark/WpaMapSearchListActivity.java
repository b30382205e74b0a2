/*
 * Searches water-park points by keyword, lists them, and opens a map detail screen for a chosen
 * point. A keyword search runs on a worker thread that calls the list API with the device location
 * and the sort field, then posts message 0 to the main-thread handler, which replaces dataList and
 * rebuilds the list through showData. Tapping a row stores its index and nav kind, then runs a
 * content request that posts message 2 or 3. Message 2 turns the parsed points into markers on the
 * map kept by onMapReady and launches the detail activity, so the map must be ready before that
 * message arrives.
 */
package com.alvavo.cloud.waterpark;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.JsonParserUtil;
import com.alvavo.cloud.waterpark.vo.WpaCoordinate;
import com.alvavo.cloud.waterpark.vo.WpaMapNavVO;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;
import com.alvavo.cloud.waterpark.vo.WpaSearchData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WpaMapSearchListActivity extends BaseGpsActivity implements OnMapReadyCallback {

    private ImageView close;
    private EditText searchText;
    private TextView cancel;
    private ListView listView;

    private LinearLayout orderByLayout;
    private TextView orderByName;
    private TextView orderByDistance;

    /**
     * Rows of the last non-empty list search; listPosition indexes into it, so it must still hold
     * the tapped row when a content request runs.
     */
    private List<WpaSearchData> dataList = new ArrayList<>();
    /**
     * Gson needs the full generic type, captured by this anonymous TypeToken subclass, to parse a
     * JSON array into a typed list.
     */
    private Type dataListType = new TypeToken<List<WpaSearchData>>() {
    }.getType();
    /**
     * Written by the worker thread for a service content request and read by the handler only
     * after the worker has sent message 2.
     */
    private List<WpaMapNavVO> serviceDataList = new ArrayList<>();
    private Type serviceDataListType = new TypeToken<List<WpaMapNavVO>>() {
    }.getType();
    /**
     * Sent as the last path segment of the list URL; the sort buttons switch it between name and
     * distance, and name matches the initial button styling set in onCreate.
     */
    private String orderBy = "name";

    /**
     * Stays -1 until a row is tapped in the list built by showData.
     */
    private int listPosition = -1;
    /**
     * Chosen per tap in showData and read by the worker thread to decide which message a content
     * request sends.
     */
    private EnumNavType enumNavType;
    private GoogleMap googleMap;
    /**
     * Pairs each added marker with its colour resource and source item, and is handed on to the
     * detail screen.
     */
    private List<WpaMarkerInfo> markerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wpa_map_search_list);

        close = (ImageView) findViewById(R.id.close);
        listView = (ListView) findViewById(R.id.listView);
        orderByLayout = (LinearLayout) findViewById(R.id.orderByLayout);
        orderByName = (TextView) findViewById(R.id.orderByName);
        orderByDistance = (TextView) findViewById(R.id.orderByDistance);
        cancel = (TextView) findViewById(R.id.cancel);
        searchText = (EditText) findViewById(R.id.searchText);
        // getMapAsync delivers the map later through onMapReady; until then googleMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
        mapFragment.getMapAsync(this);

        // The sort bar stays hidden until a search returns rows, and showData then reveals it.
        orderByLayout.setVisibility(View.GONE);
        orderByLayout.setBackgroundResource(R.drawable.ellipse_border_blue_wpa);
        orderByName.setBackgroundResource(R.drawable.bg_wpa_choose);
        orderByDistance.setTextColor(getResources().getColor(R.color.wpa_background));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });


        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; an empty query is swallowed
                // without a request, and other actions return false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(searchText.getEditableText().toString())) {
                        // The list URL needs the device coordinates, so with GPS off a dialog is
                        // shown instead of searching.
                        boolean status = GpsUtil.isOpenGPS(activity);
                        if (!status) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("尚未開啟GPS")
                                    .setMessage("無法定位查詢")
                                    .setPositiveButton("確定", null)
                                    .create().show();
                        } else {
                            runThread(EnumSearch.list);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        orderByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a sort restyles both buttons and reruns the current query, so the
                // server returns the rows in the new order.
                orderBy = "name";

                orderByName.setBackground(getResources().getDrawable(R.drawable.bg_wpa_choose));
                orderByDistance.setBackgroundColor(getResources().getColor(R.color.transparent));

                orderByName.setTextColor(getResources().getColor(R.color.white));
                orderByDistance.setTextColor(getResources().getColor(R.color.wpa_background));

                if (!"".equals(searchText.getEditableText().toString())) {
                    runThread(EnumSearch.list);
                }
            }
        });

        orderByDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the name button, with the two buttons' styles swapped.
                orderBy = "distance";

                orderByDistance.setBackground(getResources().getDrawable(R.drawable.bg_wpa_choose));
                orderByName.setBackgroundColor(getResources().getColor(R.color.transparent));

                orderByDistance.setTextColor(getResources().getColor(R.color.white));
                orderByName.setTextColor(getResources().getColor(R.color.wpa_background));

                if (!"".equals(searchText.getEditableText().toString())) {
                    runThread(EnumSearch.list);
                }
            }
        });

        // The ticks do nothing, so this acts as a one-shot one-second delay before asking the base
        // class for the current location.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                getCurrentLocation();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 記錄Firebase自訂事件
        FirebaseAnalyticsService.setLogEvent(WpaMapSearchListActivity.this, "自來水園區", null);
    }

    private enum EnumSearch {
        list, content
    }

    private enum EnumNavType {
        service, none
    }

    /**
     * Shows a cancelable progress dialog, then does the network call off the main thread and
     * reports to the handler by what code: 0 with the parsed list in msg.obj, 2 after filling
     * serviceDataList, 3 when the tapped row has no service nav kind. The handler dismisses the
     * dialog for each of these codes.
     */
    private void runThread(final EnumSearch type) {
        loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);
        (new Thread() {
            public void run() {
                String url;
                Message msg = handler.obtainMessage();
                switch (type) {
                    case list:
                        // For example, a search for pool sorted by distance requests
                        // /wpa/map/keyword/pool/list/ followed by longitude, latitude and
                        // distance; longitude comes before latitude, and the keyword is
                        // URL-encoded so spaces or Chinese text stay in one path segment.
                        url = ApiList.getDomain() + "/wpa/map/keyword/" + Uri.encode(searchText.getEditableText().toString()) + "/list/" + location.getLongitude() + "/" + location.getLatitude() + "/" + orderBy;
                        String result = ApiRequest.requestApiSync(activity, url);
                        msg.obj = JsonParserUtil.getListofGson(result, dataListType);
                        msg.what = 0;
                        break;
                    case content:
                        // Uses the row chosen in showData; pid and nav_type both go into the path,
                        // even when nav_type is null or empty and the row was classed as none.
                        url = ApiList.getDomain() + "/wpa/map/keyword/poi/" + dataList.get(listPosition).getPid() + "/nav/" + dataList.get(listPosition).getNav_type() + "/content";
                        result = ApiRequest.requestApiSync(activity, url);
                        // For none the response is fetched but never parsed; the early returns
                        // skip the shared send below, so each branch sends exactly one message.
                        switch (enumNavType) {
                            case service:
                                serviceDataList = JsonParserUtil.getListofGson(result, serviceDataListType);
                                msg.what = 2;
                                handler.sendMessage(msg);
                                return;
                            case none:
                                msg.what = 3;
                                handler.sendMessage(msg);
                                return;
                        }
                        break;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A fresh adapter is built over the current dataList on each result instead of updating the
     * old one; the click listener reads dataList at tap time, so it matches the rows on screen.
     */
    private void showData() {
        WpaSearchAdapter subTreeDataAdapter = new WpaSearchAdapter(activity, dataList);
        subTreeDataAdapter.notifyDataSetChanged();
        listView.setAdapter(subTreeDataAdapter);
        orderByLayout.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPosition = position;
                // A null or empty nav_type counts as none; nav_1 through nav_5 all map to service
                // and anything else to none, so a row with nav_6 still fetches content but places
                // no markers.
                String navType = dataList.get(position).getNav_type() == null || "".equals(dataList.get(position).getNav_type()) ? "none" : dataList.get(position).getNav_type();

                if ("nav_1".equals(navType)) {
                    enumNavType = EnumNavType.service;
                } else if ("nav_2".equals(navType)) {
                    enumNavType = EnumNavType.service;
                } else if ("nav_3".equals(navType)) {
                    enumNavType = EnumNavType.service;
                } else if ("nav_4".equals(navType)) {
                    enumNavType = EnumNavType.service;
                } else if ("nav_5".equals(navType)) {
                    enumNavType = EnumNavType.service;
                } else {
                    enumNavType = EnumNavType.none;
                }

                // Every tap sends a content request; in the none case the handler only dismisses
                // the dialog.
                runThread(EnumSearch.content);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for the handler, which adds markers to this map on message 2.
        this.googleMap = googleMap;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingPage.dismiss();
                    //顯示result
                    List<WpaSearchData> newList = (List<WpaSearchData>) msg.obj;
                    // A null or empty result keeps the previous dataList and list on screen and
                    // only shows a toast.
                    if (newList != null && newList.size() > 0) {
                        dataList = newList;
                        showData();
                    } else {
                        Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    loadingPage.dismiss();
                    if (serviceDataList != null && serviceDataList.size() > 0) {
                        WpaMarkerInfo wpaMarkerInfo;
                        Marker marker = null;
                        Double markerLatD;
                        Double markerLngD;
                        // Starts fresh for each content result, so it holds only the markers built
                        // from this response.
                        markerList = new ArrayList<>();
                        for (WpaMapNavVO data : serviceDataList) {
                            for (WpaCoordinate wpaCoordinate : data.getCoordinate()) {
                                // A missing latitude or longitude skips just that coordinate, not
                                // the whole item.
                                markerLatD = wpaCoordinate.getLat() == null ? null : Double.valueOf(wpaCoordinate.getLat());
                                markerLngD = wpaCoordinate.getLng() == null ? null : Double.valueOf(wpaCoordinate.getLng());
                                if (markerLatD == null || markerLngD == null) {
                                    continue;
                                }
                                LatLng markerPosition = new LatLng(markerLatD, markerLngD);
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(markerPosition);// 設定地標座標

                                // Colours outside the seven known names keep the map's default
                                // marker and record iconId 0.
                                int iconId = 0;
                                if ("blue".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
                                    iconId = R.drawable.marker_blue;
                                } else if ("green".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                                    iconId = R.drawable.marker_green;
                                } else if ("orange".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                                    iconId = R.drawable.marker_orange;
                                } else if ("pink".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
                                    iconId = R.drawable.marker_pink;
                                } else if ("purple".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
                                    iconId = R.drawable.marker_purple;
                                } else if ("red".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
                                    iconId = R.drawable.marker_red;
                                } else if ("yellow".equals(data.getIcon_color())) {
                                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
                                    iconId = R.drawable.marker_yellow;
                                }

                                markerOptions.title(data.getTitle());
                                // Only a summary that is exactly empty is left out of the snippet.
                                if (!"".equals(data.getSummary())) {
                                    markerOptions.snippet(data.getSummary());
                                }
                                // Every coordinate with both values of every returned item gets
                                // its own marker.
                                marker = googleMap.addMarker(markerOptions);
                                wpaMarkerInfo = new WpaMarkerInfo();
                                wpaMarkerInfo.setColorId(iconId);
                                wpaMarkerInfo.setMarker(marker);
                                wpaMarkerInfo.setData(data);

                                markerList.add(wpaMarkerInfo);
                            }
                        }
                        // marker holds the last one added, so the detail screen gets the title and
                        // position of the final usable coordinate of the final item; if no
                        // coordinate had both values, nothing opens even though the response had
                        // items.
                        if (marker != null) {
                            // 外連至圖資詳情
                            Intent mapDetailIntent = new Intent(activity, WpaMapNavigationDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("showExpand", "Y");
                            bundle.putString("infoTitle", marker.getTitle());
                            bundle.putDouble("lat", marker.getPosition().latitude);
                            bundle.putDouble("lng", marker.getPosition().longitude);
                            mapDetailIntent.putExtras(bundle);
                            // The full marker list reaches the detail activity through
                            // GoogleMapUtil's static fields rather than the intent, together with
                            // the id of that last marker.
                            GoogleMapUtil.wpaMarkerId = marker.getId();
                            GoogleMapUtil.wpaMarkerList = markerList;
                            activity.startActivity(mapDetailIntent);
                        }
                    } else {
                        //顯示查無資料
                        Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // The none nav kind only closes the progress dialog; the list stays as it was.
                    loadingPage.dismiss();
                    break;
            }
        }
    };

}
