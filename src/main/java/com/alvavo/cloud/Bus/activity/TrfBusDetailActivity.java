/*
 * Shows live stop lists for one bus route in both directions on two swipeable pages, and reloads
 * them every twenty seconds. The intent supplies the route, city and starting direction. Once the
 * base location step succeeds, fails or is refused, getBusInformation builds a URL, adding
 * coordinates when a last location is known. getBusGoBackDynamic then parses the per-stop lists
 * into busContentList and chains getBusDetailDynamic, which reads the route endpoints, fills the
 * two list adapters, and either builds the pager (status 0) or refreshes it (status 1). Every
 * finished or failed load starts the countdown, and its finish starts the next load; tapping a
 * stop opens a menu that can also schedule an arrival reminder.
 */
package com.alvavo.cloud.Bus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.AlarmBroadcastReceiver;
import com.alvavo.cloud.Bus.adapter.BusStationListAdapter;
import com.alvavo.cloud.Bus.vo.BusInfoData;
import com.alvavo.cloud.Bus.vo.BusWard;
import com.alvavo.cloud.Bus.vo.TrfBusBodyStationTopic;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.LoadingUtil;
import com.alvavo.cloud.utils.NotificationUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 交通事業公車 公車詳細資訊
 */
public class TrfBusDetailActivity extends BaseGpsActivity {
    /**
     * Route identifier from the intent; it goes into every request URL and to each screen opened
     * from here.
     */
    private String routeId = "";
    /**
     * Route display name, used as the toolbar title and in the dialog titles and reminder text.
     */
    private String routeNameZh = "";
    /**
     * Direction as "0" (forward, page 0) or "1" (backward, page 1). It starts from the intent,
     * defaulting to "0", follows the selected page, and a refresh restores the page from it.
     */
    private String gobackStatus = "";
    /**
     * updateTime is the text handed to BusInfoActivity: a resource prefix plus the update time of
     * the direction shown. The other two hold that time per direction, or an empty string when the
     * list is missing or empty. updateTime stays null until the pager builds a page.
     */
    private String updateTime, updateTimeForWard, updateTimeBackWard;

    /**
     * Created once in onCreate; started after each finished or failed load, and cancelled on pause
     * and destroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Null until the first successful load runs initViewPager; code that touches it earlier relies
     * on its try/catch.
     */
    ViewPager myPager;
    private ConstraintLayout busDirLayout;
    private ImageView view11;
    /**
     * Lists for page 0 (forward) and page 1 (backward), reassigned each time the pager inflates
     * that page.
     */
    private ListView busListForWardDetail, busListBackWardDetail;
    private TextView updateTimeTitle, departure, destination;
    /**
     * Created once, on the first response that parses to non-null data and lists. Later loads push
     * new lists into the same instances with updateData.
     */
    private BusStationListAdapter busListForWardAdapter = null, busListBackWardAdapter = null;

    /**
     * Latest parsed stop lists for both directions, replaced by every successful first request.
     * Tap handlers read it by row index to get stop names, ids, status codes and estimates.
     */
    private TrfBusBodyStationTopic busContentList = null;
    /**
     * Played on the direction arrow when the pager lands on page 0 and page 1 respectively.
     */
    private Animation rotation180_1, rotation180_2;

    private String city = "";

    /**
     * Numeric copy of the direction (0 or 1); the direction button reads it to pick the other
     * page.
     */
    private int busFlag = 0;

    /**
     * Endpoint names from the detail response, set only on a status 0 load and forwarded to the
     * route map screen.
     */
    private String departureZh = "";
    private String destinationZh = "";

