/*
 * Shows a map of nearby places in a category the user picks, lists them in a bottom sheet, and
 * keeps the map markers and the list in step. Map setup waits for two things: onMapReady stores
 * the map, and the first location fix then calls initMap, which installs the listeners and, once
 * tiles load, centres the camera and either opens the search grid or loads a category named in the
 * intent extras. Picking a category sets categoryId and dataType and calls getSvnLocationList with
 * the camera centre as origin. Each response replaces snvList, then draws markers through
 * addMarkerAsync or polygons through drawPolygon, and rebuilds the content list. The refresh,
 * close and data-type controls all re-enter that same query path through reloadMap or initData.
 */
package com.alvavo.cloud.snv.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarActivity;
import com.alvavo.cloud.snv.DistanceUtil;
import com.alvavo.cloud.snv.ISnv;
import com.alvavo.cloud.snv.SnvContentItemDecoration;
import com.alvavo.cloud.snv.adapter.SnvContentAdapter;
import com.alvavo.cloud.snv.adapter.SnvDataTypeAdapter;
import com.alvavo.cloud.snv.adapter.SnvSearchAdapter;
import com.alvavo.cloud.snv.vo.SnvDataTypeVo;
import com.alvavo.cloud.snv.vo.SnvListVo;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.EncodeUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * The parent class supplies the inherited activity and location fields and the location and
 * permission hooks that this class overrides further down.
 */
public class SNVActivity extends BaseGpsActivity implements OnMapReadyCallback {

