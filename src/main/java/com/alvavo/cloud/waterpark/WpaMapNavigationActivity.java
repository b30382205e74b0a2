/*
 * Shows a Google map of the water park with a custom tile layer, and lets the user browse places,
 * tickets, medical points, facilities and drinking spots as markers. A menu button starts a
 * background fetch through EnteService. The result comes back to the main thread through
 * apiHandler, handler or runOnUiThread, and then either a sub-category dialog opens or markers are
 * drawn. Sub-categories other than the tourist one go straight to a point query and showData; the
 * tourist one goes through processPlace and a sortable place list before its points are drawn. The
 * marker lists are shared by both drawing paths and are cleared by removeAllPoi before each
 * redraw, and info-window taps hand the tapped marker id and list to the detail screens through
 * static GoogleMapUtil fields.
 */
package com.alvavo.cloud.waterpark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ToastUtil;
import com.alvavo.cloud.waterpark.legacy.EnteService;
import com.alvavo.cloud.waterpark.vo.WpaCategory;
import com.alvavo.cloud.waterpark.vo.WpaCoordinate;
import com.alvavo.cloud.waterpark.vo.WpaMapNavVO;
import com.alvavo.cloud.waterpark.vo.WpaMapPlacePoiVO;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;
import com.alvavo.cloud.waterpark.vo.WpaPlaceCategory;
import com.alvavo.cloud.waterpark.vo.WpaPlaceMarkerInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements OnMapReadyCallback so the map is configured in onMapReady once getMapAsync from
 * onCreate completes; googleMap is null until then.
 */
