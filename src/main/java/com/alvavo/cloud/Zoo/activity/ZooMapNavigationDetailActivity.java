/*
 * Shows one zoo place on a map with a scrolling detail panel under it, using the shared marker
 * data kept in GoogleMapUtil. onCreate reads the target position, infoTitle and showExpand flag
 * from the Intent extras, binds the views and click handlers, then asks for the map
 * asynchronously. onMapReady stores the map and gates everything else on the location permissions;
 * once they are held, mapReadyAction runs setUpMap (tile overlay and camera limits) and then
 * showData (markers and panel text). showData can start runThread, which downloads the entry's
 * images off the UI thread into the bitmap array and posts showImage back to the UI thread.
 */
package com.alvavo.cloud.Zoo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.adapter.CustZooDetailWindowAdapter;
import com.alvavo.cloud.Zoo.vo.ZooCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooImagesFile;
import com.alvavo.cloud.Zoo.vo.ZooMarkerInfo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Detail screen for the selected map entry; it relies on GoogleMapUtil.markerList and
 * GoogleMapUtil.markerId being filled before it starts.
 */
public class ZooMapNavigationDetailActivity extends AppCompatThemedActivity implements OnMapReadyCallback {

    private static final int REQ_LOCATION = 3585;
    private GoogleMap googleMap;
    private CustZooDetailWindowAdapter winAdapter;
    /**
     * Views bound in initFind; showData fills them and hides each optional row whose value is null
     * or empty.
     */
    private TextView title,category_name,location,brief,dining_category,commodity_category,remark,activeRelation;
    private ImageView showExpand;
    private LinearLayout imageLayout,images_fileLayout,locationLayout,briefLayout,dining_categoryLayout,commodity_categoryLayout,remarkLayout,moreInfo;
    private RelativeLayout activeRelationLayout,web_url;
    /**
     * Marker the expand button acts on: set by showData to the selected entry's marker and
     * replaced by any marker whose info window is tapped; while null the expand button does
     * nothing.
     */
    private Marker marker;
    /**
     * Position of the selected entry, set in showData; the camera listener moves back here when
     * the view leaves the allowed rectangle.
     */
    private LatLng latlng;
    /**
     * Marker whose position exactly equals the lat/lng extras; its info window is opened when the
     * timer finishes.
     */
    private Marker marker1;
    /**
     * Three-second delay before marker1's info window opens; cancelled in onDestroy so onFinish
     * cannot touch the map after the activity is gone.
     */
    private CountDownTimer timer;
    /**
     * Read from the extras; showData compares them with == against marker positions, so only an
     * exact match selects marker1.
     */
    private double lat,lng;
    private ScrollView scrollView;
    /**
     * Visible region, refreshed on every camera change.
     */
    private VisibleRegion vr;
    private LatLng latlng1;
    private LatLng legalTargerLatLng = null;
    /**
     * One slot per image of the selected entry, filled by the background thread; a slot stays null
     * when its download returns null, and onDestroy recycles every non-null slot. bmp holds each
     * downloaded source only until its rounded copy is made.
     */
    private Bitmap bitmap[],bmp=null;
    /**
     * Rebuilt for every coordinate in showData, so it only ever holds the options of the last
     * marker added.
     */
    private MarkerOptions markerOptions;
    /**
     * Title from the extras; showData adds markers only for entries whose marker title equals it,
     * and the street-view button passes it on.
     */
    private String infoTitle = "";


