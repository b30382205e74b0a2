/*
 * Shows metro stations and exits near the user on a Google map, next to a route-map web page
 * loaded from app assets, with route, map and fare tabs switching between them. Nearby points come
 * from TrafficService on a background thread and are applied on the UI thread, where a sequence
 * counter discards all but the latest fetch. onMapReady and onFirstGetLocation both start the
 * first fetch. Later fetches start whenever the camera settles far from the current position, or
 * when that position is unknown. Station taps in the web page arrive through a JavaScript bridge
 * and either open station details or fill in the start and end stations for a separate fare
 * lookup. An orientation sensor, registered between onStart and onStop, rotates the map while
 * compass mode is on.
 */
package com.alvavo.cloud.waterpark.mrt;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.adapter.CustMapWindowAdapter;
import com.alvavo.cloud.snv.DistanceUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.waterpark.legacy.TrafficService;
import com.alvavo.cloud.waterpark.vo.MrtExitMapData;
import com.alvavo.cloud.waterpark.vo.MrtFareInfo;
import com.alvavo.cloud.waterpark.vo.MrtTopic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrtMainActivity extends BaseGpsActivity implements OnMapReadyCallback {

    private static final String LOG_TAG = MrtMainActivity.class.getSimpleName();

    private TrafficService service = new TrafficService();
    /**
     * Stations from the latest accepted fetch, replaced as a whole each time and passed as is to
     * the list screen; null until a fetch completes.
     */
    private List<MrtTopic> dataList = null;
    private List<MrtExitMapData> exitDataList = null;
    private ProgressBar parentProgBar;
    /**
     * Which end the next station pick in the fare tab fills: true for start, false for end.
     * getStationName flips it after each pick.
     */
    private boolean isChooseStart = true;
    /**
     * Empty means not chosen; the fare search button requires both ids to be non-empty.
     */
    private String startStationId = "";
    private String endStationId = "";
    /**
     * Search radius, passed unchanged as text to both nearby-point queries.
     */
    private String mDistance = "1000";
    private LinearLayout parentTitle;
    private LinearLayout searchLayout, fareLayout;
    private TextView ticketName, ticketFare, cardName, cardFare, sCardName, sCardFare, notes;
    private TextView startStation, endStation;
    private MrtFareInfo fareInfo;
    private Animation slideToUp, slideFromUp;
    /**
     * Active tab: 1 route, 2 map, 3 fare. The JavaScript bridge reads it to decide what a station
     * tap does, and a tap in the map tab does nothing.
     */
    private int whichSelected = 1;
    /**
     * Page the web view loads on create; onPageStarted overwrites it with each page that starts
     * loading.
     */
    private String linkUrl = "file:///android_asset/mrt.html";

    private SensorManager mSm;
    /**
     * While true, sensor readings rotate the map. It is switched off by the locate button, or when
     * the camera settles far from the current position.
     */
    private boolean mIsCompass = false;
    /**
     * Set to false just before a programmatic camera move, so the next camera-idle callback can
     * tell that move apart from a user drag; that callback sets it back to true.
     */
    private boolean mIsUserMove = true;
    private ImageView mLocateCurrent;
    /**
     * Last azimuth applied to the map, compared by its integer part to skip redundant rotations.
     */
    private float mCurBearing = 0;
    /**
     * User position last used for a fetch or jump. getCurLocDist measures from it and returns -1
     * while it is null.
     */
    private LatLng mCurPosition;
    /**
     * Named marker from gotoLocation, kept so each fetch can re-add it after clearing the map.
     */
    private MarkerOptions mSpMarkerOptions;
    private GoogleMap mGmap;
    /**
     * Incremented by each fetch. A result is applied only if the value it captured still equals
     * this field, so an older fetch that finishes late is dropped.
     */
    private int mFetchSeq = 0;

    /**
     * Rotates the map to the device azimuth taken from the first value of each orientation event.
     * Events are ignored while compass mode is off or the map is not ready. Only a change in the
     * whole-degree part triggers a rotation: 45.2 to 45.9 is ignored, while 45.9 to 46.1 animates
     * the camera, so small sensor jitter does not queue animations.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        @Override
        public void onSensorChanged(SensorEvent event) {

            // 若未啟動指南針
            if(mIsCompass == false) return;

            // 若地圖未載入
            if(mGmap == null) return;

            float azimuth_angle = event.values[0];
            if ((int)azimuth_angle != (int)mCurBearing) {
                mCurBearing = azimuth_angle;
                changeBearing(azimuth_angle);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrt_main);
        InitToolBarUtil.initToolBar(this, null);

        // The map loads asynchronously and is delivered to onMapReady, so mGmap stays null until
        // then and the map methods check for that.
        SupportMapFragment mf = (SupportMapFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        mf.getMapAsync(this);

        showWebView();

        final View webViewSec = findViewById(R.id.webViewSec);
        parentTitle = (LinearLayout)findViewById(R.id.parentTitle);
        parentProgBar = (ProgressBar)findViewById(R.id.parentProgBar);
        final TextView routeBtn = (TextView)findViewById(R.id.routeBtn);
        final TextView mapBtn = (TextView)findViewById(R.id.mapBtn);
        final TextView priceBtn = (TextView)findViewById(R.id.priceBtn);
        final TextView hintText = (TextView)findViewById(R.id.hintText);
        searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
        startStation = (TextView)findViewById(R.id.startStation);
        endStation = (TextView)findViewById(R.id.endStation);
        fareLayout = (LinearLayout)findViewById(R.id.fareLayout);
        ticketName = (TextView)findViewById(R.id.ticketName);
        ticketFare = (TextView)findViewById(R.id.ticketFare);
        cardName = (TextView)findViewById(R.id.cardName);
        cardFare = (TextView)findViewById(R.id.cardFare);
        sCardName = (TextView)findViewById(R.id.sCardName);
        sCardFare = (TextView)findViewById(R.id.sCardFare);
        notes = (TextView)findViewById(R.id.notes);

        mLocateCurrent = (ImageView)findViewById(R.id.locateCurrent);
        mLocateCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With compass mode on, a tap turns it off, points the map north and shows the
                // locate icon, grayed if the camera is farther than the compass threshold from the
                // current position. With compass mode off, a camera within the threshold turns
                // compass mode on. Otherwise, including the -1 returned while the map or position
                // is unknown, the map jumps back to the current location.
                int distance = getCurLocDist();
                if(mIsCompass) {
                    mIsCompass = false;
                    mLocateCurrent.setImageResource(R.drawable.ic_locate_blue);
                    changeBearing(0);

                    if(distance > DistanceUtil.defaultMapCompassStatusDistance) {
                        mLocateCurrent.setImageResource(R.drawable.ic_locate_gray);
                    }
                } else {
                    // 若在範圍內則啟動指南針
                    if(distance >= 0 && distance <= DistanceUtil.defaultMapCompassStatusDistance) {
                        mIsCompass = true;
                        mLocateCurrent.setImageResource(R.drawable.ic_compass_blue);
                    } else {
                        gotoCurrentLocation();
                        mLocateCurrent.setImageResource(R.drawable.ic_locate_blue);
                    }
                }
            }
        });

        routeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Route tab: shows the web route map with a station-info hint and hides the fare
                // search and result panels.
                setSelect(routeBtn);
                setUnselect(mapBtn);
                setUnselect(priceBtn);
                webViewSec.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText("選取站別可查詢車站資訊");
                searchLayout.setVisibility(View.GONE);
                fareLayout.setVisibility(View.GONE);
                whichSelected = 1;
            }
        });

        mapBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Map tab: hides the web view, the hint and both fare panels, so only the map
                // shows.
                setUnselect(routeBtn);
                setSelect(mapBtn);
                setUnselect(priceBtn);
                webViewSec.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                fareLayout.setVisibility(View.GONE);
                whichSelected = 2;
            }
        });

        // The simulated click selects the map tab at startup, before the fare tab's listener is
        // attached.
        mapBtn.performClick();

        priceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fare tab: shows the web route map with a hint to pick start and end. The search
                // panel stays hidden until a station is picked through the JavaScript bridge, and
                // a fare panel already shown is left as it is.
                setUnselect(routeBtn);
                setUnselect(mapBtn);
                setSelect(priceBtn);
                webViewSec.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText("請選取起迄點查詢乘車費率");
                whichSelected = 3;
            }
        });

        findViewById(R.id.fareSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fare search runs only when both ends have been picked.
                if(!TextUtils.isEmpty(startStationId) && !TextUtils.isEmpty(endStationId)) {
                    runThreadGetFareInfo();
                } else {
                    ToastUtil.showShortToast(activity, "請選擇起迄點");
                }
            }
        });

        findViewById(R.id.searchClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the fare result panel with a slide-up animation; the back key does the
                // same.
                slideToUp = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
                fareLayout.setAnimation(slideToUp);
                fareLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.listBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stations drawn on the map, with their distances, as a list.
                Bundle bundle = new Bundle();
                // Passes the stations from the latest accepted fetch, or null before any fetch
                // completes.
                bundle.putSerializable("dataList", (Serializable) dataList);
                IntentUtil.intentBundleStartToActivity(activity, MrtListActivity.class, bundle);
            }
        });
        IpnMessageUtil.isShowMessage(this, "臺北捷運");

        // 取得指南針
        mSm = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 註冊監聽器
        List<Sensor> sensors;
        // Only the first orientation sensor found is used. On a device without one, compass mode
        // can still be switched on but never rotates the map.
        sensors = mSm.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors.size() > 0) {
            mSm.registerListener(mSensorListener, sensors.get(0), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart, so the sensor is not read while
     * the activity is stopped.
     */
    @Override
    protected void onStop() {
        // 解除監聽器
        mSm.unregisterListener(mSensorListener);
        super.onStop();
    }

    @Override
    protected void onFirstGetLocation() {
        // The base class calls this once a location is known. getAndDrawPoints returns early if no
        // location exists yet, and the map-less case returns early in the overload it calls.
        getAndDrawPoints();
    }

    /**
     * 移動到目前位置
     */
    private void gotoCurrentLocation(){
        if(mGmap == null) return;
        // Calls getCurrentLocation and then reads the inherited location field; a null location
        // leaves the camera where it is.
        getCurrentLocation();

        if(location == null) return;

        LatLng spPosition = new LatLng(location.getLatitude(), location.getLongitude());
        // 更新目前位置
        mCurPosition = spPosition;
        // Zoom -1 keeps the current zoom. Through gotoLocation's negative branch it also clears
        // the map, refetches around the position and animates there.
        gotoLocation(spPosition, null, -1F);

        ToastUtil.showMapToast(this, getString(R.string.backToCurrentLocation), R.drawable.direction_arrow_selected);
    }

    /**
     * 移動到指定位置
     */
    private void gotoLocation(LatLng position, String markerStr, float zoom){
        if(mGmap == null) return;

        // 若傳入訊息，則新增Marker並show即時資訊框
        if(!TextUtils.isEmpty(markerStr)) {
            // Stored so getAndDrawPoints can redraw this marker after each clear.
            mSpMarkerOptions = new MarkerOptions();
            mSpMarkerOptions.position(position);
            mSpMarkerOptions.title(markerStr);
            mGmap.addMarker(mSpMarkerOptions).showInfoWindow();
        }

        // 標記使用者移動地圖狀態
        mIsUserMove = false;

        // zoom無值則保持不變
        CameraUpdate spCul = CameraUpdateFactory.newLatLngZoom(position,
                zoom > 0 ? zoom : mGmap.getCameraPosition().zoom);

        // A negative zoom marks a jump that also refetches points and animates. A positive zoom
        // moves instantly without a fetch, so the camera-idle callback refetches only if the new
        // spot is far from the current position. A zoom of 0 keeps the current zoom and also takes
        // the instant branch.
        if(zoom < 0) {
            // 移動前清地圖畫面
            mGmap.clear();

            // 重新搜索站牌
            getAndDrawPoints(mDistance, String.valueOf(position.latitude), String.valueOf(position.longitude));

            // 移動地圖
            mGmap.animateCamera(spCul);
        } else {
            // 移動地圖
            mGmap.moveCamera(spCul);
        }
    }

    private void getAndDrawPoints() {
        // Fetches around the device position; returns early until a location exists.
        if(location == null) return;

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // 更新目前位置
        mCurPosition = new LatLng(latitude, longitude);

        getAndDrawPoints(mDistance, String.valueOf(latitude), String.valueOf(longitude));
    }

    private void getAndDrawPoints(final String distance, final String lat, final String lng) {
        if(mGmap == null) return;

        if(mGmap != null) {
            // Clearing removes every marker, including the previous results. The saved named
            // marker is re-added so it survives each refetch.
            mGmap.clear();
            if(mSpMarkerOptions != null) {
                mGmap.addMarker(mSpMarkerOptions).showInfoWindow();
            }
        }
        // The title is swapped for a progress bar until the latest fetch returns.
        parentTitle.setVisibility(View.GONE);
        parentProgBar.setVisibility(View.VISIBLE);
        // Each call captures its own number. If fetch 1 is still running when a camera move starts
        // fetch 2, the first result arrives with seq 1 while mFetchSeq is 2 and is discarded, so
        // stale points never land on the freshly cleared map.
        final int seq = ++mFetchSeq;
        Thread thread = new Thread(){
            @Override
            public void run() {
                // The two queries run one after the other off the UI thread. The service arguments
                // put longitude before latitude.
                final List<MrtTopic> stations = service.getMrtStationByDistance(MrtMainActivity.this, distance, lng, lat);

                final List<MrtExitMapData> exits = service.getMrtExitByDistance(MrtMainActivity.this, distance, lng, lat);

                // Results are applied on the UI thread because markers and views may only be
                // touched there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 只處理最新一次的查詢結果
                        if(seq != mFetchSeq) return;
                        dataList = stations;
                        exitDataList = exits;
                        parentTitle.setVisibility(View.VISIBLE);
                        parentProgBar.setVisibility(View.GONE);
                        if(dataList != null && !dataList.isEmpty()) {
                            for (MrtTopic data : dataList) {
                                try {
                                    double lat = Double.parseDouble(data.getLat());
                                    // A row is skipped when its latitude is 0 or outside the open
                                    // range (-90, 90); longitude is not checked. A row whose
                                    // coordinates fail to parse throws, is caught below and is
                                    // skipped without stopping the loop.
                                    if(lat > -90 && lat < 90 && lat != 0) {
                                        drawMrtPoint(lat, Double.parseDouble(data.getLng()), data.getStationName(), data.getAddress(), data.getStationId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if(exitDataList != null && !exitDataList.isEmpty()) {
                            for (MrtExitMapData data : exitDataList) {
                                try {
                                    double lat = Double.parseDouble(data.getLat());
                                    if(lat > -90 && lat < 90 && lat != 0) {
                                        // Exits are drawn after stations, with their own icon and
                                        // the station name as the snippet.
                                        drawMrtPoint(lat, Double.parseDouble(data.getLng()), data.getExitName(), data.getStationName(), data.getExitId(), data.getStationId());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Adds a station marker with the metro icon. The station id goes into the marker tag, which
     * the info-window click listener reads to open station details. An empty snippet is left
     * unset.
     */
    private void drawMrtPoint(double latitude, double longitude, String title, String snippet, String stationId) {
        LatLng point = new LatLng(latitude, longitude);

        MarkerOptions MarkerOptions = new MarkerOptions();
        MarkerOptions.position(point);
        MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mrt));
        MarkerOptions.title(title);
        if(!TextUtils.isEmpty(snippet)) {
            MarkerOptions.snippet(snippet);
        }

        Marker marker = mGmap.addMarker(MarkerOptions);
        marker.setTag(stationId);
    }

    /**
     * Adds an exit marker whose icon depends on the exit id, tagged with the owning station's id
     * so its info window opens that station. Exact ids "0" to "10" are tested before substring
     * tests for "2A", "3A" and "M1" to "M8", and the first match wins. For example, "2" gets the
     * exit-2 icon, while an id containing "2A" gets the 2A icon. Unmatched ids fall back to the
     * generic exit icon. A null id throws, which the caller catches, skipping that exit.
     */
    private void drawMrtPoint(double latitude, double longitude, String title, String snippet, String exitId, String stationId) {
        LatLng point = new LatLng(latitude, longitude);
        MarkerOptions MarkerOptions = new MarkerOptions();
        MarkerOptions.position(point);

        if(exitId.equals("0")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit));
        } else if(exitId.equals("1")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit1));
        } else if(exitId.equals("2")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit2));
        } else if(exitId.equals("3")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit3));
        } else if(exitId.equals("4")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit4));
        } else if(exitId.equals("5")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit5));
        } else if(exitId.equals("6")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit6));
        } else if(exitId.equals("7")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit7));
        } else if(exitId.equals("8")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit8));
        } else if(exitId.equals("9")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit9));
        } else if(exitId.equals("10")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit10));
        } else if(exitId.contains("2A")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit2a));
        } else if(exitId.contains("3A")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit3a));
        } else if(exitId.contains("M1")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm1));
        } else if(exitId.contains("M2")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm2));
        } else if(exitId.contains("M3")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm3));
        } else if(exitId.contains("M4")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm4));
        } else if(exitId.contains("M5")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm5));
        } else if(exitId.contains("M6")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm6));
        } else if(exitId.contains("M7")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm7));
        } else if(exitId.contains("M8")) {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exitm8));
        } else {
            MarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mrt_exit));
        }

        MarkerOptions.title(title);
        if(!TextUtils.isEmpty(snippet)) {
            MarkerOptions.snippet(snippet);
        }

        Marker marker = mGmap.addMarker(MarkerOptions);
        marker.setTag(stationId);
    }

    private void showWebView() {
        // Sets up the route-map web view with JavaScript and a bridge named AndroidFunction,
        // through which the page reports station taps, then loads linkUrl.
        final WebView webView = (WebView)findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JavaScriptInterface(), "AndroidFunction");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the web view instead of showing an error page, and nothing
                // in this class makes it visible again.
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                linkUrl = url;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }
        });
        webView.getSettings().setAllowFileAccess(true);
        // linkUrl starts as the asset page, so this loads that page on create.
        if (! linkUrl.equals("")) {
            webView.loadUrl(linkUrl);
        }
    }

    /**
     * Receives "id,name" messages from the page. Id "-1" opens an in-app web page instead of a
     * station. Otherwise the route tab opens station details, the fare tab records the pick, and
     * the map tab ignores the tap. Bridge methods are called on the WebView's JavaScript thread,
     * which is why the view changes are posted to the UI thread.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void getStationId(final String webMessage) {
            String[] station = webMessage.split(",");
            if(station[0].equals("-1")) {
                Bundle bundle = new Bundle();
                bundle.putString("linkName", "貓空纜車");
                bundle.putString("linkUrl", "http://www.gondola.taipei/");
                IntentUtil.intentBundleStartToActivity(activity, CommonWebViewActivity.class, bundle);
            } else {
                if(whichSelected == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("stationId", station[0]);
                    IntentUtil.intentBundleStartToActivity(activity, MrtDetailInfoActivity.class, bundle);
                } else if(whichSelected == 3) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            searchLayout.setVisibility(View.VISIBLE);
                            // getStationName reads the second comma-separated part, so in the fare
                            // tab the message must carry a name after the id.
                            getStationName(webMessage);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible fare panel and consumes the key; otherwise it falls through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fareLayout.getVisibility() == View.VISIBLE) {
                slideToUp = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
                fareLayout.setAnimation(slideToUp);
                fareLayout.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void runThreadGetFareInfo() {
        // The dialog is cancelable, so the user can dismiss it while the request continues; the
        // result still appears when it arrives.
        loadingPage = ProgressDialog.show(activity, "", getResources().getString(
                R.string.data_loading_string), true, true);
        Thread thread = new Thread() {
            public void run() {
                fareInfo = new MrtFareInfo();
                // The new MrtFareInfo is replaced at once by the service result. A null result
                // reaches the check below as null and shows a retry toast.
                fareInfo = service.getMrtFareInfo(MrtMainActivity.this, startStationId, endStationId);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingPage.dismiss();
                        if(fareInfo != null) {
                            // A failure while filling the fields is caught, leaving the panel
                            // shown with whatever fields were already set.
                            try {
                                slideFromUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
                                fareLayout.setAnimation(slideFromUp);
                                fareLayout.setVisibility(View.VISIBLE);

                                ticketName.setText(fareInfo.getTicketName());
                                ticketFare.setText(fareInfo.getTicketFare());
                                cardName.setText(fareInfo.getCardName());
                                cardFare.setText(fareInfo.getCardFare());
                                sCardName.setText(fareInfo.getSCardName());
                                sCardFare.setText(fareInfo.getSCardFare());
                                notes.setText(fareInfo.getNotes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showShortToast(activity, "請稍後再試");
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Alternates picks between start and end. Picking a start while an end exists clears the end,
     * so an old pair is not searched: tap A sets start A, tap B sets end B, and tap C sets start
     * C, empties the end and waits for a new one. Part 0 of the comma split is the id and part 1
     * is the displayed name.
     */
    private void getStationName(String stationMessage) {
        String[] station = stationMessage.split(",");
        if(isChooseStart) {
            if(!TextUtils.isEmpty(endStationId)) {
                endStationId = "";
                endStation.setText("");
            }
            startStation.setText(station[1]);
            startStationId = station[0];
            isChooseStart = false;
        } else {
            endStation.setText(station[1]);
            endStationId = station[0];
            isChooseStart = true;
        }
    }

    /**
     * Highlights a tab button; setUnselect restores the plain look.
     */
    private void setSelect(TextView tv) {
        tv.setBackground(getResources().getDrawable(R.drawable.ellipse_gray_no_corner_white));
        tv.setTextColor(getResources().getColor(R.color.traffic_background));
    }

    private void setUnselect(TextView tv) {
        tv.setBackground(getResources().getDrawable(R.drawable.ellipse_transparent_no_corner_white));
        tv.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Distance from the camera centre to mCurPosition via DistanceUtil, or -1 while the map or
     * current position is unknown. The locate button treats -1 as out of compass range, and the
     * camera-idle callback treats it as a reason to refetch.
     */
    private int getCurLocDist() {
        int distance = -1;

        if(mGmap != null) {
            LatLng position = mGmap.getCameraPosition().target;
            if(mCurPosition != null) {
                distance = DistanceUtil.CalculationByDistance(position, mCurPosition);
            }
        }
        return distance;
    }


    /**
     * 改變地圖角度
     */
    private void changeBearing(float bearing) {

        // Rotates the map to the given bearing while keeping the current centre and zoom; 0 points
        // it north. The animation ends in another camera-idle callback.
        if(mGmap != null) {
            CameraPosition spCurrentPlace = new CameraPosition.Builder()
                    .target(mGmap.getCameraPosition().target)
                    .zoom(mGmap.getCameraPosition().zoom)
                    .bearing(bearing)
                    .build();
            mGmap.animateCamera(CameraUpdateFactory.newCameraPosition(spCurrentPlace));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGmap = googleMap;
        // 若定位早於地圖載入，於此搜索站牌
        getAndDrawPoints();


        // Returning true consumes the tap, so the map's default handling of a marker tap does not
        // run and the info window is opened explicitly instead. The adapter flag is false only for
        // a marker titled with the park name that also has no snippet.
        mGmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 建立自定義訊息框樣式
                mGmap.setInfoWindowAdapter(
                        new CustMapWindowAdapter(activity, !"自來水園區".equals(marker.getTitle())
                                || !TextUtils.isEmpty(marker.getSnippet())));

                marker.showInfoWindow();
                return true;
            }
        });
        mGmap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Object obj = marker.getTag();

                // Markers without a String tag, such as the named marker from gotoLocation, open
                // nothing.
                if(!(obj instanceof String)) return;
                Bundle bundle = new Bundle();
                bundle.putString("stationId", (String) obj);
                IntentUtil.intentBundleStartToActivity(activity, MrtDetailInfoActivity.class, bundle);
            }
        });
        mGmap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Runs after every camera move, whether by the user or by code. When the camera
                // settles more than 500 from mCurPosition, or that position is unknown, compass
                // mode is dropped and points are refetched around the new centre. For example,
                // dragging 800 away grays the icon and refetches there, while a move within 500
                // fetches nothing.
                LatLng position = mGmap.getCameraPosition().target;
                int distance = getCurLocDist();

                if(!mIsCompass) {
                    mLocateCurrent.setImageResource(R.drawable.ic_locate_blue);
                    // Outside compass mode the icon is gray beyond 500 and blue otherwise,
                    // including the -1 of an unknown position.
                    if(distance > 500) {
                        mLocateCurrent.setImageResource(R.drawable.ic_locate_gray);
                    } else {
                        mLocateCurrent.setImageResource(R.drawable.ic_locate_blue);
                    }
                }

                // 若超過移動距離則標記為使用者移動地圖
                if(distance < 0 || distance > 500) {
                    // A programmatic move only resets the flag here, while a user drag also grays
                    // the icon.
                    if(mIsUserMove) {
                        // 若沒有開啟指北針才修正圖示
                        if(!mIsCompass) {
                            mLocateCurrent.setImageResource(R.drawable.ic_locate_gray);
                        }
                    } else {
                        mIsUserMove = true;
                    }

                    // 若已開啟指北針則恢復至北
                    if(mIsCompass) {
                        mIsCompass = false;
                        // Rotating north animates the camera again and brings another idle
                        // callback. That callback also refetches if the camera is still far away,
                        // and the sequence counter drops the earlier result.
                        changeBearing(0);
                    }

                    getAndDrawPoints(mDistance, String.valueOf(position.latitude), String.valueOf(position.longitude));
                }
            }
        });
        // Half a second after the map is ready, fetches the location and jumps to it at zoom 15.
        // When the intent carries isFromWpa, it jumps to fixed coordinates with a named marker
        // instead. Zoom 15 takes gotoLocation's instant branch, so no fetch starts there; the
        // camera-idle callback refetches if the target is far from mCurPosition or mCurPosition is
        // still unknown. A null location makes the current-position branch throw, which is caught
        // and leaves the camera unmoved.
        new CountDownTimer(500, 500){

            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {

                getCurrentLocation();
                try {
                    LatLng spLatLng;
                    String placeName = null;
                    Bundle bundle = getIntent().getExtras();
                    if(bundle != null && bundle.getBoolean("isFromWpa", false)) {
                        spLatLng = new LatLng(25.015473, 121.530004);
                        placeName = getString(R.string.wpa_name);
                    } else {
                        spLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    gotoLocation(spLatLng, placeName, 15F);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }
}
