/*
 * Shows current weather, a weekly forecast, air-quality readings and a 24-hour chart for the one
 * area held in selectedAreaName. That area comes from one of four places: the stored favorite, the
 * reverse-geocoded GPS fix, the picker screen returned through onActivityResult, or a default
 * string resource. Each load goes through runThread, which does the geocoder or network work on a
 * new background thread, stores the result in fields and posts the ApiItem ordinal to handler. On
 * the main thread, handler then fills the views and, for weather, reloads a local HTML page whose
 * onPageFinished passes the daily JSON into it. Any area change must end in
 * runThread(ApiItem.WEATHER_ALL) for the screen to update.
 */
package com.alvavo.cloud.weather.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GpsUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.MapUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.WeatherAddressUtil;
import com.alvavo.cloud.utils.WeatherUtil;
import com.alvavo.cloud.weather.adapter.AqiWeatherListAdapter;
import com.alvavo.cloud.weather.adapter.WeeklyWeatherListAdapter;
import com.alvavo.cloud.weather.vo.GsonWeatherAll;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/****************************************
 * 天氣預報
 ****************************************/
public class WeatherActivity extends BaseGpsActivity {
    private Activity activity;
    RecyclerView oneWeekRecycleView;
    TextView areaName;
    LinearLayout areaLayout;
    ImageView selectAreaBtn;
    TextView temperatureValue;
    TextView weatherDate;
    TextView humidityValue;
    TextView uviValue;
    TextView uviDesc;
    RecyclerView aqiListView;
    TextView aqiValue;
    TextView aqiDesc;
    ImageView favoriteImage;
    WebView hours24WebView;
    LinearLayout showLayout;
    LinearLayout oneWeekLayout;
    LinearLayout aqiLayout;
    LinearLayout hours24Layout;
    private WeeklyWeatherListAdapter weeklyWeatherListAdapter;
    private GsonWeatherAll resultData;
    private Gson gson;

    private AqiWeatherListAdapter aqiListAdapter;
    /**
     * Request code for the area picker; onActivityResult acts only on results carrying this code.
     */
    private static final int SELECT_AREA_CODE = 601;
    /**
     * First address line from the geocoder, written on the background thread and read in handler;
     * it stays null when no address was found.
     */
    private String locAddress;
    /**
     * District matched from the GPS address and passed to the picker; it is null until a match and
     * is reset to null whenever the default area is used.
     */
    private String locationAreaName;
    private Message msg = null;
    /**
     * Daily-forecast JSON, re-serialized after each successful parse and read by onPageFinished to
     * feed the 24-hour page.
     */
    private String dailyWeatherJsonStr;
    /**
     * Indexed by msg.what in handler; values() follows declaration order, so each item.ordinal()
     * sent by runThread maps back to the same constant.
     */
    ApiItem item[] = ApiItem.values();
    /**
     * An empty value means no area is chosen yet; onGetLocationFail and the geocode branch of
     * handler fall back to the default area on it.
     */
    private String selectedAreaName = "";

