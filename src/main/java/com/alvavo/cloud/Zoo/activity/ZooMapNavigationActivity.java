/*
 * Shows a zoo map on a Google Map with a custom tile overlay and lets the user put different sets
 * of markers and routes on it: pavilions, calendar entries, service facilities, animals and plants
 * near the user, and themed routes. Startup runs onCreate and findView, which request the map
 * asynchronously and register a connectivity receiver; onMapReady then either shows a readme or
 * runs setUpMap and showAnimalPoi, and the readme's close button runs those same steps. Menu
 * buttons send HTTP GET requests through ApiRequest, and each callback parses the JSON reply with
 * gson into a field and posts the map or dialog work to the UI thread. The fields markers,
 * markerList and polyLines hold what is drawn so removeAllPoi can clear it before the next set,
 * and static fields of GoogleMapUtil, ContainerUtil and ImageUtil carry data between this screen
 * and the screens it starts.
 */
package com.alvavo.cloud.Zoo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.NetWorkCheckActivityFacade;
import com.alvavo.cloud.Zoo.adapter.CustZooWindowAdapter;
import com.alvavo.cloud.Zoo.adapter.ZooMapNav1Adapter;
import com.alvavo.cloud.Zoo.adapter.ZooMapNavForPlantAndAnimalAdapter;
import com.alvavo.cloud.Zoo.receiver.ConnectionChangeReceiverZoo;
import com.alvavo.cloud.Zoo.vo.RouteIdNameVO;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantPoiData;
import com.alvavo.cloud.Zoo.vo.ZooCalendarData;
import com.alvavo.cloud.Zoo.vo.ZooCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;
import com.alvavo.cloud.Zoo.vo.ZooPlantAndAnimalCategory;
import com.alvavo.cloud.Zoo.vo.ZooRouteContentVO;
import com.alvavo.cloud.Zoo.vo.ZooServiceCategoryVO;
import com.alvavo.cloud.Zoo.vo.ZooServicesPoi;
import com.alvavo.cloud.Zoo.vo.ZooSpecificPavilionList;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DialogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback to receive the map from the fragment, and
 * NetWorkCheckActivityFacade so the connectivity receiver can report through setDownLoadMark; the
 * activity and location fields used throughout are not declared here and come from
 * BaseGpsActivity.
 */
public class ZooMapNavigationActivity extends BaseGpsActivity implements NetWorkCheckActivityFacade, OnMapReadyCallback {

    /**
     * Tile URL templates with three %d slots; each provider fills them in its own order, so a
     * template's slot order must match the arguments of the String.format call that uses it.
     */
    private static final String TP_ROAD_2013_GROUP02 = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1R_T_512&format=image/png&zoom=%d&x=%d&y=%d";
    private static final String TP_NIGHT_GROUP02     = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1RN_T_512&format=image/png&zoom=%d&x=%d&y=%d";
    private static final String TP_ROAD_2019_GROUP = "http://arcgis.tpgos.gov.taipei/arcgis/rest/services/GWH3857/ZooTile_512_Gate/MapServer/tile/%d/%d/%d";

    /**
     * Overlay currently drawing the zoo tiles, kept so the night-tile choice in showDataDialog can
     * remove it before adding its replacement.
     */
    private TileOverlay             tileOverlay;
    /**
     * Last camera target that fell inside the allowed box; the camera listener animates back to it
     * when the target leaves the box. It starts null and is set only by an in-box camera change.
     */
    private LatLng legalTargerLatLng = null;
    private GoogleMap               googleMap;
    /**
     * Home view built in setUpMap and reused by showAnimalPoi, so it stays null until setUpMap has
     * run.
     */
    private CameraPosition          zooAllPlace;
    private CustZooWindowAdapter    winAdapter;
    private TextView                noNetworkTitle;

    /**
     * 快速鍵的佈局
     */
    private LinearLayout menuAllView, search, animal, plant, desk, medical, transportation, infrastructure, food, route, closeReadme;
    private Animation               slideFromUp, slideToUp;
    private ImageView zooMenu, offLineMap, zooShowDefaultPoi, zooCurrentLocation;
    private RelativeLayout          maskView, readmeLayout;

    /**
     * Service points from the last getZooServicePoi reply, drawn by showData; dataListType is the
     * Gson type used to parse that reply.
     */
    private List<ZooServicesPoi> dataList = new ArrayList<>();
    private Type dataListType = new TypeToken<List<ZooServicesPoi>>() {
	}.getType();

    /**
     * Animal or plant categories from the last GPS or sort request; the plant/animal dialog's rows
     * and its item clicks both read this field.
     */
    List<ZooPlantAndAnimalCategory> Catelist = new ArrayList<>();

    List<RouteIdNameVO>       routeTopicList = new ArrayList<>();
    List<ZooRouteContentVO>   routeContList  = new ArrayList<>();
    /**
     * Markers from showData, each paired with its icon colour and source data; the list is also
     * handed to GoogleMapUtil.markerList when an info window is tapped.
     */
    public List<ZooMarkerInfo> markerList      = new ArrayList<>();

    //多個Marker
    private MarkerOptions markerOptions;
    /**
     * markers and polyLines collect everything else that is drawn (pavilion, calendar,
     * animal/plant and route markers, route lines) so removeAllPoi can take them off the map.
     */
    private List<Marker>   markers   = new ArrayList<>();
    private List<Polyline> polyLines = new ArrayList<>();

    /**
     * Calendar entries read from the launching intent by setCalMarker.
     */
    private List<ZooCalendarData> calDataList = new ArrayList<>();

    /*更新相關的UI綁定*/
    private ConnectionChangeReceiverZoo networkStateReceiver = new ConnectionChangeReceiverZoo();
    /**
     * Updated by setDownLoadMark; false shows the no-network banner.
     */
    private boolean                     isNetworkConnect     = true; //網路連線狀態

    /**
     * Distance string returned by the plant/animal list screen through onActivityResult, passed on
     * to the animal/plant detail screen when a marker is tapped.
     */
    private String          dist        = "";

    private VisibleRegion vr;

    /**
     * Held in a field so onActivityResult can tell whether the dialog is still open and dismiss
     * it.
     */
    private Dialog animalPlantDlg;

