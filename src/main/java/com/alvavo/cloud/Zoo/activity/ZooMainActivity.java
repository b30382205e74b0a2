/*
 * Main screen of the zoo section, which routes each tile tap to its own activity and keeps the
 * park data cache and its freshness in step with the server. On create it inflates the layout,
 * registers a connectivity receiver and decides whether to download the full park data bundle. It
 * also builds a 60-second timer that refreshes the panda-house ticket info and fetches the area
 * temperature. The map tile opens the map only when the server's update date equals the stored
 * check date; otherwise it offers a reload or the offline map. Shared state lives in
 * ProfileStorageUtil (cached JSON, update flag, version name, check date) and in
 * ContainerUtil.zooAreaInfoDataList, which is filled before the map activity starts.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.NetWorkCheckActivityFacade;
import com.alvavo.cloud.Zoo.receiver.ConnectionChangeReceiverZoo;
import com.alvavo.cloud.Zoo.vo.TodayWeatherByAreaVO;
import com.alvavo.cloud.Zoo.vo.ZooInfoNewData;
import com.alvavo.cloud.Zoo.vo.ZooUpdateDate;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.EncodeUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.StringUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZooMainActivity extends AppCompatThemedActivity implements NetWorkCheckActivityFacade {
    private TextView ticketTitle, ticketNo, weatherTemp, noNetworkTitle;

    private LinearLayout zooTrafficInfo, zooMapNavigation, zooInfo, zooIntro, zooCalendar;

    //notice
    private MotionLayout noticeLayout;
    private ConstraintLayout noticeExpandedLayout, noticeCollapsedLayout, noticeExpandedUpLayout;
    private TextView noticeExpandedTitle, noticeExpandedContent, noticeCollapsedContent;

    /**
     * Replaced with a fresh instance at the start of each temperature request, then overwritten by
     * the parsed response.
     */
    private TodayWeatherByAreaVO todayWeatherByArea;

    private List<ZooInfoNewData> dataList = new ArrayList<>();
    /**
     * Gson needs this TypeToken-captured type to deserialize into a generic List of ZooInfoNewData
     * rather than a raw list.
     */
    private Type dataListType = new TypeToken<List<ZooInfoNewData>>(){}.getType();

    /**
     * Server update dates from getZooUpdateDate; only element 0 is read, both for the map check
     * and for storing the check date in showCheckDialog.
     */
    private List<ZooUpdateDate> zooUpdateDate = new ArrayList<>();
    private Type zooUpdateDateType = new TypeToken<List<ZooUpdateDate>>(){}.getType();

    private ImageView weatherPicture, updateInfo;

    /**
     * statusCode is filled only by getZooWeather and is forwarded to ZooNewInfoActivity.
     * zooCheckDate mirrors the stored check date and is compared against the server's update date.
     */
    private String statusCode = "", temp = "", zooCheckDate = "";

    /**
     * Registered in findView and unregistered in onDestroy, so each activity instance registers it
     * exactly once.
     */
    private ConnectionChangeReceiverZoo networkStateReceiver = new ConnectionChangeReceiverZoo();
    /**
     * Updated only through setDownLoadMark, by the receiver or by a tile tap that finds no
     * network.
     */
    private boolean isNetworkConnect = true;    //Default network is available.

    private enum EnumInfo {
        checkTime,
        muchaInfo,
        areaInfo,
        updateAreaInfo
    }

    /**
     * Created in getCountBack during onCreate, which always runs before onResume starts it, so it
     * is non-null whenever getCountBackListener is called.
     */
    private CountDownTimer countDownTimer;

    /**
     * Parsed weather JSON; the keys weatherStatusCode and temperture are read from it.
     */
    private HashMap<String, Object> weather = null;

    /**
     * Counts weather requests for this activity instance and is never reset, which caps the "99"
     * retry in getZooWeather.
     */
    private int checkZooWeatherCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setEvent, because setEvent attaches listeners to the views that
        // findView looks up.
        super.onCreate(savedInstanceState);
        activity = this;
        findView();
        setEvent();

        // Decision example: with an empty cache, the full bundle is fetched with false. With a
        // cache present and the update flag true, a forced reload runs with a toast. With the flag
        // false and a stored version name of "16.0", 17.0 > 16.0 also forces a reload. With "17.0"
        // nothing is fetched. When offline, no park data is requested at all.
        if(CommonUtil.checkNetWork(activity)) {
            if(StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
                getZooAllData(false);
            } else {
                if (ProfileStorageUtil.getInstance().getZooAllInfoDataUpdate()) {
                    ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                    getZooAllData(true);
                } else {
                    // The stored version name must parse as a double, and a successful
                    // getZooAllData writes "17.0" to it. That makes this comparison false on later
                    // launches until the stored value changes.
                    if (Double.parseDouble("17.0") > Double.parseDouble(ProfileStorageUtil.getInstance().getAppVersionName())) {
                        ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                        getZooAllData(true);
                    }
                }
            }
        }

        // The timer and the temperature request start regardless of network state; only the park
        // data download depends on it.
        getCountBack();     //Inspection function
        getZooTemperature();
    }
    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "園區導覽", null);
        // Fetches the ticket info immediately on every resume and then restarts the 60-second
        // countdown, so the display refreshes on return as well as periodically.
        getZooMuchaInfo();
        getCountBackListener(true);     //inspection
    }
    private void getCountBack() {
        // Counts down 60000 ms with 1000 ms ticks; the ticks do nothing and only the finish
        // matters.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Do nothing.
            }
            @Override
            public void onFinish() {
                //call API
                getZooMuchaInfo();
                // Restarting from onFinish makes the timer self-repeating: while the activity
                // stays resumed, the ticket info refreshes about every 60 seconds until onPause or
                // a tile tap cancels it.
                getCountBackListener(true);
            }
        };
    }
    /**
     * A single switch for the timer: true starts the countdown from the full 60 seconds, and false
     * cancels any pending finish so no API call fires.
     */
    private void getCountBackListener(boolean switcher) {
        if (switcher) {
            countDownTimer.start();
        } else {
            countDownTimer.cancel();
        }
    }
    /**
     * Show offline map
     */
    private void intentShowOffMap() {
        //Get Bitmap
        ImageUtil.zooBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zoo_offline_map);
        // The bitmap is handed over through the static ImageUtil.zooBitmap field; the bundle
        // carries only title strings. If decoding fails, nothing is launched.
        if (ImageUtil.zooBitmap != null) {
            //Album intent
            Bundle data = new Bundle();
            data.putString("title_name", "臺北市立動物園離線版園區地圖");
            data.putString("title1", "臺北市立動物園");
            data.putString("grey", "grey");
            IntentUtil.intentBundleStartToActivity(activity, ZooShowPicDetailActivity.class, data);
        }
    }
    /**
     * To avoid Out of Memory. Convert bitmap and sampleSize setting ex : if set 4 width : 1/4 ~height 1/4.
     * @param res
     * @return bitmap
     */
    private Bitmap decodeBitmapFromResource(int res) {
        // Memory example: RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and
        // inSampleSize 2 halves each side. A 2000x1500 image therefore decodes at 1000x750, a
        // quarter of the pixels, at roughly an eighth of the full ARGB_8888 size.
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(getResources(), res, options);

        return bitmap;
    }
    /**
     * Ask to update the park database or open the offline map
     * @param update whether to save the latest update date as the check date
     */
    private void showCheckDialog(boolean update) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("尚未更新園區資料庫，無法開啟導覽地圖");
        dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // The network is checked again at tap time because it may have dropped while
                    // the dialog was open. Reloading with false lets a failed load clear the check
                    // date through clearCheckDate.
                    if (CommonUtil.checkNetWork(activity)) {
                        if (update && zooUpdateDate != null && !zooUpdateDate.isEmpty()) {
                            // Storing the server date before the reload means the next map tap
                            // will match in getZooUpdateDate. Only the update=true path does this.
                            // The empty-cache path passes false, so no date is stored and a later
                            // map tap asks once more, this time with update set to true. A failed
                            // reload clears the date again in getZooAllData.
                            ProfileStorageUtil.getInstance().setZooCheckDate(zooUpdateDate.get(0).getAnimal_update_date());
                            zooCheckDate = ProfileStorageUtil.getInstance().getZooCheckDate();
                        }
                        ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                        getZooAllData(false);
                    } else {
                        Toast.makeText(activity, "目前無網路連接", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) { }
            }
        });
        dialog.setNegativeButton("開啟離線地圖", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The offline map needs no network or cached data; it is decoded from a bundled
                // drawable.
                intentShowOffMap();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
    /**
     * Display info
     */
    private void showData() {
        // Precondition: dataList must be non-empty, which the only caller checks. Only the first
        // entry is shown. "Y".equals treats a null is_open as closed, which shows the description
        // at 16sp in place of the remaining-ticket count from info3 at 20sp.
        if("Y".equals(dataList.get(0).getIs_open())) {
            ticketTitle.setVisibility(View.VISIBLE);
            ticketTitle.setText("剩餘票數");
            ticketNo.setTextSize(20);
            ticketNo.setText(dataList.get(0).getInfo3());
        } else {
            ticketTitle.setVisibility(View.GONE);
            ticketNo.setTextSize(16);
            ticketNo.setText(dataList.get(0).getZoo_description_zh());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending onFinish from calling the API after the activity is
        // gone.
        getCountBackListener(false);    //inspection
        // Pairs with the single registerReceiver call in findView.
        unregisterReceiver(networkStateReceiver);
        System.gc();
    }
    @Override
    public void onPause() {
        super.onPause();
        getCountBackListener(false);    //inspection
    }
    @Override
    public void setDownLoadMark(boolean isConnect) {
        isNetworkConnect = isConnect;
        if(isNetworkConnect) {
            noNetworkTitle.setVisibility(View.GONE);
        } else {
            noNetworkTitle.setVisibility(View.VISIBLE);
        }
    }
    public void findView() {
        // setContentView must come first, or every findViewById below returns null.
        setContentView(R.layout.activity_zoo_main);
        // The check date is read once here and afterwards changed only by showCheckDialog and a
        // failed reload.
        // getZooUpdateDate compares the server date against it.
        zooCheckDate = ProfileStorageUtil.getInstance().getZooCheckDate();
        zooTrafficInfo = (LinearLayout) findViewById(R.id.zooTrafficInfo);
        zooMapNavigation = (LinearLayout) findViewById(R.id.zooMapNavigation);
        zooInfo = (LinearLayout) findViewById(R.id.zooInfo);
        zooIntro = (LinearLayout) findViewById(R.id.zooIntro);
        zooCalendar = (LinearLayout) findViewById(R.id.zooCalendar);
        ticketTitle = (TextView) findViewById(R.id.ticketTitle);
        ticketNo = (TextView) findViewById(R.id.ticketNo);
        noNetworkTitle = (TextView) findViewById(R.id.noNetworkTitle);
        weatherTemp = (TextView) findViewById(R.id.weatherTemp);
        weatherPicture = (ImageView) findViewById(R.id.weatherPicture);
        updateInfo = (ImageView) findViewById(R.id.updateInfo);
        IpnMessageUtil.isShowMessage(activity, "zoo");
        /**  Declare BroadcastReceiver */
        IntentFilter filter = new IntentFilter();
        // The receiver must know its activity before registration, since it may call
        // setDownLoadMark as soon as a connectivity broadcast arrives.
        networkStateReceiver.setCallActivity(this);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE" );
        registerReceiver(networkStateReceiver, filter);  //Register receiver
        /**  Announcement contrl */
        noticeLayout = findViewById(R.id.notice_layout);
        noticeCollapsedLayout = findViewById(R.id.notice_collapsed_layout);
        noticeCollapsedContent = findViewById(R.id.notice_collapsed_content);
        noticeExpandedLayout = findViewById(R.id.notice_expanded_layout);
        noticeExpandedUpLayout = findViewById(R.id.notice_expanded_up_layout);
        noticeExpandedTitle = findViewById(R.id.notice_expanded_title);
        noticeExpandedContent = findViewById(R.id.notice_expanded_content);

        // Runs after every notice view is looked up, because setNotice touches all of them.
        setNotice();
    }

    private void setNotice() {//show announcement
        // Title and message are looked up under the same key. An empty message hides the whole
        // notice, and then no transition listener is attached.
        String message = IpnMessageUtil.showNoticeMessage("tzo");
        String title = IpnMessageUtil.showNoticeTitle("tzo");
        if (!message.isEmpty()){
            noticeLayout.setVisibility(View.VISIBLE);
            noticeExpandedLayout.setVisibility(View.VISIBLE);
            noticeExpandedContent.setText(message);
            noticeCollapsedContent.setText(message);
            noticeExpandedTitle.setText(title);
            // The expanded state is shown first; the listener only swaps which container is
            // visible once a transition finishes.
            setMotionTransition();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }
    private void setMotionTransition(){
        noticeLayout.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startID, int endID) {
                // still in process

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startID, int endID, float v) {
                // still in process

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int completeID) {
                // Reaching the end state shows only the collapsed bar, and returning to start
                // shows only the expanded panel. The click handlers in setEvent drive these
                // transitions.
                switch (completeID) {
                    case R.id.end:
                        noticeExpandedLayout.setVisibility(View.GONE);
                        noticeCollapsedLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.start:
                        noticeExpandedLayout.setVisibility(View.VISIBLE);
                        noticeCollapsedLayout.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerID, boolean b, float v) {
                // still in process

            }
        });
    }

    public void setEvent() {
        zooTrafficInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traffic info needs the network; offline, the tap only shows the no-network
                // banner.
                if(CommonUtil.checkNetWork(activity)) {
                    IntentUtil.intentStartToActivity(activity, ZooTrafficMainActivity.class);
                } else {
                    setDownLoadMark(false);
                }
            }
        });

        zooMapNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.checkNetWork(activity)) {
                    // With no cached park data there is nothing to open, so the dialog is shown
                    // with update false and no check date is stored. With a cache, the server date
                    // decides.
                    if(StringUtil.isEmpty(ProfileStorageUtil.getInstance().getZooAllInfoData())) {
                        showCheckDialog(false);
                    } else {
                        getZooUpdateDate();
                    }
                } else {
                    // Offline, the map tile still offers the bundled offline map after showing the
                    // banner.
                    setDownLoadMark(false);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage("目前無網路連接，是否開啟離線版地圖");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("開啟離線地圖", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            intentShowOffMap();
                        }
                    });
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            }
        });

        zooInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.checkNetWork(activity)) {
                    // The refresh timer is cancelled before leaving. The weather status code and
                    // the displayed temperature text are passed on, so the next screen gets
                    // whatever this one currently shows, "" if weather never loaded.
                    getCountBackListener(false);    //inspection
                    Bundle b = new Bundle();
                    b.putString("weatherStatusCode", statusCode);
                    b.putString("weatherTemp", weatherTemp.getText().toString());
                    IntentUtil.intentBundleStartToActivity(activity, ZooNewInfoActivity.class, b);
                } else {
                    setDownLoadMark(false);
                }
            }
        });

        zooIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intro and calendar open without any network check.
                IntentUtil.intentStartToActivity(activity, ZooIntroActivity.class);
            }
        });

        zooCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.intentStartToActivity(activity, ZooCalMainActivity.class);
            }
        });

        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.checkNetWork(activity)) {
                    ToastUtil.showZooToast(activity, "進行動物園資料庫更新");
                    // A manual reload passes true, so the user sees a success or failure toast and
                    // a failure does not clear the check date.
                    getZooAllData(true);
                }
            }
        });

        // The expanded panel's up area collapses the notice, and the collapsed bar expands it
        // again.
        noticeExpandedUpLayout.setOnClickListener(view -> noticeLayout.transitionToEnd());
        noticeCollapsedLayout.setOnClickListener(view -> noticeLayout.transitionToStart());
    }

    /**
     * Check whether the database date is the latest update date
     */
    private void getZooUpdateDate() {
        // Sends a GET with no parameters.
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_UPDATE_DATE, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The list is parsed on the callback thread, but the comparison and navigation
                    // run on the UI thread through runOnUiThread.
                    zooUpdateDate = gson.fromJson(requestResult, new TypeToken<List<ZooUpdateDate>>(){}.getType());
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty list, or a date different from zooCheckDate,
                                    // falls to the dialog with update true. For example, after
                                    // clearCheckDate the check date is "", which matches only an
                                    // empty server date. The cached JSON is parsed into
                                    // ContainerUtil.zooAreaInfoDataList before
                                    // ZooMapNavigationActivity starts.
                                    if (zooUpdateDate != null && !zooUpdateDate.isEmpty() && zooUpdateDate.get(0).getAnimal_update_date().equals(zooCheckDate)) {
                                        String info = ProfileStorageUtil.getInstance().getZooAllInfoData();
                                        ContainerUtil.zooAreaInfoDataList = gson.fromJson(info, ContainerUtil.zooAreaInfoDataListType);
                                        IntentUtil.intentStartToActivity(activity, ZooMapNavigationActivity.class);
                                    } else {
                                        showCheckDialog(true);
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園更新時間錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Get panda house ticket draw information
     */
    private void getZooMuchaInfo() {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_MUCHA_INFO, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Replaces dataList outright; if the response parses to null or empty,
                    // showData is skipped and the previous display stays.
                    dataList = gson.fromJson(requestResult, dataListType);
                    Thread thread = new Thread(new Runnable() {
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
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園貓熊館抽票資訊錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Get today's weather
     */
    private void getZooWeather() {
        // The counter is incremented before the request. After the first call it is 1, so a "99"
        // status triggers one retry; after that retry it is 2, so there are at most two requests
        // per activity instance.
        checkZooWeatherCount++;
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_WEATHER, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    weather = gson.fromJson(requestResult, new TypeToken<HashMap<String, Object>>(){}.getType());
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If parsing yields null, statusCode and temp keep their
                                    // previous values, and a previous "99" can still trigger the
                                    // retry.
                                    if (weather != null) {
                                        statusCode = weather.get("weatherStatusCode").toString();
                                        temp = weather.get("temperture").toString();
                                    }
                                    if (checkZooWeatherCount < 2 && statusCode != null && statusCode.equals("99")) {
                                        getZooWeather();
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園今日天氣錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void loadWeather() {
    }

    /**
     * Get everything in the park
     */
    private void getZooAllData(boolean isClickUpdateDataBtn) {
        HashMap<String, String> params = new HashMap<>();
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_ALL_DATA, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The raw response is cached only once it parses to a non-empty list. The
                    // update flag set below is what marks a failed load for reload.
                    ContainerUtil.zooAreaInfoDataList = gson.fromJson(requestResult, ContainerUtil.zooAreaInfoDataListType);
                    if (ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                        ProfileStorageUtil.getInstance().setZooAllInfoData(requestResult);
                    }
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(isClickUpdateDataBtn) {
                                        if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                            ToastUtil.showZooToast(activity, "資料更新完成");
                                            // Success on either path clears the update flag and
                                            // stores "17.0", so the next onCreate skips the
                                            // reload. A failed forced reload sets the flag, so the
                                            // next onCreate retries.
                                            ProfileStorageUtil.getInstance().setZooAllInfoDataUpdate(false);
                                            ProfileStorageUtil.getInstance().setAppVersionName("17.0");
                                        } else {
                                            ToastUtil.showZooToast(activity, "資料更新失敗，請稍候再試");
                                            ProfileStorageUtil.getInstance().setZooAllInfoDataUpdate(true);
                                        }
                                    } else {
                                        if(ContainerUtil.zooAreaInfoDataList != null && !ContainerUtil.zooAreaInfoDataList.isEmpty()) {
                                            ProfileStorageUtil.getInstance().setZooAllInfoDataUpdate(false);
                                            ProfileStorageUtil.getInstance().setAppVersionName("17.0");
                                        } else {
                                            // A failed first or dialog-driven load sets the update
                                            // flag and also drops the stored check date, so the
                                            // map tile asks again.
                                            ProfileStorageUtil.getInstance().setZooAllInfoDataUpdate(true);
                                            clearCheckDate();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                    // Parse exceptions and connection errors clear the check date only on the
                    // non-forced path; a failed forced reload leaves it and the update flag as
                    // they were.
                    if (!isClickUpdateDataBtn) {
                        clearCheckDate();
                    }
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
                if (!isClickUpdateDataBtn) {
                    clearCheckDate();
                }
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * A reload from showCheckDialog that fails leaves the park data stale, so the check date
     * stored for it is cleared and the next map tap asks again.
     */
    private void clearCheckDate() {
        ProfileStorageUtil.getInstance().setZooCheckDate("");
        zooCheckDate = "";
    }

    /**
     * Get temperature in the park area
     */
    private void getZooTemperature() {
        // The area name is formatted into ApiList.GET_ZOO_TEMP_BY_AREA, and the resulting path is
        // passed through EncodeUtil.encode before the request.
        todayWeatherByArea = new TodayWeatherByAreaVO();
        HashMap<String, String> params = new HashMap<>();
        String api = String.format(ApiList.GET_ZOO_TEMP_BY_AREA, "文山區");
        ApiRequest.connectionApi(activity, EncodeUtil.encode(api), params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    todayWeatherByArea = gson.fromJson(requestResult, new TypeToken<TodayWeatherByAreaVO>(){}.getType());
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The temperature is shown with a "°C" suffix; for example, a
                                    // temperature of 28 displays as "28°C". A null parse leaves
                                    // the previous text in place.
                                    if(todayWeatherByArea != null) {
                                        weatherTemp.setText(todayWeatherByArea.getTemperature() + "°C");
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園一整包資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
