/*
 * Runs the home screen: a navigation drawer whose expandable menu is read from a bundled JSON
 * resource, a toolbar weather shortcut, a function grid, an event list and an image banner. On
 * creation it moves bus favourites from profile storage into the database, then requests home
 * data. The reply fills the shared lists and fields, shows weather and events, starts the
 * service-message request and posts message 0 to mainHandler. That message builds the image URL
 * list, a background task downloads the bitmaps, and the task's completion builds the banner,
 * whose slide positions map back onto those same lists. A successful service-message reply posts
 * message 1, which runs the update check against the version list saved from the home data.
 */
package com.alvavo.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.AnnouncementWebActivity;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.GridSpacingItemDecoration;
import com.alvavo.cloud.R;
import com.alvavo.cloud.adapter.HomeCalRecyclerViewAdapter;
import com.alvavo.cloud.adapter.HomeFunctionGridRecyclerViewAdapter;
import com.alvavo.cloud.adapter.NavMenuItemAdapter;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;

import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.dao.BusFavoriteDataDao;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.domain.IpnMessage;
import com.alvavo.cloud.domain.MenuDomain;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarActivity;
import com.alvavo.cloud.garbageTruck.GarbageTruckActivity;
import com.alvavo.cloud.msgSetting.activity.NotificationMsgActivity;
import com.alvavo.cloud.problem.activity.ProblemActivity;
import com.alvavo.cloud.setting.BasicSettingActivity;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.snv.activity.VideoPlayerActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.GlideImageLoader;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.NotificationUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.SettingUtil;
import com.alvavo.cloud.utils.updateUtil;
import com.alvavo.cloud.vo.AclInfo;
import com.alvavo.cloud.vo.ActivitiesInfo;
import com.alvavo.cloud.vo.AirInfo;
import com.alvavo.cloud.vo.BannerInfo;
import com.alvavo.cloud.vo.HomeInfo;
import com.alvavo.cloud.vo.ShowNotice;
import com.alvavo.cloud.vo.VersionStatusInfo;
import com.alvavo.cloud.weather.activity.WeatherActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles the drawer's menu callback and every clickable view on the screen through one onClick
 * switch keyed by view id.
 */