public class WpaMapNavigationActivity extends BaseGpsActivity implements OnMapReadyCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Menu panel animated together with maskView in showMaskView: it slides in from the top when
     * the mask appears and out to the top when the mask hides.
     */
    private LinearLayout menuAllView;
    private GoogleMap googleMap;

    private View search,place,ticket,medical,infrastructure,machine;

    private ImageView mapNavigationTitleBarImage;

    /**
     * Its visibility is the only open/closed state of the menu. showMaskView flips it between
     * VISIBLE and GONE, and onCreate starts it GONE.
     */
    private RelativeLayout maskView;
    /**
     * Both slide animations are loaded once in onCreate and reused on every toggle.
     */
    private Animation slideToUp;
    private Animation slideFromUp;

    /**
     * Held as a field rather than a local so the place-list item handler can dismiss it from
     * inside a runOnUiThread callback after the markers are drawn.
     */
    private Dialog animalPlantDlg;

    /**
     * Tile URL template with zoom, x and y placeholders; setUpMap formats the other template
     * instead.
     */
    private static final String G3857_A_WAMAP1_T = "http://gis-tiles.example:8080/geoserver/gwc/service/gmaps?layers=gwh:G3857_A_WAMAP1_T&format=image/png&zoom=%d&x=%d&y=%d";
    /**
     * Tile URL template used by setUpMap; its three %d slots receive zoom, row (y) and column (x),
     * in that order.
     */
    private static final String G3857_A_WAMAP1_T_2019 = "http://arcgis.example/arcgis/rest/services/GWH3857/WaterTile_512/MapServer/tile/%d/%d/%d";

    /**
     * Kept so the night-opening choice in showDataDialog can remove this overlay and add a
     * replacement.
     */
    private TileOverlay tileOverlay;

    /**
     * Scratch options object; each marker-drawing loop assigns a fresh instance per marker before
     * adding it to the map.
     */
    private MarkerOptions markerOptions;
    /**
     * Plain markers from the last place-POI drawing, kept alongside placeMarkerList so
     * removeAllPoi can take them off the map.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Replaced by each point query in runThread(String, String) and read by showData.
     */
    private List<WpaMapNavVO> dataList = new ArrayList<>();
    /**
     * Markers drawn by showData, each paired with its source record and icon id. An info-window
     * tap hands this whole list to GoogleMapUtil, so the detail screen can find the tapped marker
     * by id.
     */
    public List<WpaMarkerInfo> markerList = new ArrayList<>();			//標記清單
    /**
     * Filled by the place path together with markers; an info-window tap hands it to GoogleMapUtil
     * the same way markerList is handed over.
     */
    private List<WpaPlaceMarkerInfo> placeMarkerList = new ArrayList<>();	// poi 景點所有相關資料 ( 介紹調情資等 )
    /**
     * Every fetch in this class calls it from a worker thread and passes this activity as the
     * context.
     */
    public EnteService service = new EnteService();

    /**
     * Written on a worker thread by runThread(ApiItem) and read by apiHandler only after that
     * thread has sent its message.
     */
    private List<WpaCategory> subCategoryList;  // 景點探索、 醫療急救 、 設施服務 等子類別
    /**
     * Must stay in step with the adapter shown in the place dialog, because item taps index into
     * it by list position.
     */
    private List<WpaPlaceCategory> catelist = new ArrayList<>();  // 景點清單
    private List<WpaMapPlacePoiVO> placePoiList; // poi 景點的詳細資料
    private List<WpaMapNavVO> drinkContList;

    // 景點清單排序方式：name 或 distance
    private String placeOrderBy = "name";


    private enum ApiItem {
        PLACE, TICKET, MEDICAL, INFRASTRUCTURE, DRINK
    };

    /**
     * values() is in ordinal order, so item[ordinal] returns the constant whose ordinal was sent
     * as Message.what.
     */
    private ApiItem[] item = ApiItem.values();

    /**
     * Binds the menu buttons to their fetch paths and asks for the map asynchronously. Map
     * configuration happens only in onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wpa_map_navigation);

        search = findViewById(R.id.search);
        place = findViewById(R.id.place);
        ticket = findViewById(R.id.ticket);
        medical = findViewById(R.id.medical);
        infrastructure = findViewById(R.id.infrastructure);
        machine = findViewById(R.id.machine);

        mapNavigationTitleBarImage = (ImageView) findViewById(R.id.mapNavigationTitleBarImage);
        maskView = (RelativeLayout) findViewById(R.id.maskView);
        // Starts with the menu hidden, so the first tap on the title image opens it through
        // showMaskView.
        maskView.setVisibility(View.GONE);
        slideToUp = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
        slideFromUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);

        menuAllView = (LinearLayout) findViewById(R.id.menuAllView);

        mapNavigationTitleBarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity before toggling the menu; with no network a toast is shown
                // and the menu stays as it is.
                if(CommonUtil.checkNetWork(activity)){
                    showMaskView();
                }else{
                    ToastUtil.showShortToast(activity, "網路異常，請稍後再試");
                }
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is visible only while the menu is open, so tapping it toggles the
                // menu closed.
                showMaskView();
            }
        });
        // Recenters on the user's position, but only when a location exists and lies inside the
        // park box.
        findViewById(R.id.getCurrentLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no location fix the tap does nothing.
                    if (location != null) {
                        // 非圖資範圍,顯示提示訊息
                        double currentLat = location.getLatitude();
                        double currentLon = location.getLongitude();
                        // Same bounding box as the camera listener in setUpMap. A position just
                        // outside it, for example latitude 25.02, shows the out-of-range dialog
                        // instead of moving the camera.
                        if (currentLat <25.008914 || currentLat>25.015132 || currentLon<121.528255 || currentLon> 121.536294){
                            DialogUtil.showDialog(activity, "超出範圍",
                                    "您的位置不在自來水園區地圖範圍！",getString(android.R.string.ok));
                        }else {
                            // Bearing 146.5 and zoom 15 here differ from the 180 and 16 of the
                            // initial view in setUpMap.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(currentLat, currentLon))      // Sets the center of the map to current position
                                    .bearing(146.5f)
                                    .zoom(15)                                // Sets the zoom
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            ToastUtil.showMapToast(activity, getString(R.string.backToCurrentLocation), R.drawable.direction_arrow_selected);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the search list with a fade-in; no fetch happens on this path.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity,WpaMapSearchListActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, R.anim.fade_in);
            }
        });
        place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each category button runs a background fetch, and apiHandler decides what to
                // show once it finishes.
                runThread(ApiItem.PLACE);
            }
        });
        ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runThread(ApiItem.TICKET);
            }
        });
        medical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runThread(ApiItem.MEDICAL);
            }
        });
        infrastructure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runThread(ApiItem.INFRASTRUCTURE);
            }
        });
        machine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runThread(ApiItem.DRINK);
            }
        });
        // getMapAsync calls onMapReady later on the main thread; until then googleMap stays null.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.googleMap);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Logs the analytics event on every resume, not only on first creation.
        FirebaseAnalyticsService.setLogEvent(this, "自來水園區", null);
    }

    /**
     * Shows a cancelable loading dialog, fetches the list for the chosen category on a new thread,
     * then posts the constant's ordinal to apiHandler. PLACE, MEDICAL and INFRASTRUCTURE fill
     * subCategoryList, while TICKET and DRINK fill drinkContList and are moved straight on to a
     * point query.
     */
    private void runThread(final ApiItem apiItem) {
        // The last two arguments make the dialog indeterminate and cancelable, so the user can
        // close it while the thread keeps running.
        loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                switch (apiItem) {
                    case PLACE:
                        // Each branch blocks this worker thread on a service call, never the main
                        // thread.
                        subCategoryList = service.getWpaMapNavPlaceList(WpaMapNavigationActivity.this);
                        break;
                    case TICKET:
                        drinkContList = service.getWpaMapNavTicketList(WpaMapNavigationActivity.this);
                        break;
                    case MEDICAL:
                        subCategoryList = service.getWpaMapNavMedicalList(WpaMapNavigationActivity.this);
                        break;
                    case INFRASTRUCTURE:
                        subCategoryList = service.getWpaMapNavInfrastructureList(WpaMapNavigationActivity.this);
                        break;
                    case DRINK:
                        drinkContList = service.getWpaMapNavDrinkList(WpaMapNavigationActivity.this);
                        break;
                }
                // msg is a shared field reused for each send; obtainMessage hands out a Message
                // from the handler's pool each time.
                msg = apiHandler.obtainMessage();
                // Example: MEDICAL has ordinal 2, and apiHandler reads item[2] to get MEDICAL
                // back.
                msg.what = apiItem.ordinal();
                apiHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    // 處理點選的子分類後的動作
    private void runThread(final String category_id, final String subCategory_id) {
        // Fetches the points for one category and sub-category into dataList on a worker thread,
        // then sends what=0 to handler, which draws them through showData. The ticket and drinking
        // paths call this directly from apiHandler with fixed ids, and the drinking one passes a
        // null sub-category.
        loadingPage = ProgressDialog.show(this, "", getResources().getString(R.string.data_loading_string), true, true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // dataList is replaced rather than appended to, so showData draws only the latest
                // query's points.
                dataList = service.getWpaMapPoiData(WpaMapNavigationActivity.this, category_id, subCategory_id);
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * its messages are handled on the main thread, where dialogs may be shown.
     */
    private Handler apiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the loading dialog only if it is still showing, since the user may already
            // have cancelled it.
            if (loadingPage != null && loadingPage.isShowing()) {
                loadingPage.dismiss();
            }
            // Maps the ordinal back to its constant through item.
            switch (item[msg.what]) {
                case PLACE:
                    loadingPage.dismiss();
                    showDataDialog("景點探索","tourist",subCategoryList);
                    break;
                case TICKET:
                    loadingPage.dismiss();
                    // Tickets skip the sub-category dialog: the fixed ids go straight to the point
                    // query, and handler draws the result.
                    runThread("tickets", "T01");
                    break;
                case MEDICAL:
                    loadingPage.dismiss();
                    showDataDialog("醫護急救","medical",subCategoryList);
                    break;
                case INFRASTRUCTURE:
                    loadingPage.dismiss();
                    showDataDialog("設施服務","infrastructure",subCategoryList);
                    break;
                case DRINK:
                    loadingPage.dismiss();
                    // Drinking spots also skip the dialog and query with no sub-category.
                    runThread("drinking", null);
                    break;
            }
        }
    };

    /**
     * Handles the end of runThread(String, String); only what=0 is sent to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadingPage.dismiss();
                    // With one or more points it toggles the menu (closing it when open) and draws
                    // the markers. A null or empty list leaves the map unchanged and only shows a
                    // toast.
                    if (dataList != null && dataList.size()>0){
                        showMaskView();
                        showData();
                    }else{
                        Toast.makeText(activity,"目前查無相關點位資料",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    // 將查詢到的點位依顏色畫成地圖上的 marker
    private void showData() {
        // 先清掉地圖上所有所有彈出訊息的poi marker
        removeAllPoi();

        // Rebuilt only after removeAllPoi has taken the old markers off the map. Reassigning it
        // first would leave the old markers drawn, with no list left to remove them from.
        markerList = new ArrayList<>();
        // 從service的getWpaMapPoiData()從API取得data
        for (WpaMapNavVO vo : dataList) {
            // 將各個API的確切座標存入markerList上去
            for (WpaCoordinate coor : vo.getCoordinate()) {
                // One marker is made per coordinate, so a record with three coordinates gives
                // three markers that share one title, colour and data object.
                Double lat = null; 
                Double lon = null; 

                // A missing latitude or longitude falls back to the park centre used for the
                // initial camera, so a point with no lat appears at latitude 25.013293. A
                // non-numeric string makes Double.valueOf throw NumberFormatException.
                if (coor.getLat() == null){
                    lat = 25.013293;
                }else {
                    lat = Double.valueOf(coor.getLat());
                }
                if (coor.getLng() == null){
                    lon = 121.531803;
                }else {
                    lon = Double.valueOf(coor.getLng());
                }
                LatLng location = new LatLng(lat, lon);

                markerOptions = new MarkerOptions();
                markerOptions.position(location);

                // Stays 0 for an unknown or null colour. In that case no icon is set, the map's
                // default marker is used, and colorId is stored as 0.
                int markerIcon = 0;
                // Example: icon_color "green" selects marker_green and stores that resource id as
                // the marker's colorId.
                if ("blue".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_blue;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                } else if ("green".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_green;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                } else if ("orange".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_orange;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                } else if ("pink".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_pink;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                } else if ("purple".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_purple;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                } else if ("red".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_red;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                } else if ("yellow".equals(vo.getIcon_color())) {
                    markerIcon = R.drawable.marker_yellow;
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcon));
                }
                markerOptions.title(vo.getTitle());

                // An empty summary becomes an empty snippet; any other value, null included, is
                // passed through as it is.
                if (!"".equals(vo.getSummary())) {
                    markerOptions.snippet(vo.getSummary());
                } else {
                    markerOptions.snippet("");
                }

                // Needs googleMap to have been set by onMapReady.
                Marker marker = googleMap.addMarker(markerOptions);

                // Pairs the map marker with its source record and icon id, so a later lookup by
                // marker can reach the record.
                WpaMarkerInfo markerInfo = new WpaMarkerInfo();
                markerInfo.setColorId(markerIcon);
                markerInfo.setMarker(marker);
                markerInfo.setData(vo);

                markerList.add(markerInfo);
            }
        }
        // Opens the first marker's info window so the result is visible without a tap. markerList
        // was just created, so only the emptiness check can fail.
        if (markerList != null && !markerList.isEmpty())
            markerList.get(0).getMarker().showInfoWindow();

        // 使此景點的marker可以從MarkerInfo.java的getData()取得vo
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // This listener replaces any earlier one, including the one set by the place path.
                // Title and position travel in the bundle, while the tapped marker's id and the
                // whole markerList go through static GoogleMapUtil fields.
                Intent intent = new Intent(activity, WpaMapNavigationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("showExpand", "N");
                bundle.putString("infoTitle", marker.getTitle());
                bundle.putDouble("lat", marker.getPosition().latitude);
                bundle.putDouble("lng", marker.getPosition().longitude);
                GoogleMapUtil.wpaMarkerId = marker.getId();
                GoogleMapUtil.wpaMarkerList = markerList;
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Called once the map from getMapAsync is ready. It stores the map for every later marker,
     * camera and tile call, then configures it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setUpMap();
    }

    /**
     * Turns off the built-in controls and gestures that are not wanted, installs the custom info
     * window adapter, and layers the park tiles over the normal map. It then centres on the park
     * and adds a camera listener that keeps the view inside the park and at zoom 15 or closer.
     */
    private void setUpMap() {
        CustWpaWindowAdapter customWpaWindow = new CustWpaWindowAdapter(this);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setInfoWindowAdapter(customWpaWindow);
        // Requests 512 by 512 pixel tiles.
        UrlTileProvider urlTileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int z) {
                // Example: x=3, y=5, z=16 fills the slots as 16, 5, 3. Locale.US keeps the digits
                // ASCII whatever the device locale is.
                String s = String.format(Locale.US, G3857_A_WAMAP1_T_2019, z, y, x);
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed URL here can only come from the template itself, so it is raised
                    // as an error instead of the tile being skipped.
                    throw new AssertionError(e);
                }
            }
        };
        // Register a custom tile source
        tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(urlTileProvider));
        // wpaAllPlace is both the starting view and the position the camera listener snaps back
        // to.
        CameraPosition wpaAllPlace = new CameraPosition.Builder()
                .target(new LatLng(25.013293, 121.531803))      // Sets the center of the map to the park
                .zoom(16)                                // Sets the zoom
                .bearing(180)
                .build();
        // moveCamera jumps straight to the first view without animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(wpaAllPlace));

        // The listener runs after camera moves, including the corrective animations it starts
        // itself.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPositionB) {
                double zoomLevelB = cameraPositionB.zoom;
                // Zoom below 15 is pushed back to 15; for example, a pinch out to 13.5 animates
                // back in to 15.
                if (zoomLevelB < 15f) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15f);
                    googleMap.animateCamera(cameraUpdate);
                }
                double clat=  cameraPositionB.target.latitude;
                double clng=  cameraPositionB.target.longitude;
                // If the centre leaves the same box the current-location button uses, the camera
                // animates back to wpaAllPlace, which also resets zoom to 16 and bearing to 180.
                if (clat <25.008914 || clat>25.015132 || clng<121.528255 || clng> 121.536294){
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(wpaAllPlace));
                }
            }
        });
    }

    // 把地圖上的Marker都清除才能顯示新查詢的景點
    private void removeAllPoi() {
        // Removes from the map every marker held in the three lists but does not empty them;
        // showData and the place path assign new lists right after. A place marker is held in both
        // placeMarkerList and markers.
        for (WpaPlaceMarkerInfo markerInfo : placeMarkerList){
            markerInfo.getMarker().remove();
        }
        for (WpaMarkerInfo markerInfo : markerList){
            markerInfo.getMarker().remove();
        }
        for(Marker marker : markers){
            marker.remove();
        }
    }

    // 控制右上角menu大分類其他子分類的按鈕列表的顯示與隱藏動畫
    private void showMaskView() {
        // Toggles the menu. When the overlay is visible it fades out and the panel slides up;
        // otherwise both come in. Callers use it both to open and to close, so calling it while
        // the menu is closed opens it.
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.startAnimation(CommonUtil.animShowDetailData(false));
            menuAllView.startAnimation(slideToUp);
            maskView.setVisibility(View.GONE);
        } else {
            maskView.startAnimation(CommonUtil.animShowDetailData(true));
            menuAllView.startAnimation(slideFromUp);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    // 畫出右上角menu大分類其他子分類的按鈕列表的內容
    private void showDataDialog(String title,final String category_id,final List<WpaCategory> list) {
        // Builds the sub-category list dialog for PLACE, MEDICAL or INFRASTRUCTURE. category_id
        // decides what a tap does: "tourist" goes to processPlace, and anything else goes to the
        // point query.
        final Dialog dlg = new Dialog(this, R.style.alertDialog);
        View layout = getLayoutInflater().inflate(R.layout.dialog_wpa_map_nav, null);
        TextView titleText = (TextView) layout.findViewById(R.id.title);
        ImageView closeImg = (ImageView) layout.findViewById(R.id.closeDialog);
        ListView listView = (ListView) layout.findViewById(R.id.listview);

        titleText.setText(title);
        WpaMapNavAdapter adapter = new WpaMapNavAdapter(activity, category_id, list);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        dlg.setContentView(layout);
        dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation1;
        // Sized to 80% of the window width and 70% of the height; for example, a 1080 by 1920
        // window gives 864 by 1344.
        dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any category other than "tourist" queries points directly with the tapped
                // sub-category id.
                if (!category_id.equals("tourist")) {
                    runThread(category_id, list.get(position).getSubCategory_id());
                }else{
                    // 景點探索需另外查詢景點清單
                    processPlace(list.get(position).getSubCategory_id());
                }
                // Runs in addition to the query above. The night-opening sub-category swaps the
                // park overlay for one whose provider returns null for every tile, which means no
                // tile, so only the base map shows. Only setUpMap adds the park tiles in this
                // class, and it runs when the map becomes ready.
                if ((list.get(position).getSubCategory_name()).equals("夜間開放")){
                    tileOverlay.remove();
                    UrlTileProvider urlTileProvider = new UrlTileProvider(512, 512) {
                        @Override
                        public synchronized URL getTileUrl(int x, int y, int z) {
                            return null;
                        }
                    };
                    // Register a custom tile source
                    tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(urlTileProvider));
                }
                // The dialog closes after the query has started, leaving its loading dialog over
                // the map.
                dlg.dismiss();
            }
        });
    }

    /**
     * Needs a location with a non-zero longitude, because the place list is fetched with the
     * user's coordinates and the current placeOrderBy. Without one it drops the loading dialog and
     * shows a GPS alert; a null or empty result just closes the loading dialog.
     */
    private void processPlace(final String sub_category_id) {
        catelist = new ArrayList<>();
        loadingPage = ProgressDialog.show(activity, "", getResources().getString(R.string.data_loading_string), true, true);
        if (location != null && location.getLongitude() != 0) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Longitude is passed before latitude, and the location is read on this worker
                    // thread.
                    catelist = service.getWpaPlaceCategoryList(WpaMapNavigationActivity.this, sub_category_id, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),placeOrderBy);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingPage.dismiss();
                            if (catelist != null && !catelist.isEmpty()){
                                showDataDialogForPlantAndAnimal("景點探索",sub_category_id,catelist);
                            }
                        }
                    });
                }
            };
            thread.start();
        } else {
            loadingPage.dismiss();
            new AlertDialog.Builder(activity).setTitle("尚未開啟GPS").setMessage("無法定位查詢").setPositiveButton("確定", null).create().show();
        }
    }

    /**
     * Shows the place list with name and distance sort tabs. The adapter is built from catelist
     * rather than list, and the two hold the same list when this is called from processPlace. Item
     * taps index into catelist, so every adapter rebuild must use catelist.
     */
    private void showDataDialogForPlantAndAnimal(String title,final String category_id,final List<WpaPlaceCategory> list) {
        animalPlantDlg = new Dialog(this, R.style.alertDialog);
        View layout = getLayoutInflater().inflate(R.layout.zoo_map_nav_order_layout, null);
        LinearLayout btnBarLayout = (LinearLayout) layout.findViewById(R.id.btnBarLayout);
        RelativeLayout tabLayout = (RelativeLayout) layout.findViewById(R.id.topLayout);

        TextView titleText = (TextView) layout.findViewById(R.id.title);
        ImageView closeImg = (ImageView) layout.findViewById(R.id.closeDialog);
        ListView listView = (ListView) layout.findViewById(R.id.listview);

        final TextView orderByName = (TextView) layout.findViewById(R.id.orderByName);
        final TextView orderByDistance = (TextView) layout.findViewById(R.id.orderByDistance);


        btnBarLayout.setBackgroundResource(R.drawable.ellipse_border_blue_wpa);
        tabLayout.setBackgroundResource(R.drawable.ellipse_border_wpa_map_nav);
        // Opens with the name tab drawn as selected.
        orderByName.setBackgroundResource(R.drawable.bg_wpa_choose);
        orderByDistance.setTextColor(getResources().getColor(R.color.wpa_background));

        titleText.setText(title);
        WpaMapNavForPlaceAdapter adapter = new WpaMapNavForPlaceAdapter(activity, category_id, catelist);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);

        // 在實體化animalPlantDlg後,丟到closeDiag這裡去控制關閉這一隻dialog
        animalPlantDlg.setContentView(layout);
        animalPlantDlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation1;
        animalPlantDlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.8), (int) (CommonUtil.getWindowsHeight(activity) * 0.7));
        animalPlantDlg.setCanceledOnTouchOutside(true);
        animalPlantDlg.show();

        orderByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the thread starts so the fetch reads the new order; the field also
                // keeps this order for the next processPlace call.
                placeOrderBy="name";
                loadingPage = ProgressDialog.show(activity, "", getResources().getString(R.string.data_loading_string), true, true);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // category_id here holds the sub-category id that processPlace passed in.
                        final List<WpaPlaceCategory> sorted = service.getWpaPlaceCategoryList(WpaMapNavigationActivity.this, category_id, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),placeOrderBy);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage.dismiss();
                                // A null or empty result keeps the old list, tabs and adapter.
                                // Only a non-empty result replaces catelist and rebuilds the
                                // adapter from it, which keeps item positions aligned with
                                // catelist.
                                if (sorted != null && !sorted.isEmpty()){
                                    catelist = sorted;
                                    orderByName.setBackground(getResources().getDrawable(R.drawable.bg_wpa_choose));
                                    orderByDistance.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    orderByName.setTextColor(getResources().getColor(R.color.white));
                                    orderByDistance.setTextColor(getResources().getColor(R.color.wpa_background));
                                    WpaMapNavForPlaceAdapter adapter = new WpaMapNavForPlaceAdapter(activity, category_id, catelist);
                                    adapter.notifyDataSetChanged();
                                    listView.setAdapter(adapter);
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
        });
        orderByDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the name tab but with "distance", and the highlighting of the two
                // tabs is swapped.
                placeOrderBy="distance";
                loadingPage = ProgressDialog.show(activity, "", getResources().getString(R.string.data_loading_string), true, true);
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        final List<WpaPlaceCategory> sorted = service.getWpaPlaceCategoryList(WpaMapNavigationActivity.this, category_id, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),placeOrderBy);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage.dismiss();
                                if (sorted != null && !sorted.isEmpty()){
                                    catelist = sorted;
                                    orderByDistance.setBackground(getResources().getDrawable(R.drawable.bg_wpa_choose));
                                    orderByName.setBackgroundColor(getResources().getColor(R.color.transparent));
                                    orderByDistance.setTextColor(getResources().getColor(R.color.white));
                                    orderByName.setTextColor(getResources().getColor(R.color.wpa_background));
                                    WpaMapNavForPlaceAdapter adapter = new WpaMapNavForPlaceAdapter(activity, category_id, catelist);
                                    adapter.notifyDataSetChanged();
                                    listView.setAdapter(adapter);
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animalPlantDlg.isShowing()) {
                    animalPlantDlg.dismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read on the main thread before the fetch, so a later re-sort cannot change which
                // place gets loaded.
                final String touristId = catelist.get(position).getTourist_id();
                Thread thread=  new Thread() {
                    @Override
                    public void run() {
                        // Fetches the points of the tapped place into placePoiList.
                        placePoiList = service.getWpaMapTouristPoi(WpaMapNavigationActivity.this, touristId);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingPage.dismiss();

                                // 按apply時要清掉地圖上所有所有彈出訊息的poi
                                removeAllPoi();
                                // markers and placeMarkerList are recreated only after removeAllPoi
                                // has removed the previous ones.
                                markers = new ArrayList<>();
                                placeMarkerList = new ArrayList<>();

                                // Each point becomes a default-icon marker titled with the place
                                // name and is recorded in both markers and placeMarkerList.
                                // Missing coordinates fall back to the park centre, as in
                                // showData.
                                for (WpaMapPlacePoiVO vo : placePoiList) {
                                    Double lat = null;
                                    Double lon = null;

                                    if (vo.getLat() == null){
                                        lat = 25.013293;
                                    }else {
                                        lat = Double.valueOf(vo.getLat());
                                    }
                                    if (vo.getLng() == null){
                                        lon = 121.531803;
                                    }else {
                                        lon = Double.valueOf(vo.getLng());
                                    }
                                    LatLng location = new LatLng(lat, lon);
                                    markerOptions = new MarkerOptions();
                                    markerOptions.position(location);
                                    markerOptions.title(vo.getTourist_name());

                                    Marker marker = googleMap.addMarker(markerOptions);
                                    markers.add(marker);
                                    WpaPlaceMarkerInfo markerInfo = new WpaPlaceMarkerInfo();
                                    markerInfo.setMarker(marker);
                                    markerInfo.setData(vo);
                                    placeMarkerList.add(markerInfo);
                                }
                                // Opens the first point's info window; markers was just created,
                                // so only the emptiness check matters.
                                if (markers != null && !markers.isEmpty())
                                    markers.get(0).showInfoWindow();

                                // 使此景點的marker可以從MarkerInfo.java的getData()取得vo
                                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker marker) {
                                        // Replaces the listener set by showData, so after a place
                                        // is drawn, info-window taps open the place detail screen
                                        // with placeMarkerList instead of markerList.
                                        Intent intent = new Intent(activity, WpaMapNavigationDetaiForPlaceActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("showExpand", "N");
                                        bundle.putString("infoTitle", marker.getTitle());
                                        bundle.putDouble("lat", marker.getPosition().latitude);
                                        bundle.putDouble("lng", marker.getPosition().longitude);
                                        GoogleMapUtil.wpaMarkerId = marker.getId();
                                        GoogleMapUtil.wpaPlacePoiDataList = placeMarkerList;
                                        intent.putExtras(bundle);
                                        activity.startActivity(intent);
                                    }
                                });

                                // Closes the place dialog, then showMaskView toggles the menu,
                                // closing it if it is open.
                                if (animalPlantDlg.isShowing()) {
                                    animalPlantDlg.dismiss();
                                }
                                showMaskView();
                            }
                        });
                    }
                };
                thread.start();
            }
        });
    }

}
