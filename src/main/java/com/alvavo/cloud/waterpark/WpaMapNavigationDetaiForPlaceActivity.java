/*
 * Shows one water-park place on a Google map with its details and picture, using the shared lists
 * in GoogleMapUtil. onCreate asks for the map asynchronously and reads the intent extras.
 * onMapReady then configures the map with a tile overlay and camera limits, and calls showData.
 * showData adds markers whose title equals infoTitle, centres on the entry whose marker id equals
 * GoogleMapUtil.wpaMarkerId and fills the text views. When that entry has a picture URL, a worker
 * thread loads it and messages the handler, which lays out the image on the main thread.
 */
package com.alvavo.cloud.waterpark;

import android.annotation.SuppressLint;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;
import com.alvavo.cloud.waterpark.legacy.BaseActivity;
import com.alvavo.cloud.waterpark.vo.WpaMapPlacePoiVO;
import com.alvavo.cloud.waterpark.vo.WpaPlaceMarkerInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class WpaMapNavigationDetaiForPlaceActivity  extends BaseActivity implements OnMapReadyCallback {
	/**
	 * Built in setUpMap, but it is not attached to the map here.
	 */
	private CustWpaPlaceWindowAdapter winAdapter;
	/**
	 * Null until onMapReady, so map work starts there and not in onCreate or onResume.
	 */
	private GoogleMap gl;
	/**
	 * Coordinates from the intent extras. showData compares them exactly with marker positions to
	 * choose the marker that opens its info window.
	 */
	private double lat,lng;

	private LatLng legalTargerLatLng = null;
	/**
	 * marker is set by showData to the matched entry, or by an info window click, and gives the
	 * expand button its coordinates. marker1 is the marker whose info window the timer opens.
	 */
	private Marker marker,marker1;
	private MarkerOptions markerOptions;
	private VisibleRegion vr;
	/**
	 * The matched entry's marker position, set in showData. The camera listener snaps back to it
	 * when the view leaves the allowed box.
	 */
	private LatLng latlng;
	/**
	 * Filled by the loader thread and read on the main thread by showImage, the click handlers and
	 * onDestroy.
	 */
	private Bitmap[] bitmap ;
	private Bitmap bmp=null;
	private String infoTitle="";

	private TextView title ,category_name,location,brief,dining_category,commodity_category,remark,
			 activeRelation;
	private LinearLayout locationLayout,briefLayout,dining_categoryLayout,commodity_categoryLayout,
			remarkLayout,moreInfo,images_fileLayout,imageLayout;
	private RelativeLayout activeRelationLayout,web_url;
	private ScrollView scrollView;
	private ImageView showExpand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zoo_map_navigation_detail);

        //init map
        final SupportMapFragment mapFragment =  (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        // onMapReady runs later, so nothing below may touch gl.
        mapFragment.getMapAsync(this);

		initFind();
		setOnClick();
	}

	private void initFind() {
		// getExtras() must be non-null, so the caller has to pass a bundle with lat, lng and
		// infoTitle.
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

		//表示是否顯示更多實景圖的按鈕
		if(getIntent().getExtras().getString("showExpand")!=null && "Y".equals(getIntent().getExtras().getString("showExpand"))){
			showExpand.setVisibility(View.VISIBLE);
		}
		else{
			showExpand.setVisibility(View.GONE);
		}
	}

	private void setOnClick() {
		showExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends type "service" and the current marker's position. marker is set by
				// showData or by an info window click.
				Intent intent =  new Intent(activity, WpaMapExpandDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putString("type", "service");
				extras.putDouble("lat",marker.getPosition().latitude);
				extras.putDouble("lng",marker.getPosition().longitude);
				intent.putExtras(extras);
        		activity.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// gl is null until onMapReady has run.
		setUpMapIfNeeded();

		//firebase
		FirebaseAnalyticsService.setLogEvent(this, "\u81ea\u4f86\u6c34\u5712\u5340",null);
	}

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (gl == null) {
            // Check if we were successful in obtaining the map.
            if (gl != null) {
                setUpMap();
            }
        }
    }

    /**
     * A format string whose three %d placeholders take zoom, x and y, in that order.
     */
    private static final String G3857_A_WAMAP1_T = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=gwh:G3857_A_WAMAP1_T&format=image/png&zoom=%d&x=%d&y=%d";

	//初始化地圖物件
	@SuppressWarnings("ResourceType")
	private void setUpMap() {

		// Any map exception here would stop the camera listener and showData from being installed.
		this.winAdapter = new CustWpaPlaceWindowAdapter(this);

		gl.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// 定位我的位置
		try {
			// setMyLocationEnabled throws SecurityException when location permission is missing,
			// so the catch keeps setup going.
			gl.setMyLocationEnabled(true);
		} catch (SecurityException e) {
			// Without the permission the my-location layer stays off.
		}
		// 隱藏建築圖層
		gl.setBuildingsEnabled(false);
		// 隱藏羅盤
		gl.getUiSettings().setCompassEnabled(false);
		// 不可旋轉
		gl.getUiSettings().setRotateGesturesEnabled(false);
		// 隱藏定位按鈕
		gl.getUiSettings().setMyLocationButtonEnabled(false);
		// 隱藏Zoom按鈕
		gl.getUiSettings().setZoomControlsEnabled(false);

        // Tiles are 512 by 512 pixels and sit on top of the normal map type.
        UrlTileProvider provider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom){
                // Locale.US keeps the numbers in ASCII digits whatever the device locale.
                String s = String.format(Locale.US, G3857_A_WAMAP1_T, zoom, x, y);
                URL url = null;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A bad URL becomes an AssertionError, so it fails loudly and is not returned
                    // as null.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
        gl.addTileOverlay(new TileOverlayOptions().tileProvider(provider));

		gl.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){

			@SuppressWarnings("deprecation")
			@SuppressLint("DefaultLocale")
			@Override
			public void onCameraChange(CameraPosition cp) {

				// Stops the enclosing ScrollView from taking over drag gestures while the map
				// moves.
				scrollView.requestDisallowInterceptTouchEvent(true);

				vr = gl.getProjection().getVisibleRegion();
				
		        float zoomLevel = cp.zoom;
		        
		    	//限制地圖縮放不小於 15
		        if(cp.zoom < 15){
					// For example, a pinch to zoom 13 is animated back to 15, and 15 is also the
					// zoom used if the boundary check below moves the camera.
					gl.animateCamera(CameraUpdateFactory.zoomTo(15));
					zoomLevel = 15;
		        }

		    	//下方為限制地圖邊界
				if(cp.target.latitude < 25.008914 
				|| cp.target.longitude < 121.528255 
				|| cp.target.latitude > 25.015132 
				|| cp.target.longitude > 121.536294
				){
			        CameraPosition position = new CameraPosition.Builder()
			        							.target(latlng)
			        							.bearing(146.5f)
			        							.zoom(zoomLevel)
			        							.build();

				    gl.animateCamera(
				    		  CameraUpdateFactory.newCameraPosition(position));
				}else{
					// Inside the box, the last accepted target is kept.
					legalTargerLatLng = cp.target;
				}	
			}
		});
	}
	
	//載入圖片執行緒
	private void runThread(){
		new Thread() {
            public void run() {
            	// Each entry whose marker id matches replaces the array with a new one-element
            	// array. If loading fails, slot 0 stays null.
            	for(WpaPlaceMarkerInfo zim : GoogleMapUtil.wpaPlacePoiDataList){
					if(GoogleMapUtil.wpaMarkerId.equals(zim.getMarker().getId())){
						bitmap = new Bitmap[1];
						Bitmap bmp = ImageUtil.getLoadBitmap1(zim.getData().getPic_URL());
						
						if(bmp!=null){
							// Rounded with radius 0. The source bitmap is recycled after this
							// step.
							bitmap[0] = ImageUtil.toRoundCorner(bmp,0); 
							//回收不使用的圖片
							bmp.recycle();
						}
					}
            	}
                // Handing off through the handler moves showImage onto the main thread, because
                // views must not be touched from this worker.
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            };

        }.start();
	}

	//顯示圖片
	private void showImage(){
			
		//清除所有imageView
		imageLayout.removeAllViews();
		//建立inflater
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int width = images_fileLayout.getWidth();
		int height = imageLayout.getHeight();
		
		// Each image is 20 pixels narrower than the picture area, plus 1 pixel of margin on each
		// side. For example, a width of 400 gives 380.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width-20, height);
		lp.setMargins(1, 0, 1, 0);

		for(int i=0;i<bitmap.length;i++){
			View v = inflater.inflate(R.layout.zoo_image_layout, null);
			ImageView image = (ImageView)v.findViewById(R.id.image1);
			
			image.setImageBitmap(bitmap[i]);
			
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(lp);
			
			// Only non-null bitmaps get a click listener, so a failed load shows an image view
			// that does nothing when tapped.
			setShowImageOnClick(image,i);
			
			imageLayout.addView(image);
		}
	}

	private void setShowImageOnClick(ImageView image, final int i) {
		if(bitmap[i]!=null){
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bitmap goes through the static ImageUtil.wpaBitmap and not through the
					// intent. onDestroy recycles that same static.
					ImageUtil.wpaBitmap = bitmap[i];
					if(ImageUtil.wpaBitmap!=null){
						Intent intent = new Intent(activity, WpaShowPicDetailActivity.class);
						Bundle extras = new Bundle();
						// Starts one detail activity for each entry whose marker id matches.
						for(WpaPlaceMarkerInfo mi : GoogleMapUtil.wpaPlacePoiDataList){
							if(GoogleMapUtil.wpaMarkerId.equals(mi.getMarker().getId())){
								extras.putString("title_name", mi.getData().getPic_ALT());
								extras.putString("title1", mi.getData().getTourist_name());
								intent.putExtras(extras);
								activity.startActivity(intent);
							}
						}
					}
				}
			});
		}
		
	}

	private void showData() {

		//画出所点选的infoTitle
		for(WpaPlaceMarkerInfo zim : GoogleMapUtil.wpaPlacePoiDataList){
			WpaMapPlacePoiVO data = zim.getData();
			// Adds a marker only for entries whose title equals infoTitle. An entry missing lat or
			// lng is skipped.
			if(zim.getMarker().getTitle().equals(infoTitle)){

				String latStrtriped=null;
				if(data.getLat() != null){
					latStrtriped = data.getLat();
				}


				String lngStr = null;
				if(data.getLng() != null){
					lngStr = data.getLng();
				}


				if(latStrtriped==null || lngStr==null){
					continue;
				}
				// Double.valueOf throws NumberFormatException for text that is not a number.
				LatLng latLng = new LatLng(latStrtriped==null?null:Double.valueOf(data.getLat()),
						lngStr==null?null:Double.valueOf(data.getLng()));
				markerOptions = new MarkerOptions();
				markerOptions.position(latLng);
				markerOptions.title(zim.getData().getTourist_name());
				if(!"".equals(zim.getData().getSummary())){
					markerOptions.snippet(zim.getData().getSummary());
				}				
				Marker markerss = gl.addMarker(markerOptions);

				// This needs exact double equality with the intent's lat and lng. Only a marker at
				// exactly those coordinates gets the delayed info window.
				if(lat==markerss.getPosition().latitude && lng==markerss.getPosition().longitude){
					marker1 =markerss;
					LatLng latll = new LatLng(markerss.getPosition().latitude,markerss.getPosition().longitude);

					gl.moveCamera(CameraUpdateFactory.newCameraPosition(
								  new CameraPosition.Builder()
								  .target(latll)
								  .build()));

					// Three seconds later it opens marker1's info window and shifts the camera 50
					// pixels upward. The one-second ticks do nothing.
					new CountDownTimer(3000, 1000) {
					        public void onTick(long millisUntilFinished) {
					        }

					        public void onFinish() {
					        	marker1.showInfoWindow();
								gl.animateCamera(CameraUpdateFactory.scrollBy(0, -50));
					        }
					}.start();
				}
			}
		}
		
		// Tapping an info window makes that marker the one the expand button uses.
		gl.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			@Override
			public void onInfoWindowClick(Marker mark) {
				marker = mark;
			}
      	});
		

		for(WpaPlaceMarkerInfo zim : GoogleMapUtil.wpaPlacePoiDataList){

			// The match is by marker id, not by title as in the loop above.
			if(GoogleMapUtil.wpaMarkerId.equals(zim.getMarker().getId())){
				latlng = zim.getMarker().getPosition();
				
				// Zoom 18 and bearing 146.5 match the bearing the camera listener uses when it
				// snaps back.
				CameraPosition position = new CameraPosition.Builder()
	        										.target(latlng)
	        										.bearing(146.5f)
	        										.zoom(18)
	        										.build();
	        
	        	gl.moveCamera(CameraUpdateFactory.newCameraPosition(position));

				//set the text
				title.setText(zim.getData().getTourist_name());
				category_name.setText(zim.getData().getSubCategory_name());
				
				// A null or empty summary hides only the remark text. Otherwise the whole remark
				// layout is shown.
				if(zim.getData().getSummary() == null || "".equals(zim.getData().getSummary())){
					//if no data = hide
					remark.setVisibility(View.GONE);
				}else {
					remarkLayout.setVisibility(View.VISIBLE);
					remark.setText(zim.getData().getSummary());
				}
			
			// Evaluated for the matched entry only. It decides the visibility and, with a picture
			// URL, starts the picture thread.
			if(zim.getData().getPic_URL() == null || zim.getData().getPic_URL().equals("")){
				images_fileLayout.setVisibility(View.GONE);
			}else {
				images_fileLayout.setVisibility(View.VISIBLE);
				runThread();
			}
			
			// marker holds the matched entry's marker.
			marker = zim.getMarker();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showImage();
            }
        }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also recycles the shared static bitmap that the picture detail screen reads.
		if(ImageUtil.wpaBitmap!=null) {
			ImageUtil.wpaBitmap.recycle();
		}
		if(bitmap!=null && bitmap.length>0) {
			//如果陣列不為空，就把圖片回收
			for(int i=0; i<bitmap.length; i++) {
				if(bitmap[i]!=null)
					bitmap[i].recycle();
			}
		}
		System.gc();
	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gl = googleMap;
        // setUpMap must come before showData, which adds markers to gl and moves its camera.
        setUpMap();

        //顯示資料
        showData();
    }
}