    /**
     * Tile URL template whose three %d slots are filled in zoom, x, y order; zoom 17, x 3, y 5
     * gives a URL ending in zoom=17&x=3&y=5.
     */
    private static final String TP_ROAD_2013_GROUP02 = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?" +
            "layers=tpzoo:G97_A_ZOMAP1R_T_512&format=image/png&zoom=%d&x=%d&y=%d";
    private static final String OSM_MAP_URL_FORMAT = "http://tile.openstreetmap.org/%d/%d/%d.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity is assigned before any listener is set, because every click handler below
        // starts its activity through it.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_map_navigation_detail);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(this);
        initFind();
        setOnClick();
    }


    /**
     * getExtras() is dereferenced directly, so the starting Intent must carry a Bundle; a missing
     * lat or lng reads as 0.0 and a missing infoTitle as null, which matches no marker title.
     */
    private void initFind() {
        this.lat = getIntent().getExtras().getDouble("lat");
        this.lng = getIntent().getExtras().getDouble("lng");
        title = (TextView) findViewById(R.id.title);
        category_name = (TextView) findViewById(R.id.category_name);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        location = (TextView) findViewById(R.id.location);
        briefLayout = (LinearLayout) findViewById(R.id.briefLayout);
        brief = (TextView) findViewById(R.id.brief);
        dining_categoryLayout = (LinearLayout) findViewById(R.id.dining_categoryLayout);
        dining_category = (TextView) findViewById(R.id.dining_category);
        commodity_categoryLayout = (LinearLayout) findViewById(R.id.commodity_categoryLayout);
        commodity_category = (TextView) findViewById(R.id.commodity_category);
        remarkLayout = (LinearLayout) findViewById(R.id.remarkLayout);
        remark = (TextView)findViewById(R.id.remark);
        moreInfo = (LinearLayout) findViewById(R.id.moreInfo);
        activeRelationLayout = (RelativeLayout) findViewById(R.id.activeRelationLayout);
        activeRelation = (TextView) findViewById(R.id.activeRelation);
        web_url = (RelativeLayout) findViewById(R.id.web_url);
        images_fileLayout = (LinearLayout) findViewById(R.id.images_fileLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        showExpand = (ImageView) findViewById(R.id.showExpand);
        this.infoTitle = getIntent().getExtras().getString("infoTitle");
        // The expand button shows only for the exact value "Y"; an absent value or any other value
        // hides it.
        if (getIntent().getExtras().getString("showExpand") != null && "Y".equals(getIntent().getExtras().getString("showExpand"))) {
            showExpand.setVisibility(View.VISIBLE);
        } else {
            showExpand.setVisibility(View.GONE);
        }
    }

    private void setOnClick() {
        showExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until showData or an info-window tap sets marker there is nothing to expand, so
                // the tap is ignored.
                if (marker == null) {
                    return;
                }
                Intent intent = new Intent(activity, ZooMapExpandDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "service");
                // Sends the marker's current map position rather than the lat/lng extras, so after
                // an info-window tap the expanded view follows the tapped marker.
                bundle.putDouble("lat", marker.getPosition().latitude);
                bundle.putDouble("lng", marker.getPosition().longitude);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        // The street view of this place, by its name and position.
        View streetView = findViewById(R.id.streetView);
        // Always shown, and it uses the original extras, not whichever marker is selected later.
        streetView.setVisibility(View.VISIBLE);
        streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZooMapStreetViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("linkName", infoTitle);
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }


    @Override
    protected void onResume() {
        // setUpMapIfNeeded does not configure the map here; map setup happens through onMapReady
        // and the permission check.
        super.onResume();
        setUpMapIfNeeded();
        // Logs a fixed analytics event each time the screen comes to the foreground, not only on
        // first creation.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            if (googleMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * This is where we can add markers or lines, add listeners or move the camera.
     * <p/>
     * This should only be called when we are sure that {@link #googleMap} is not null.
     */
    private void setUpMap() {
        // Runs only after the location permissions are held, because setMyLocationEnabled below
        // requires them.
        winAdapter = new CustZooDetailWindowAdapter(this);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // 開啟【目前位置】功能, 此處執行前需判定是否已取得 Location Permission
        googleMap.setMyLocationEnabled(true);
        //關閉建築物透視圖
        googleMap.setBuildingsEnabled(false);

        //關閉指北針
        googleMap.getUiSettings().setCompassEnabled(false);
        //關閉拖曳旋轉的手勢
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        //關閉【目前位置】按鈕
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        //關閉google內建縮放控制項
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Tiles are requested at 512 by 512 pixels; getTileUrl is synchronized because the map may
        // ask for tiles from several worker threads.
        UrlTileProvider tileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                // Locale.US keeps the numbers in ASCII digits whatever the device locale, so the
                // server always gets a parsable URL.
                String s = String.format(Locale.US, TP_ROAD_2013_GROUP02, zoom, x, y);
                CustomLogUtil.i("zoo map url", s);
                try {
                    return new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed URL can only come from the constant template, so it is raised as
                    // an error instead of returning null, which would just leave the tile blank.
                    throw new AssertionError(e);
                }
            }
        };

        // Draws the custom tiles over the normal base map.
        googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                try {
                    // Stops the enclosing ScrollView from taking over the drag gestures, so
                    // panning the map does not scroll the page.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    vr = googleMap.getProjection().getVisibleRegion();
                    double zoneData_x,zoneData_y,zoneData_st,zoneData_wt;

                    zoneData_x = vr.latLngBounds.southwest.longitude;  // 西南角東經
                    zoneData_y = vr.latLngBounds.southwest.latitude;   // 西南角北緯
                    zoneData_st = vr.latLngBounds.northeast.longitude;  // 東北角東經
                    zoneData_wt = vr.latLngBounds.northeast.latitude;   // 東北角北緯
                    float zo = position.zoom;
                    // Zoom is held at 15 or more: zooming out to 13.2 animates back to 15, and zo
                    // is raised so a recentre below is also built at 15.
                    if (zo < 15) {
                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        zo = 15;
                    }
                    // The camera target must stay inside this fixed latitude/longitude rectangle;
                    // outside it the camera animates back to latlng at the fixed bearing and the
                    // current zoom. Each animation fires this listener again, and once the target
                    // is back inside at zoom 15 or more no further move is made.
                    if (position.target.latitude >= 24.9874973 && position.target.longitude >= 121.5748358 &&
                            position.target.latitude <= 25.0030168 && position.target.longitude <= 121.593504) {
                    } else {
                        // 超出園區範圍時移回目前標記位置
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).bearing(146.5f).zoom(zo).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * The loop finds the entry whose marker id equals GoogleMapUtil.markerId again; showData calls
     * this only after finding that entry, so the array is sized to its image count. Each image is
     * downloaded, a rounded copy with radius 0 is stored and the source is recycled, and a failed
     * download leaves a null slot.
     */
    private void runThread(){
        new Thread(){
            public void run(){
                for (ZooMarkerInfo info : GoogleMapUtil.markerList) {
                    if(GoogleMapUtil.markerId.equals(info.getMarker().getId())){
                        bitmap = new Bitmap[info.getData().getImages_file().size()];
                        for (int i = 0; i < info.getData().getImages_file().size(); i++) {
                            bmp = ImageUtil.getLoadBitmap1(info.getData().getImages_file().get(i).getImage_url());
                            if (bmp != null) {
                                bitmap[i] = ImageUtil.toRoundCorner(bmp, 0);
                                bmp.recycle();
                            }
                        }
                    }
                }
                // Views may only be changed on the UI thread, so showImage is posted there once
                // every download has finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImage();
                    }
                });
            }
        }.start();
    }

    /**
     * Rebuilds the image strip from scratch, so a second call never duplicates images. Each image
     * is as wide as images_fileLayout minus 20 and as high as imageLayout at the moment of the
     * call, with 1 pixel margins left and right; a 720 pixel container gives 700 pixel wide
     * images.
     */
    private void showImage(){
        imageLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int w = images_fileLayout.getWidth();
        int h = imageLayout.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w - 20, h);
        layoutParams.setMargins(1, 0, 1, 0);
        for (int i=0; i<bitmap.length; i++){
            View v = inflater.inflate(R.layout.zoo_image_layout, null);
            ImageView imageview = (ImageView) v.findViewById(R.id.image1);
            // A null slot still gets an ImageView, which stays empty and gets no click handler.
            imageview.setImageBitmap(bitmap[i]);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setLayoutParams(layoutParams);
            setShowImageOnClick(imageview, i);
            imageLayout.addView(imageview);
        }
    }

    /**
     * Opens the full-size picture for slot i; the bitmap itself is handed over through the static
     * ImageUtil.zooBitmap rather than the Intent, and the Intent carries image i's description and
     * the entry title.
     */
    private void setShowImageOnClick(final ImageView imageView, final int i){
        if(bitmap[i] != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtil.zooBitmap = bitmap[i];
                    if (ImageUtil.zooBitmap != null) {
                        Intent intent = new Intent(activity, ZooShowPicDetailActivity.class);
                        Bundle bundle = new Bundle();
                        for (ZooMarkerInfo info : GoogleMapUtil.markerList) {
                            // The detail activity is started once for every entry whose marker id
                            // matches the selected id.
                            if (GoogleMapUtil.markerId.equals(info.getMarker().getId())) {
                                bundle.putString("title_name", info.getData().getImages_file().get(i).getImage_description());
                                bundle.putString("title1", info.getData().getTitle());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds markers for every entry whose marker title equals infoTitle, then fills the panel from
     * the entry whose marker id equals GoogleMapUtil.markerId. Both steps read the shared
     * markerList, and runThread and the image click handlers read it again later.
     */
    private void showData(){
        for (final ZooMarkerInfo data : GoogleMapUtil.markerList) {
                if (data.getMarker().getTitle().equals(infoTitle)) {
                    // One marker per coordinate, so an entry with several coordinates shows
                    // several markers.
                    for(final ZooCoordinate coordinate : data.getData().getCoordinate()) {
                        LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                        markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        // An icon_color outside the seven names keeps the default marker icon and
                        // stores colorId 0.
                        int id = 0;
                        if ("blue".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
                            id = R.drawable.marker_blue;
                        } else if ("green".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                            id = R.drawable.marker_green;
                        } else if ("orange".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                            id = R.drawable.marker_orange;
                        } else if ("pink".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
                            id = R.drawable.marker_pink;
                        } else if ("purple".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
                            id = R.drawable.marker_purple;
                        } else if ("red".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
                            id = R.drawable.marker_red;
                        } else if ("yellow".equals(data.getData().getIcon_color())) {
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
                            id = R.drawable.marker_yellow;
                        }
                        data.setColorId(id);
                        markerOptions.title(data.getData().getTitle());
                        // An empty summary adds no snippet, so its info window shows only the
                        // title.
                        if (!"".equals(data.getData().getSummary())) {
                            markerOptions.snippet(data.getData().getSummary());
                        }
                        // This local marker shadows the marker field; the field is set only at the
                        // end of the method and on info-window taps.
                        Marker marker = googleMap.addMarker(markerOptions);
                        // Exact double comparison: only a coordinate equal to the extras picks
                        // marker1 and jumps the camera to it.
                        if (this.lat == marker.getPosition().latitude && this.lng == marker.getPosition().longitude) {
                            marker1 = marker;
                            LatLng LatLngxx = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                            CameraPosition liberty = new CameraPosition.Builder().target(LatLngxx).build();
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(liberty));

                            // 1. 實例化
                            timer = new CountDownTimer(3000, 1000) {
                                // 2.複寫他的兩個函式

                                // 倒數的過程中
                                public void onTick(long millisUntilFinished) {
                                }

                                // 倒數結束
                                public void onFinish() {
                                    // After the 3 second delay the info window opens and the
                                    // camera scrolls 50 pixels up, so the marker and its window
                                    // sit lower on screen.
                                    marker1.showInfoWindow();
                                    googleMap.animateCamera(CameraUpdateFactory.scrollBy(0, -50));
                                }
                            };
                            // 3. 開始，並且每秒“調用”一次。
                            timer.start();

                        }
                    }
                }
        }
        // Tapping an info window only records which marker the expand button should use.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker m) {
                marker = m;
            }
        });

        for (final ZooMarkerInfo data : GoogleMapUtil.markerList) {
            if (GoogleMapUtil.markerId.equals(data.getMarker().getId())) {
                // The selected entry's marker position becomes the point the camera listener
                // returns to.
                latlng = data.getMarker().getPosition();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latlng).bearing(146.5f).zoom(18f).build();
                // Runs after the first loop, so this view at zoom 18 replaces the earlier jump to
                // marker1; the timer's scroll still happens 3 seconds later from this view.
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                title.setText(data.getData().getTitle());
                // Shown as "category > subcategory".
                category_name.setText(data.getData().getCategory_name() + " > " + data.getData().getSubCategory_name());
                if (data.getData().getLocation() != null && !"".equals(data.getData().getLocation())) {
                    locationLayout.setVisibility(View.VISIBLE);
                    location.setText(data.getData().getLocation());
                } else {
                    locationLayout.setVisibility(View.GONE);
                }
                if (data.getData().getBrief() != null && !"".equals(data.getData().getBrief())) {
                    briefLayout.setVisibility(View.VISIBLE);
                    brief.setText(data.getData().getBrief());
                } else {
                    briefLayout.setVisibility(View.GONE);
                }
                if (data.getData().getDining_category() != null && !"".equals(data.getData().getDining_category())) {
                    dining_categoryLayout.setVisibility(View.VISIBLE);
                    dining_category.setText(data.getData().getDining_category());
                } else {
                    dining_categoryLayout.setVisibility(View.GONE);
                }
                if (data.getData().getCommodity_category() != null && !"".equals(data.getData().getCommodity_category())) {
                    commodity_categoryLayout.setVisibility(View.VISIBLE);
                    commodity_category.setText(data.getData().getCommodity_category());
                } else {
                    commodity_categoryLayout.setVisibility(View.GONE);
                }
                if (data.getData().getRemark() != null && !"".equals(data.getData().getRemark())) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remark.setText(data.getData().getRemark());
                } else {
                    remarkLayout.setVisibility(View.GONE);
                }
                // The more-info block appears when at least one of activeRelation and web_url is
                // non-empty, and each of those rows is then shown or hidden on its own.
                if ((data.getData().getActiveRelation() != null && !"".equals(data.getData().getActiveRelation()))
                        || (data.getData().getWeb_url() != null && !"".equals(data.getData().getWeb_url()))) {
                    moreInfo.setVisibility(View.VISIBLE);
                    if(data.getData().getActiveRelation() != null && !"".equals(data.getData().getActiveRelation())){
                        activeRelationLayout.setVisibility(View.VISIBLE);
                        activeRelation.setText(data.getData().getActiveRelation());

                        activeRelation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // Five fixed labels each open a specific screen; the
                                // education-centre label also passes pavilion_id "9", and any
                                // other label does nothing when tapped.
                                if ("遊園資訊-參觀票價".equals(data.getData().getActiveRelation())) {
                                    intent.setClass(activity, ZooGuestPayActivity.class);
                                    activity.startActivity(intent);
                                } else if ("館區簡介-教育中心".equals(data.getData().getActiveRelation())) {
                                    Intent intent1 = new Intent(activity, ZooAreaInfoDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("pavilion_id", "9");
                                    intent1.putExtras(bundle);
                                    activity.startActivity(intent1);
                                } else if ("遊園資訊-遊園列車".equals(data.getData().getActiveRelation())) {
                                    intent.setClass(activity, ZooVisitParkActivity.class);
                                    activity.startActivity(intent);
                                } else if ("遊園資訊-寄物櫃".equals(data.getData().getActiveRelation())) {
                                    intent.setClass(activity, ZooLockerActivity.class);
                                    activity.startActivity(intent);
                                } else if ("遊園資訊-娃娃車、輪椅".equals(data.getData().getActiveRelation())) {
                                    intent.setClass(activity, ZooBabyCarActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        activeRelationLayout.setVisibility(View.GONE);
                    }
                    if(data.getData().getWeb_url() != null && !"".equals(data.getData().getWeb_url())){
                        web_url.setVisibility(View.VISIBLE);
                        web_url.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "更多資訊");
                                // Opens the entry's web_url in the in-app web view, titled with a
                                // fixed link name.
                                bundle.putString("linkUrl", data.getData().getWeb_url());
                                intent.putExtras(bundle);
                                intent.setClass(activity, ZooLinksWebViewActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        web_url.setVisibility(View.GONE);
                    }
                } else {
                    moreInfo.setVisibility(View.GONE);
                }
                // A null or empty image list hides the image section and starts no download.
                if (data.getData().getImages_file() != null && !data.getData().getImages_file().isEmpty()) {
                    images_fileLayout.setVisibility(View.VISIBLE);
                    runThread();
                } else {
                    images_fileLayout.setVisibility(View.GONE);
                }
                // Set last, so the expand button becomes active only once the panel has been
                // filled.
                marker = data.getMarker();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending info-window callback before the map goes away.
        if (timer != null) {
            timer.cancel();
        }
        // Recycles the bitmap last handed to the picture screen through the shared static,
        // together with every loaded slot below.
        if (ImageUtil.zooBitmap != null) {
            ImageUtil.zooBitmap.recycle();
        }
        if (bitmap != null && bitmap.length > 0) {
            for (int i = 0; i < bitmap.length; i++) {
                if (bitmap[i] != null) {
                    bitmap[i].recycle();
                }
            }
        }
        // Only asks the runtime to collect the freed bitmaps; it does not force it.
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored before the permission check because setUpMap and showData both use the
        // field.
        googleMap = map;
        callLocation_requiresPermissions();
    }

    private void mapReadyAction() {
        setUpMap();
        showData();
    }

    @AfterPermissionGranted(REQ_LOCATION)
    private void callLocation_requiresPermissions() {
        // If the permissions are refused, setUpMap and showData never run, so the map stays
        // unconfigured and the panel stays empty.
        String [] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The annotation lets EasyPermissions call this method again once the REQ_LOCATION request
        // is granted; by then hasPermissions is true, and setup runs.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // Already have permission, do the thing
            mapReadyAction();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "未允許「" + getString(R.string.app_name) + "」使用位置權限，將使「" + getString(R.string.app_name) + "」無法正常運作，是否重新設定權限？", REQ_LOCATION, permissions);
        }
    }

}