    /**
     * activity must be set before findView and setEvent, because their listeners and loaders use
     * it; the map itself arrives later through onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	activity = this;
	findView();
	setEvent();

	// A 1000 ms timer with a 1000 ms interval finishes after about one second, so
	// getCurrentLocation runs once, after the views and listeners exist.
	new CountDownTimer(1000, 1000) {
	    @Override
	    public void onTick(long millisUntilFinished) {
	    }

	    @Override
	    public void onFinish() {
		getCurrentLocation();
	    }
	}.start();
    }

    /**
     * Adds one marker per coordinate of each calendar entry passed in the "calDataList" extra;
     * entries with null or empty coordinates add nothing. It runs after showAnimalPoi, so calendar
     * markers appear next to the pavilion markers rather than replacing them.
     */
    private void setCalMarker() {
	// The list is copied, so the markers already shown and those added to it afterwards are all
	// reached by the next removeAllPoi.
	markers = new ArrayList<>(markers);

	// Assumes the extras exist and hold a List of ZooCalendarData under this key; both callers
	// check the isFromCal extra first.
	calDataList = (List<ZooCalendarData>) activity.getIntent().getExtras().getSerializable("calDataList");

	for (ZooCalendarData data : calDataList) {
	    if (data.getCoordinate() != null && !data.getCoordinate().isEmpty()) {
		for (ZooCoordinate coordinate : data.getCoordinate()) {
		    LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());

		    markerOptions = new MarkerOptions();
		    markerOptions.position(latLng); //必須設置

		    // "orange" and "blue" pick matching icons; any other value, null included, picks the
		    // gray icon, since equals is called on the literal.
		    if ("orange".equals(data.getPoint_color())) {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
		    } else if ("blue".equals(data.getPoint_color())) {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
		    } else {
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
		    }

		    markerOptions.title(data.getTitle_name());
		    markerOptions.snippet(data.getLocation());// 副標題

		    Marker marker = googleMap.addMarker(markerOptions);
		    markers.add(marker);
		}
	    }
	}
    }

    /**
     * 顯示各館區位置
     */
    private void showAnimalPoi() {
	// Clears everything drawn, then places one marker per pavilion in the first area's
	// specific_pavilion_list, opens the first marker's info window, shows a toast and moves the
	// camera to zooAllPlace.
	removeAllPoi(); //若存在有的下方資訊要先移除
	// A fresh list, so the markers just removed are dropped rather than removed again on the next
	// clear.
	markers = new ArrayList<>();

	// Any exception ends the method at the failing step with no message, for example an empty area
	// list failing at get(0) or a map that is not ready yet.
	try {
	    if(ContainerUtil.zooAreaInfoDataList != null && ContainerUtil.zooAreaInfoDataList.get(0).getSpecific_pavilion_list() != null && !ContainerUtil.zooAreaInfoDataList.get(0).getSpecific_pavilion_list()
		    .isEmpty()){
		for (ZooSpecificPavilionList list : ContainerUtil.zooAreaInfoDataList.get(0).getSpecific_pavilion_list()) {
		    LatLng latLng = new LatLng(list.getCoordinate().getLatitude(), list.getCoordinate().getLongitude());

		    markerOptions = new MarkerOptions();
		    markerOptions.position(latLng); //必須設置

		    markerOptions.title(list.getPavilion_name());
		    markerOptions.snippet(""); // 副標題

		    Marker marker = googleMap.addMarker(markerOptions);
		    markers.add(marker);
		}
		// The guard above ensures the pavilion list is non-empty, so at least one marker exists at
		// index 0.
		markers.get(0).showInfoWindow();
		ToastUtil.showMapToast(activity,"顯示各館區位置", R.drawable.pin_selected);
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(zooAllPlace));

	    // Replaces any earlier info-window listener; tapping a pavilion opens its animal list
	    // keyed by the marker title. It is only set when pavilions exist, so otherwise the
	    // previous listener stays.
	    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
		    Intent i = new Intent();
		    Bundle bundle = new Bundle();
		    bundle.putString("title", marker.getTitle());
		    i.setClass(activity, ZooMapAnimalListActivity.class);
		    i.putExtras(bundle);
		    activity.startActivity(i);
		}
	    });
	    }

	}catch (Exception ignored){}
    }

    /**
     * 移除所有有的 POI 點，下方資訊、路線等
     */
    private void removeAllPoi() {
	// Removes from the map every marker in markerList and markers and every polyline in polyLines.
	// The lists themselves are not emptied; callers that draw a new set reassign markers or
	// markerList first.
	for (ZooMarkerInfo data : markerList) {
	    data.getMarker().remove();
	}
	for (Marker data : markers) {
	    data.remove();
	}
	for (Polyline data : polyLines) {
	    data.remove();
	}
    }

    /**
     * Toggles the quick menu: when the mask is visible it fades out and the menu slides up,
     * otherwise the reverse. Result handlers call it too, so the menu closes when new points are
     * drawn.
     */
    private void showMaskView() {
	if (maskView.getVisibility() == View.VISIBLE) {
	    maskView.startAnimation(CommonUtil.animShowDetailData(false)); //隱藏動畫
	    menuAllView.startAnimation(slideToUp);
	    maskView.setVisibility(View.GONE);
	} else {
	    maskView.startAnimation(CommonUtil.animShowDetailData(true));
	    menuAllView.startAnimation(slideFromUp); //顯示動畫
	    maskView.setVisibility(View.VISIBLE);
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	setUpMapIfNeeded();
	// Logs an analytics screen event on every resume, not only on first creation.
	FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);

    }

    /**
     * 設置GoogleMap因為如果地圖不存在則必須預載地圖
     */
    private void setUpMapIfNeeded() {
	// Do a null check to confirm that we have not already instantiated the map.
	if (googleMap == null) {
	    if (googleMap != null) {
		setUpMap();
	    }
	}
    }

    /**
     * Sets up the map once it is ready. The my-location layer is enabled only with a location
     * permission; the UI settings, the tile overlay, zooAllPlace and the camera listener are set up
     * either way.
     */
    private void setUpMap() {
	winAdapter = new CustZooWindowAdapter(this);
	googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // 設定GoogleMap型態
	//判斷是否取得gps權限
	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
	    googleMap.setMyLocationEnabled(true); // 設定顯示目前位置
	}
	googleMap.setBuildingsEnabled(false);

	UiSettings uiSettings = googleMap.getUiSettings();
	uiSettings.setCompassEnabled(false); // 設定是否顯示指北針
	uiSettings.setRotateGesturesEnabled(false); // 設全螢幕旋轉的特性
	uiSettings.setMyLocationButtonEnabled(false); // 設定顯示myLocation按鈕
	uiSettings.setZoomControlsEnabled(false); //設定放大縮小功能
	uiSettings.setMapToolbarEnabled(false);

	googleMap.setInfoWindowAdapter(winAdapter);

	//放上2019南港動物圖資
	TileProvider tileProvider         = new UrlTileProvider(512, 512) {
	    @Override
	    public synchronized URL getTileUrl(int x, int y, int z) {
		// Maps asks for each tile by x, y and zoom, and this template takes them as zoom, y, x;
		// for x=3, y=5, zoom=17 the path ends in 17/5/3. Locale.US keeps the digits ASCII on any
		// device locale.
		String url = String.format(Locale.US, TP_ROAD_2019_GROUP, z, y, x);
		CustomLogUtil.i("zoo map url", url);
		try {
		    return new URL(url);
		} catch (MalformedURLException e) {
		    // A malformed template becomes an unchecked error rather than a returned URL.
		    throw new AssertionError(e);
		}
	    }
	};
	// The overlay is kept so it can be swapped for night tiles later.
	tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));


	// 設置起始位置指定中心點
	zooAllPlace = new CameraPosition.Builder().
		target(new LatLng(24.994314, 121.5851516))
		.bearing(146.5f)
		.zoom(15.3f)
		.build();

	// Target, bearing 146.5 and zoom 15.3 form the home view; every camera move in this class uses
	// bearing 146.5, so the map keeps one rotation.
	googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(zooAllPlace));

	// Runs after every camera move, including the moves this listener starts itself, so a
	// correction repeats until the target is back in range.
	googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
	    @Override
	    public void onCameraChange(CameraPosition cameraPosition) {
		// Any exception in this handler is swallowed.
		try {
		    vr = googleMap.getProjection().getVisibleRegion();
		    double left = vr.latLngBounds.southwest.longitude;
		    double down = vr.latLngBounds.southwest.latitude;
		    double right = vr.latLngBounds.northeast.longitude;
		    double up = vr.latLngBounds.northeast.latitude;
		    float zoomLevel = cameraPosition.zoom;

		    // Zoom below 15 is pushed back to 15, and zoomLevel is updated so a bounds correction
		    // in the same call keeps the new zoom; a pinch to 14.2 animates to 15.
		    if (zoomLevel < 15) {
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			zoomLevel = 15;
		    }

		    //這裡只是限制視距中心點不能超出所訂範圍的四點經緯度，並不是真的限制只能在一定範圍內。
		    if(cameraPosition.target.latitude < 24.9874973 ||
				    cameraPosition.target.longitude < 121.5748358 ||
				    cameraPosition.target.latitude  > 25.0030168 ||
				    cameraPosition.target.longitude > 121.5935040){

			// The target is outside the box of latitude 24.9874973 to 25.0030168 and longitude
			// 121.5748358 to 121.5935040. A drag to latitude 25.01, for example, rebuilds the view
			// at the last in-box target with the current zoom.
			CameraPosition cameraPositionNow = new CameraPosition.Builder()
				.target(legalTargerLatLng)
				.bearing(146.5f)
				.zoom(zoomLevel)
				.build();
			  googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionNow));
		    }else{
			// Only in-box targets are stored, so the fallback target, once set, lies inside the
			// box.
			legalTargerLatLng = cameraPosition.target;
		    }
		} catch (Exception e) {

		}
	    }
	});
    }

    /**
     * 顯示對話框
     */
    private void showDataDialog(String title, final String category_id, final List<ZooServiceCategoryVO> dataList) {
	// Builds a dialog listing the sub-categories of one service category (category_id such as
	// "food" or "desk"), sized to 80% of the window width and 70% of its height; a 1080×1920
	// window gives 864×1344 px.
	final Dialog dlg    = new Dialog(this, R.style.alertDialog);
	View         layout = getLayoutInflater().inflate(R.layout.zoo_map_nav_1_layout, null);
	TextView     tvname = (TextView) layout.findViewById(R.id.title);
	ImageView    cancel = (ImageView) layout.findViewById(R.id.closeDialog);
	ListView     lv     = (ListView) layout.findViewById(R.id.listview);
	tvname.setText(title);

	ZooMapNav1Adapter adapter = new ZooMapNav1Adapter(activity, category_id, dataList);
	adapter.notifyDataSetChanged();
	lv.setAdapter(adapter);

	dlg.setContentView(layout);
	dlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation1;
	dlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.80),
		(int) (CommonUtil.getWindowsHeight(activity) * 0.70));
	// Tapping outside the dialog or the close icon dismisses it; the close icon checks isShowing
	// before dismissing.
	dlg.setCanceledOnTouchOutside(true);
	dlg.show();

	/*取消按鈕*/
	cancel.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (dlg.isShowing()) {
		    dlg.dismiss();
		}
	    }
	});

	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
		    // Starts the asynchronous point request for the tapped sub-category; its result is
		    // drawn through showData later, after this dialog is gone.
		    getZooServicePoi(category_id, dataList.get(position).getSubCategory_id());

		    // When the tapped name equals "夜間開放", the current overlay is replaced by
		    // TP_NIGHT_GROUP02 tiles. Unlike the startup provider, this template takes zoom, x, y,
		    // so tile x=3, y=5, zoom=17 yields zoom=17&x=3&y=5.
		    if(dataList.get(position).getSubCategory_name().equals("夜間開放")){
			tileOverlay.remove();

			TileProvider tileProvider = new UrlTileProvider(512, 512) {
			    @Override
			    public synchronized URL getTileUrl(int x, int y, int zoom) {
				String url = String.format(Locale.US, TP_NIGHT_GROUP02, zoom, x, y);
				CustomLogUtil.i("zoo map url", url);
				try {
				    return new URL(url);
				} catch (MalformedURLException e) {
				    throw new AssertionError(e);
				}
			    }
			};

			tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions()
				.tileProvider(tileProvider));
		    }
		    // Dismissed only when no exception occurred; errors just print the stack trace and
		    // leave the dialog open.
		    dlg.dismiss();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	});
    }

    /**
     * 顯示對話框 1.動物 2.植物兩種都用這方法
     */
    private void showDataDialogForPlantAndAnimal(final String strTitle, final String category_id, final List<ZooPlantAndAnimalCategory> dataList) {
	// Rows come from Catelist, which the two sort buttons refresh on this dialog's own list view.
	// The dialog is stored in animalPlantDlg so onActivityResult can close it once a pavilion's
	// items are chosen.
	animalPlantDlg = new Dialog(this, R.style.alertDialog);
	View     layout      = getLayoutInflater().inflate(R.layout.zoo_map_nav_order_layout, null);
	TextView tvname      = (TextView) layout.findViewById(R.id.title);
	ImageView cancel      = (ImageView) layout.findViewById(R.id.closeDialog);
	ListView  lv          = (ListView) layout.findViewById(R.id.listview);
	TextView  orderByName = (TextView) layout.findViewById(R.id.orderByName);
	TextView  orderByDist = (TextView) layout.findViewById(R.id.orderByDistance);

	tvname.setText(strTitle);

	ZooMapNavForPlantAndAnimalAdapter adapter = new ZooMapNavForPlantAndAnimalAdapter(activity, category_id, Catelist);
	adapter.notifyDataSetChanged();
	lv.setAdapter(adapter);

	animalPlantDlg.setContentView(layout);
	animalPlantDlg.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation1;
	animalPlantDlg.getWindow().setLayout((int) (CommonUtil.getWindowsWidth(activity) * 0.80),
		(int) (CommonUtil.getWindowsHeight(activity) * 0.70));
	animalPlantDlg.setCanceledOnTouchOutside(true);
	animalPlantDlg.show();

	//以名稱排序
	orderByName.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Both sort requests send the current location; the reply replaces Catelist and the
		// adapter and highlights the pressed button.
		getZooPlantAndAnimalOrderByName(category_id, orderByName, orderByDist, lv);
	    }
	});

	//以距離排序
	orderByDist.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		getZooPlantAndAnimalOrderByDistance(category_id, orderByName, orderByDist, lv);
	    }
	});

	/*取消按鈕*/
	cancel.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (animalPlantDlg.isShowing()) {
		    animalPlantDlg.dismiss();
		}
	    }
	});

	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Opens the pavilion's item list for a result with request code 11, which onActivityResult
		// matches; strTitle and category_id travel as "strTitle" and "type".
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("strTitle", strTitle);
		bundle.putString("type", category_id);
		// position indexes Catelist, the list parsed last, which is the list the adapter shows
		// after a successful sort.
		bundle.putString("pavilion_name", Catelist.get(position).getPavilion_name());
		bundle.putString("pavilion_id", Catelist.get(position).getPavilion_id());
		i.setClass(activity, ZooMapPlantAndAnimalListActivity.class);
		i.putExtras(bundle);

		activity.startActivityForResult(i, 11);
		activity.overridePendingTransition(0, R.anim.fade_in);
	    }
	});
    }

    private void showAnimalPlant() {
	// Draws one marker per coordinate of each POI in GoogleMapUtil.dataListForAnimalPlant. The
	// caller has already run removeAllPoi, so this only starts a fresh markers list.
	markers = new ArrayList<>();
	for (ZooAnimalPlantPoiData data : GoogleMapUtil.dataListForAnimalPlant) {
	    if (data.getCoordinate() != null && !data.getCoordinate().isEmpty()) {
		for (ZooAnimalPlantCoordinate coordinate : data.getCoordinate()) {
		    markerOptions = new MarkerOptions();

		    LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude()); // 要設置新的經緯度
		    markerOptions.position(latLng); //必須設置
		    markerOptions.title(data.getPoi_name());
		    // Grouped POIs (poi_group "true") get an empty snippet; the others show the summary of
		    // their first data item, so a non-grouped POI needs at least one data entry.
		    if (data.getPoi_group().equals("true")) {
			markerOptions.snippet("");
		    } else {
			markerOptions.snippet(data.getData().get(0).getSummary()); // 副標題
		    }

		    Marker marker = googleMap.addMarker(markerOptions);
		    markers.add(marker);
		}
	    }
	}

	// Opens the first info window only when some coordinate produced a marker.
	if (markers != null && !markers.isEmpty())
	    markers.get(0).showInfoWindow();

	// Finds every POI whose name equals the tapped title. A poi_group of "false" opens the detail
	// screen after storing that POI's first data item, with the POI's coordinates, in
	// GoogleMapUtil.animalPlantData; any other value opens the multi-item list by title. Each
	// matching POI starts its own activity.
	googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	    @Override
	    public void onInfoWindowClick(Marker marker) {
		if (GoogleMapUtil.dataListForAnimalPlant != null && !GoogleMapUtil.dataListForAnimalPlant.isEmpty()) {
		    for (final ZooAnimalPlantPoiData data : GoogleMapUtil.dataListForAnimalPlant) {
			if (data.getPoi_name().equals(marker.getTitle())) {
			    if ("false".equals(data.getPoi_group())) {
				if (data.getPoi_name().equals(marker.getTitle())) {
				    GoogleMapUtil.animalPlantData = data.getData().get(0);
				    GoogleMapUtil.animalPlantData.setCoordinate(data.getCoordinate());
				    Intent i = new Intent();
				    Bundle bundle = new Bundle();
				    bundle.putDouble("lng", marker.getPosition().longitude);
				    bundle.putDouble("lat", marker.getPosition().latitude);
				    bundle.putString("dist", dist);

				    i.setClass(activity, ZooMapNavigationDetaiForAnimalPlantlActivity.class);
				    i.putExtras(bundle);
				    activity.startActivity(i);
				}
			    } else {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", data.getPoi_name());
				i.setClass(activity, ZooMapPlantAndAnimalMultiListActivity.class);
				i.putExtras(bundle);
				activity.startActivity(i);

			    }
			}
		    }
		}


	    }
	});
    }

    /**
     * 顯示導覽位置
     */
    private void showData() {
	// Redraws service points: clears the map, then adds one marker per coordinate of each
	// ZooServicesPoi and pairs it in a ZooMarkerInfo with its icon resource and source data.
	removeAllPoi(); //若存在有的下方資訊要先移除
	markerList = new ArrayList<>();

	for (ZooServicesPoi data : dataList) {
	    for (ZooCoordinate vo : data.getCoordinate()) {
		ZooMarkerInfo zmd   = new ZooMarkerInfo();
		// Stays 0 when icon_color matches none of the seven names, and in that case the marker
		// also keeps the default icon.
		int           color = 0;

		LatLng latLng = new LatLng(vo.getLatitude(), vo.getLongitude());

		markerOptions = new MarkerOptions();
		markerOptions.position(latLng); //必須設置

		if ("blue".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
		    color = R.drawable.marker_blue;
		} else if ("green".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
		    color = R.drawable.marker_green;
		} else if ("orange".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
		    color = R.drawable.marker_orange;
		} else if ("pink".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
		    color = R.drawable.marker_pink;
		} else if ("purple".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
		    color = R.drawable.marker_purple;
		} else if ("red".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
		    color = R.drawable.marker_red;
		} else if ("yellow".equals(data.getIcon_color())) {
		    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
		    color = R.drawable.marker_yellow;
		}

		markerOptions.title(data.getTitle());
		// An empty summary gives an empty snippet; a null summary also passes this check and is
		// set as it is.
		if (!"".equals(data.getSummary())) {
		    markerOptions.snippet(data.getSummary()); // 副標題
		} else {
		    markerOptions.snippet("");
		}

		Marker marker = googleMap.addMarker(markerOptions);
		zmd.setColorId(color);
		zmd.setMarker(marker);
		zmd.setData(data);
		markerList.add(zmd);
	    }
	}
	// Opens the info window of the first marker added.
	markerList.get(0).getMarker().showInfoWindow();

	// The detail screen gets the title and position in the bundle; GoogleMapUtil.markerId and
	// markerList are set just before it starts, so that screen can use the tapped marker's id and
	// the whole set drawn here.
	googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	    @Override
	    public void onInfoWindowClick(Marker marker) {
		Intent i = new Intent(activity, ZooMapNavigationDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("showExpand", "N"); //下一頁不展開下方資訊
		bundle.putString("infoTitle", marker.getTitle());
		bundle.putDouble("lat", marker.getPosition().latitude);
		bundle.putDouble("lng", marker.getPosition().longitude);
		GoogleMapUtil.markerId = marker.getId();
		GoogleMapUtil.markerList = markerList;
		i.putExtras(bundle);
		activity.startActivity(i); //透過activity把參數值丟出去
	    }
	});
    }

    /**
     * 跳轉離線地圖頁
     */
    private void intentShowOffMap() {
	try {
	    // The offline map is decoded into the static ImageUtil.zooBitmap rather than put in the
	    // intent; an out-of-memory error or any other failure leaves it null.
	    ImageUtil.zooBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zoo_offline_map);
	} catch (OutOfMemoryError oom) {
	    ImageUtil.zooBitmap = null;
	} catch (Exception exception) {
	    ImageUtil.zooBitmap = null;
	}

	// With no bitmap nothing opens and the user gets no message.
	if (ImageUtil.zooBitmap != null) {
	    Intent intent = new Intent(activity, ZooShowPicDetailActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("title_name", "臺北市立動物園離線版園區地圖");
	    bundle.putString("title1", "臺北市立動物園");
	    bundle.putString("grey", "grey");
	    intent.putExtras(bundle);
	    activity.startActivity(intent);
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	/*植物動物定位查詢，取得所勾選的位置並放到地圖上*/
	if (requestCode == 11) {
	    if (resultCode == RESULT_OK) {
		// Reads the chosen pavilion, category, type and distance; dist is assigned even if the
		// dialog check below fails.
		String pavilion_id = data.getStringExtra("pavilion_id");
		String category_id = data.getStringExtra("c_id");
		String type = data.getStringExtra("type");
		dist = data.getStringExtra("dist");

		// Acts only while the plant/animal dialog is still open: it closes the dialog, toggles the
		// quick menu shut, clears the map and fetches the matching points, which showAnimalPlant
		// then draws.
		if (animalPlantDlg != null && animalPlantDlg.isShowing()) {
		    animalPlantDlg.dismiss();
		    showMaskView();
		    removeAllPoi();

		    getZooForAnimalPlant(type, pavilion_id, category_id);

		}
	    }
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with the registerReceiver call in findView.
	unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void setDownLoadMark(boolean isConnect) {
	// Called by the connectivity receiver that findView hands this activity to; it records the
	// state and shows or hides the banner.
	isNetworkConnect = isConnect;
	if (isNetworkConnect) {//有網路
	    noNetworkTitle.setVisibility(View.GONE);
	} else {
	    noNetworkTitle.setVisibility(View.VISIBLE);
	}
    }

    public void findView() {
	// The layout must be set before any findViewById; getMapAsync reports back through onMapReady.
	this.setContentView(R.layout.activity_zoo_map_navigation);

	// Get a handle to the Map Fragment
	SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
		.findFragmentById(R.id.googleMap);
	mapFragment.getMapAsync(this);

	noNetworkTitle = (TextView) findViewById(R.id.noNetworkTitle);

	slideToUp = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
	slideFromUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);

	menuAllView = (LinearLayout) findViewById(R.id.menuAllView);
	zooMenu = (ImageView) findViewById(R.id.zooMenu);
	maskView = (RelativeLayout) findViewById(R.id.maskView);
	// The menu starts hidden, so the first showMaskView call shows it.
	maskView.setVisibility(View.GONE);

	search = (LinearLayout) findViewById(R.id.search);
	animal = (LinearLayout) findViewById(R.id.animal);
	plant = (LinearLayout) findViewById(R.id.plant);
	desk = (LinearLayout) findViewById(R.id.desk);
	medical = (LinearLayout) findViewById(R.id.medical);
	transportation = (LinearLayout) findViewById(R.id.transportation);
	infrastructure = (LinearLayout) findViewById(R.id.infrastructure);
	food = (LinearLayout) findViewById(R.id.food);
	route = (LinearLayout) findViewById(R.id.route);

	offLineMap = (ImageView) findViewById(R.id.offLineMap);
	zooShowDefaultPoi = (ImageView) findViewById(R.id.zooShowDefaultPoi);

	readmeLayout = (RelativeLayout) findViewById(R.id.readmeLayout);
	closeReadme = (LinearLayout) findViewById(R.id.closeReadme);
	zooCurrentLocation = (ImageView) findViewById(R.id.getCurrentLocation);

	/*網路監聽*/
	IntentFilter intentFilter = new IntentFilter();
	networkStateReceiver.setCallActivity(this);//監聽要增加這行
	// Listens for the connectivity-change broadcast; the receiver reports back through
	// setDownLoadMark.
	intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	this.registerReceiver(networkStateReceiver, intentFilter);

	/*關閉開場說明*/
	closeReadme.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Clears the stored readme flag so later onMapReady calls go straight to the map, then
		// binds the buttons again before drawing.
		readmeLayout.setVisibility(View.GONE);
		ProfileStorageUtil.getInstance().setZooReadme(false);
		setEvent();
		// This repeats mapReadyAction for the run in which the readme was shown instead.
		setUpMap();
		showAnimalPoi();

		if(activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getBoolean("isFromCal", false)){
		    setCalMarker();
		}
	    }
	});
    }

    public void setEvent() {
	// The menu opens only when the network check passes; tapping the mask closes it again.
	zooMenu.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {

		if (CommonUtil.checkNetWork(activity)) {
		    showMaskView();
		}
	    }
	});

	maskView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		showMaskView();
	    }
	});

	//景點查詢
	search.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		Intent i = new Intent();
		i.setClass(activity, ZooMapSearchListActivity.class);
		activity.startActivity(i);
		activity.overridePendingTransition(0, R.anim.fade_in);
	    }
	});

	//動物探索，需有gps位置
	animal.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Catelist is emptied before each request. A location is required because the query is
		// made by position, and without one an alert is shown instead.
		Catelist = new ArrayList<>();
		if (location != null) {
		    // Longitude goes first, matching the parameter order of getZooAnimalByGps and of the
		    // URL it formats.
		    getZooAnimalByGps(location.getLongitude(), location.getLatitude());
		} else {
		    new android.app.AlertDialog.Builder(activity).setTitle("尚未開啟GPS").setMessage("無法定位查詢").setPositiveButton("確定", null).create().show(); // 參數1：setTitle標題
		    // 參數2：setMessage訊息
		    // 參數3:setPositiveBotton設定肯定按鈕及事件->設定按鈕名稱、按下按鈕要做的動作
		}
	    }
	});

	//植物探索，需有gps位置
	plant.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		Catelist = new ArrayList<>();
		if(location != null){
		    getZooPlantByGps(location.getLongitude(), location.getLatitude());
		} else {
		    new android.app.AlertDialog.Builder(activity).setTitle("尚未開啟GPS").setMessage("無法定位查詢").setPositiveButton("確定",
			    null).create().show(); //參數1：setTitle標題 參數2：setMessage訊息 參數3:setPositiveBotton設定肯定按鈕及事件->設定按鈕名稱、按下按鈕要做的動作
		}
	    }
	});

	//諮詢售票
	desk.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Each service button reads a fixed position of the first area's service_subcategories: 0
		// food, 1 infrastructure, 2 medical, 3 transportation, 4 desk. A null list at that
		// position does nothing; the category string passed along is later sent as the request
		// type.
		if (ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(4).getDesk_categories() != null) {
		    showDataDialog("諮詢售票", "desk", ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(4).getDesk_categories());
		}
	    }
	});

	//醫護急救
	medical.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(2).getMedical_categories() != null) {
		    showDataDialog("醫護急救", "medical", ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(2).getMedical_categories());
		}
	    }
	});

	//交通服務
	transportation.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(3).getTransportation_categories() != null) {
		    showDataDialog("交通服務", "transportation", ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(3).getTransportation_categories());
		}
	    }
	});

	//設施服務
	infrastructure.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(1).getInfrastructure_categories() != null) {
		    showDataDialog("設施服務", "infrastructure", ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(1).getInfrastructure_categories());
		}
	    }
	});

	//餐飲服務
	food.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(0).getFood_categories() != null) {
		    showDataDialog("餐飲服務", "food", ContainerUtil.zooAreaInfoDataList.get(0).getService_subcategories().get(0).getFood_categories());
		}
	    }
	});

	//主題遊園
	route.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		getZooTravelRoute();
	    }
	});

	zooCurrentLocation.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View popupView) {
		try {
		    // Without a location the tap does nothing.
		    if(location != null){
			double currentLat = location.getLatitude();
			double currentLng = location.getLongitude();
			CustomLogUtil.i("當前位置", "lat = " + currentLat + " , lng = " + currentLng);

			//检查是否在图资范围内，外面则不回到原点
			if(currentLat < 24.9874973 || currentLat  > 25.0030168 ||
					currentLng < 121.5748358 || currentLng > 121.5935040){
			    // Outside the same box that the camera listener enforces (latitude 25.01, for
			    // example) a dialog is shown and the camera stays put; inside it, the camera
			    // animates to the user at zoom 15.
			    DialogUtil.showDialog(activity,"超出範圍","您的位置不在動物園地圖範圍！",getString(android.R.string.ok));
			}else {
			    CameraPosition currentLocation = new CameraPosition.Builder()
				    .target(new LatLng(currentLat, currentLng))
				    .bearing(146.5f)
				    .zoom(15f)
				    .build();
			    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentLocation));
			    ToastUtil.showMapToast(activity,getString(R.string.backToCurrentLocation), R.drawable.direction_arrow_selected);
			}
		    }
		} catch (Exception exception) {
		    exception.printStackTrace();
		}
	    }
	});

	zooShowDefaultPoi.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		// Resets the map to the pavilion markers and the home view.
		showAnimalPoi();
	    }
	});

	offLineMap.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		try {
		    intentShowOffMap();
		} catch (Exception e) {

		}
	    }
	});
    }

    private void showRouteList() {
	// Dialog items are built from routeTopicList in order, so the tapped index id maps straight
	// back to the same entry's route id.
	String[] routeList = new String[routeTopicList.size()];

	for (int i = 0; i < routeTopicList.size(); i++) {
	    routeList[i] = routeTopicList.get(i).getRouteName();
	}

	AlertDialog.Builder builder = new AlertDialog.Builder(activity)
		.setTitle("請選擇").setItems(routeList, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int id) {
			getZooTravelRouteContent(routeTopicList.get(id).getRouteId());
		    }
		});

	AlertDialog ad = builder.create();
	ad.show();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
	// Stores the map before anything draws. While the readme flag is set only the readme is shown,
	// and its close button does the setup.
	this.googleMap = googleMap;

	if (ProfileStorageUtil.getInstance().getZooReadme()) {
	    readmeLayout.setVisibility(View.VISIBLE);
	} else {
	    readmeLayout.setVisibility(View.GONE);
	    mapReadyAction();
	}
    }

    private void mapReadyAction() {
	// setUpMap must come first because it sets zooAllPlace and the overlay that showAnimalPoi
	// uses; calendar markers come last so that showAnimalPoi's clearing does not remove them.
	setUpMap();
	showAnimalPoi();

	// Calendar markers are added only when the launching intent carries isFromCal as true.
	if(activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getBoolean("isFromCal", false)){
	    setCalMarker();
	}
    }

    private void getZooForAnimalPlant(final String type, final String pavilion_id, final String c_id) {

	// Fetches animal/plant points for one pavilion and category; type, pavilion_id and c_id fill
	// the ApiList template in that order.
	HashMap        connectApiParams = new HashMap();
	String         url              = String.format(ApiList.GET_ZOO_FOR_ANIMAL_PLANT, type, pavilion_id, c_id);
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    // Parsed into the static GoogleMapUtil.dataListForAnimalPlant, which showAnimalPlant
		    // and its info-window listener read later.
		    GoogleMapUtil.dataListForAnimalPlant = gson.fromJson(requestResult, GoogleMapUtil.dataListForAnimalPlantType);

		    // Map and Toast calls must run on the UI thread, so the work is posted with
		    // runOnUiThread from a new thread.
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    // A null or empty reply shows a toast and leaves the map empty, since
				    // onActivityResult has already cleared it.
				    if (GoogleMapUtil.dataListForAnimalPlant != null && GoogleMapUtil.dataListForAnimalPlant.size() > 0) {
					showAnimalPlant();

				    } else {
					Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
				    }
				}
			    });
			}
		    });
		    thread.start();

		} catch (Exception e) {
		    // Parse failures are only logged, and the user sees nothing.
		    CustomLogUtil.e(TbsMainActivity.class, "取得動物園 錯誤", e);
		}
	    }

	    @Override
	    public void onConnectionError(int requestTag, String requestResult) {
		// Connection errors are only logged, so the map and dialogs stay as they were.
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 抓取API主題遊園 名稱 Id 獲取一覽接口
     */
    private void getZooTravelRoute() {

	// Fetches route names and ids, then shows them as a pick list through showRouteList.
	HashMap       connectApiParams = new HashMap();
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<RouteIdNameVO>>() {
		    }.getType();
		    // Replaces routeTopicList, which showRouteList and its click handler index.
		    routeTopicList = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    showRouteList();
				}
			    });
			}
		    });
		    thread.start();

		} catch (Exception e) {
		    CustomLogUtil.e(TbsMainActivity.class, "取得動物園遊園路線錯誤", e);
		}
	    }

	    @Override
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, ApiList.GET_ZOO_TRAVEL_ROUTE, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 打API主題遊園-路線內容
     */
    private void getZooTravelRouteContent(final String routeId) {

	HashMap       connectApiParams = new HashMap();
	// routeId fills the single slot of the content template.
	String        url              = String.format(ApiList.GET_ZOO_TRAVEL_ROUTE_CONTENT, routeId);
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<ZooRouteContentVO>>() {
		    }.getType();
		    routeContList = gson.fromJson(requestResult, dataListType);
		    // Runs on the UI thread: clears the map, draws the pass-through spots as one red
		    // polyline at z-index 5 and every other spot as a numbered marker.
		    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    //移除原有的poi
			    removeAllPoi();

			    PolylineOptions plo = new PolylineOptions();

			    for (ZooRouteContentVO vo : routeContList) {
				// Coordinates arrive as strings and are parsed with Double.valueOf.
				LatLng latLng = new LatLng(Double.valueOf(vo.getLatitude()), Double.valueOf(vo.getLongitude()));

				//經過點只畫進路線，其餘點位放上編號圖釘
				if("經過點".equals(vo.getSpotType())){
				    // Only pass-through spots form the line, so it joins them in list order and
				    // does not pass through the numbered stops.
				    plo.add(latLng);
				} else {
				    MarkerOptions markerOptions = new MarkerOptions();
				    markerOptions.position(latLng);

				    // A seq of "1" to "10" picks a numbered icon; any other seq keeps the default
				    // marker icon.
				    if (vo.getSeq().equals("1")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_1));
				    } else if (vo.getSeq().equals("2")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_2));
				    } else if (vo.getSeq().equals("3")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_3));
				    } else if (vo.getSeq().equals("4")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_4));
				    } else if (vo.getSeq().equals("5")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_5));
				    } else if (vo.getSeq().equals("6")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_6));
				    } else if (vo.getSeq().equals("7")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_7));
				    } else if (vo.getSeq().equals("8")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_8));
				    } else if (vo.getSeq().equals("9")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_9));
				    } else if (vo.getSeq().equals("10")) {
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.zoo_navigation_10));
				    }

				    markerOptions.title(vo.getE_Name());
				    markerOptions.snippet(vo.getSpotType());// 副標題

				    Marker marker = googleMap.addMarker(markerOptions);
				    // Added to the existing markers list, which removeAllPoi above has already
				    // cleared from the map, so the next clear reaches these markers too.
				    markers.add(marker);
				}

			    }

			    plo.color(Color.RED);
			    plo.zIndex(5);
			    // Kept in polyLines so removeAllPoi can remove the route line.
			    polyLines.add(googleMap.addPolyline(plo));

			    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {

				    // Only stops whose spot type, held in the snippet, equals "館區" react. The
				    // title "教育中心" opens the area detail with pavilion_id "9", and any other title
				    // opens that pavilion's animal list.
				    if("館區".equals(marker.getSnippet())){
					if("教育中心".equals(marker.getTitle())){
					    Intent intent = new Intent(activity, ZooAreaInfoDetailActivity.class);
					    Bundle bundle = new Bundle();

					    bundle.putString("pavilion_id","9");
					    intent.putExtras(bundle);
					    activity.startActivity(intent);
					}else{
					    Intent i = new Intent();
					    Bundle bundle = new Bundle();
					    bundle.putString("title", marker.getTitle());
					    i.setClass(activity, ZooMapAnimalListActivity.class);
					    i.putExtras(bundle);
					    activity.startActivity(i);
					}
				    }
				}
			    });
			}
		    });

		} catch (Exception e) {
		    CustomLogUtil.e(TbsMainActivity.class, "取得動物園遊園路線錯誤", e);
		}
	    }

	    @Override
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 依目前GPS位置查詢動物
     */
    private void getZooAnimalByGps(final double lng, final double lat) {

	HashMap        connectApiParams = new HashMap();
	// Longitude then latitude fill the template. A reply with items opens the animal dialog; an
	// empty or null reply shows nothing.
	String         url              = String.format(ApiList.GET_ZOO_FOR_ANIMAL_, lng, lat);
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<ZooPlantAndAnimalCategory>>() {
		    }.getType();
		    Catelist = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    //若資料存在才show出
				    if (Catelist != null && !Catelist.isEmpty()) {
					// The category "animal" is forwarded by the dialog to its sort requests and
					// list screen as the type.
					showDataDialogForPlantAndAnimal("動物探索", "animal", Catelist);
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
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 依目前GPS位置查詢植物
     */
    private void getZooPlantByGps(final double lng, final double lat) {

	HashMap        connectApiParams = new HashMap();
	// Same flow as getZooAnimalByGps, with the plant template, the title for plants and the
	// category "plant".
	String         url              = String.format(ApiList.GET_ZOO_FOR_PLANT_, lng, lat);
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<ZooPlantAndAnimalCategory>>() {
		    }.getType();
		    Catelist = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    //若資料存在才show出
				    if (Catelist != null && !Catelist.isEmpty()) {
					showDataDialogForPlantAndAnimal("植物探索", "plant", Catelist);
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
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 服務設施資訊
     */
    private void getZooServicePoi(final String type, final String service_category_id) {

	HashMap       connectApiParams = new HashMap();
	// type is the service category (such as "food" or "desk") and service_category_id is the
	// tapped sub-category.
	String        url              = String.format(ApiList.GET_ZOO_SERVICE_POI, type, service_category_id);
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    // Parsed with the dataListType field; the reply replaces dataList, which showData
		    // draws.
		    dataList = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    if (dataList != null && dataList.size() > 0) {
					// Closes the menu before drawing; an empty reply keeps the current markers and
					// shows a toast.
					showMaskView();
					showData();
				    } else {
					Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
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
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 從GPS資料取得所在館區的所有動植物清單，並依動植物名稱排序
     */
    private void getZooPlantAndAnimalOrderByName(final String type, final TextView orderByName, final TextView orderByDist,
		    final ListView lv) {

	HashMap        connectApiParams = new HashMap();
	// Reads location directly. This request is reachable only from the dialog that opens after the
	// animal or plant button has checked for a location.
	String         url              = String.format(ApiList.GET_ZOO_PLANT_AND_ANIMAL_ORDER_BY_NAME, type, location.getLongitude(),
			location.getLatitude());
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<ZooPlantAndAnimalCategory>>() {
		    }.getType();
		    Catelist = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    // With data, highlights the name button, dims the distance button and sets a
				    // new adapter on the dialog's list.
				    if (Catelist != null && !Catelist.isEmpty()) {
					//有資料則開始做selct listView的改變
					orderByName.setBackground(getResources().getDrawable(R.drawable.evs_choose));
					orderByDist.setBackgroundColor(getResources().getColor(R.color.transparent));

					orderByName.setTextColor(Color.WHITE);
					orderByDist.setTextColor(getResources().getColor(R.color.evs_background));

					ZooMapNavForPlantAndAnimalAdapter adapter = new ZooMapNavForPlantAndAnimalAdapter(activity, type, Catelist);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				    }
				}
			    });
			}
		    });
		    thread.start();

		} catch (Exception e) {
		    CustomLogUtil.e(TbsMainActivity.class, "取得動物園動植物 以名稱排序錯誤", e);
		}
	    }

	    @Override
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 從GPS資料取得所在館區的所有動植物清單，並依動植物與GPS距離排序
     */
    private void getZooPlantAndAnimalOrderByDistance(final String type, final TextView orderByName, final TextView orderByDist,
		    final ListView lv) {

	HashMap        connectApiParams = new HashMap();
	// Mirrors the name sort with the distance template, and puts the highlight on the distance
	// button instead.
	String         url              = String.format(ApiList.GET_ZOO_PLANT_AND_ANIMAL_ORDER_BY_DISTANCE, type, location.getLongitude(),
			location.getLatitude());
	ApiRequest.Callback callback         = new ApiRequest.Callback() {
	    @Override
	    public void onRequestResult(int requestTag, final String requestResult) {
		try {
		    CustomLogUtil.d(TbsMainActivity.class, "status = " + requestTag);
		    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

		    Type dataListType = new TypeToken<List<ZooPlantAndAnimalCategory>>() {
		    }.getType();
		    Catelist = gson.fromJson(requestResult, dataListType);
		    Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
			    activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    if (Catelist != null && !Catelist.isEmpty()) {
					//有資料則開始做selct listView的改變
					orderByDist.setBackground(getResources().getDrawable(R.drawable.evs_choose));
					orderByName.setBackgroundColor(getResources().getColor(R.color.transparent));

					orderByDist.setTextColor(Color.WHITE);
					orderByName.setTextColor(getResources().getColor(R.color.evs_background));

					ZooMapNavForPlantAndAnimalAdapter adapter = new ZooMapNavForPlantAndAnimalAdapter(activity, type, Catelist);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				    }
				}
			    });
			}
		    });
		    thread.start();

		} catch (Exception e) {
		    CustomLogUtil.e(TbsMainActivity.class, "取得動物園動植物 以名稱排序錯誤", e);
		}
	    }

	    @Override
	    public void onConnectionError(int requestTag, String requestResult) {
		CustomLogUtil.d(TbsMainActivity.class, "error status = " + requestTag);
		CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
	    }
	};

	ApiRequest.connectionApi(activity, url, connectApiParams, callback, ApiRequest.HttpConnectType.HTTP_GET, null);
    }
}