    /**
     * Tags the two background jobs; the ordinal travels as Message.what from runThread to handler.
     */
    private enum ApiItem {
        WEATHER_ALL,
        LAT_LNG_TO_ADDR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        activity = this;
        findView();
        setEvent();
        locationAreaName = null;
        gson = new Gson();
        // This may already start a fetch before setWebView runs, but the page is loaded only in
        // handleMessage on the main looper, which cannot run until onCreate returns and the client
        // is attached.
        initSelectedArea();
        setWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "氣象資訊", null);
    }

    // 跟Html溝通的設定
    private void setWebView() {
        // 設定透明
        hours24WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // An alpha of 1 out of 255 gives an almost fully transparent white, set together with the
        // software layer above.
        hours24WebView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // JavaScript must be on for evaluateJavascript in onPageFinished to call the page's
        // passDeailyInfo function.
        hours24WebView.getSettings().setJavaScriptEnabled(true);
        hours24WebView.getSettings().setDomStorageEnabled(true);
        hours24WebView.getSettings().setDatabaseEnabled(true);
        hours24WebView.setVerticalScrollBarEnabled(false);
        // 監聽網頁
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error only the WebView is hidden; hours24Layout keeps its current
                // visibility.
                hours24WebView.setVisibility(View.GONE);
            }


            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // gson.toJson of a String produces a quoted, escaped JavaScript string literal, so
                // the page receives the daily JSON as text. For example, [{"a":1}] becomes
                // passDeailyInfo("[{\"a\":1}]"). String.valueOf turns a null field into the text
                // "null".
                hours24WebView.evaluateJavascript("passDeailyInfo(" + gson.toJson(String.valueOf(dailyWeatherJsonStr)) + ")", null);
                Log.i("", "123");
                // Because every weather load reloads the asset, this runs after each fetch,
                // re-sending the latest daily JSON and fading the section in again.
                hours24Layout.setVisibility(View.VISIBLE);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                hours24Layout.startAnimation(fadeInAnimation);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        };

        hours24WebView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onFirstGetLocation() {
        super.onFirstGetLocation();
        // Geocoding runs off the main thread; its result is handled in the LAT_LNG_TO_ADDR case of
        // handler.
        runThread(ApiItem.LAT_LNG_TO_ADDR);
    }

    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();
        // With no favorite loaded and no fix to come, the default area is shown, as when location
        // is off.
        if (StringUtil.isEmpty(selectedAreaName)) {
            useDefaultAreaToLoadWeather();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // A permission denial takes the same fallback as a failed location fix.
        onGetLocationFail();
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(WeatherActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void showMessageOK(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WeatherActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        AlertDialog dialog = builder.create();
        // The window animation is set after create() and before show(), so the first appearance
        // already uses it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored. Back or close in the picker returns without
        // RESULT_OK, so the current area and data stay.
        if (requestCode == SELECT_AREA_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle backData = data.getExtras();
                // The key "choiceArea" must match the one set by WeatherAreaSelectActivity when an
                // item is tapped.
                selectedAreaName = backData.getString("choiceArea");
                //判斷是否為最愛的地區
                checkFavoriteArea();
                //載入氣象資訊
                runThread(ApiItem.WEATHER_ALL);
            }
        }
    }

    /**
     * Sets the star from whether the stored favorite equals the current area; it is called after
     * each area change so the icon follows the selection.
     */
    private void checkFavoriteArea() {
        String favoriteArea = ProfileStorageUtil.getInstance().getWeatherFavoriteArea();
        if (favoriteArea != null && favoriteArea.equals(selectedAreaName)) {
            favoriteImage.setImageResource(R.drawable.icon_star_selected);
        } else {
            favoriteImage.setImageResource(R.drawable.icon_star_unselected);
        }
    }

    //由機碼拿取最愛的進入
    private void initSelectedArea() {
        String favoriteArea = ProfileStorageUtil.getInstance().getWeatherFavoriteArea();
        // An empty string counts as no favorite, matching the "" stored when the star is cleared.
        if (favoriteArea == null || favoriteArea.equals("")) {
            favoriteImage.setImageResource(R.drawable.icon_star_unselected);
            // With GPS on, no fetch starts here; the area is left for onFirstGetLocation or
            // onGetLocationFail.
            if (!GpsUtil.isOpenGPS(activity)) {
                selectedAreaName = getString(R.string.service_weather_default_select_area);
                runThread(ApiItem.WEATHER_ALL);
            }
        } else {
            favoriteImage.setImageResource(R.drawable.icon_star_selected);
            // The favorite name is shown at once; handler later overwrites it with the area name
            // from the response.
            this.areaName.setText(favoriteArea);
            selectedAreaName = favoriteArea;
            runThread(ApiItem.WEATHER_ALL);
        }
    }

    private void findView() {
        areaName = findViewById(R.id.area_name);
        areaLayout = findViewById(R.id.area_layout);
        temperatureValue = findViewById(R.id.temperature_value);
        weatherDate = findViewById(R.id.weather_date);
        humidityValue = findViewById(R.id.humidity_value);
        uviValue = findViewById(R.id.uvi_value);
        uviDesc = findViewById(R.id.uvi_desc);
        oneWeekRecycleView = findViewById(R.id.one_week_recycle_view);
        aqiValue = findViewById(R.id.aqi_value);
        aqiDesc = findViewById(R.id.aqi_desc);
        aqiListView = findViewById(R.id.aqi_list_view);
        selectAreaBtn = findViewById(R.id.select_area_btn);
        favoriteImage = findViewById(R.id.favorite_image);
        hours24WebView = findViewById(R.id.hours_24_web_view);
        showLayout = findViewById(R.id.show_layout);
        oneWeekLayout = findViewById(R.id.one_week_layout);
        aqiLayout = findViewById(R.id.aqi_layout);
        hours24Layout = findViewById(R.id.hours_24_layout);
        IpnMessageUtil.isShowMessage(activity, "wea");
    }

    private void setEvent() {
        // Toggle: only one favorite is stored, so starring replaces any earlier one, and
        // unstarring stores "" rather than removing the value.
        favoriteImage.setOnClickListener(v -> {
            String favoriteArea = ProfileStorageUtil.getInstance().getWeatherFavoriteArea();
            if (favoriteArea != null && favoriteArea.equals(selectedAreaName)) {
                favoriteImage.setImageResource(R.drawable.icon_star_unselected);
                ProfileStorageUtil.getInstance().setWeatherFavoriteArea("");
            } else {
                favoriteImage.setImageResource(R.drawable.icon_star_selected);
                ProfileStorageUtil.getInstance().setWeatherFavoriteArea(selectedAreaName);
            }

        });
        // The label and the button open the picker in the same way, passing locationAreaName so
        // the picker can mark the located district.
        areaName.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("locationAreaName", locationAreaName);
            Intent it = new Intent();
            it.putExtras(bundle);
            it.setClass(activity, WeatherAreaSelectActivity.class);
            startActivityForResult(it, SELECT_AREA_CODE);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        });
        selectAreaBtn.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("locationAreaName", locationAreaName);
            Intent it = new Intent();
            it.putExtras(bundle);
            it.setClass(activity, WeatherAreaSelectActivity.class);
            startActivityForResult(it, SELECT_AREA_CODE);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        });
    }

    private void runThread(ApiItem item) {

        Thread thread = new Thread() {
            public void run() {
                switch (item) {
                    case LAT_LNG_TO_ADDR:
                        try {
                            // Geocoder exceptions are caught here, and the message is still posted
                            // below, so handler falls back to the default area when locAddress
                            // stays null.
                            Address address = WeatherAddressUtil.getAddress(WeatherActivity.this.activity, location.getLatitude(), location.getLongitude());
                            if (address != null) {
                                locAddress = address.getAddressLine(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msg = handler.obtainMessage();
                        msg.what = item.ordinal();
                        handler.sendMessage(msg);
                        break;
                    case WEATHER_ALL:
                        // selectedAreaName is read when the thread runs and is formatted into the
                        // URL template.
                        String api = String.format(ApiList.WEATHER_ALL_URL, selectedAreaName);
                        HashMap<String, String> addParams = new HashMap<>();
                        ApiRequest.connectionApi(WeatherActivity.this.activity,
                                api,
                                addParams,
                                new ApiRequest.Callback() {
                                    @Override
                                    public void onRequestResult(int status, String requestResult) {
                                        try {
                                            CustomLogUtil.d(WeatherActivity.class, "status = " + status);
                                            CustomLogUtil.d(WeatherActivity.class, "requestResult = " + requestResult);
                                            // Each response replaces resultData; on success the
                                            // daily forecast is also re-serialized for the web
                                            // page.
                                            resultData = gson.fromJson(requestResult, new TypeToken<GsonWeatherAll>() {
                                            }.getType());
                                            if (resultData != null) {
                                                dailyWeatherJsonStr = gson.toJson(resultData.getDailyWeather());

                                            }
                                            // Posted even when parsing gave null; handler then
                                            // returns early and the previous views stay. An
                                            // exception in this block is logged and no message is
                                            // posted.
                                            msg = handler.obtainMessage();
                                            msg.what = item.ordinal();
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            CustomLogUtil.e(WeatherActivity.class, "天氣取得錯誤", e);
                                        }
                                    }

                                    @Override
                                    public void onConnectionError(int status, String requestResult) {
                                        CustomLogUtil.d(WeatherActivity.class, "error status = " + status);
                                        CustomLogUtil.d(WeatherActivity.class, "error requestResult = " + requestResult);
                                    }
                                },
                                ApiRequest.HttpConnectType.HTTP_GET, null);
                        break;
                    default:
                        break;
                }
            }
        };
        thread.start();
    }

    private void useDefaultAreaToLoadWeather() {
        // Clearing this means the picker receives no located district while the default area is in
        // use.
        locationAreaName = null;
        selectedAreaName = getString(R.string.service_weather_default_select_area);
        areaName.setText(selectedAreaName);
        checkFavoriteArea();
        runThread(ApiItem.WEATHER_ALL);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Turns the ordinal sent by runThread back into its ApiItem through the values()
            // array.
            switch (item[msg.what]) {
                case LAT_LNG_TO_ADDR:
                    if (locAddress != null) {
                        // Only an address containing this literal city text is matched against
                        // district names; any other address, or none, loads the default area.
                        if (locAddress.contains("台北市")) {
                            // The first row whose column 0 appears in the address wins and becomes
                            // both the selected and the located area, replacing any favorite
                            // loaded earlier.
                            for (int i = 0; i < MapUtil.areaLatLng.length; i++) {
                                if (locAddress.contains(MapUtil.areaLatLng[i][0])) {
                                    selectedAreaName = MapUtil.areaLatLng[i][0];
                                    locationAreaName = MapUtil.areaLatLng[i][0];
                                    break;
                                }
                            }

                            // With no district match, selectedAreaName keeps its earlier value: if
                            // it is empty, the default area loads; otherwise the earlier area is
                            // fetched again.
                            if (StringUtil.isEmpty(selectedAreaName)) {
                                useDefaultAreaToLoadWeather();
                            } else {
                                areaName.setText(selectedAreaName);
                                checkFavoriteArea();
                                runThread(ApiItem.WEATHER_ALL);
                            }
                        } else {
                            useDefaultAreaToLoadWeather();
                        }
                    } else {
                        useDefaultAreaToLoadWeather();
                    }
                    break;
                case WEATHER_ALL:
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android
                            .R.anim.fade_in);
                    // A null parse result stops here, so the fields and views from the previous
                    // load remain.
                    if (resultData == null) {
                        return;
                    }
                    // The label shows the area name returned by the server, not the requested
                    // selectedAreaName.
                    areaName.setText(resultData.getArea_name());
                    int aqiTextColorResId = WeatherUtil.getAqiValueHigh(resultData.getCurrentWeather().getAqi());
                    // -99 is treated as no matching colour, so the current background of aqiDesc
                    // is kept.
                    if (aqiTextColorResId != -99) {
                        aqiDesc.setBackgroundResource(aqiTextColorResId);
                    }
                    DecimalFormat DF = new DecimalFormat("#.#");
                    // applyPattern replaces the "#.#" pattern, so temperatures always show one
                    // decimal: 25 becomes "25.0" and 25.46 becomes "25.5".
                    DF.applyPattern("0.0");
                    try {
                        double temperture = Double.parseDouble(resultData.getCurrentWeather().getTemperture());
                        // Both the -99 value and an unparsable string leave the temperature blank.
                        if (temperture == -99) {
                            temperatureValue.setText("");
                        } else {
                            temperatureValue.setText(DF.format(temperture));
                        }
                    } catch (Exception e) {
                        temperatureValue.setText("");
                    }
                    weatherDate.setText("今天");
                    humidityValue.setText(resultData.getCurrentWeather().getHumd());
                    WeatherUtil.isUviValueHigh(resultData.getCurrentWeather().getUvi());
                    uviDesc.setTextColor(getResources().getColor(R.color.white));
                    String uviValue = WeatherUtil.uviValueTrim(resultData.getCurrentWeather().getUvi());
                    WeatherActivity.this.uviValue.setText(uviValue);
                    uviDesc.setText(resultData.getCurrentWeather().getUvi_Level());
                    aqiValue.setText(resultData.getCurrentWeather().getAqi());
                    aqiDesc.setText(resultData.getCurrentWeather().getAqi_Status());
                    showLayout.setVisibility(View.VISIBLE);
                    showLayout.startAnimation(fadeInAnimation);
                    // A new layout manager and adapter are built on every load, replacing the
                    // previous weekly and AQI lists.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    linearLayoutManager.setSmoothScrollbarEnabled(true);
                    oneWeekRecycleView.setLayoutManager(linearLayoutManager);
                    oneWeekRecycleView.setNestedScrollingEnabled(false);
                    weeklyWeatherListAdapter = new WeeklyWeatherListAdapter(activity, resultData.getWeeklyWeather());
                    oneWeekRecycleView.setAdapter(weeklyWeatherListAdapter);
                    oneWeekLayout.setVisibility(View.VISIBLE);
                    oneWeekLayout.startAnimation(fadeInAnimation);

                    LinearLayoutManager aqiLayoutManager = new LinearLayoutManager(activity);
                    aqiLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    aqiLayoutManager.setSmoothScrollbarEnabled(true);
                    aqiListView.setLayoutManager(aqiLayoutManager);
                    aqiListView.setNestedScrollingEnabled(false);
                    aqiListAdapter = new AqiWeatherListAdapter(activity, resultData.getAqiStatus());
                    aqiListView.setAdapter(aqiListAdapter);
                    aqiLayout.setVisibility(View.VISIBLE);
                    aqiLayout.startAnimation(fadeInAnimation);
                    // Reloading the asset triggers onPageFinished, which pushes
                    // dailyWeatherJsonStr into the page and shows the 24-hour section.
                    hours24WebView.loadUrl("file:///android_asset/hours_24.html");
                    break;
            }
        }
    };

}
