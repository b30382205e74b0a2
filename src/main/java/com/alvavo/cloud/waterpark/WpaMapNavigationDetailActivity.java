/*
 * Shows the detail screen for one map point: a map with an extra tile overlay, text fields for the
 * selected entry, and a strip of downloaded images. onCreate reads the intent extras, binds views
 * and requests the map. onMapReady then runs setUpMap, which configures the map and a camera
 * listener that keeps the view inside a fixed box, and showData, which adds markers from the
 * shared GoogleMapUtil.wpaMarkerList and fills the views. When the entry has images, runThread
 * downloads them on a worker thread and posts a message, and the handler calls showImage on the UI
 * thread. The destroyed flag, set in onDestroy, makes the worker and the handler stop and free
 * their bitmaps.
 */
package com.alvavo.cloud.waterpark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;
import com.alvavo.cloud.waterpark.vo.WpaCoordinate;
import com.alvavo.cloud.waterpark.vo.WpaMarkerInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class WpaMapNavigationDetailActivity extends BaseActivity implements  OnMapReadyCallback {
    /**
     * Refreshed with the map's current visible region on every camera change.
     */
    private VisibleRegion vr;
    private ImageView showExpand;
    private TextView title;
    private TextView category_name;
    private RelativeLayout web_url;
    private RelativeLayout activeRelationLayout;
    private TextView activeRelation;

    /**
     * Position of the marker whose id equals GoogleMapUtil.wpaMarkerId, set in showData; the
     * camera listener animates back to it when the centre leaves the allowed box.
     */
    private LatLng latlng;
    /**
     * Read from the intent extras; showData compares them by exact double equality with each added
     * marker's position to pick the marker whose info window opens after the delay.
     */
    private double lat;
    private double lng;
    private GoogleMap googleMap;
    private CustWpaDetailWindowAdapter winAdapter;
    /**
     * Rebuilt for every coordinate in showData; only the last one built stays here.
     */
    private MarkerOptions markerOptions;
    private LinearLayout moreInfo;

    //3D圖使用
    private static final String G3857_A_WAMAP1_T = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=gwh:G3857_A_WAMAP1_T&format=image/png&zoom=%d&x=%d&y=%d";
    /**
     * Last camera centre that fell inside the allowed box in onCameraChange.
     */
    private LatLng legalTargerLatLng = null;

    /**
     * One slot per image of the selected entry, indexed like its image list, so index i also finds
     * that image's description on click. A slot stays null when its download returned null.
     */
    private Bitmap bitmap[];
    /**
     * Holds each raw download only until its converted copy is stored.
     */
    private Bitmap bmp = null;
    /**
     * Volatile so that the worker thread sees the write made in onDestroy on the UI thread.
     */
    private volatile boolean destroyed = false;

    private LinearLayout images_fileLayout, imageLayout;
    private ScrollView scrollView;

    private LinearLayout dining_categoryLayout;
    private TextView dining_category;
    private LinearLayout commodity_categoryLayout;
    private TextView commodity_category;

    private LinearLayout locationLayout, briefLayout, remarkLayout;
    private TextView location, brief, remark;

    /**
     * Matched against marker titles in the first loop of showData; if the extra is missing it is
     * null and no title matches.
     */
    private String infoTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoo_map_navigation_detail);

        // The map arrives later through onMapReady, which calls setUpMap and showData; both use
        // the views bound in initFind.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
        mapFragment.getMapAsync(this);

        initFind();
        setOnClick();

    }
    private void initFind() {
        // getExtras is assumed non-null; a missing lat or lng key yields 0.0, which then matches
        // no marker in showData.
        lat = getIntent().getExtras().getDouble("lat");
        lng = getIntent().getExtras().getDouble("lng");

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
        remark = (TextView) findViewById(R.id.remark);

        moreInfo = (LinearLayout) findViewById(R.id.moreInfo);
        activeRelationLayout = (RelativeLayout) findViewById(R.id.activeRelationLayout);
        activeRelation = (TextView) findViewById(R.id.activeRelation);
        web_url = (RelativeLayout) findViewById(R.id.web_url);
        images_fileLayout = (LinearLayout) findViewById(R.id.images_fileLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        showExpand = (ImageView) findViewById(R.id.showExpand);

        infoTitle = getIntent().getExtras().getString("infoTitle");
        // The expand icon is shown only when the extra is exactly "Y"; a null or any other value
        // hides it.
        if (getIntent().getExtras().getString("showExpand") != null) {
            if ("Y".equals(getIntent().getExtras().getString("showExpand"))) {
                showExpand.setVisibility(View.VISIBLE);
            } else {
                showExpand.setVisibility(View.GONE);
            }
        } else {
            showExpand.setVisibility(View.GONE);
        }

    }

    private void setOnClick() {
        //開啟展開的地圖詳細頁
        showExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // marker stays null until showData finds the selected entry or an info window is
                // tapped; until then the tap does nothing.
                if (marker == null) {
                    return;
                }
                Intent intent = new Intent(activity, WpaMapExpandDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "service");
                // Passes the position of whichever marker is current: the selected entry's marker,
                // or the last one whose info window was tapped.
                bundle.putDouble("lat", marker.getPosition().latitude);
                bundle.putDouble("lng", marker.getPosition().longitude);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();

        // Logs a screen event each time the activity comes to the foreground.
        FirebaseAnalyticsService.setLogEvent(this, "自來水園區", null);
    }

    private void setUpMapIfNeeded() {
        if(googleMap == null) {
            googleMap = this.googleMap;
            if(googleMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        winAdapter = new CustWpaDetailWindowAdapter(this);

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // This call needs a granted location permission; the catch lets the rest of the setup run
        // without it.
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            // Without the permission the my-location layer stays off.
        }
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        /** 3D圖展示 */
        UrlTileProvider tileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                String s = String.format(Locale.US, G3857_A_WAMAP1_T, zoom, x, y);
                URL url = null;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A template that does not form a valid URL fails hard here instead of
                    // returning null.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
        googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs on every camera change, so the enclosing ScrollView does not take over the
                // touch while the map is being dragged.
                scrollView.requestDisallowInterceptTouchEvent(true);

                //取得可視範圍的經緯度
                vr = googleMap.getProjection().getVisibleRegion();
                // Clamps the zoom: at 13 the camera animates to 15 and the bounds check below uses
                // 15; at 17.2 the current zoom is kept.
                float zoomLevel = 15f; //results in street level zoom
                if (cameraPosition.zoom < zoomLevel){
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                    zoomLevel = 15f;
                } else {
                    zoomLevel = cameraPosition.zoom;
                }

                //指定的三維圖的範圍
                double llat = 25.008914;
                double rlat = 25.015132;
                double uLng = 121.528255;
                double dLng = 121.536294;
                //cameralPosition為中心點，若x,y點在該範圍，則放置變數，否則還原成了原位置
                if (cameraPosition.target.latitude < llat || cameraPosition.target.longitude < uLng || cameraPosition.target.latitude > rlat || cameraPosition.target.longitude > dLng) {
                    CameraPosition position = (new CameraPosition.Builder().target(latlng).bearing(146.5f).zoom(zoomLevel).build());
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                } else {
                    legalTargerLatLng = cameraPosition.target;
                }
            }
        });
    }

    private void runThread() {
        // The network downloads run off the UI thread; the only way back to the UI thread is the
        // message sent to handler.
        new Thread() {
            public void run() {
                // 下載圖片並轉成圓角
                for (WpaMarkerInfo model : GoogleMapUtil.wpaMarkerList) {
                    // Only the entry whose marker id equals wpaMarkerId is loaded, and the array
                    // is sized to that entry's image count.
                    if (GoogleMapUtil.wpaMarkerId.equals(model.getMarker().getId())) {
                        bitmap = new Bitmap[model.getData().getImages_file().size()];

                        for (int i = 0; i < model.getData().getImages_file().size(); i++) {
                            bmp = ImageUtil.getLoadBitmap1(model.getData().getImages_file().get(i).getImage_url());
                            if (null != bmp) {
                                bitmap[i] = ImageUtil.toRoundCorner(bmp, 0);
                                // The raw download is released once it has been converted; only
                                // the converted bitmap is kept in the array.
                                bmp.recycle();
                            }
                        }
                    }
                }

                // The screen is already closed, so the downloaded images are freed here.
                if (destroyed) {
                    if (bitmap != null) {
                        for (int i = 0; i < bitmap.length; i++) {
                            if (bitmap[i] != null) {
                                bitmap[i].recycle();
                            }
                        }
                    }
                    return;
                }

                //回應Handler更新UI
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * marker is what the expand button opens, set by showData and replaced on each info-window
     * tap. marker1 is the marker matching the intent coordinates, whose info window the timer
     * opens.
     */
    private Marker marker, marker1;
    /**
     * Created when the activity is built, so messages are handled on that thread. destroyed is
     * checked again because the screen may close between send and delivery.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && !destroyed) {
                showImage();
            }
        }
    };

    private void showImage() {
        // Clears earlier image views so that a repeated call does not stack duplicates.
        imageLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizes come from the laid-out containers: with a width of 1080 each image is 1060 wide,
        // plus 1 px margins on both sides, and as tall as imageLayout.
        int width = images_fileLayout.getWidth();
        int height = imageLayout.getHeight();

        // This local shadows the imageLayout field, so adding views to the container below needs
        // this.imageLayout.
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(width - 20, height);
        imageLayout.setMargins(1, 0, 1, 0);

        for(int i=0; i<bitmap.length; i++) {
            View imageView = inflater.inflate(R.layout.zoo_image_layout, null);

            ImageView image = (ImageView) imageView.findViewById(R.id.image1);
            // A null slot shows an empty image, and setShowImageOnClick attaches no listener to
            // it.
            image.setImageBitmap(bitmap[i]);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(imageLayout);
            setShowImageOnClick(image, i);

            this.imageLayout.addView(image);
        }
    }

    /**
     * The bitmap goes to the viewer through the static ImageUtil.wpaBitmap rather than in the
     * intent, and onDestroy recycles that shared bitmap.
     */
    private void setShowImageOnClick(ImageView imageView, final  int i) {
        if(bitmap[i] != null){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtil.wpaBitmap = bitmap[i];
                    if (ImageUtil.wpaBitmap != null) {
                        Intent intent = new Intent(activity, WpaShowPicDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Starts the viewer once for each entry whose id matches, with the
                        // description of image i and the entry title.
                        for (WpaMarkerInfo model : GoogleMapUtil.wpaMarkerList) {
                            if (GoogleMapUtil.wpaMarkerId.equals(model.getMarker().getId())) {
                                bundle.putString("title_name", model.getData().getImages_file().get(i).getImage_description());
                                bundle.putString("title1", model.getData().getTitle());
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    //抓資料
    private void showData() {
        // This first pass matches entries by marker title against infoTitle, not by id, and adds
        // one new map marker for each usable coordinate.
        for (WpaMarkerInfo model : GoogleMapUtil.wpaMarkerList) {
            if (model.getMarker().getTitle().equals(infoTitle)) {
                for (WpaCoordinate model1 : model.getData().getCoordinate()) {
                    // A coordinate with a null lat or lng is skipped; the others go through
                    // toString and then Double.valueOf.
                    String lat = model1.getLat() == null ? null : model1.getLat().toString();
                    String lng = model1.getLng() == null ? null : model1.getLng().toString();
                    if (lat == null || lng == null) {
                        continue;
                    }
                    LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));

                    markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    // An unknown or null colour leaves rid at 0 and sets no icon, so the map draws
                    // its default marker.
                    int rid = 0;
                    if ("blue".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_blue));
                        rid = R.drawable.marker_blue;
                    } else if ("green".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                        rid = R.drawable.marker_green;
                    } else if ("orange".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_orange));
                        rid = R.drawable.marker_orange;
                    } else if ("pink".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pink));
                        rid = R.drawable.marker_pink;
                    } else if ("purple".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_purple));
                        rid = R.drawable.marker_purple;
                    } else if ("red".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red));
                        rid = R.drawable.marker_red;
                    } else if ("yellow".equals(model.getData().getIcon_color())) {
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow));
                        rid = R.drawable.marker_yellow;
                    }

                    model.setColorId(rid);
                    markerOptions.title(model.getData().getTitle());
                    // Only an exactly empty summary is left out; a null summary still passes this
                    // test.
                    if (!"".equals(model.getData().getSummary())) {
                        markerOptions.snippet(model.getData().getSummary());
                    }

                    Marker marker = googleMap.addMarker(markerOptions);

                    // Exact equality, so only a marker at the intent's very coordinates qualifies;
                    // each match starts its own timer, and marker1 holds the last match.
                    if (this.lat == marker.getPosition().latitude && this.lng == marker.getPosition().longitude) {
                        marker1 = marker;

                        LatLng latLng1 = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);

                        CameraPosition camera1 = (new CameraPosition.Builder().target(latLng1).build());

                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera1));

                        //三秒後將googlemap 镜头移动到目标点向上50个像素
                        new CountDownTimer(3000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                //默认弹出标志窗口
                                marker1.showInfoWindow();
                                googleMap.animateCamera(CameraUpdateFactory.scrollBy(0, -50));
                            }
                        }.start();
                    }
                }
            }
        }

        // Tapping an info window only records that marker, so the expand button opens it.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                WpaMapNavigationDetailActivity.this.marker = marker;
            }
        });

        // This second pass matches by marker id; its camera move to zoom 18 replaces the first
        // pass's move, and the timer still acts on marker1 later.
        for (final WpaMarkerInfo data : GoogleMapUtil.wpaMarkerList) {
            if (GoogleMapUtil.wpaMarkerId.equals(data.getMarker().getId())) {
                latlng = data.getMarker().getPosition();
                //镜头位置
                CameraPosition camera = (new CameraPosition.Builder().target(latlng).bearing(146.5f).zoom(18).build());
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camera));

                //標題
                title.setText(data.getData().getTitle());

                //分類名稱
                category_name.setText(data.getData().getCategory_name() + " > " + data.getData().getSubCategory_name());

                //地址
                if (data.getData().getLocation() != null && !"".equals(data.getData().getLocation())) {
                    locationLayout.setVisibility(View.VISIBLE);
                    location.setText(data.getData().getLocation());
                } else {
                    locationLayout.setVisibility(View.GONE);
                }

                //簡介
                if (data.getData().getBrief() != null && !"".equals(data.getData().getBrief())) {
                    briefLayout.setVisibility(View.VISIBLE);
                    brief.setText(data.getData().getBrief());
                } else {
                    briefLayout.setVisibility(View.GONE);
                }

                //備註
                if (data.getData().getRemark() != null && !"".equals(data.getData().getRemark())) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remark.setText(data.getData().getRemark());
                } else {
                    remarkLayout.setVisibility(View.GONE);
                }

                //相關連結
                if (data.getData().getActiveRelation() != null && !"".equals(data.getData().getActiveRelation()) || data.getData().getWeb_url() != null && !"".equals(data.getData().getWeb_url())) {
                    moreInfo.setVisibility(View.VISIBLE);
                    //網頁超連結
                    if (data.getData().getWeb_url() != null && !"".equals(data.getData().getWeb_url())) {
                        web_url.setVisibility(View.VISIBLE);
                        web_url.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("linkName", "更多資訊");
                                // The link opens in the in-app web view under a fixed label.
                                bundle.putString("linkUrl", data.getData().getWeb_url());
                                intent.putExtras(bundle);
                                intent.setClass(activity, CommonWebViewActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        web_url.setVisibility(View.GONE);
                    }

                } else {
                    moreInfo.setVisibility(View.GONE);
                }

                //做圖片
                if (data.getData().getImages_file() != null && !data.getData().getImages_file().isEmpty()) {
                    images_fileLayout.setVisibility(View.VISIBLE);
                    // Images are downloaded only when the list is non-empty; otherwise the whole
                    // image area is hidden.
                    runThread();
                } else {
                    images_fileLayout.setVisibility(View.GONE);
                }

                // Set last, so the expand button works only after this entry's views are filled.
                marker = data.getMarker();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first, so that a worker still running frees its own bitmaps instead of posting to
        // the UI.
        destroyed = true;
        if (ImageUtil.wpaBitmap != null) {
            ImageUtil.wpaBitmap.recycle();
        }
        if (bitmap != null && bitmap.length > 0) {
            for (int i=0; i<bitmap.length; i++) {
                if (bitmap[i] != null) {
                    bitmap[i].recycle();
                }
            }
        }
        // Only asks the runtime to collect; it does not force the freed bitmaps to be reclaimed.
        System.gc();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field has to be set before setUpMap and showData, which both use googleMap; setUpMap
        // runs first so the camera listener is in place before showData moves the camera.
        this.googleMap = googleMap;
        setUpMap();

        showData();
    }
}
