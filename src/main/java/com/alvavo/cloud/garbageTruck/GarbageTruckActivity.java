/*
 * Shows a map screen of garbage collection points and garbage trucks around a centre point, with a
 * bottom-sheet list of the points and a second sheet of announcements. The map arrives through
 * getMapAsync and onMapReady, and the first position comes from the base class's
 * onFirstGetLocation. initMap then centres the map, records that centre in updateCameraPosition,
 * and loads points, trucks and announcements. Each finished point fetch restarts a 20-second
 * countdown whose end refetches at updateCameraPosition, unless the screen is paused. Reminders
 * are kept as collection ids in idList, stored as a JSON list through ProfileStorageUtil, and set
 * or cancelled by tapping list items.
 */
package com.alvavo.cloud.garbageTruck;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.garbageTruck.adapter.GtsAnnounceAdapter;
import com.alvavo.cloud.garbageTruck.adapter.GtsLocationAdapter;
import com.alvavo.cloud.garbageTruck.broadcase.GtsAlarmHandler;
import com.alvavo.cloud.garbageTruck.model.GtsAnnounce;
import com.alvavo.cloud.garbageTruck.model.GtsCoordinates;
import com.alvavo.cloud.garbageTruck.model.GtsCoordinatesInput;
import com.alvavo.cloud.garbageTruck.model.GtsLocation;
import com.alvavo.cloud.garbageTruck.model.GtsTruck;
import com.alvavo.cloud.snv.DistanceUtil;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.MapDrawerHelper;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.SettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GarbageTruckActivity extends BaseGpsActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    private ConstraintLayout contentLayout;
    private BottomSheetBehavior contentBehavior;
    private BottomSheetBehavior announceBehavior;
    private RecyclerView announceRecycler;
    private RecyclerView gtsRecycler;
    private LinearLayout refreshLayout;
    private ImageView back;
    private ImageView announcement;
    private ImageView myLocation;
    private TextView listText;
    private GtsLocationAdapter gtsLocationAdapter;
    private GtsAnnounceAdapter gtsAnnounceAdapter;
    private TextView gtsNoData;
    private TextView announceNoData;
    /**
     * Map position from the most recent camera-idle event; it stays null until the map first
     * settles, and the refresh button fetches around it.
     */
    private CameraPosition cameraPosition;
    /**
     * These three flags each let exactly one following camera-idle event pass without the distance
     * check, so moves made by the code itself do not bring up the refresh button.
     */
    private boolean isFirstEnterMap = true;
    private boolean isMyLocationClick;
    private boolean isPermission;
    private TextView updateTime;
    private CountDownTimer countDownTimer;
    /**
     * Centre of the last requested fetch: the countdown and onResume refetch here, and camera-idle
     * compares the current target with it.
     */
    private CameraPosition updateCameraPosition;
    private MapDrawerHelper mMapDrawerHelper;
    private ProgressDialog progressDialog;
    /**
     * Incremented on each countdown finish and only written to the log.
     */
    private int count;
    /**
     * Read by the fetch callbacks so a request finishing in the background does not restart the
     * countdown.
     */
    private boolean isPaused;

    /**
     * A dp height subtracted from the sheet height in onSlide; the toast also uses it, plus 30, as
     * its vertical offset, so the toast sits 80 px below centre.
     */
    private final int DEFAULT_HEIGHT = 50;
    /**
     * Radius strings placed into the point and truck request URLs; the truck search uses the
     * larger of the two.
     */
    private final String DEFAULT_DISTANCE = "200";
    private final String DEFAULT_TRUCK_DISTANCE = "400";
    /**
     * Compared with DistanceUtil's result between the last fetch centre and the new camera target.
     */
    private final int DEFAULT_BETWEEN_DISTANCE = 200;
    private final int DEFAULT_ZOOM = 17;
    /**
     * The countdown lasts 20,000 ms and ticks every 500 ms, so the shown seconds are refreshed
     * twice per second.
     */
    private final int MILLIS_IN_FUTURE = 20000;
    private final int COUNT_DOWN_INTERVAL = 500;
    /**
     * Bottom map padding in dp, converted to px in initMap, so the map's own controls and camera
     * centre sit above the bottom sheet.
     */
    private final int LOGO_MARGIN = 330;
    private final int REQUEST_REMIND = 10000;
    /**
     * The same list object is handed to the location adapter, so it is cleared and refilled in
     * place; marker tags are indexes into it.
     */
    ArrayList<GtsLocation> gtsLocationList = new ArrayList<>();
    List<Marker> gtsMarkerList = new ArrayList<>();
    ArrayList<GtsTruck> gtsTruckList = new ArrayList<>();
    List<Marker> gtsTruckMarkerList = new ArrayList<>();
    List<Polyline> gtsGarbagePolylineList = new ArrayList<>();
    ArrayList<GtsAnnounce> gtsAnnounceList = new ArrayList<>();

    /**
     * A pending alignment: set when the target list row is not yet laid out, and finished by the
     * scroll listener once scrolling stops.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    /**
     * Date of the last announcement the user opened, read once at startup; getGtsAnnounce compares
     * the newest date with it.
     */
    private String gtsUpdateData;
    private String idJson;
    /**
     * Collection id of the most recently tapped list row, read back in onActivityResult when the
     * reminder screen returns.
     */
    private String id;
    /**
     * Collection ids that have a reminder; the whole list is written back as JSON after each
     * change.
     */
    ArrayList<String> idList = new ArrayList<>();
    private int remindPos;

    /**
     * The order matters: views must exist before the adapters, the adapters before their click
     * listener is set, and the timer before onResume or onPause touch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garbage_truck);
        findView();
        setAdapter();
        setOnClick();
        setOnScroll();
        setBottomSheetBehavior();
        setCountDownTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SettingUtil.checkAppReview(this);
    }

    /**
     * On the first resume both camera fields are still null, so nothing is fetched here; initMap
     * starts the first fetch once a location arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        FirebaseAnalyticsService.setLogEvent(this, getString(R.string.gts_dynamic), null);
        // If the map has settled at least once, both lists are refetched at the last centre, and
        // the point fetch's callback restarts the countdown.
        if (cameraPosition != null && updateCameraPosition != null) {
            getGtsLocation(String.valueOf(updateCameraPosition.target.latitude), String.valueOf(updateCameraPosition.target.longitude));
            getGtsTruck(String.valueOf(updateCameraPosition.target.latitude), String.valueOf(updateCameraPosition.target.longitude));
        } else if (updateCameraPosition != null) {
            // No fetch restarts the timer here, so it is restarted directly.
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This stops polling while the screen is paused. Fetches that finish while paused do not
        // restart it; onResume does.
        isPaused = true;
        countDownTimer.cancel();
    }

    private void findView() {
        // getMapAsync calls onMapReady later, so mMap stays null until then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        contentLayout = findViewById(R.id.contentLayout);
        ConstraintLayout announceLayout = findViewById(R.id.announceLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        back = findViewById(R.id.back);
        announcement = findViewById(R.id.announcement);
        myLocation = findViewById(R.id.myLocation);
        listText = findViewById(R.id.listText);
        gtsNoData = findViewById(R.id.gtsNoData);
        announceNoData = findViewById(R.id.announceNoData);
        gtsRecycler = findViewById(R.id.gtsRecycler);
        announceRecycler = findViewById(R.id.announceRecycler);
        updateTime = findViewById(R.id.updateTime);
        // Shows the full 20 seconds before the first tick.
        updateTime.setText(getString(R.string.update_time, MILLIS_IN_FUTURE/1000));

        contentBehavior = BottomSheetBehavior.from(contentLayout);
        announceBehavior = BottomSheetBehavior.from(announceLayout);
        // The announcement sheet starts hidden; it only appears when the content sheet is hidden,
        // through the callback in setBottomSheetBehavior.
        announceBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        Gson gson = new Gson();
        gtsUpdateData = ProfileStorageUtil.getInstance().getGtsUpdateDate();

        idJson = ProfileStorageUtil.getInstance().getGtsId();
        // Restores the saved reminder ids so getGtsLocation can mark reminded rows; with nothing
        // stored, the list stays empty.
        if (!TextUtils.isEmpty(idJson)) {
            List<String> idListFromGson = gson.fromJson(idJson, new TypeToken<List<String>>(){}.getType());
            idList.addAll(idListFromGson);
        }
    }

    private void setAdapter() {
        final LinearLayoutManager gtsLayoutManager = new LinearLayoutManager(this);
        gtsRecycler.setLayoutManager(gtsLayoutManager);
        gtsLocationAdapter = new GtsLocationAdapter(this, gtsLocationList);
        gtsRecycler.setAdapter(gtsLocationAdapter);

        final LinearLayoutManager announceLayoutManager = new LinearLayoutManager(this);
        announceRecycler.setLayoutManager(announceLayoutManager);
        gtsAnnounceAdapter = new GtsAnnounceAdapter(this, gtsAnnounceList);
        announceRecycler.setAdapter(gtsAnnounceAdapter);
    }

    private void setOnClick() {
        back.setOnClickListener(view -> finish());
        announcement.setOnClickListener(view -> {
            // hiding the content sheet brings up the announcement sheet
            contentBehavior.setHideable(true);
            contentBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            announcement.setImageResource(R.drawable.gts_announce_old);
            if (!gtsAnnounceList.isEmpty()) {
                // Storing the first announcement's date marks it as seen; on a later launch
                // getGtsAnnounce compares against it to choose the old or new icon.
                ProfileStorageUtil.getInstance().setGtsUpdateDate(gtsAnnounceList.get(0).getAnnounceDate());
            }
        });

        // Fetches around where the user has panned to and makes that the new polling centre; the
        // timer is cancelled because the point fetch's callback starts it again.
        refreshLayout.setOnClickListener(view -> {
            removeCoordinate();
            refreshLayout.setVisibility(View.GONE);
            String latitude = String.valueOf(cameraPosition.target.latitude);
            String longitude = String.valueOf(cameraPosition.target.longitude);
            updateCameraPosition = cameraPosition;
            countDownTimer.cancel();
            getGtsLocation(latitude, longitude);
            getGtsTruck(latitude, longitude);
            // The latitude and longitude strings are parsed back into numbers to zoom in on the
            // new centre.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude)), DEFAULT_ZOOM));
        });

        myLocation.setOnClickListener(view -> {
            removeCoordinate();
            refreshLayout.setVisibility(View.GONE);
            // Flipping the flag makes the camera-idle listener skip the distance check for the
            // move made just below.
            isMyLocationClick = !isMyLocationClick;
            // location is the device position held by the base class.
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            countDownTimer.cancel();
            getGtsLocation(latitude, longitude);
            getGtsTruck(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));
            // Read after moveCamera so the new polling centre is the device position.
            updateCameraPosition = mMap.getCameraPosition();
        });

        // A row without a reminder opens the reminder screen, and the result is handled in
        // onActivityResult; a row with one has its reminder removed at once.
        gtsLocationAdapter.setOnItemClickListener((view, pos) -> {
            remindPos = pos;
            boolean remind = gtsLocationList.get(pos).isRemind();
            id = gtsLocationList.get(pos).getCollectionId();
            String arriveTime = gtsLocationList.get(pos).getArriveTime();
            String collectionName = gtsLocationList.get(pos).getCollectionName();
            if (!remind) {
                Intent intent = new Intent(this, GarbageReminderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("arriveTime", arriveTime);
                bundle.putString("name", collectionName);
                // The id's hash is passed as "code", and the same value is used when the alarm is
                // cancelled below.
                bundle.putInt("code", id.hashCode());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_REMIND);
            } else {
                idList.remove(id);
                gtsLocationList.get(pos).setRemind(false);
                // Persists before cancelling, so the stored ids already lack this one.
                saveRemindNotificationData();
                String remindMessage = String.format(getString(R.string.gts_take_trash), arriveTime);
                // The same id hash was sent as "code" to GarbageReminderActivity when this
                // reminder was set; a list position would change when the list is refreshed.
                GtsAlarmHandler.cancelAlarm(GarbageTruckActivity.this, id, remindMessage, collectionName, id.hashCode());
                gtsLocationAdapter.notifyDataSetChanged();
                toastShow(getString(R.string.gts_remind_close));
            }
        });
    }

    private void setOnScroll() {
        gtsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Finishes the two-step scroll from moveToGtsItemCorrectToPosition: by now the
                // target row is laid out, so the second call can align its top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mShouldScroll) {
                    mShouldScroll = false;
                    moveToGtsItemCorrectToPosition(mToPosition);
                }
            }
        });
    }

    private void setBottomSheetBehavior() {
        contentBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hiding the content sheet opens the announcement sheet; the announcement callback
                // restores the content sheet when that one is hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    announceBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    listText.setVisibility(View.VISIBLE);
                    gtsRecycler.setVisibility(View.GONE);
                    gtsNoData.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    listText.setVisibility(View.GONE);
                    gtsRecycler.setVisibility(gtsLocationList.isEmpty() ? View.GONE : View.VISIBLE);
                    gtsNoData.setVisibility(gtsLocationList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                // slideOffset runs from 0 (collapsed) to 1 (expanded) and is negative below
                // collapsed. Suppose the sheet is 1000 px tall and 50 dp equals 150 px: then slideOffset =
                // 0.5 lifts the location button by round(0.5 × 850) = 425 px.
                int height = contentLayout.getHeight();
                int count = DEFAULT_HEIGHT;
                int countHeight = height - CommonUtil.dpTransferPx(GarbageTruckActivity.this, count);
                int slide = Math.round(slideOffset * countHeight);
                // Above 0.6 the translation is no longer updated, so the button stops rising and
                // keeps its last offset; a negative offset while hiding moves it down.
                if (slideOffset < 0.6) {
                    myLocation.setTranslationY(-slide);
                }
            }
        });

        announceBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                // Returning to half expanded and turning off hiding means the user cannot swipe
                // the content sheet away by hand.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    contentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    contentBehavior.setHideable(false);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
            }
        });
    }

    /**
     * Overwrites the stored value with the whole current id list, so removals are saved as well as
     * additions.
     */
    private void saveRemindNotificationData() {
        Gson gson = new Gson();
        idJson = gson.toJson(idList);
        ProfileStorageUtil.getInstance().setGtsId(idJson);
    }

    /**
     * Brings list row position to the top of gtsRecycler; if child positions 3 to 8 are on screen,
     * target 5 gives movePosition 2 and scrolls by that child's top, target 1 just scrolls up to
     * it, and target 12 takes the two-step path.
     */
    private void moveToGtsItemCorrectToPosition(int position) {
        int firstItem = gtsRecycler.getChildLayoutPosition(gtsRecycler.getChildAt(0));
        int lastItem = gtsRecycler.getChildLayoutPosition(gtsRecycler.getChildAt(gtsRecycler.getChildCount() - 1));

        if (position < firstItem) {
            gtsRecycler.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < gtsRecycler.getChildCount()) {
                int top = gtsRecycler.getChildAt(movePosition).getTop();
                gtsRecycler.smoothScrollBy(0, top);
            }
        }
        else {
            // target not laid out yet: scroll to it first, finish aligning once scrolling stops
            gtsRecycler.smoothScrollToPosition(position);
            mShouldScroll = true;
            mToPosition = position;
        }
    }

    /**
     * Built once and restarted after every point fetch, so polling runs every 20 seconds plus the
     * request time.
     */
    private void setCountDownTimer() {
        countDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 19,600 ms shows 20 and 400 ms
                // shows 1.
                long count = millisUntilFinished / 1000 + 1;
                String text = getString(R.string.update_time, count);
                updateTime.setText(text);
            }

            @Override
            public void onFinish() {
               count++;
                Log.e("test", String.valueOf(count));
                // The refetch uses the last fetch centre, not where the user has panned to; only
                // the refresh button moves that centre.
                String latitude = String.valueOf(updateCameraPosition.target.latitude);
                String longitude = String.valueOf(updateCameraPosition.target.longitude);
                getGtsLocation(latitude, longitude);
                getGtsTruck(latitude, longitude);
            }
        };
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMapDrawerHelper = new MapDrawerHelper(this, mMap);

        // Markers with a tag are collection points, whose tag is the index getGtsLocation passed
        // to drawGtsMarker; other markers just show their info window.
        mMap.setOnMarkerClickListener(marker -> {
            if (marker.getTag() != null) {
                int pos = (int) marker.getTag();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), DEFAULT_ZOOM));
                // Scrolls the list to the tapped point and draws its route.
                moveToGtsItemCorrectToPosition(pos);
                getGtsCoordinates(gtsLocationList.get(pos).getCollectionId());
            } else {
                marker.showInfoWindow();
            }
            // Returning true consumes the click, so the map's default marker handling does not
            // also run.
            return true;
        });

        // The first idle, the one after a my-location tap and the one after initMap's move are
        // each skipped; any other idle shows the refresh button when the camera target has moved
        // more than 200 from the last fetch centre.
        mMap.setOnCameraIdleListener(() -> {
            cameraPosition = mMap.getCameraPosition();
            if (isFirstEnterMap) {
                isFirstEnterMap = false;
            } else if (isMyLocationClick) {
                isMyLocationClick = false;
            } else if (isPermission) {
                isPermission = false;
            } else {
                if (DistanceUtil.CalculationByDistance(updateCameraPosition.target, cameraPosition.target) > DEFAULT_BETWEEN_DISTANCE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The base class calls this with the first fix; initMap then uses both that location and the
     * mMap set in onMapReady.
     */
    @Override
    protected void onFirstGetLocation() {
        super.onFirstGetLocation();
        initMap();
    }

    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();
        finish();
    }

    private void initMap() {
        // If neither location permission is granted, initMap returns, so the sheet, the button and
        // the first fetch never appear.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Set before moveCamera so the idle event from that move skips the refresh check.
        isPermission = true;
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setPadding(0, 0, 0, CommonUtil.dpTransferPx(this, LOGO_MARGIN));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM));

        contentLayout.setVisibility(View.VISIBLE);
        myLocation.setVisibility(View.VISIBLE);
        contentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        // Captured after the move, so the first polling centre is the device position.
        updateCameraPosition = mMap.getCameraPosition();

        getGtsLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        getGtsTruck(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        // Announcements are loaded only here, once per map start.
        getGtsAnnounce();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code counts; id and remindPos still refer to the row
        // tapped before the reminder screen opened.
        if (resultCode == RESULT_OK && requestCode == REQUEST_REMIND) {
            idList.add(id);
            saveRemindNotificationData();
            gtsLocationList.get(remindPos).setRemind(true);
            gtsLocationAdapter.notifyDataSetChanged();

            if (data != null) {
                String remindData = data.getStringExtra("remind");
                String remindMessage = String.format(getString(R.string.gts_remind_open), remindData);
                toastShow(remindMessage);
            }
        }
    }

    private void toastShow(String string) {
        Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0 , DEFAULT_HEIGHT + 30);
        toast.show();
    }

    /**
     * Clears the old point markers before the request, shows 0 seconds while loading, and redraws
     * the markers from the response.
     */
    private void getGtsLocation(String lat, String lng) {
        removeGtsMarker();
        int count = 0;
        updateTime.setText(getString(R.string.update_time, count));
        HashMap<String, String> param = new HashMap<>();
        ApiRequest.connectionApi(this, String.format(ApiList.GET_GTS_LOCATION, DEFAULT_DISTANCE, lng, lat), param, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String result) {
                Log.e("success", result);
                Gson gson = new Gson();
                // The list is refilled in place because the adapter holds this same object.
                gtsLocationList.clear();
                List<GtsLocation> gtsLocations = gson.fromJson(result, new TypeToken<List<GtsLocation>>(){}.getType());
                gtsLocationList.addAll(gtsLocations);

                gtsRecycler.setVisibility(gtsLocationList.isEmpty() ? View.GONE : View.VISIBLE);
                gtsNoData.setVisibility(gtsLocationList.isEmpty() ? View.VISIBLE : View.GONE);

                int pos = 0;
                // Each marker gets the index of its point in gtsLocationList, which the marker
                // click handler reads back to scroll the list.
                for (GtsLocation gtsLocation : gtsLocationList) {
                    LatLng latLng = new LatLng(gtsLocation.getLat(), gtsLocation.getLng());
                    Marker marker = mMapDrawerHelper.drawGtsMarker(latLng, gtsLocation.getArriveTime(), gtsLocation.getExpired(), pos);
                    gtsMarkerList.add(marker);

                    // Restores the reminder flag for points whose id was saved, because freshly
                    // parsed objects start without it.
                    for (String id: idList) {
                        if (id.equals(gtsLocation.getCollectionId())) {
                            gtsLocation.setRemind(true);
                            break;
                        }
                    }
                    pos++;
                }
                gtsLocationAdapter.notifyDataSetChanged();
                // Both the success and the error path restart polling unless paused, so one failed
                // request does not stop the updates.
                if (!isPaused) {
                    countDownTimer.start();
                }
            }

            @Override
            public void onConnectionError(int statusCode, String error) {
                if (error != null)
                    Log.e("error", error);
                if (!isPaused) {
                    countDownTimer.start();
                }
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void removeGtsMarker() {
        for (Marker marker: gtsMarkerList) {
            marker.remove();
        }
        gtsMarkerList.clear();
    }

    /**
     * Truck markers are removed before the request and redrawn from the response; this fetch never
     * touches the countdown.
     */
    private void getGtsTruck(String lat, String lng) {
        removeGtsTruckData();
        HashMap<String, String> param = new HashMap<>();
        ApiRequest.connectionApi(this, String.format(ApiList.GET_GTS_TRUCK, DEFAULT_TRUCK_DISTANCE, lng, lat), param, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String result) {
                Log.e("success", result);
                Gson gson = new Gson();
                gtsTruckList.clear();
                List<GtsTruck> gtsTrucks = gson.fromJson(result, new TypeToken<List<GtsTruck>>(){}.getType());
                gtsTruckList.addAll(gtsTrucks);

                for (GtsTruck gtsTruck: gtsTruckList) {
                    LatLng latLng = new LatLng(gtsTruck.getLat(), gtsTruck.getLng());
                    Marker marker = mMapDrawerHelper.drawGarbageTruck(latLng, gtsTruck.getTruckName(),
                            gtsTruck.getTruckNumber(), Float.parseFloat(gtsTruck.getCarDirection()));
                    gtsTruckMarkerList.add(marker);
                }
            }

            @Override
            public void onConnectionError(int statusCode, String error) {
                if (error != null)
                    Log.e("error", error);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void removeGtsTruckData() {
        for (Marker marker: gtsTruckMarkerList) {
            marker.remove();
        }
        gtsTruckMarkerList.clear();
    }

    private void getGtsAnnounce() {
        HashMap<String, String> param = new HashMap<>();
        ApiRequest.connectionApi(this, ApiList.GET_GTS_ANNOUNCE, param, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String result) {
                Log.e("success", result);
                Gson gson = new Gson();
                gtsAnnounceList.clear();
                List<GtsAnnounce> gtsAnnounces = gson.fromJson(result, new TypeToken<List<GtsAnnounce>>(){}.getType());
                gtsAnnounceList.addAll(gtsAnnounces);
                announceRecycler.setVisibility(gtsAnnounceList.isEmpty() ? View.GONE : View.VISIBLE);
                announceNoData.setVisibility(gtsAnnounceList.isEmpty() ? View.VISIBLE : View.GONE);
                if (gtsAnnounceList.isEmpty()) {
                    announcement.setImageResource(R.drawable.gts_announce_old);
                } else {
                    String annouceDate = gtsAnnounceList.get(0).getAnnounceDate();
                    // The bell icon shows as new when the first announcement's date differs from
                    // the last date the user opened.
                    announcement.setImageResource(gtsUpdateData.equals(annouceDate) ? R.drawable.gts_announce_old : R.drawable.gts_announce_new);
                }
                gtsAnnounceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onConnectionError(int statusCode, String error) {
                if (error != null)
                    Log.e("error", error);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * Clears any previous route and asks for the route of this one collection point; each returned
     * coordinate set is drawn as its own polyline, and a null list draws nothing.
     */
    private void getGtsCoordinates(String snvId) {
        removeCoordinate();
        List<String> collectionId = new ArrayList<>();
        collectionId.add(snvId);
        GtsCoordinatesInput gtsCoordinatesInput = new GtsCoordinatesInput();
        gtsCoordinatesInput.setCollectionId(collectionId);

        ApiList.getGtsCoordinates(this, gtsCoordinatesInput, gtsCoordinatesList -> {
            if (gtsCoordinatesList != null) {
                for (GtsCoordinates gtsCoordinates: gtsCoordinatesList) {
                    List<List<Double>> points = gtsCoordinates.getCoordinates();
                    Polyline polyline = mMapDrawerHelper.drawGarbagePolyline(points);
                    gtsGarbagePolylineList.add(polyline);
                }
            }
        });
    }

    /**
     * Called before a new route is drawn and whenever the search centre changes, so only one
     * point's route is shown at a time.
     */
    private void removeCoordinate() {
        for (Polyline polyline: gtsGarbagePolylineList) {
            polyline.remove();
        }
        gtsGarbagePolylineList.clear();
    }
}