    private CoordinatorLayout snv_coord_layout;
    private GoogleMap snvGoogleMap;
    /**
     * Replaced wholesale by each API response; the content adapter, the marker task, drawPolygon
     * and the marker-click lookup all index into whichever list is current.
     */
    private ArrayList<SnvListVo> snvList = new ArrayList<>();
    /**
     * Filled by the background marker task and read back on the UI thread in onPostExecute;
     * cleared at the start of each run.
     */
    private ArrayList<MarkerOptions> optionsList = new ArrayList<>();
    /**
     * Backing list for the data-type chips; setDataTypeRecycler only appends, so callers clear it
     * before refilling.
     */
    private ArrayList<SnvDataTypeVo> data_type_list = new ArrayList<>();
    private MarkerOptions markerOptions;
    /**
     * Icon for the item being built; a branch that sets nothing keeps the value left by the
     * previous item or the previous load.
     */
    private int imageResource;
    /**
     * Collects the position of every marker added, across all loads, since nothing here resets it.
     */
    private LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
    private ImageView snv_back_image, snv_my_location_image, snv_content_info_image;
    private ConstraintLayout snv_search_layout, snv_search_no_layout, snv_content_layout;
    private BottomSheetBehavior<View> snvSearchBottomSheetBehavior, snvContentBottomSheetBehavior;
    private GridView snv_bottom_sheet_search_gridView;
    private String[] searchArray;
    private SnvSearchAdapter snvSearchAdapter;
    private SnvContentAdapter snvContentAdapter;
    private SnvDataTypeAdapter snvDataTypeAdapter;
    /**
     * An empty string means no category is active, which keeps the refresh button hidden.
     */
    private String categoryId = "";
    /**
     * Sent as the literal text "null" when no data-type filter applies, otherwise as a bracketed
     * list such as "[1,2]".
     */
    private String dataType = "null";
    private LinearLayout snv_refresh_layout, snv_close_layout;
    /**
     * Both come from intent extras: location_status picks a preset start point, and
     * category_status is non-zero when the screen opens straight into one category.
     */
    private int location_status = 0, category_status;
    private double snv_lat, snv_lng;
    private TextView snv_close_text, snv_search_try_text, snv_content_list_text;
    /**
     * content_bottom_status 0 means the full sheet with a 300 dp peek; 1 means the minimized sheet
     * with a 55 dp peek and the list label showing.
     */
    private int content_bottom_status = 0, content_peek_height = 300;
    private RecyclerView snv_content_recycler, snv_data_type_recycler;
    /**
     * snvCurrentPoint is the start point used by the my-location button; calculationPoint is the
     * origin of the last query, which the camera listener measures against.
     */
    private LatLng snvCurrentPoint, calculationPoint;
    private ProgressDialog progressDialog;
    /**
     * Set after the first item decoration is added, because setContentRecycle runs on every
     * response and decorations would otherwise stack.
     */
    private boolean isReset = false;
    private List<List<List<Double>>> polygonList;
    /*下滑到定位點*/
    private boolean mShouldScroll;
    /**
     * Index to align once a pending smooth scroll stops; only read when mShouldScroll is true.
     */
    private int mToPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snv);

        activity = this;
        // Views must be bound here before the grid, click, scroll and sheet setup below touch
        // them.
        findView();
        setSearchGrid();
        onClick();
        onScroll();
        setBottomSheetBehavior();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 取得前一個 activity 傳來的 data 資料夾
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category_status = bundle.getInt("getCategory", 0);
            /*firebase log*/
            if (category_status == 3) {
                FirebaseAnalyticsService.setLogEvent(this, "微笑單車", null);
            } else if (category_status == 13) {
                FirebaseAnalyticsService.setLogEvent(this, "TaipeiFree", null);
            } else {
                FirebaseAnalyticsService.setLogEvent(this, "周邊探索", null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        activity = this;
        // Grid labels indexed by position; getChooseDataSet reads them for the close chip text, so
        // the array order must match the position switch in onClick.
        searchArray = getResources().getStringArray(R.array.snv_search_array);

        //main map
        if (snvGoogleMap == null) {
            // requireNonNull throws if the layout lacks the map fragment; getMapAsync delivers the
            // map later through onMapReady.
            SupportMapFragment snvMapFragment = (SupportMapFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.snv_google_map));
            snvMapFragment.getMapAsync(this);
        }
        snv_back_image = findViewById(R.id.snv_back_image);
        snv_my_location_image = findViewById(R.id.snv_my_location_image);
        snv_content_info_image = findViewById(R.id.snv_content_info_image);
        snv_close_layout = findViewById(R.id.snv_close_layout);
        snv_close_text = findViewById(R.id.snv_close_text);

        snv_coord_layout = findViewById(R.id.snv_coord_layout);
        // Raises the coordinator holding the bottom sheets above the map so the sheets draw on
        // top.
        snv_coord_layout.bringToFront();

        snv_refresh_layout = findViewById(R.id.snv_refresh_layout);
        snv_search_layout = findViewById(R.id.snv_search_layout);
        snv_content_layout = findViewById(R.id.snv_content_layout);
        snv_search_no_layout = findViewById(R.id.snv_search_no_layout);
        snv_content_list_text = findViewById(R.id.snv_content_list_text);
        snv_search_try_text = findViewById(R.id.snv_search_try_text);
        snvSearchBottomSheetBehavior = BottomSheetBehavior.from(snv_search_layout);
        snvContentBottomSheetBehavior = BottomSheetBehavior.from(snv_content_layout);
        snv_bottom_sheet_search_gridView = findViewById(R.id.snv_bottom_sheet_search_gridView);
        snv_data_type_recycler = findViewById(R.id.snv_data_type_recycler);
        snv_content_recycler = findViewById(R.id.snv_content_recycler);
        // Attaches an empty chip adapter up front so the recycler has an adapter before any
        // category is chosen.
        setDataTypeRecycler(null, null);
    }

    private void onClick() {
        snv_back_image.setOnClickListener(v -> finish());
        // Grid position maps to the API categoryId, so this switch must follow the order of
        // snv_search_array; positions outside 0 to 16 leave categoryId unchanged.
        snv_bottom_sheet_search_gridView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    categoryId = "ConstructionCamera";
                    break;
                case 1:
                    categoryId = "InclusivePlayGround";
                    break;
                case 2:
                    categoryId = "ParkingLot";
                    // Only ParkingLot, YouBike and FreeWiFi show the info icon, matching the three
                    // targets the info click handler opens.
                    snv_content_info_image.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    categoryId = "YouBike";
                    snv_content_info_image.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    categoryId = "BreastfeedingRoom";
                    break;
                case 5:
                    categoryId = "School";
                    break;
                case 6:
                    categoryId = "Toilets";
                    break;
                case 7:
                    categoryId = "WaterFoundtain";
                    // The first query asks for every data type; the chips list is cleared first
                    // because setDataTypeRecycler appends to it.
                    dataType = "[1,2]";
                    data_type_list.clear();
                    snv_data_type_recycler.setVisibility(View.VISIBLE);
                    setDataTypeRecycler(getResources().getStringArray(R.array.snv_water_foundtain_array), getResources().getStringArray(R.array.snv_water_foundtain_item_array));
                    break;
                case 8:
                    categoryId = "ClothesRecycling";
                    break;
                case 9:
                    categoryId = "DepRecycle";
                    dataType = "[1,2,3]";
                    data_type_list.clear();
                    snv_data_type_recycler.setVisibility(View.VISIBLE);
                    setDataTypeRecycler(getResources().getStringArray(R.array.snv_dep_recycle), getResources().getStringArray(R.array.snv_dep_recycle_item));
                    break;
                case 10:
                    categoryId = "AutobikeStation";
                    break;
                case 11:
                    categoryId = "RiversideCyling";
                    dataType = "[1,2,4,5,9]";
                    data_type_list.clear();
                    snv_data_type_recycler.setVisibility(View.VISIBLE);
                    setDataTypeRecycler(getResources().getStringArray(R.array.snv_riverside_cyling), getResources().getStringArray(R.array.snv_riverside_cyling_item));
                    break;
                case 12:
                    categoryId = "TrashCan";
                    break;
                case 13:
                    categoryId = "FreeWiFi";
                    snv_content_info_image.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    categoryId = "DogCleanBag";
                    break;
                case 15:
                    categoryId = "SpeedLimitCamera";
                    break;
                case 16:
                    categoryId = "TodayRallyCase";
                    break;
                default:
                    break;
            }
            String[] searchArrays = getResources().getStringArray(R.array.snv_search_array);
            FirebaseAnalyticsService.setLogEvent(SNVActivity.this, getResources().getString(R.string.snv_text), searchArrays[position]);

            // The query origin is the current camera centre rather than the device position; this
            // needs snvGoogleMap, which is only set once onMapReady has run.
            calculationPoint = snvGoogleMap.getCameraPosition().target;
            snv_lat = calculationPoint.latitude;
            snv_lng = calculationPoint.longitude;
            // Moves the camera to the point just captured, at zoom 15, and swaps the search sheet
            // for the content sheet.
            getChooseDataSet(position);
            // Searches within distance "1000" around the centre, capped at 500 records; longitude
            // is passed before latitude, matching the parameter order.
            getSvnLocationList(categoryId, dataType, "1000", String.valueOf(snv_lng), String.valueOf(snv_lat), "500");
            snv_search_layout.setVisibility(View.GONE);
            snv_content_layout.setVisibility(View.VISIBLE);
            // Lifts the location button and pads the map to clear the 300 dp content sheet.
            setMapMargin(snv_my_location_image, 315);
            snvGoogleMap.setPadding(0, 0, 0, dpTransferPx(305));
            snvSearchBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // Closing returns the whole screen to the search grid state through initData.
        snv_close_layout.setOnClickListener(v -> {
            initData();
        });

        // Any other category has no info page, so the tap does nothing.
        snv_content_info_image.setOnClickListener(v -> {
            switch (categoryId) {
                case "YouBike": {
                    IntentUtil.intentStartToActivity(activity, UbkInfoActivity.class);
                    break;
                }
                case "ParkingLot": {
                    IntentUtil.intentStartToActivity(activity, PriInfoActivity.class);
                    break;
                }
                case "FreeWiFi": {
                    IntentUtil.intentStartToActivity(activity, TfsInfoActivity.class);
                    break;
                }
            }
        });

        snv_search_try_text.setOnClickListener(v -> {
            initData();
        });

        // The button hides itself and re-queries the same category and data type around wherever
        // the camera now is.
        snv_refresh_layout.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            snv_search_no_layout.setVisibility(View.GONE);
            reloadMap();
        });

        // Recentres on the start point; with a category active the refresh button is offered,
        // because the view may now differ from the last query origin.
        snv_my_location_image.setOnClickListener(view -> {
            snvGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(snvCurrentPoint, 15));
            if (!categoryId.isEmpty()) {
                snv_refresh_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onScroll() {
        snv_content_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of moveToCorrectToPosition's third case: smoothScrollToPosition only
                // brings a lower item into view, so once scrolling stops the item is aligned
                // again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mShouldScroll) {
                    mShouldScroll = false;
                    moveToCorrectToPosition(mToPosition);
                }
            }
        });
    }

    private void setBottomSheetBehavior() {
        //搜尋列bar
        snvSearchBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Moves the location button up with the search sheet. For example, with a 600 px
                // sheet at density 2, 222 dp is 444 px, giving 156 px; at slideOffset 0.5 the
                // button rises 78 px.
                int top_height = snv_search_layout.getHeight() - dpTransferPx(222);
                int showHeight = Math.round(top_height * slideOffset);
                snv_my_location_image.setTranslationY(-showHeight);
            }
        });

        //內容列bar
        snvContentBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                /*折疊*/
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    snv_my_location_image.setVisibility(View.VISIBLE);
                    if (content_bottom_status == 1) {
                        snv_content_list_text.setVisibility(View.VISIBLE);
                    } else {
                        if (categoryId.equals("ParkingLot") || categoryId.equals("YouBike") || categoryId.equals("FreeWiFi")) {
                            snv_content_info_image.setVisibility(View.VISIBLE);
                        }
                    }
                }
                /*隱藏*/
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (content_bottom_status == 1) {
                        snvContentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        content_bottom_status = 1;
                        content_peek_height = 55;
                        snvContentBottomSheetBehavior.setPeekHeight(dpTransferPx(content_peek_height));
                        setMapMargin(snv_my_location_image, 70);
                        snv_content_list_text.setVisibility(View.VISIBLE);
                        snv_content_info_image.setVisibility(View.INVISIBLE);
                        snvContentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 to 1 above the peek and below 0 towards hidden; the
                // distance is measured from the current peek height.
                int top_height = snv_content_layout.getHeight() - dpTransferPx(content_peek_height);
                int showHeight = Math.round(top_height * slideOffset);
                if (content_bottom_status == 0) {
                    // In full mode the button only follows the first 30% of an upward drag, then
                    // stays put.
                    if (slideOffset > (float) 0) {
                        if (slideOffset < 0.3) {
                            snv_my_location_image.setTranslationY(-showHeight);
                        }
                    } else {
                        // Dragging down moves the button down in step. For example, offset -0.5
                        // with a 300 dp peek at density 2 (600 px) gives +300 px.
                        snv_my_location_image.setTranslationY(slideOffset * (-dpTransferPx(content_peek_height)));
                    }
                } else {
                    snv_my_location_image.setTranslationY(-showHeight);
                    // Dragging the minimized sheet past 40% restores full mode with a 300 dp peek;
                    // any drag past 5% already hides the list label.
                    if (slideOffset > 0.4) {
                        content_peek_height = 300;
                        snv_my_location_image.setVisibility(View.INVISIBLE);
                        snvContentBottomSheetBehavior.setPeekHeight(dpTransferPx(content_peek_height));
                        snvContentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        setMapMargin(snv_my_location_image, 315);
                        content_bottom_status = 0;
                    } else if (slideOffset > 0.05) {
                        snv_content_list_text.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    private void setSearchGrid() {
        snvSearchAdapter = new SnvSearchAdapter(this);
        snv_bottom_sheet_search_gridView.setAdapter(snvSearchAdapter);
    }

    /**
     * A new adapter is built on every response because snvList is a fresh list object each time,
     * and the old adapter would still hold the previous one.
     */
    private void setContentRecycle() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        snv_content_recycler.setLayoutManager(linearLayoutManager);
        // dataType goes to the adapter as it stands at this moment; a later reload builds another
        // adapter with the new value.
        snvContentAdapter = new SnvContentAdapter(this, snvList, dataType);
        snv_content_recycler.setAdapter(snvContentAdapter);
        if (!isReset) {
            snv_content_recycler.addItemDecoration(new SnvContentItemDecoration(this, 16));
            isReset = !isReset;
        }
    }

    /**
     * Appends one selected chip per entry; dataNoItem must be at least as long as dataNoList, or
     * the index throws.
     */
    private void setDataTypeRecycler(String[] dataNoList, String[] dataNoItem) {
        if (dataNoList != null) {
            for (int i = 0; i < dataNoList.length; i++) {
                data_type_list.add(new SnvDataTypeVo(dataNoList[i], dataNoItem[i], true));
            }
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        snv_data_type_recycler.setLayoutManager(layoutManager);
        // The adapter reports chip changes through snvCallBack, which re-queries with the new
        // filter.
        snvDataTypeAdapter = new SnvDataTypeAdapter(data_type_list, snvCallBack());
        snv_data_type_recycler.setAdapter(snvDataTypeAdapter);
        // Turns off nested scrolling so the horizontal chip row does not pass its scrolls to the
        // bottom sheet.
        ViewCompat.setNestedScrollingEnabled(snv_data_type_recycler, false);
    }


    private void gotoWhereStatus() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extra getLocation set to 1 or 2 replaces the start point with a fixed coordinate; 0
            // leaves it for initMap to fill from the device location.
            location_status = bundle.getInt("getLocation", 0);
            if (location_status == 1) {
                snv_lat = 24.9988539;
                snv_lng = 121.5810692;
            } else if (location_status == 2) {
                snv_lat = 25.0133800;
                snv_lng = 121.5302840;
            }
            // Any extras bundle pads the map by 300 dp for the content sheet, whatever
            // location_status holds.
            snvGoogleMap.setPadding(0, 0, 0, dpTransferPx(300));
        }
    }

    /**
     * Runs once the map has loaded; with extras it opens straight into a category, and without
     * them it shows the search grid.
     */
    private void setIntoInformation() {
        //從資訊列表進入
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category_status = bundle.getInt("getCategory", 0);
            // category_status also acts as a grid position: 2, 3 and 13 are the grid positions of
            // ParkingLot, YouBike and FreeWiFi.
            getChooseDataSet(category_status);
            if (category_status == 2) {
                // Any value other than 2 or 3, including a missing getCategory (0), falls through
                // to FreeWiFi.
                categoryId = "ParkingLot";
            } else if (category_status == 3) {
                categoryId = "YouBike";
            } else {
                categoryId = "FreeWiFi";
            }
            setMapMargin(snv_my_location_image, 315);
            snv_content_info_image.setVisibility(View.VISIBLE);
            getSvnLocationList(categoryId, dataType, "1000", String.valueOf(snv_lng), String.valueOf(snv_lat), "500");
            snv_my_location_image.setVisibility(View.VISIBLE);
        } else {
            snv_search_layout.setVisibility(View.VISIBLE);
            snv_my_location_image.setVisibility(View.VISIBLE);
        }
    }

    private void getChooseDataSet(int search_position) {
        // Needs calculationPoint to be set; both call sites set it before calling this.
        snvGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(calculationPoint, 15));
        snv_search_layout.setVisibility(View.GONE);
        snv_content_layout.setVisibility(View.VISIBLE);
        // The close chip only appears when the screen did not open into a fixed category, so that
        // entry path has no way back to the grid.
        if (category_status == 0) {
            snv_close_layout.setVisibility(View.VISIBLE);
            snv_close_text.setText(searchArray[search_position]);
        }
    }

    private void getSvnLocationList(String categoryId, String dataType, String distance, String lngPoint, String latPoint, String recordMax) {
        // The dialog is dismissed on connection error, on a parse exception, or at the end of
        // drawPolygon or the marker task's onPostExecute.
        progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.data_loading_string));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("categoryId", categoryId);
        parameters.put("dataType", dataType);
        parameters.put("distance", distance);
        parameters.put("lng", lngPoint);
        parameters.put("lat", latPoint);
        parameters.put("recordMax", recordMax);
        String url = EncodeUtil.encodeUrl(ApiList.POST_SNV_CATEGORY_LIST);
        ApiRequest.connectionApi(SNVActivity.this, url, parameters, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                    CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);
                    // The body is expected to be a JSON object whose "result" array maps onto
                    // SnvListVo.
                    JsonElement jsonElement = new JsonParser().parse(requestResult);
                    JsonArray listArray = jsonElement.getAsJsonObject().getAsJsonArray("result");
                    Gson gson = new Gson();
                    // Replaces the field with a new list instead of filling the old one.
                    snvList = gson.fromJson(listArray, new TypeToken<List<SnvListVo>>() {
                    }.getType());

                    // The thread only hops back to the UI thread, where the views below are
                    // touched.
                    new Thread(() -> runOnUiThread(() -> {
                        if (snvList.size() == 0) {
                            snv_search_no_layout.setVisibility(View.VISIBLE);
                            // When opened into a fixed category the try-again link is hidden,
                            // because it leads to the search grid.
                            if (category_status != 0) {
                                snv_search_try_text.setVisibility(View.GONE);
                            }
                        } else {
                            snv_search_no_layout.setVisibility(View.GONE);
                        }
                        // categoryId here is this method's parameter, captured when the request
                        // was made, not the field.
                        if (!categoryId.equals("TodayRallyCase")) {
                            new addMarkerAsync().execute();
                        } else {
                            drawPolygon();
                        }
                        // The list is rebuilt right away, while markers may still be building in
                        // the background.
                        setContentRecycle();
                    })).start();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    CustomLogUtil.e(TbsMainActivity.class, "取得周邊導覽列表錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
                progressDialog.dismiss();
            }
        }, ApiRequest.HttpConnectType.HTTP_POST, null);
    }

    private void setMapMargin(View view, int margin_bottom) {
        // The cast requires the view's parent to be a ConstraintLayout; the margin is given in dp.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, dpTransferPx(margin_bottom));
        view.setLayoutParams(layoutParams);
    }

    private int dpTransferPx(int dpValue) {
        // Converts dp to pixels using the display density. For example, 300 dp at density 3.0 is
        // 900 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getApplicationContext().getResources().getDisplayMetrics());
    }

    private void reloadMap() {
        // Clears markers, polygons and list rows first so the new results do not mix with the old
        // ones.
        snvGoogleMap.clear();
        snvList.clear();
        if (snvContentAdapter != null) {
            snvContentAdapter.notifyDataSetChanged();
        }

        // Resetting the origin makes the camera listener hide the refresh button until the camera
        // moves past the threshold again.
        calculationPoint = snvGoogleMap.getCameraPosition().target;
        snv_lat = calculationPoint.latitude;
        snv_lng = calculationPoint.longitude;

        getSvnLocationList(categoryId, dataType, "1000", String.valueOf(snv_lng), String.valueOf(snv_lat), "500");
    }

    /**
     * Restores the search grid state: content sheet back to full mode with a 300 dp peek, map
     * padding back to 220 dp, and no category or filter active.
     */
    private void initData() {
        snv_content_layout.setVisibility(View.GONE);
        setMapMargin(snv_my_location_image, 225);
        snvGoogleMap.setPadding(0, 0, 0, dpTransferPx(220));
        content_bottom_status = 0;
        snvContentBottomSheetBehavior.setPeekHeight(dpTransferPx(300));
        snvContentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        snvGoogleMap.clear();
        // The next distance check and grid pick start again from the start point.
        calculationPoint = snvCurrentPoint;
        categoryId = "";
        dataType = "null";
        snvList.clear();

        if (snvContentAdapter != null) {
            snvContentAdapter.notifyDataSetChanged();
        }

        snv_data_type_recycler.setVisibility(View.GONE);
        snv_search_layout.setVisibility(View.VISIBLE);
        snv_content_info_image.setVisibility(View.INVISIBLE);
        snv_content_layout.setVisibility(View.GONE);
        snv_refresh_layout.setVisibility(View.GONE);
        snv_close_layout.setVisibility(View.GONE);
        snv_search_no_layout.setVisibility(View.GONE);
        snv_content_list_text.setVisibility(View.GONE);
        snvSearchBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private ISnv snvCallBack() {
        return x -> {
            // The value from the adapter is wrapped in square brackets, matching preset strings
            // such as "[1,2]", then the same category is queried again around the camera centre.
            dataType = "[" + x + "]";
            reloadMap();
        };
    }

    private void moveToCorrectToPosition(int position) {
        //第一個可見的位置
        int firstItem = snv_content_recycler.getChildLayoutPosition(snv_content_recycler.getChildAt(0));
        //最後一個可見的位置
        int lastItem = snv_content_recycler.getChildLayoutPosition(snv_content_recycler.getChildAt(snv_content_recycler.getChildCount() - 1));

        //然後區分情況
        if (position < firstItem) {
            //第一種可能:跳轉位置在第一個可見位置之前
            snv_content_recycler.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //第二種可能:跳轉位置在第一個可見項之後，且是可見項之內
            int movePosition = position - firstItem;
            // For example, with rows 3 to 7 on screen and position 5, movePosition is 2, and
            // scrolling by child 2's top lifts row 5 to the top; the bounds check guards the child
            // lookup.
            if (movePosition >= 0 && movePosition < snv_content_recycler.getChildCount()) {
                int top = snv_content_recycler.getChildAt(movePosition).getTop();
                snv_content_recycler.smoothScrollBy(0, top);
            }
        } else {
            //第三種可能:跳轉位置在最後可見項之後
            snv_content_recycler.smoothScrollToPosition(position);
            //這裡這個變數是用在RecyclerView滾動狀態改在時用的
            mShouldScroll = true;
            mToPosition = position;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only stores the map; listeners and camera setup wait for the first location fix in
        // initMap.
        snvGoogleMap = googleMap;
    }

    /**
     * Uses snvGoogleMap directly, so it relies on onMapReady having run before the first location
     * fix.
     */
    @SuppressLint("MissingPermission")
    private void initMap() {
        // 沒有拿到權限，直接跳出不執行
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            // With neither location permission, no listeners are installed and the map stays
            // unconfigured.
            return;
        }
        // The blue location dot stays on, but the built-in button is hidden because
        // snv_my_location_image takes its place.
        snvGoogleMap.setMyLocationEnabled(true);
        snvGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        snvGoogleMap.setPadding(0, 0, 0, dpTransferPx(220));
        // Waits for the tiles to finish loading before centring, so the first camera move and any
        // auto-load happen on a ready map.
        snvGoogleMap.setOnMapLoadedCallback(() -> {
            try {
                // Preset coordinates are applied first; only location_status 0 takes the inherited
                // device location.
                gotoWhereStatus();
                if (location_status == 0) {
                    snv_lat = location.getLatitude();
                    snv_lng = location.getLongitude();
                }
                snvCurrentPoint = new LatLng(snv_lat, snv_lng);
                calculationPoint = new LatLng(snv_lat, snv_lng);
                snvGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(snvCurrentPoint, 15));
                // Both points are set before this call, because getChooseDataSet moves the camera
                // to calculationPoint.
                setIntoInformation();
                Log.w("setInformation", "mapLoad");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("mapError", e.getMessage());
            }
        });

        //marker點擊事件
        snvGoogleMap.setOnMarkerClickListener(marker -> {
            // A 55 dp peek means the sheet is minimized, so a marker tap first restores full mode.
            if (snvContentBottomSheetBehavior.getPeekHeight() == dpTransferPx(55)) {
                content_bottom_status = 0;
                content_peek_height = 300;
                snv_content_list_text.setVisibility(View.GONE);
                snv_content_info_image.setVisibility(View.VISIBLE);
                setMapMargin(snv_my_location_image, 315);
                snvContentBottomSheetBehavior.setPeekHeight(dpTransferPx(content_peek_height));
            }

            snvContentBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            Log.v("test", marker.getTitle());
            String getTitle = marker.getTitle();
            // Rows are matched by title, so the first row sharing a marker's title is the one
            // scrolled to.
            for (int i = 0; i < snvList.size(); i++) {
                if (getTitle.equals(snvList.get(i).getTitle())) {
                    moveToCorrectToPosition(i);
                    break;
                }
            }
            // Returning false keeps the map's default behaviour of showing the marker's info
            // window and centring on it.
            return false;
        });

        //geometry點擊事件
        snvGoogleMap.setOnPolygonClickListener(polygon -> moveToCorrectToPosition((int) polygon.getTag()));

        //compass
        snvGoogleMap.setOnCameraMoveListener(() -> {
            // Measures how far the camera centre has drifted from the last query origin, using
            // DistanceUtil's threshold.
            LatLng getFirstPoint = snvGoogleMap.getCameraPosition().target;
            double getDistance = DistanceUtil.CalculationByDistance(calculationPoint, getFirstPoint);
            if (getDistance > DistanceUtil.defaultMapCompassStatusDistance) {
                if (!categoryId.isEmpty()) {
                    snv_refresh_layout.setVisibility(View.VISIBLE);
                }
            } else {
                snv_refresh_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onFirstGetLocation() {
        super.onFirstGetLocation();
        // Map setup is deferred to the first location fix, so initMap can use the device location.
        initMap();
    }

    @Override
    protected void onGetLocationFail() {
        super.onGetLocationFail();
        // The screen cannot work without a location, so it closes.
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denied permissions also close the screen.
        finish();
    }

    /**
     * Draws polygons only for TodayRallyCase; each row's remark holds JSON nested as rings of
     * positions.
     */
    private void drawPolygon() {
        Gson gson = new Gson();

        if (polygonList != null) {
            polygonList.clear();
        }
        for (int i = 0; i < snvList.size(); i++) {
            String jsonData = snvList.get(i).getRemark();
            // Overwrites polygonList for each row; every ring in a row becomes its own polygon.
            polygonList = gson.fromJson(jsonData,
                    new TypeToken<List<List<List<Double>>>>() {
                    }.getType());
            for (int j = 0; j < polygonList.size(); j++) {
                PolygonOptions options = new PolygonOptions();
                // The loop stops one short of the end, so each ring's last position is not added.
                for (int k = 0; k < polygonList.get(j).size() - 1; k++) {
                    // Positions come as longitude then latitude, so they are swapped when building
                    // LatLng.
                    double lng = polygonList.get(j).get(k).get(0);
                    double lat = polygonList.get(j).get(k).get(1);
                    options.add(new LatLng(lat, lng));
                }
                Polygon polygon = snvGoogleMap.addPolygon(options);
                polygon.setFillColor(getResources().getColor(R.color.polygon_red));
                polygon.setStrokeWidth(5);
                polygon.setClickable(true);
                // The tag is the row index, so onPolygonClick can scroll the list to the matching
                // row.
                polygon.setTag(i);
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Builds MarkerOptions off the UI thread from snvList and categoryId, then adds the markers on
     * the UI thread.
     */
    private class addMarkerAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            optionsList.clear();

            for (SnvListVo snvListVo : snvList) {
                switch (categoryId) {
                    case "ConstructionCamera":
                        imageResource = R.drawable.snv_construction_maker_icon;
                        break;
                    case "InclusivePlayGround":
                        imageResource = R.drawable.snv_game_maker_icon;
                        break;
                    case "ParkingLot":
                        String parkingRemark = snvListVo.getRemark();
                        // Takes the text between the first full-width colon and the first
                        // semicolon. For example, a remark "X：2;" gives "2", which selects the
                        // yellow icon; any other value keeps the previous icon.
                        String get_value = parkingRemark.substring(parkingRemark.indexOf("：") + 1, parkingRemark.indexOf(";"));
                        switch (get_value) {
                            case "0":
                                imageResource = R.drawable.snv_parking_blue_icon;
                                break;
                            case "1":
                                imageResource = R.drawable.snv_parking_green_icon;
                                break;
                            case "2":
                                imageResource = R.drawable.snv_parking_yellow_icon;
                                break;
                            case "3":
                                imageResource = R.drawable.snv_parking_red_icon;
                                break;
                        }
                        break;
                    case "YouBike":
                        String ybRemark = snvListVo.getRemark();
                        // A remark equal to the snv_stop string gets the gray icon, and the
                        // parsing below is skipped.
                        if (ybRemark.equals(activity.getResources().getString(R.string.snv_stop))) {
                            imageResource = R.drawable.snv_bike_gray_icon;
                        } else {
                            // value1 is the text between the first full-width colon and the first
                            // comma; value2 is the text after the last full-width colon. For
                            // example, "A：5,B：0" gives "5" and "0", which selects yellow.
                            String get_ybValue1 = ybRemark.substring(ybRemark.indexOf("：") + 1, ybRemark.indexOf(","));
                            String get_ybValue2 = ybRemark.substring(ybRemark.lastIndexOf("：") + 1);
                            if (get_ybValue2.equals("0") || get_ybValue1.equals("0")) {
                                if (get_ybValue2.equals("0")) {
                                    imageResource = R.drawable.snv_bike_yellow_icon;
                                }
                                // Checked after value2, so red wins when both values are "0".
                                if (get_ybValue1.equals("0")) {
                                    imageResource = R.drawable.snv_bike_red_icon;
                                }
                            } else {
                                imageResource = R.drawable.snv_bike_green_icon;
                            }
                        }
                        break;
                    case "BreastfeedingRoom":
                        imageResource = R.drawable.snv_nursing_room_mark_icon;
                        break;
                    case "School":
                        imageResource = R.drawable.snv_school_mark_icon;
                        break;
                    case "Toilets":
                        imageResource = R.drawable.snv_toilet_mark_icon;
                        break;
                    case "WaterFoundtain":
                        if (snvListVo.getDataType().equals("1")) {
                            imageResource = R.drawable.snv_drinking_fountain_mark_icon;
                        } else {
                            imageResource = R.drawable.snv_water_foundtain_mark_icon;
                        }
                        break;
                    case "ClothesRecycling":
                        imageResource = R.drawable.snv_clothing_drop_mark_icon;
                        break;
                    case "DepRecycle":
                        imageResource = R.drawable.snv_garbage_truck_mark_icon;
                        break;
                    case "AutobikeStation":
                        imageResource = R.drawable.snv_charging_mark_icon;
                        break;
                    case "RiversideCyling":
                        imageResource = R.drawable.snv_bicycle_mark_icon;
                        break;
                    case "TrashCan":
                        imageResource = R.drawable.snv_trash_can_mark_icon;
                        break;
                    case "FreeWiFi":
                        String remark = snvListVo.getRemark();
                        switch (remark) {
                            // An empty remark shares the outdoor icon; any other text keeps the
                            // previous icon.
                            case "":
                            case "室外":
                                imageResource = R.drawable.snv_wifi_outside_mark_icon;
                                break;
                            case "室內":
                                imageResource = R.drawable.snv_wifi_inside_mark_icon;
                                break;
                            case "維修中":
                                imageResource = R.drawable.snv_wifi_fix_mark_icon;
                                break;
                        }
                        break;
                    case "DogCleanBag":
                        imageResource = R.drawable.snv_dog_marker_icon;
                        break;
                    case "SpeedLimitCamera":
                        imageResource = R.drawable.snv_speed_measurement_mark_icon;
                        break;
                    // TodayRallyCase never reaches this task, because that category is routed to
                    // drawPolygon.
                    case "TodayRallyCase":
                        break;
                }
                // Coordinates arrive as strings and are parsed here; a value that is not a number
                // throws on the background thread.
                Double getLat = Double.parseDouble(snvListVo.getLat());
                Double getLng = Double.parseDouble(snvListVo.getLng());
                String title = snvListVo.getTitle();
                LatLng latLng = new LatLng(getLat, getLng);

                // The field is reassigned for each item, so each entry in optionsList is a
                // separate object.
                markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(imageResource));
                markerOptions.title(title);
                optionsList.add(markerOptions);
            }
            return null;
        }

        //Do after Background Task is Executed
        @Override
        protected void onPostExecute(Void aVoid) {
            for (int i = 0; i < optionsList.size(); i++) {
                // Markers are added on the UI thread, as the map requires, and each position is
                // fed into latLngBuilder.
                Marker marker = snvGoogleMap.addMarker(optionsList.get(i));
                latLngBuilder.include(marker.getPosition()); //邊界
            }
            // Dismisses the dialog that getSvnLocationList opened, once every marker is on the
            // map.
            progressDialog.dismiss();
        }
    }
}
