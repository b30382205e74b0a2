/*
 * Runs a keyword search of zoo points of interest and opens the tapped result on a detail screen.
 * A search, started from the keyboard's search key or by switching the sort order, sends the
 * keyword, the current longitude and latitude, and the sort key in a GET request. The response
 * replaces `dataList`, which `showData` binds to the list. Tapping a row records `listPosition`
 * and `enumNavType`, then `getZooSearchContent` fetches that point's content. Animal and plant
 * results, or the service markers, go into static fields of `GoogleMapUtil`, and then the matching
 * detail activity starts.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.adapter.ZooSearchAdapter;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantPoiData;
import com.alvavo.cloud.Zoo.vo.ZooCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;
import com.alvavo.cloud.Zoo.vo.ZooSearchData;
import com.alvavo.cloud.Zoo.vo.ZooServicesPoi;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooMapSearchListActivity extends BaseGpsActivity {
    private ImageView close;
    private ListView listView;
    private TextView orderByName, orderByDistance;
    private TextView cancel;
    private EditText searchText;
    private LinearLayout orderByLayout;

    private List<ZooSearchData> dataList = new ArrayList<>();
    /**
     * The anonymous `TypeToken` subclass keeps the generic element type, so Gson can build a
     * `List<ZooSearchData>` rather than a list of untyped maps.
     */
    private Type dataListType = new TypeToken<List<ZooSearchData>>() {
    }.getType();
    private List<ZooServicesPoi> serviceDataList = new ArrayList<>();
    private Type serviceDataListType = new TypeToken<List<ZooServicesPoi>>() {
    }.getType();
    /**
     * Sort key sent with each keyword search. The two order buttons set it to either "name" or
     * "distance".
     */
    private String orderBy = "name";
    /**
     * Stays -1 until a row is tapped. `getZooSearchContent` indexes `dataList` with it, so it may
     * only run after a row click has set it.
     */
    private int listPosition = -1;

    /**
     * Each entry links a map `Marker` to its service data and colour drawable. This list is handed
     * to `GoogleMapUtil` for the service detail screen.
     */
    private List<ZooMarkerInfo> markerList = new ArrayList<>();
    private GoogleMap googleMap;
    /**
     * Chosen from the tapped row's `nav_type`. It decides how the content response is parsed and
     * which detail screen opens.
     */
    private enum EnumNavType {animalPlant, service, none}

    ;
    /**
     * Null until the first row click. Both switches in `getZooSearchContent` read it.
     */
    private EnumNavType enumNavType;

    private enum EnumSearch {list, content}

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        findView();
        setEvent();
        // Calls `getCurrentLocation` once, one second after creation. `onTick` is empty, so only
        // `onFinish` has an effect.
        new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                getCurrentLocation();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    public void setEvent() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });
        // Only the search key is handled. It returns true, consuming the action even when the
        // field is empty and nothing is sent. Other actions return false for the default handling.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /*** 搜尋事件 ***/
                    if (!"".equals(searchText.getEditableText().toString())) {
                        // GPS 已開啟才查詢
                        if (GpsUtil.isOpenGPS(activity)) {
                            getZooSearchByKeyword();
                        } else {
                            new AlertDialog.Builder(activity)
                                    .setTitle("尚未開啟GPS")
                                    .setMessage("無法定位查詢")
                                    .setPositiveButton("確定", null)
                                    .create()
                                    .show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // 依名稱
        orderByName.setOnClickListener(new View.OnClickListener() {
            // Switches the sort to name and swaps the highlight between the two buttons. It
            // searches again only when a keyword is present, so an empty field just changes the
            // stored key.
            @Override
            public void onClick(View v) {
                orderBy = "name";
                orderByName.setBackground(getResources().getDrawable(R.drawable.evs_choose));
                orderByDistance.setBackgroundColor(getResources().getColor(R.color.transparent));
                orderByName.setTextColor(Color.WHITE);
                orderByDistance.setTextColor(getResources().getColor(R.color.evs_background));

                if (!"".equals(searchText.getEditableText().toString())) {
                    getZooSearchByKeyword();
                }
            }
        });
        // 依距離
        orderByDistance.setOnClickListener(new View.OnClickListener() {
            // Mirror of the name button: it stores "distance", swaps the highlight and re-runs a
            // non-empty search.
            @Override
            public void onClick(View v) {
                orderBy = "distance";

                orderByDistance.setBackground(getResources().getDrawable(R.drawable.evs_choose));
                orderByName.setBackgroundColor(getResources().getColor(R.color.transparent));
                orderByDistance.setTextColor(Color.WHITE);
                orderByName.setTextColor(getResources().getColor(R.color.evs_background));

                if (!"".equals(searchText.getEditableText().toString())) {
                    getZooSearchByKeyword();
                }
            }
        });
    }

    /**
     * A new adapter is built over the current `dataList` on every successful search. The sort
     * buttons stay hidden until the first non-empty result.
     */
    private void showData() {
        ZooSearchAdapter adapter = new ZooSearchAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        orderByLayout.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                String navType = "";
                listPosition = position;
                try {
                    // A null or empty `nav_type` becomes "none". Any exception while reading the
                    // row also falls back to "none".
                    navType = dataList.get(position).getNav_type() == null || "".equals(dataList.get(position).getNav_type()) ? "none" : dataList.get(position).getNav_type();
                } catch (Exception e) {
                    navType = "none";
                }
                // "nav_1" to "nav_5" map to service and "nav_6" and "nav_7" map to animalPlant.
                // Any other value gives none, and with none the content request is still sent, but
                // neither switch in its callback acts on the response.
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
                } else if ("nav_6".equals(navType)) {
                    enumNavType = EnumNavType.animalPlant;
                } else if ("nav_7".equals(navType)) {
                    enumNavType = EnumNavType.animalPlant;
                } else {
                    enumNavType = EnumNavType.none;
                }
                getZooSearchContent();
            }
        });
    }

    /**
     * Must run before `setEvent`, which attaches listeners to the views found here.
     */
    public void findView() {
        setContentView(R.layout.activity_zoo_map_search_list);
        close = (ImageView) findViewById(R.id.close);
        listView = (ListView) findViewById(R.id.listView);
        orderByLayout = (LinearLayout) findViewById(R.id.orderByLayout);
        orderByName = (TextView) findViewById(R.id.orderByName);
        orderByDistance = (TextView) findViewById(R.id.orderByDistance);
        cancel = (TextView) findViewById(R.id.cancel);
        searchText = (EditText) findViewById(R.id.searchText);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(map -> googleMap = map);
        orderByLayout.setVisibility(View.GONE);
    }

    /**
     * Format arguments go in this order: keyword, longitude, latitude, orderBy. They must match
     * the placeholders of the ApiList constant. The keyword is URL-encoded before it is inserted.
     */
    private void getZooSearchByKeyword() {
        // Empty parameter map: every search input travels in the formatted URL.
        java.util.HashMap<String, String> requset = new java.util.HashMap<>();
        //動物園關鍵字搜尋
        String linkUrl = String.format(ApiList.GET_ZOO_PLANT_AND_ANIMAL_BY_KEYWORD, Uri.encode(searchText.getEditableText().toString()), location.getLongitude(), location.getLatitude(), orderBy);
        ApiRequest.Callback callback = new ApiRequest.Callback() {
            @Override
            public void onRequestResult(final int status, final String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The whole list is replaced by the parsed response. An empty JSON array gives
                    // size 0, which shows the "no results" toast below.
                    dataList = gson.fromJson(requestResult, dataListType);
                    // The worker thread only posts to the UI thread, where the adapter and the
                    // toast must run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0) {
                                        showData();
                                    } else {
                                        Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception ex) {
                    // A parse or other failure is only logged, and the list keeps whatever was
                    // shown before.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", ex);
                }
            }

            @Override
            public void onConnectionError(final int status, final String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        };
        ApiRequest.connectionApi(activity, linkUrl, requset, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Requests the content of the row at `listPosition`, sending its `pid` and its raw `nav_type`,
     * not the mapped enum.
     */
    private void getZooSearchContent() {
        java.util.HashMap<String, String> requset = new java.util.HashMap<>();
        //動物園點位內容查詢
        String linkUrl = String.format(ApiList.GET_ZOO_PLANT_AND_ANIMAL_CONTENT, dataList.get(listPosition).getPid(), dataList.get(listPosition).getNav_type());
        ApiRequest.Callback callback = new ApiRequest.Callback() {
            @Override
            public void onRequestResult(final int status, final String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // Only the buffer for the current nav type is overwritten. For none, nothing
                    // is parsed.
                    switch (enumNavType) {
                        case animalPlant:
                            GoogleMapUtil.dataListForAnimalPlant = gson.fromJson(requestResult, GoogleMapUtil.dataListForAnimalPlantType);
                            break;
                        case service:
                            serviceDataList = gson.fromJson(requestResult, serviceDataListType);
                            break;
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (enumNavType) {
                                        case animalPlant:
                                            if (GoogleMapUtil.dataListForAnimalPlant != null && GoogleMapUtil.dataListForAnimalPlant.size() > 0) {
                                                // The detail shown is the first data entry of the
                                                // first result.
                                                GoogleMapUtil.animalPlantData = GoogleMapUtil.dataListForAnimalPlant.get(0).getData().get(0);
                                                //設定所有景點座標
                                                for (ZooAnimalPlantPoiData item : GoogleMapUtil.dataListForAnimalPlant) {
                                                    // Each pass overwrites the coordinate list on the
                                                    // same object, so after the loop it holds the
                                                    // coordinates of the last result item. For example,
                                                    // with results A then B, B's coordinates remain.
                                                    GoogleMapUtil.animalPlantData.setCoordinate(item.getCoordinate());
                                                }
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                // Only the first coordinate is passed on. If that
                                                // list is empty, `get(0)` throws, and the outer
                                                // catch logs the exception.
                                                bundle.putDouble("lng", GoogleMapUtil.animalPlantData.getCoordinate().get(0).getLongitude());
                                                bundle.putDouble("lat", GoogleMapUtil.animalPlantData.getCoordinate().get(0).getLatitude());
                                                bundle.putString("showExpand", "Y");
                                                // The extras tell the detail screen that it was
                                                // opened from this search list and that it should
                                                // show its expanded view.
                                                bundle.putString("isList", "Y");
                                                intent.setClass(activity, ZooMapNavigationDetaiForAnimalPlantlActivity.class);
                                                intent.putExtras(bundle);
                                                activity.startActivity(intent);
                                            } else {
                                                Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        case service:
                                            if (serviceDataList != null && serviceDataList.size() > 0) {
                                                // 清空標點
                                                markerList = new ArrayList<>();
                                                LatLng latLng;
                                                Marker marker = null;
                                                for (ZooServicesPoi item : serviceDataList) {
                                                    // One marker is added per coordinate. A service item
                                                    // with three coordinates gives three markers that
                                                    // share its title, icon and data.
                                                    for (ZooCoordinate coordinate : item.getCoordinate()) {
                                                        latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                                                        MarkerOptions tmp = new MarkerOptions();
                                                        tmp.position(latLng);
                                                        // Stays 0 when the colour is none of the seven
                                                        // names. In that case no icon is set, and the map's
                                                        // default marker is used.
                                                        int markerIcon = 0;
                                                        if ("blue".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
                                                            markerIcon = R.drawable.marker_blue;
                                                        } else if ("green".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                                                            markerIcon = R.drawable.marker_green;
                                                        } else if ("orange".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                                                            markerIcon = R.drawable.marker_orange;
                                                        } else if ("pink".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
                                                            markerIcon = R.drawable.marker_pink;
                                                        } else if ("purple".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
                                                            markerIcon = R.drawable.marker_purple;
                                                        } else if ("red".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
                                                            markerIcon = R.drawable.marker_red;
                                                        } else if ("yellow".equals(item.getIcon_color())) {
                                                            tmp.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
                                                            markerIcon = R.drawable.marker_yellow;
                                                        }

                                                        tmp.title(item.getTitle());
                                                        // An empty summary sets no snippet, so the marker
                                                        // shows only its title.
                                                        if (!"".equals(item.getSummary())) {
                                                            tmp.snippet(item.getSummary());
                                                        }
                                                        marker = googleMap.addMarker(tmp);

                                                        ZooMarkerInfo markerInfo = new ZooMarkerInfo();
                                                        markerInfo.setColorId(markerIcon);
                                                        markerInfo.setMarker(marker);
                                                        markerInfo.setData(item);
                                                        markerList.add(markerInfo);
                                                    }
                                                }

                                                // `marker` holds the last marker added, so the
                                                // detail screen opens on the last coordinate of the
                                                // last service item. It is null only when no item
                                                // had any coordinate, and then nothing opens.
                                                if (marker != null) {
                                                    Intent intent = new Intent(activity, ZooMapNavigationDetailActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("showExpand", "Y");
                                                    bundle.putString("infoTitle", marker.getTitle());
                                                    bundle.putDouble("lat", marker.getPosition().latitude);
                                                    bundle.putDouble("lng", marker.getPosition().longitude);
                                                    intent.putExtras(bundle);
                                                    // The next screen gets the marker id and the full
                                                    // marker list through static fields of
                                                    // `GoogleMapUtil`, not through the intent.
                                                    GoogleMapUtil.markerId = marker.getId();
                                                    GoogleMapUtil.markerList = markerList;
                                                    activity.startActivity(intent);
                                                }
                                            } else {
                                                Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                    }
                                }
                            });
                        }
                    }).start();

                } catch (Exception ex) {
                    // A failure while parsing is logged. The UI thread callback is then never
                    // posted, so no screen opens.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", ex);
                }
            }

            @Override
            public void onConnectionError(final int status, final String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        };
        ApiRequest.connectionApi(activity, linkUrl, requset, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