    /**
     * Name and id of the last tapped stop. If reading the tapped row throws, the previous values
     * stay and are reused.
     */
    private String stopId = "", station = "";
    private String status = "";
    /**
     * True until the first load fully succeeds; it decides whether the timer's next load builds
     * the pager (0) or refreshes it (1).
     */
    private boolean isFirst = true;
    /**
     * Set once any request fails, so onResume can restart the retry timer even before the first
     * success.
     */
    private boolean loadFailed = false;
    /**
     * Route detail from the second request. It starts as an empty object, and Gson can replace it
     * with null, which the response handler checks.
     */
    private BusInfoData data = new BusInfoData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trf_bus_detail);
        // activity is a base-class field; it is set before findView because the animation loading,
        // every dialog and every request use it.
        activity = this;
        findView();
        initToolBar();
        setEvent();
        // Only creates the timer; the first load is started by the location callbacks below, not
        // here.
        getCountBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts only after the first load has finished (isFirst is cleared there) or
        // failed (the timer then retries it); on first creation this skips starting it before any
        // data or pager exists.
        if (!isFirst || loadFailed)
            getCountBackListener(true);
        FirebaseAnalyticsService.setLogEvent(this, "公車動態", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown so no load starts while the screen is hidden; onResume starts it
        // again.
        getCountBackListener(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCountBackListener(false);
    }

    public void findView() {
        busDirLayout = findViewById(R.id.bus_dir_layout);
        updateTimeTitle = findViewById(R.id.update_time);
        departure = findViewById(R.id.departure);
        destination = findViewById(R.id.destination);

        view11 = findViewById(R.id.view11);
        // Without extras, the route fields keep their empty defaults and the direction stays 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            routeId = bundle.getString("routeId");
            routeNameZh = bundle.getString("routeNameZh");
            city = bundle.getString("city");
            // The parsed value seeds busFlag, so the direction button works before any page
            // change.
            gobackStatus = bundle.getString("gobackStatus", "0");
            busFlag = Integer.parseInt(gobackStatus);
            status = bundle.getString("status");
        }
        rotation180_1 = AnimationUtils.loadAnimation(activity, R.anim.rotate_180);
        rotation180_2 = AnimationUtils.loadAnimation(activity, R.anim.rotate_180_1);
    }

    @Override
    protected void onFirstGetLocation() {
        // Each of the three location outcomes (first fix, failure, permission refusal) starts the
        // same initial load with status 0.
        getBusInformation(0);
    }

    @Override
    protected void onGetLocationFail() {
        getBusInformation(0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Refusing location still loads the route, so the screen never waits on permission.
        getBusInformation(0);
    }

    private void initToolBar() {
        // Reads updateTime when clicked, not when built, so BusInfoActivity gets the time of the
        // direction shown at that moment.
        View.OnClickListener rightClick = v -> {
            Bundle bundle = new Bundle();
            bundle.putString("routeId", routeId);
            bundle.putString("city", city);
            bundle.putString("updateTime", updateTime);
            IntentUtil.intentBundleStartToActivity(activity, BusInfoActivity.class, bundle);
        };

        InitToolBarUtil.initToolBarWithOneImgBtn(activity, routeNameZh, R.drawable.icon_setting_info, rightClick);
    }

    /**
     * Needs countDownTimer to exist; onCreate creates it before any lifecycle or network callback
     * can reach here.
     */
    private void getCountBackListener(boolean start) {
        if (start)
            countDownTimer.start();
        else
            countDownTimer.cancel();
    }

    /**
     * Failure path shared by both requests and their parse errors. It runs on the UI thread, where
     * the loading view and timer are used, and starts the timer so the same kind of load is
     * retried after 20 seconds.
     */
    private void onBusRequestFailed() {
        runOnUiThread(() -> {
            LoadingUtil.closeLoading();
            loadFailed = true;
            getCountBackListener(true);
        });
    }

    private void getCountBack() {
        // A single 20 s countdown ticking every 500 ms; it does not repeat by itself, and only a
        // finished request restarts it.
        countDownTimer = new CountDownTimer(20 * 1000, 500) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded up. For example, 19500 ms left gives 19 + 1 =
                // 20, and 600 ms gives 0 + 1 = 1.
                updateTimeTitle.setText(getResources().getString(R.string.bus_update_time_sec, millisUntilFinished / 1000 + 1));
            }

            public void onFinish() {
                // Uses status 0 while no load has succeeded, so a failed first load retries the
                // full setup, pager included.
                getBusInformation(isFirst ? 0 : 1);
                updateTimeTitle.setText("更新中");
            }
        };
    }

    private void initViewPager() {
        // Index of the last stop in each direction, or -1 when the list is absent; it is read only
        // after the non-empty checks below.
        int forwardLastIndex = busContentList != null && busContentList.getForward() != null ? busContentList.getForward().size() - 1 : -1;
        int backwardLastIndex = busContentList != null && busContentList.getBackward() != null ? busContentList.getBackward().size() - 1 : -1;

        // The last stop's update time stands for the whole direction.
        if (busContentList != null && busContentList.getForward() != null && !busContentList.getForward().isEmpty())
            updateTimeForWard = busContentList.getForward().get(forwardLastIndex).getUpdateTime();
        else
            updateTimeForWard = "";

        if (busContentList != null && busContentList.getBackward() != null && !busContentList.getBackward().isEmpty())
            updateTimeBackWard = busContentList.getBackward().get(backwardLastIndex).getUpdateTime();
        else
            updateTimeBackWard = "";

        BusDetailViewPagerAdapter busDetailViewPagerAdapter = new BusDetailViewPagerAdapter();
        // The pager adapter is created anew on each status 0 load; refreshes only notify the
        // existing list adapters.
        myPager = (ViewPager) findViewById(R.id.bus_viewpager);
        myPager.setAdapter(busDetailViewPagerAdapter);

        //第一次進入畫面，要顯示要切換去哪一個方向
        if ("1".equals(gobackStatus)) {
            view11.setImageResource(R.drawable.icon_left);
            // The page is chosen before the change listener is attached, so this first choice does
            // not touch status, busFlag or updateTime.
            myPager.setCurrentItem(1);
        } else {
            view11.setImageResource(R.drawable.icon_right);
            myPager.setCurrentItem(0);
        }

        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the forward list and page 1 the backward list. Selecting a page
                // rewrites every direction field together, so the button, the refresh and the
                // toolbar agree.
                switch (position) {
                    case 0:
                        status = "0";
                        gobackStatus = "0";
                        busFlag = 0;
                        view11.setImageResource(R.drawable.icon_right);
                        // Prefix plus the forward time; when the forward list was empty this is
                        // just the prefix.
                        updateTime = getResources().getString(R.string.inti_modify_time) + updateTimeForWard;
                        view11.startAnimation(rotation180_1);
                        break;
                    case 1:
                        status = "1";
                        gobackStatus = "1";
                        busFlag = 1;
                        view11.setImageResource(R.drawable.icon_left);
                        updateTime = getResources().getString(R.string.inti_modify_time) + updateTimeBackWard;
                        view11.startAnimation(rotation180_2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * index is the tapped row. The lookup is wrapped so that an index missing from the current
     * lists leaves station and stopId unchanged instead of ending the screen.
     */
    private void showBusStationDialog(ApiItem apiItem, int index) {
        switch (apiItem) {
            case WARD:
                if (busContentList != null) {
                    try {
                        station = busContentList.getForward().get(index).getStopNameZh();
                        stopId = busContentList.getForward().get(index).getStopId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BACK:
                if (busContentList != null) {
                    try {
                        station = busContentList.getBackward().get(index).getStopNameZh();
                        stopId = busContentList.getBackward().get(index).getStopId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Positions 0 to 3 match the cases of the click handler below; reordering this array means
        // renumbering those cases.
        CharSequence[] items = {"加入常用公車", "沿線站牌資訊", "經選此站牌的所有路線", "加入到站提醒"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(routeNameZh + " - " + station);
        builder.setItems(items, (dialog, which) -> {

            // This local gobackStatus shadows the field, so choosing a stop never changes the
            // screen's direction.
            String directionPlace = "";
            String busIndex;
            String gobackStatus;

            switch (which) {
                case 0:
                    dialog.dismiss();
                    try {
                        switch (apiItem) {
                            case WARD:
                                // The direction place is where the bus heads: the destination for
                                // forward stops and the departure for backward stops.
                                directionPlace = destination.getText().toString();
                                busIndex = busContentList.getForward().get(index).getStopId();
                                gobackStatus = "0";
                                break;
                            case BACK:
                                directionPlace = departure.getText().toString();
                                busIndex = busContentList.getBackward().get(index).getStopId();
                                gobackStatus = "1";
                                break;
                            default:
                                busIndex = "";
                                gobackStatus = "";
                                break;
                        }
                    } catch (Exception e) {
                        busIndex = "";
                        gobackStatus = "";
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("routeId", routeId);
                    bundle.putString("routeNameZh", routeNameZh);
                    bundle.putString("city", city);
                    bundle.putString("station", station);
                    bundle.putString("directionPlace", directionPlace);
                    bundle.putString("bus_index", busIndex);
                    bundle.putString("goBackStatus", gobackStatus);
                    IntentUtil.intentBundleStartToActivity(this, BusAddFavoriteActivity.class, bundle);
                    break;

                case 1:
                    // Opens the route map with the endpoint names from the last status 0 load.
                    Bundle bus = new Bundle();
                    bus.putString("routeId", routeId);
                    bus.putString("city", city);
                    bus.putString("routeNameZh", routeNameZh);
                    bus.putString("departureZh", departureZh);
                    bus.putString("destinationZh", destinationZh);
                    IntentUtil.intentBundleStartToActivity(activity, BusRouteMapActivity.class, bus);
                    break;

                case 2:
                    // Uses the stop resolved when the dialog opened, not a fresh lookup.
                    Bundle b = new Bundle();
                    b.putString("title", station);
                    b.putString("stopId", stopId);
                    IntentUtil.intentBundleStartToActivity(activity, BusStationRoutesActivity.class, b);
                    break;

                case 3:
                    dialog.dismiss();
                    // Status, stop id and estimate are read from the tapped row at click time; any
                    // failure skips the reminder without a message.
                    String arrivalStatus = "";
                    try {
                        String alarmStopId;
                        String estimatetime;
                        switch (apiItem) {
                            case WARD:
                                arrivalStatus = busContentList.getForward().get(index).getStatus();
                                alarmStopId = busContentList.getForward().get(index).getStopId();
                                estimatetime = busContentList.getForward().get(index).getEstimatetime();
                                break;
                            case BACK:
                                arrivalStatus = busContentList.getBackward().get(index).getStatus();
                                alarmStopId = busContentList.getBackward().get(index).getStopId();
                                estimatetime = busContentList.getBackward().get(index).getEstimatetime();
                                break;
                            default:
                                alarmStopId = "";
                                estimatetime = "";
                                break;
                        }
                        showAlarm(routeNameZh + " - " + station, arrivalStatus, alarmStopId, estimatetime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        });
        builder.create().show();
    }

    private void showAlarm(final String msg, final String status, final String index, String estimatetime) {
        // Lead times in minutes, indexed by the chosen item.
        CharSequence[] items = {"到站前5分提醒", "到站前10分提醒", "到站前20分提醒",};
        final int[] itemsInt = {5, 10, 20};
        new AlertDialog.Builder(this).setTitle(msg + " - 到站前提醒設定").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Converts the stop id to an int for the alarm's index argument.
                setAlarmBroadcast(status, itemsInt[which], Integer.valueOf(index), msg, estimatetime);

            }
        }).show();
    }

    /**
     * Works out when the reminder fires from the stop's status code and estimate, then schedules
     * it through AlarmBroadcastReceiver.
     */
    private void setAlarmBroadcast(String status, int min, int index, String msg, String estimatetime) {

        long millis = 0;
        Calendar calendar = Calendar.getInstance();

        // Status "0" fires three seconds from now, whatever lead time was chosen.
        if ("0".equals(status)) {
            calendar.add(Calendar.SECOND, 3);
            millis = calendar.getTimeInMillis();
        } else if ("1".equals(status)) {
            try {
                // Fire time is the estimate minus the lead. An estimate of 15 with a 10 minute
                // lead fires in 5 minutes; an estimate of 8 with the same lead gives -2 and fires
                // in 3 seconds.
                min = Integer.valueOf(estimatetime) - min;
                if (min >= 0)
                    calendar.add(Calendar.MINUTE, min);
                else
                    calendar.add(Calendar.SECOND, 3);
                millis = calendar.getTimeInMillis();
            } catch (Exception e) {
                // A non-numeric estimate lands here with millis still 0.
                e.printStackTrace();
            }
        }
        // Any other status code, or a parse failure, leaves millis at 0 and schedules nothing.
        if (millis > 0) {
            AlarmBroadcastReceiver.setAlarm(this, index, NotificationUtil.BUS_CHANNEL_ID, "公車動態到站提醒", msg, BUSMainActivity.class.getName(), true, millis);
        }
    }

    public void setEvent() {
        busDirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try/catch covers taps before the first successful load, while myPager is
                // still null.
                try {
                    if (busFlag == 0) {
                        myPager.setCurrentItem(1);
                    } else {
                        myPager.setCurrentItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds the two pages on demand, each a stop list bound to the matching adapter field; the
     * page view itself is the key object.
     */
    private class BusDetailViewPagerAdapter extends PagerAdapter {   //繼承PagerAdapter抽象類別


        @Override
        public int getCount() {
            return 2;
        }     //返回ViewPager容器中點個數

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            Context mContext = container.getContext();
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            switch (position) {
                case 0:
                    view = mLayoutInflater.inflate(R.layout.bus_detail_go_list, null);
                    busListForWardDetail = view.findViewById(R.id.bus_list_detail_go);
                    busListForWardDetail.setAdapter(busListForWardAdapter);
                    // Building a page also sets updateTime, so it reflects the page built last
                    // until a page change sets it again.
                    updateTime = getResources().getString(R.string.inti_modify_time) + updateTimeForWard;
                    busListForWardDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position here is the list row, not the page.
                            showBusStationDialog(ApiItem.WARD, position);
                        }
                    });
                    break;
                case 1:
                    view = mLayoutInflater.inflate(R.layout.bus_detail_back_list, null);
                    busListBackWardDetail = view.findViewById(R.id.bus_list_detail_back);
                    busListBackWardDetail.setAdapter(busListBackWardAdapter);
                    updateTime = getResources().getString(R.string.inti_modify_time) + updateTimeBackWard;
                    busListBackWardDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showBusStationDialog(ApiItem.BACK, position);
                        }
                    });
                    break;
            }
            ((ViewPager) container).addView(view, 0);  //將選擇好的佈局加進去
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object); //因為是使用第三個參數:Object 所以用removeView這個方法
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null keeps no pager state across recreation, and restoreState ignores whatever
         * it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Tells showBusStationDialog which direction's list a tapped row came from.
     */
    private enum ApiItem {
        WARD, BACK
    }

    /**
     * status passes unchanged through both requests: 0 builds the screen, 1 refreshes it.
     */
    private void getBusInformation(int status) {

        // Without either location permission the route URL without coordinates is used.
        getMyLocation();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    double lon = location.getLongitude();
                    double lat = location.getLatitude();
                    // Format arguments in order: route, city, longitude, latitude and the fixed
                    // "500".
                    String url = String.format(ApiList.GET_BUS_GO_BACK_DYNAMIC_NEW, routeId, city, lon, lat, "500");
                    getBusGoBackDynamic(status, url);
                } else {
                    // A null last location falls back to the URL without coordinates.
                    getBusGoBackDynamic(status, String.format(ApiList.GET_BUS_GO_BACK_DYNAMIC, routeId, city));
                }
            });

            // If the location lookup fails, the route still loads without coordinates.
            fusedLocationProviderClient.getLastLocation().addOnFailureListener(e -> {
                getBusGoBackDynamic(status, String.format(ApiList.GET_BUS_GO_BACK_DYNAMIC, routeId, city));
            });
        } else {
            getBusGoBackDynamic(status, String.format(ApiList.GET_BUS_GO_BACK_DYNAMIC, routeId, city));
        }


    }

    private void getBusGoBackDynamic(int status, String url) {
        // The loading view opened here is closed in the detail response, or when either request
        // fails.
        LoadingUtil.showCancelable(activity);
        // Empty parameter map; everything the request needs is already in the URL.
        HashMap<String, String> requestData = new HashMap();

        ApiRequest.connectionApi(activity, url, requestData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int apiStatus, String responseBody) {
                try {
                    CustomLogUtil.d(TrfBusDetailActivity.class, "status = " + apiStatus);
                    CustomLogUtil.d(TrfBusDetailActivity.class, "requestResult = " + responseBody);

                    // Parse errors, including a body that is not the expected JSON, go to the
                    // catch and the shared failure path.
                    busContentList = gson.fromJson(responseBody, new TypeToken<TrfBusBodyStationTopic>() {
                    }.getType());

                    // Chains the second request through a background thread that posts back, so
                    // getBusDetailDynamic always starts on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getBusDetailDynamic(status);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TrfBusDetailActivity.class, "取得去回程公車動態內容錯誤", e);
                    onBusRequestFailed();
                }
            }

            @Override
            public void onConnectionError(int apiStatus, String responseBody) {
                CustomLogUtil.d(TrfBusDetailActivity.class, "error status = " + apiStatus);
                CustomLogUtil.d(TrfBusDetailActivity.class, "error requestResult = " + responseBody);
                onBusRequestFailed();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Second half of a load: fetches the route's departure and destination, then applies both
     * responses to the screen.
     */
    private void getBusDetailDynamic(int status) {

        HashMap<String, String> requestData = new HashMap();
        String path = String.format(ApiList.GET_BUS_DETAIL_DYNAMIC, routeId, city);

        ApiRequest.connectionApi(activity, path, requestData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int apiStatus, String responseBody) {
                try {
                    CustomLogUtil.d(TrfBusDetailActivity.class, "status = " + apiStatus);
                    CustomLogUtil.d(TrfBusDetailActivity.class, "requestResult = " + responseBody);
                    data = gson.fromJson(responseBody, new TypeToken<BusInfoData>() {
                    }.getType());

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the loading view opened by getBusGoBackDynamic before
                                    // either branch runs.
                                    LoadingUtil.closeLoading();

                                    // With null data or lists, the adapters are neither created
                                    // nor updated; a first load then builds pages whose lists have
                                    // no adapter.
                                    if (data != null && busContentList != null) {
                                        if (busListForWardAdapter == null) {
                                            busListForWardAdapter = new BusStationListAdapter(activity, busContentList.getForward());
                                            busListBackWardAdapter = new BusStationListAdapter(activity, busContentList.getBackward());
                                        } else {
                                            busListForWardAdapter.updateData(busContentList.getForward());
                                            busListBackWardAdapter.updateData(busContentList.getBackward());
                                        }
                                    }

                                    if (status == 0) {
                                        // Endpoint names are read only on status 0, so refreshes
                                        // keep the names from the first load.
                                        departureZh = data != null ? data.getDepartureZh() : "";
                                        destinationZh = data != null ? data.getDestinationZh() : "";

                                        departure.setText(departureZh);
                                        destination.setText(destinationZh);

                                        try {
                                            initViewPager();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The timer starts before isFirst is cleared; onFinish
                                        // reads isFirst only 20 seconds later, so it sees false.
                                        getCountBackListener(true);
                                        isFirst = false;
                                    } else {
                                        try {
                                            // Throws if the adapters were never created; the catch
                                            // then skips the page restore, but the toast and timer
                                            // still run.
                                            busListForWardAdapter.notifyDataSetChanged();
                                            busListBackWardAdapter.notifyDataSetChanged();
                                            // After a refresh the page is set from gobackStatus,
                                            // which starts from the intent and follows the visible page.
                                            if (gobackStatus != null) {
                                                if (gobackStatus.equals("0"))
                                                    busFlag = 0;
                                                else
                                                    busFlag = 1;
                                            }
                                            myPager.setCurrentItem(busFlag);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtil.showShortToast(activity, "更新完畢");
                                        getCountBackListener(true);
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得公車動態詳細路線內容(103)錯誤", e);
                    onBusRequestFailed();
                }
            }

            @Override
            public void onConnectionError(int apiStatus, String responseBody) {
                CustomLogUtil.d(TrfBusDetailActivity.class, "error status = " + apiStatus);
                CustomLogUtil.d(TrfBusDetailActivity.class, "error requestResult = " + responseBody);
                onBusRequestFailed();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }


}