public class MainActivity extends AppCompatThemedActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Downloaded banner bitmaps, kept in the same order as httpsList, so index 0 is the live image
     * whenever the live banner is on.
     */
    ArrayList<Bitmap> bannerBitList = new ArrayList<>();

    /**
     * Slider that replaces mainSliderImage once initBanner has started it.
     */
    Banner main_slider_layout;

    /**
     * Static picture shown until the banner starts; initBanner hides it after start() returns.
     */
    ImageView mainSliderImage;

    /**
     * The weather fields are filled from airInfo in setHomeCalAndAir, and only when the home data
     * held weather.
     */
    TextView uviValueTV;

    TextView aqiValueTV;
    ImageView marathonIcon;
    ImageView home_more_image;
    ImageView contentMainMapServiceImage;
    private ImageView gtsBottomIcon;
    /**
     * Created in onCreate on the main thread, so its messages run there; the home-data and
     * service-message callbacks use it to trigger banner loading (0) and the update check (1).
     */
    private mainHandler mainHandler;
    /**
     * 首頁尌訊 行事曆
     */
    ArrayList<ActivitiesInfo> activitiesInfoList = new ArrayList<>();
    /**
     * The same list object is handed to each new HomeCalRecyclerViewAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    ArrayList<AclInfo> aclInfoList = new ArrayList<>();
    /**
     * 首頁天氣
     */
    AirInfo airInfo;

    /**
     * Null until home data arrives; loadBitmap and initBanner both branch on it, and its live flag
     * decides how banner positions map to activities.
     */
    BannerInfo bannerInfo;

    RelativeLayout home_cal_layout;
    RecyclerView homeEventNewsRecyclerView;
    HomeCalRecyclerViewAdapter homeCalRecyclerViewAdapter;
    RecyclerView homeFunctionGridRecyclerView;
    HomeFunctionGridRecyclerViewAdapter homeFunctionGridRecyclerViewAdapter;
    /**
     * Image URLs in download order: the live image first when the live flag is "1", then one per
     * activity.
     */
    ArrayList<String> httpsList = new ArrayList<>();
    /**
     * Static and public, so it outlives this instance; replaced with the version list from each
     * home-data reply and read by the update check in message 1.
     */
    public static List<VersionStatusInfo> versionList = new ArrayList<>();
    /**
     * 導覽列
     */
    NavMenuItemAdapter navMenuItemAdapter;
    /**
     * Drawer menu entries parsed from the raw JSON resource in onCreate.
     */
    List<MenuDomain> dataList;
    ExpandableListView expandableListView;
    TextView navFooterBtnNotificationMsg;
    TextView navFooterBtnSetting;
    TextView navFooterBtnProblemReturn;
    TextView navFooterBtnPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the activity field because lambdas and callbacks below pass it as their Context.
        activity = this;
        setContentView(R.layout.activity_main);
        setDrawerLayout();

        /** 載入ToolBar */
        Toolbar toolbar = findViewById(R.id.com_bar_toolbar);

        LinearLayout aqi_uvi_layout = toolbar.findViewById(R.id.aqi_uvi_layout);
        // Tapping the weather area in the toolbar opens the weather screen.
        aqi_uvi_layout.setOnClickListener(view -> IntentUtil.intentStartToActivity(activity, WeatherActivity.class));

        toolbar.setTitle("");
        InitToolBarUtil.setToolbar(toolbar, activity);
        setSupportActionBar(toolbar);

        /** 設置Android原生Navigation Drawer */
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's navigation button to the drawer, and syncState shows the
        // icon that matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Must be found before findView runs, since findView adds the footer view to this list.
        expandableListView = findViewById(R.id.nav_menu_list_view);
        /** 初始化物件 */
        findView();
        /** 設置觸發事件 */
        setEvent();

        // Runs before any network work, so the moved favourites are already in the database when
        // other screens read them.
        saveFavoriteBusData();

        // Must exist before getHomeInfo starts, because every outcome of that request posts a
        // message to this handler.
        mainHandler = new mainHandler(MainActivity.this);
        // Set to an empty list first, so an IOException thrown before the assignment still leaves
        // the adapter a list.
        dataList = new ArrayList<>();
        try (InputStream is = getResources().openRawResource(R.raw.menu);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            Type listType = new TypeToken<List<MenuDomain>>() {
            }.getType();
            // Gson fills a List<MenuDomain> from the JSON array; the anonymous TypeToken subclass
            // keeps the generic element type that erasure would drop.
            dataList = new Gson().fromJson(reader, listType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        navMenuItemAdapter = new NavMenuItemAdapter(dataList, activity);
        expandableListView.setAdapter(navMenuItemAdapter);

        /** 初始化通知 Service */
        NotificationUtil.createChannel(this);

        // Starts the home-data chain: reply, then events and weather, then service messages and
        // banner loading.
        getHomeInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, not only on first launch.
        SettingUtil.checkAppReview(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event for the home screen, then checks on every resume for a notice
        // that may replace this screen.
        FirebaseAnalyticsService.setLogEvent(activity, "首頁", null);
        getNoticeWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        /**
         * Android原生Navigation view底部加入選單元件
         */
        LayoutInflater footerInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and no attach, since the view is added by the list's
        // addFooterView below, not by the inflater.
        View navMenuFooterView = footerInflater.inflate(R.layout.nav_menu_footer, null, false);

        navFooterBtnNotificationMsg = navMenuFooterView.findViewById(R.id.nav_footer_btn_notification_msg);//通知
        navFooterBtnSetting = navMenuFooterView.findViewById(R.id.nav_footer_btn_setting);//基本設定
        navFooterBtnProblemReturn = navMenuFooterView.findViewById(R.id.nav_footer_btn_problem_return);//回報服務問題
        navFooterBtnPrivacyPolicy = navMenuFooterView.findViewById(R.id.nav_footer_btn_privacy_policy);//隱私權政策

        // Puts the notification, settings, problem-report and privacy buttons below the last menu
        // group, so they scroll with the drawer list.
        expandableListView.addFooterView(navMenuFooterView);
        /**
         * 功能選單
         */
        initFunctionGridLayout();
        /**
         * 主體使用者:圖片顯示輪播
         */
        mainSliderImage = findViewById(R.id.main_slider_image);
        // The remaining views are looked up here once, so setEvent and the data callbacks can use
        // the fields without further lookups.
        main_slider_layout = findViewById(R.id.main_slider_layout);
        /**
         * 行事曆背景
         */
        home_cal_layout = findViewById(R.id.home_cal_layout);
        homeEventNewsRecyclerView = findViewById(R.id.home_event_news_recycler_view);
        home_more_image = findViewById(R.id.home_more_image);
        marathonIcon = findViewById(R.id.marathon_icon);
        aqiValueTV = findViewById(R.id.home_weather_aqi_value);
        uviValueTV = findViewById(R.id.home_weather_uvi_value);
        gtsBottomIcon = findViewById(R.id.gts_bottom_icon);
        /**
         * SNV
         */
        contentMainMapServiceImage = findViewById(R.id.content_main_map_service_image);
    }

    private void setEvent() {
        /**
         * Android原生Navigation view底部加入選單 item click listener
         */
        navFooterBtnNotificationMsg.setOnClickListener(this);
        navFooterBtnSetting.setOnClickListener(this);
        navFooterBtnProblemReturn.setOnClickListener(this);
        navFooterBtnPrivacyPolicy.setOnClickListener(this);
        contentMainMapServiceImage.setOnClickListener(this);
        home_more_image.setOnClickListener(this);
        marathonIcon.setOnClickListener(this);
        gtsBottomIcon.setOnClickListener(this);
    }


    /**
     * Moves bus favourites stored as one delimited string in profile storage into the database,
     * then empties that string so later launches skip the loop.
     */
    private void saveFavoriteBusData() {
        BusFavoriteDataDao busFavoriteDataDao = ITaipeiDatabase.getInstance(this).busFavoriteDataDao();
        String oldFavData = ProfileStorageUtil.getInstance().getBusFavList();
        if (!oldFavData.isEmpty()) {
            // Entries are separated by "@" and the fields inside an entry by "#"; each entry needs
            // at least eight fields, because index 7 is read.
            String[] oldFavoriteArray = oldFavData.split("@");
            String[] barStr;
            for (String aStr : oldFavoriteArray) {
                barStr = aStr.split("#");
                // Fields are reordered and field 5 is dropped: "a#b#c#d#e#f#g#h" becomes
                // BusFavoriteData(1, "b", "c", "a", "d", "e", "-2", "g", the fixed loading text,
                // "h").
                busFavoriteDataDao.insert(new BusFavoriteData(1, barStr[1], barStr[2], barStr[0], barStr[3]
                        , barStr[4], "-2", barStr[6], "讀取中", barStr[7]));
            }
            // Cleared only after every insert has run, so an exception in the loop leaves the
            // string in place for the next launch.
            ProfileStorageUtil.getInstance().setBusFavList("");
        }
    }

    /**
     * Shows weather text when airInfo exists, then binds the event list and reveals the calendar
     * area; it is called even when parsing the home data failed, so the area can appear empty.
     */
    private void setHomeCalAndAir() {
        /**
         * 首頁天氣
         */
        if (airInfo != null) {
            uviValueTV.setText(airInfo.getUviState());
            aqiValueTV.setText(airInfo.getAqiState());
        }

        LinearLayoutManager llm = new LinearLayoutManager(this);
        homeEventNewsRecyclerView.setLayoutManager(llm);
        // A new adapter is created on each call, and it receives the shared aclInfoList filled by
        // getHomeInfo.
        homeCalRecyclerViewAdapter = new HomeCalRecyclerViewAdapter(activity, aclInfoList);
        homeEventNewsRecyclerView.setAdapter(homeCalRecyclerViewAdapter);

        home_cal_layout.setVisibility(View.VISIBLE);
    }


    /**
     * Builds httpsList in the order initBanner expects, then downloads the images off the main
     * thread; the banner is built only after the task finishes.
     */
    private void loadBitmap() {
        if (bannerInfo != null) {
            // The live image goes first so it lands at bannerBitList index 0, which initBanner
            // reads as the live slide.
            if (bannerInfo.getLiveOn().equals("1")) {
                String liveImageUrl = bannerInfo.getLiveImageUrl();
                httpsList.add(liveImageUrl);
            }
        }
        for (int i = 0; i < activitiesInfoList.size(); i++) {
            String activityImageUrl = activitiesInfoList.get(i).getActivityImageUrl();
            httpsList.add(activityImageUrl);
        }
        // The task reads httpsList and fills bannerBitList; its onPostExecute calls initBanner on
        // the main thread.
        LoadBitmapWithHttpsAsync asyncTask = new LoadBitmapWithHttpsAsync();
        asyncTask.execute();
    }

    private void initBanner() {
        try {
            main_slider_layout.setIndicatorGravity(BannerConfig.CENTER);
            main_slider_layout.setBannerAnimation(Transformer.ForegroundToBackground);
            main_slider_layout.setImageLoader(new GlideImageLoader());
            // Mixed Bitmap and Drawable entries are handed to GlideImageLoader, which is why the
            // list type is Object.
            List<Object> imagesList = new ArrayList<>(); //設定圖片集合
            if (bannerInfo != null) {
                if (bannerInfo.getLiveOn().equals("1")) {
                    // With the live flag on, the slides are the live bitmap, then the fixed
                    // drawable, then one bitmap per activity.
                    imagesList.add(bannerBitList.get(0));
                    imagesList.add(ContextCompat.getDrawable(activity, R.drawable.icon_itaipei_banner2));
                    // Starts at 1 because bitmap 0 is the live image, which was already added
                    // before the drawable.
                    for (int i = 1; i < bannerBitList.size(); i++) {
                        imagesList.add(bannerBitList.get(i));
                    }
                } else {
                    // Without the live flag, the drawable is slide 0 and slide p shows activity
                    // p-1.
                    imagesList.add(ContextCompat.getDrawable(activity, R.drawable.icon_itaipei_banner2));
                    imagesList.addAll(bannerBitList);
                }
                main_slider_layout.setImages(imagesList);
                // The listener reads the live flag again on each tap, so positions are mapped with
                // the value current at tap time.
                main_slider_layout.setOnBannerListener(position -> {
                    String liveOn = bannerInfo.getLiveOn();
                    Bundle bundle = new Bundle();
                    if (liveOn.equals("1")) {
                        switch (position) {
                            case 0:
                                // Slide 0 plays the live stream from the Android URL, with
                                // videoFormat 1 passed to the player.
                                bundle.putString("videoUrl", bannerInfo.getLiveAndroidUrl());
                                bundle.putInt("videoFormat", 1);
                                IntentUtil.intentBundleStartToActivity(activity, VideoPlayerActivity.class, bundle);
                                break;
                            case 1:
                                // The fixed drawable slide has no action.
                                break;
                            default:
                                // Subtracts 2 for the live and drawable slides: a tap on slide 2
                                // opens activity 0, whose image was bitmap 1.
                                String activityUrl = activitiesInfoList.get(position - 2).getActivityUrl();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityUrl));
                                startActivity(intent);
                                break;
                        }
                    } else {
                        // Slide 0 is the fixed drawable, so a tap there does nothing.
                        if (position == 0) {

                        } else {
                            // Slide p maps to activity p-1, so slide 1 opens the first activity's
                            // link in an external viewer.
                            String activityUrl = activitiesInfoList.get(position - 1).getActivityUrl();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityUrl));
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Without banner data only the fixed drawable is shown, and no tap listener is
                // set.
                imagesList.add(ContextCompat.getDrawable(activity, R.drawable.icon_itaipei_banner2));
                main_slider_layout.setImages(imagesList);
            }
            main_slider_layout.start();
            // Hidden only after start() returns without an exception.
            mainSliderImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首頁功能選單
     */
    private void initFunctionGridLayout() {
        homeFunctionGridRecyclerView = findViewById(R.id.home_function_grid_recycler_view);
        homeFunctionGridRecyclerViewAdapter =
                new HomeFunctionGridRecyclerViewAdapter(activity);

        // Four columns; the same count is passed to the spacing decoration so the gaps line up
        // with the spans.
        GridLayoutManager llm = new GridLayoutManager(activity, 4);
        homeFunctionGridRecyclerView.setLayoutManager(llm);
        homeFunctionGridRecyclerView.setAdapter(homeFunctionGridRecyclerViewAdapter);
        homeFunctionGridRecyclerView.addItemDecoration(
                new GridSpacingItemDecoration(4, 50,
                        false));
    }


    /**
     * A back press first closes an open drawer and leaves the activity only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Returns true without inflating any items, so no options are added to the toolbar from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only closes the drawer; menu entries are handled by the expandable list adapter instead of
     * this callback.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * One switch over view ids serves the drawer footer buttons and the home-screen icons
     * registered in setEvent; ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //導覽列底部
            case R.id.nav_footer_btn_notification_msg:
                IntentUtil.intentStartToActivity(activity, NotificationMsgActivity.class);
                break;
            case R.id.nav_footer_btn_setting:
                IntentUtil.intentStartToActivity(activity, BasicSettingActivity.class);
                break;
            case R.id.nav_footer_btn_problem_return:
                IntentUtil.intentStartToActivity(activity, ProblemActivity.class);
                break;
            case R.id.nav_footer_btn_privacy_policy:
                getPrivacyWeb();
                break;
            //首頁
            case R.id.content_main_map_service_image:
                IntentUtil.intentStartToActivity(activity, SNVActivity.class);
                break;
            case R.id.home_more_image:
                IntentUtil.intentStartToActivity(activity, EventCalendarActivity.class);
                break;
            case R.id.marathon_icon:
                // Opened with FLAG_ACTIVITY_NO_ANIMATION, unlike the other targets, which go
                // through IntentUtil.
                intent = new Intent(activity, MarathonActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                break;

            case R.id.gts_bottom_icon:
                IntentUtil.intentStartToActivity(activity, GarbageTruckActivity.class);
                break;
        }
    }

    private void setDrawerLayout() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Lets the drawer lay out under the system bars, and with clipping off, its children can
        // draw into that padding.
        drawer.setFitsSystemWindows(true);
        drawer.setClipToPadding(false);
    }

    /**
     * 原生隱私權詢問視窗
     */
    private void getPrivacyWeb() {
        // Sends platformType=mobile by POST, and the response body itself is passed to the web
        // view as linkUrlData, titled with the privacy-policy string.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("platformType", "mobile");
        ApiRequest.connectionApi(activity,
                ApiList.GET_PRIVACY_WEB_CONTENT,
                paramsMap,
                new ApiRequest.Callback() {

                    @Override
                    public void onRequestResult(int resultStatus, String requestResult) {
                        try {
                            CustomLogUtil.d(MainActivity.class, "status = " + resultStatus);
                            CustomLogUtil.d(MainActivity.class, "requestResult = " + requestResult);
                            Bundle bundle = new Bundle();
                            bundle.putString("linkName", getString(R.string.nav_footer_privacy_policy_webview_title));
                            bundle.putString("linkUrlData", requestResult);
                            IntentUtil.intentBundleStartToActivity(activity,
                                    CommonWebViewActivity.class, bundle);
                        } catch (Exception e) {
                            CustomLogUtil.e(MainActivity.class, "取得資料錯誤", e);
                        }
                    }

                    @Override
                    public void onConnectionError(int resultStatus, String requestResult) {
                        CustomLogUtil.d(MainActivity.class, "error status = " + resultStatus);
                        CustomLogUtil.d(MainActivity.class, "error requestResult = " + requestResult);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    /**
     * Fetches service messages into the static IpnMessageUtil.ipnMessage; success posts message 1
     * for the update check.
     */
    private void getIpnMessage() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        ApiRequest.connectionApi(activity,
                ApiList.GET_IPN_MESSAGE,
                paramsMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int resultStatus, String requestResult) {
                        try {
                            CustomLogUtil.d(MainActivity.class, "status = " + resultStatus);
                            CustomLogUtil.d(MainActivity.class, "requestResult = " + requestResult);

                            Type listType = new TypeToken<List<IpnMessage>>() {
                            }.getType();
                            // Stored statically so other screens can read the parsed list without
                            // another request.
                            IpnMessageUtil.ipnMessage = gson.fromJson(requestResult, listType);
                            mainHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            CustomLogUtil.e(MainActivity.class, "取得服務公告錯誤", e);
                            // Message 404 matches no case in mainHandler, so a failure here skips
                            // the update check.
                            mainHandler.sendEmptyMessage(404);
                        }
                    }

                    @Override
                    public void onConnectionError(int resultStatus, String requestResult) {
                        CustomLogUtil.d(MainActivity.class, "error status = " + resultStatus);
                        CustomLogUtil.d(MainActivity.class, "error requestResult = " + requestResult);
                        mainHandler.sendEmptyMessage(404);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_GET, null);
    }


    /**
     * 主選單資訊
     */
    private void getHomeInfo() {
        // Requests home data; whether parsing works or fails, it shows the calendar area, requests
        // service messages and posts message 0, so the banner is always built, at minimum with the
        // fixed drawable.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        ApiRequest.connectionApi(activity,
                ApiList.HOME_INFO,
                paramsMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int resultStatus, String requestResult) {
                        try {
                            // Closes the dialog before parsing, so it is dismissed even when the
                            // reply cannot be parsed.
                            DialogUtil.closeDialog();
                            CustomLogUtil.d(MainActivity.class, "status = " + resultStatus);
                            CustomLogUtil.d(MainActivity.class, "requestResult = " + requestResult);
                            HomeInfo homeInfo = gson.fromJson(requestResult, HomeInfo.class);
                            if (!requestResult.isEmpty()) {
                                // Cleared and refilled in place because the calendar adapter and
                                // the banner listener keep references to these same lists.
                                activitiesInfoList.clear();
                                aclInfoList.clear();
                                activitiesInfoList.addAll(homeInfo.getBannerInfo().getActivities());
                                aclInfoList.addAll(homeInfo.getAclInfo());
                                airInfo = homeInfo.getAirInfo();
                                bannerInfo = homeInfo.getBannerInfo();
                                // Replaced before getIpnMessage is called below, so message 1
                                // always checks against this reply's versions.
                                versionList = homeInfo.getVersionStatus_1();
                                String liveAndroidUrl = bannerInfo.getLiveAndroidUrl();
                                // The marathon icon shows only when the banner has a non-empty
                                // Android live URL.
                                marathonIcon.setVisibility(!TextUtils.isEmpty(liveAndroidUrl) ?
                                        View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These run after the try, so a reply that fails to parse still reveals
                        // the calendar area and starts the next requests.
                        setHomeCalAndAir();
                        getIpnMessage();
                        // Triggers loadBitmap on the main thread through the handler; bannerInfo
                        // may still be null here.
                        mainHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onConnectionError(int resultStatus, String requestResult) {
                        CustomLogUtil.d(MainActivity.class, "error status = " + resultStatus);
                        CustomLogUtil.d(MainActivity.class, "error requestResult = " + requestResult);
                        // On a connection error the banner still loads, but with only the fixed
                        // drawable, since no URLs were collected.
                        mainHandler.sendEmptyMessage(0);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Called on every resume; if the first notice's offline-help flag is set, it opens the
     * announcement page with that notice's URL and finishes this activity.
     */
    private void getNoticeWeb() {
        HashMap<String, String> paramsMap = new HashMap<>();
        ApiRequest.connectionApi(MainActivity.this,
                ApiList.GET_SHOW_NOTICE,
                paramsMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int resultStatus, String requestResult) {
                        if (!TextUtils.isEmpty(requestResult)) {
                            ArrayList<ShowNotice> showNoticeList =
                                    (ArrayList<ShowNotice>) gson.fromJson(requestResult,
                                            new TypeToken<List<ShowNotice>>() {
                                            }.getType());
                            // Only the first notice is checked; an empty or null list leaves the
                            // home screen as it is.
                            if (showNoticeList != null && !showNoticeList.isEmpty()
                                    && showNoticeList.get(0).getOfflineHelpEanble()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url",
                                        showNoticeList.get(0).getUrl());
                                IntentUtil.intentBundleStartToActivity(MainActivity.this, AnnouncementWebActivity.class, bundle);
                                // Finishing removes the home screen from the back stack, so going
                                // back from the announcement does not return here.
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onConnectionError(int resultStatus, String requestResult) {
                        CustomLogUtil.d(MainActivity.class, "error status = " + resultStatus);
                        CustomLogUtil.d(MainActivity.class, "error requestResult = " + requestResult);
                    }
                },
                ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Messages are acted on only while the referenced activity still exists: 0 starts banner
     * loading and 1 runs the update check; any other code does nothing.
     */
    private class mainHandler extends Handler {

        /**
         * A weak reference, so a pending message does not by itself keep a destroyed activity
         * reachable through this field.
         */
        private final WeakReference<Activity> mainActivity;

        mainHandler(Activity activity) {
            mainActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mainActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        loadBitmap();
                        break;
                    case 1:
                        // Passes the static versionList saved by getHomeInfo before it called
                        // getIpnMessage.
                        updateUtil.setUpdate(versionList, MainActivity.this);
                        break;
                }
            }
        }
    }

    /**
     * Downloads every URL in httpsList one after another on a background thread, then hands the
     * result to initBanner on the main thread.
     */
    private class LoadBitmapWithHttpsAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Cleared first so the bitmaps again line up index by index with httpsList.
                bannerBitList.clear();
                for (int i = 0; i < httpsList.size(); i++) {
                    // Each URL gets its own client, which is shut down in finally whether the
                    // download worked or not.
                    URL url = new URL(httpsList.get(i));
                    HttpGet httpRequest = new HttpGet(url.toURI());
                    HttpResponse response;
                    HttpClient client;
                    HttpEntity entity;
                    client = new DefaultHttpClient();
                    try {
                        response = client.execute(httpRequest);
                        entity = response.getEntity();
                        // BufferedHttpEntity reads the whole response body into memory before the
                        // bitmap is decoded from it.
                        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);

                        try (InputStream content = bufHttpEntity.getContent()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(content);
                            bannerBitList.add(bitmap);
                        }
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                }
            } catch (Exception e) {
                // Any failure ends the loop; the bitmaps already fetched stay in the list, so
                // later URLs get no image.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the banner views can be touched here.
            initBanner();
        }
    }
}
