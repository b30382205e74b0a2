/*
 * Shows one animal or plant on a tiled map and fills a scrolling detail panel with its text,
 * images, documents, audio clips and links. onCreate reads the target coordinate, the user's
 * position and a distance label from the intent extras, then binds the views. The map arrives
 * later in onMapReady, which configures it. Only if the static GoogleMapUtil.animalPlantData is
 * set does onMapReady also wire the click listeners and call showData. showData places a marker
 * for each coordinate, centres the camera on the chosen one and shows or hides each section
 * depending on whether its field is filled. Images load on a background thread and are shown on
 * the UI thread; audio plays through a ZooPlayer tied to the bottom panel and seek bar, and
 * onPause and onDestroy stop it by clicking the close button.
 */
package com.alvavo.cloud.Zoo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.ZooPlayer;
import com.alvavo.cloud.Zoo.adapter.CustZooAnimalPlantWindowAdapter;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantData;
import com.alvavo.cloud.Zoo.vo.ZooPdfFile;
import com.alvavo.cloud.Zoo.vo.ZooVoiceFile;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ZooMapNavigationDetaiForAnimalPlantlActivity extends AppCompatThemedActivity implements OnMapReadyCallback {

    /**
     * Tile address template; the tile provider in setUpMap fills the three %d slots with zoom, x
     * and y, in that order.
     */
    private static final String TP_ROAD_2013_GROUP02 = "http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1R_T_512&format=image/png&zoom=%d&x=%d&y=%d";
    private static final String OSM_MAP_URL_FORMAT = "http://tile.openstreetmap.org/%d/%d/%d.png";
    private GoogleMap googleMap;
    private MarkerOptions markerOptions;
    /**
     * showData sets this to each coordinate in turn, so it ends as the last coordinate processed;
     * the camera-change listener sends the camera back here when the camera leaves the allowed
     * box.
     */
    private LatLng latlng;
    /**
     * The marker whose info window opens after the delay in showData; both showData and the
     * info-window click listener replace it.
     */
    private Marker marker;
    private ProgressDialog loadingPage;

    private VisibleRegion vr;
    private LatLng legalTargerLatLng = null;
    private CustZooAnimalPlantWindowAdapter winAdapter;
    /**
     * Current audio player. It is null until the first clip is chosen, and each clip selection
     * stops the old player before replacing it.
     */
    private ZooPlayer player;

    private TextView title, pavilion_name, aliases, english_name, scientific_name, kpcorfgs,
            conservation_level, geo_distribution, habitat_types, mor_feature, ecology_habits, feeding_habits,
            problems_faced, comment, feature, functionApplication, modify_date, distance, url_link_name, voice_description1;
    /**
     * One slot per image entry, filled on the background thread in runThread; a slot stays null
     * when its download fails. showImage, the image click handler and onDestroy read it later.
     */
    private Bitmap[] bitmap;
    private Bitmap bmp = null;
    /**
     * lat and lng start as the target coordinate from the intent. They are updated when a marker
     * is matched or its info window is clicked, and the expand button passes on their current
     * values. mylat and mylng hold the user's position from the intent.
     */
    private double lat = 0, lng = 0, mylat = 0, mylng = 0;
    private LinearLayout aliasesLayout, english_nameLayout, scientific_nameLayout, kpcorfgsLayout,
            conservation_levelLayout, geo_distributionLayout, habitat_typesLayout,
            mor_featureLayout, ecology_habitsLayout, feeding_habitsLayout, problems_facedLayout,
            commentLayout, featureLayout, functionApplicationLayout, modify_dateLayout, images_fileLayout,
            imageLayout, pdf_fileLayout, addPdfLayout, voice_fileLayout, addVoiceLayout, bottomLayout, moreInfo;
    private RelativeLayout adopt_species, url_link_nameLayout;
    private ScrollView scrollView;
    private ImageView closeMp3, btnPlayUrl, btnPauseUrl, showExpand;
    private SeekBar skbProgress;
    private Animation slideToUp, slideToLeft;
    /**
     * Starts as an empty instance; onMapReady replaces it with GoogleMapUtil.animalPlantData
     * before calling showData.
     */
    private ZooAnimalPlantData data = new ZooAnimalPlantData();
    private LinearLayout youtube;
    /**
     * Distance label passed in by the caller and copied unchanged into the distance view at the
     * end of showData.
     */
    private String dist = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_map_navigation_detail_animalplant);
        // The fragment is looked up in the layout just set. getMapAsync returns at once and
        // onMapReady runs later, so map setup and all data display happen there rather than here.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        supportMapFragment.getMapAsync(this);

        // Get the geographic data from the intent.
        lat = getIntent().getExtras().getDouble("lat");
        lng = getIntent().getExtras().getDouble("lng");

        // Get the distance text from the intent.
        dist = getIntent().getExtras().getString("dist");

        mylat = getIntent().getExtras().getDouble("mylat");
        mylng = getIntent().getExtras().getDouble("mylng");

        // The views bound here are used later by setUpMap and showData when the map becomes ready.
        initFind(); // initialize components
    }

    /**
     * Binds every view field and loads the two slide-in animations; the only intent value read
     * here is the showExpand extra.
     */
    private void initFind() {
        voice_description1 = (TextView) findViewById(R.id.voice_description1);
        // slideToUp plays when the audio panel first appears, and slideToLeft plays when the video
        // button appears.
        slideToUp = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideToLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        title = (TextView) findViewById(R.id.title);
        pavilion_name = (TextView) findViewById(R.id.pavilion_name);
        distance = (TextView) findViewById(R.id.distance);
        youtube = (LinearLayout) findViewById(R.id.youtube);

        images_fileLayout = (LinearLayout) findViewById(R.id.images_fileLayout);
        imageLayout = (LinearLayout) findViewById(R.id.imageLayout);

        pdf_fileLayout = (LinearLayout) findViewById(R.id.pdf_fileLayout);
        addPdfLayout = (LinearLayout) findViewById(R.id.addPdfLayout);

        voice_fileLayout = (LinearLayout) findViewById(R.id.voice_fileLayout);
        addVoiceLayout = (LinearLayout) findViewById(R.id.addVoiceLayout);

        aliasesLayout = (LinearLayout) findViewById(R.id.aliasesLayout);
        aliases = (TextView) findViewById(R.id.aliases);

        english_nameLayout = (LinearLayout) findViewById(R.id.english_nameLayout);
        english_name = (TextView) findViewById(R.id.english_name);

        scientific_nameLayout = (LinearLayout) findViewById(R.id.scientific_nameLayout);
        scientific_name = (TextView) findViewById(R.id.scientific_name);

        kpcorfgsLayout = (LinearLayout) findViewById(R.id.kpcorfgsLayout);
        kpcorfgs = (TextView) findViewById(R.id.kpcorfgs);

        conservation_levelLayout = (LinearLayout) findViewById(R.id.conservation_levelLayout);
        conservation_level = (TextView) findViewById(R.id.conservation_level);

        geo_distributionLayout = (LinearLayout) findViewById(R.id.geo_distributionLayout);
        geo_distribution = (TextView) findViewById(R.id.geo_distribution);

        habitat_typesLayout = (LinearLayout) findViewById(R.id.habitat_typesLayout);
        habitat_types = (TextView) findViewById(R.id.habitat_types);

        mor_featureLayout = (LinearLayout) findViewById(R.id.mor_featureLayout);
        mor_feature = (TextView) findViewById(R.id.mor_feature);

        ecology_habitsLayout = (LinearLayout) findViewById(R.id.ecology_habitsLayout);
        ecology_habits = (TextView) findViewById(R.id.ecology_habits);

        feeding_habitsLayout = (LinearLayout) findViewById(R.id.feeding_habitsLayout);
        feeding_habits = (TextView) findViewById(R.id.feeding_habits);

        problems_facedLayout = (LinearLayout) findViewById(R.id.problems_facedLayout);
        problems_faced = (TextView) findViewById(R.id.problems_faced);

        commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
        comment = (TextView) findViewById(R.id.comment);

        featureLayout = (LinearLayout) findViewById(R.id.featureLayout);
        feature = (TextView) findViewById(R.id.feature);

        functionApplicationLayout = (LinearLayout) findViewById(R.id.functionApplicationLayout);
        functionApplication = (TextView) findViewById(R.id.functionApplication);

        modify_dateLayout = (LinearLayout) findViewById(R.id.modify_dateLayout);
        modify_date = (TextView) findViewById(R.id.modify_date);

        moreInfo = (LinearLayout) findViewById(R.id.moreInfo);
        url_link_nameLayout = (RelativeLayout) findViewById(R.id.url_link_nameLayout);
        url_link_name = (TextView) findViewById(R.id.url_link_name);
        adopt_species = (RelativeLayout) findViewById(R.id.adopt_species);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        closeMp3 = (ImageView) findViewById(R.id.closeMp3);
        btnPlayUrl = (ImageView) findViewById(R.id.btnPlayUrl);
        btnPauseUrl = (ImageView) findViewById(R.id.btnPauseUrl);
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        showExpand = (ImageView) findViewById(R.id.showExpand);
        // The expand button shows only when the extra "showExpand" is exactly "Y"; any other value
        // or a missing extra hides it.
        if (getIntent().getExtras().getString("showExpand") != null && "Y".equals(getIntent().getExtras().getString("showExpand"))) {
            showExpand.setVisibility(View.VISIBLE);
        } else {
            showExpand.setVisibility(View.GONE);
        }
    }

    // set the click listener
    private void setOnClick() {
        // This method is called only from onMapReady once data is present, so until then these
        // buttons have no listeners and the performClick calls in onPause and onDestroy have no
        // effect.
        closeMp3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the audio panel and stops the player if one exists; onPause and
                // onDestroy reuse this listener through performClick.
                bottomLayout.setVisibility(View.GONE);
                if (player != null) {
                    player.stop();
                }
            }
        });
        btnPlayUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause swap which of the two buttons is visible, so only one shows at a
                // time. Play needs player to be set already; the clip click handler creates it
                // before triggering this button.
                btnPlayUrl.setVisibility(View.GONE);
                btnPauseUrl.setVisibility(View.VISIBLE);
                player.play();
            }
        });
        btnPauseUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnPlayUrl.setVisibility(View.VISIBLE);
                btnPauseUrl.setVisibility(View.GONE);
                player.pause();
            }
        });
        showExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expanded map for the current lat and lng with type "animalPlant".
                // These values reflect the last matched marker or info-window click, not
                // necessarily the intent's values.
                Intent showZooMapExpandDetail = new Intent(activity, ZooMapExpandDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                bundle.putString("type", "animalPlant");
                showZooMapExpandDetail.putExtras(bundle);
                activity.startActivity(showZooMapExpandDetail);
            }
        });
        // SeekBarChangeEvent maps bar positions to playback positions of whichever player is
        // current.
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map itself is set up in onMapReady, so this call does not configure it.
        setUpMapIfNeeded();
        // Logs an analytics event under the screen's fixed name each time the activity resumes.
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    /**
     * Calls {@link #setUpMap()} only when the map is both null and not null,
     * so it never sets up the map; the map is set up in {@link #onMapReady(GoogleMap)}.
     */
    private void setUpMapIfNeeded() {
        if (googleMap == null) {
            if (googleMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Configures the map, adds the zoo tile overlay and keeps the camera
     * inside the zoo area.
     * <p>
     * This should only be called when {@link #googleMap} is not null.
     */
    private void setUpMap() {
        winAdapter = new CustZooAnimalPlantWindowAdapter(this);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Turns on the built-in my-location layer but hides its button, the compass, rotation and
        // the zoom controls, so the user can only pan and pinch.
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // 動物園新版地圖圖磚
        TileProvider tileProvider = new UrlTileProvider(512, 512) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {
                String s = String.format(Locale.US, TP_ROAD_2013_GROUP02, zoom, x, y);
                URL url = null;
                CustomLogUtil.i("zoo map url", s);
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // The template is a constant and only integers are inserted into it, so a
                    // malformed address is raised as an AssertionError rather than treated as a
                    // missing tile.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
        // The overlay is drawn on top of the normal base map type set above.
        googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
        googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

                // Stops the enclosing ScrollView from taking over the touch stream, so map drags
                // are not turned into page scrolls.
                scrollView.requestDisallowInterceptTouchEvent(true);
                vr = googleMap.getProjection().getVisibleRegion();
                double minlng = vr.latLngBounds.southwest.longitude;
                double minlat = vr.latLngBounds.southwest.latitude;
                double maxlng = vr.latLngBounds.northeast.longitude;
                double maxlat = vr.latLngBounds.northeast.latitude;

                float zoomLevel = position.zoom;
                // 縮放與經緯度範圍限制
                if (zoomLevel < 15) {
                    googleMap.animateCamera(CameraUpdateFactory
                            .zoomTo(15));
                    zoomLevel = 15;
                }

                // If the camera target leaves latitude 24.9874973 to 25.0030168 or longitude
                // 121.5748358 to 121.593504, the camera animates back to latlng with a 146.5
                // degree bearing and the current, possibly clamped, zoom. Each animation raises
                // camera changes of its own, which are checked the same way.
                if (position.target.latitude < 24.9874973
                        || position.target.longitude < 121.5748358
                        || position.target.latitude > 25.0030168
                        || position.target.longitude > 121.593504) {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng) // Sets the center of the map
                            .bearing(146.5f) // Sets the orientation of the
                            // camera
                            .zoom(zoomLevel) // Sets the zoom
                            .build(); // Creates a CameraPosition from the
                    // builder
                    googleMap.animateCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                }
            }
        });
    }

    /**
     * Approximates the distance in kilometres between two points, given as latitude wd and
     * longitude jd in degrees, using a flat projection around their mean latitude with an Earth
     * radius of 6371229 m. The east-west offset x is the longitude difference scaled by the cosine
     * of the mean latitude, and the north-south offset y is the latitude difference. Both are
     * converted from degrees to metres by multiplying by pi times R over 180. Example: two points
     * on one meridian 0.01 degrees apart give y ≈ 1112 m, so the result is about 1.112 km.
     */
    public static double D_jw(double wd1, double jd1, double wd2, double jd2) {
        double R = 6371229;// radius
        double x, y;// Spherical coordinates
        x = (jd2 - jd1) * 3.14159265 * R * Math.cos(((wd1 + wd2) / 2) * 3.14159265 / 180) / 180;
        y = (wd2 - wd1) * 3.14159265 * R / 180;
        double hypotenuse = Math.hypot(x, y);// 平方根 回傳距離是根號( x*x +y*y)
        // Dividing the metre result by 1000 turns it into kilometres.
        return hypotenuse / 1000;
    }

    /**
     * Loads the images in a background thread and then shows them.
     */
    private void runThread() {
        // Downloads run off the main thread. The array is sized from the image list before any
        // download starts, so a failed download leaves a null slot rather than shifting later
        // images.
        Thread tr = new Thread() {
            @Override
            public void run() {
                bitmap = new Bitmap[data.getImages_file().size()];
                for (int index = 0; index < data.getImages_file().size(); index++) {
                    // Each image is decoded and passed through toRoundCorner with radius 0. The
                    // decoded original is then recycled, and only toRoundCorner's result is
                    // stored.
                    bmp = ImageUtil.getLoadBitmap1(data.getImages_file().get(index).getImage_url());
                    if (bmp != null) {
                        bitmap[index] = ImageUtil.toRoundCorner(bmp, 0);
                        bmp.recycle();
                    }
                }
                // View changes must run on the main thread, so showImage is posted back with
                // runOnUiThread after every slot has been tried.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showImage();
                    }
                });
            }
        };
        tr.start();
    }

    /**
     * Rebuilds the image strip from the bitmap array on each call, giving every image the same
     * size. Each is 20 px narrower than images_fileLayout and as tall as imageLayout, both
     * measured at the moment this runs. Example: a 720 px wide section gives 700 px wide images
     * with 1 px side margins. Null slots still get an ImageView, which stays empty.
     */
    private void showImage() {
        imageLayout.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int width = images_fileLayout.getWidth();
        int height = imageLayout.getHeight();
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width - 20, height);
        imageParams.setMargins(1, 0, 1, 0);
        for (int z = 0; z < bitmap.length; z++) {
            View popImageView = mInflater.inflate(R.layout.zoo_image_layout, null);
            ImageView image = (ImageView) popImageView.findViewById(R.id.image1);
            image.setImageBitmap(bitmap[z]);
            image.setScaleType(ScaleType.CENTER_CROP);
            image.setLayoutParams(imageParams);
            setShowImageOnClick(image, z);
            imageLayout.addView(image);
        }

    }

    /**
     * to show image in full page
     *
     * @param mImageView
     * @param index
     */
    private void setShowImageOnClick(ImageView mImageView, final int index) {
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is handed over through the static ImageUtil.zooBitmap rather than the
                // intent, and a null slot from a failed download opens nothing. The same index
                // also picks the matching description for the detail title.
                ImageUtil.zooBitmap = bitmap[index];
                if (ImageUtil.zooBitmap != null) {
                    Intent showImage = new Intent(activity, ZooShowPicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title_name", data.getImages_file().get(index).getImage_description());
                    bundle.putString("title1", data.getChinese_name());
                    showImage.putExtras(bundle);
                    activity.startActivity(showImage);
                }
            }
        });
    }


    /**
     * Needs googleMap set and configured, since it adds markers and moves the camera; onMapReady
     * calls it after setting data. Marker text comes from GoogleMapUtil.animalPlantData, while the
     * panel text comes from data, which onMapReady makes the same object.
     */
    private void showData() {
        for (ZooAnimalPlantCoordinate coordinate : GoogleMapUtil.animalPlantData.getCoordinate()) {
            latlng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
            markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.title(GoogleMapUtil.animalPlantData.getChinese_name());
            // An empty summary is left off the marker, so its info window shows the title alone.
            if (!"".equals(GoogleMapUtil.animalPlantData.getSummary())) {
                markerOptions.snippet(GoogleMapUtil.animalPlantData.getSummary());
            }

            Marker tmpMarker = googleMap.addMarker(markerOptions);
            // When the "isList" extra is present, the intent coordinate is compared with the raw
            // coordinate values; otherwise it is compared with the position read back from the
            // created marker. Both checks use exact double equality, so only identical values
            // count as the target.
            if (getIntent().getExtras().getString("isList") != null) {
                if (coordinate.getLatitude() == lat && coordinate.getLongitude() == lng) {
                    marker = tmpMarker;
                    // lat and lng are rewritten from the marker's own position, so the expand
                    // button later passes exactly what the map holds.
                    lat = marker.getPosition().latitude;
                    lng = marker.getPosition().longitude;
                    // The camera jumps without animation to zoom 17, using the same 146.5 degree
                    // bearing as the bounds listener.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng) // Sets the center of the map
                            .bearing(146.5f) // Sets the orientation of the
                            // camera
                            .zoom(17) // Sets the zoom
                            .build(); // Creates a CameraPosition from the
                    // builder
                    googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                    // Three seconds later the info window opens and the camera shifts 50 pixels
                    // up, which moves the marker down the screen and leaves room for the window
                    // above it. The timer reads the marker field when it fires, so it opens
                    // whichever marker that field holds at that moment.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            marker.showInfoWindow();
                            googleMap.moveCamera(CameraUpdateFactory.scrollBy(0, -50));
                        }
                    }.start();
                }
            } else {
                if (tmpMarker.getPosition().latitude == lat && tmpMarker.getPosition().longitude == lng) {
                    marker = tmpMarker;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng) // Sets the center of the map
                            .bearing(146.5f) // Sets the orientation of the
                            // camera
                            .zoom(17) // Sets the zoom
                            .build(); // Creates a CameraPosition from the
                    // builder
                    googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            marker.showInfoWindow();
                            googleMap.moveCamera(CameraUpdateFactory.scrollBy(0, -50));
                        }
                    }.start();
                } else {
                    // A coordinate that does not match still centres the camera and opens its own
                    // info window at once, so with several coordinates each later one overrides
                    // the view set by earlier ones.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latlng) // Sets the center of the map
                            .bearing(146.5f) // Sets the orientation of the
                            // camera
                            .zoom(17) // Sets the zoom
                            .build(); // Creates a CameraPosition from the
                    // builder
                    googleMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(cameraPosition));
                    tmpMarker.showInfoWindow();
                    googleMap.moveCamera(CameraUpdateFactory.scrollBy(0, -50));
                }
            }
            // The listener is replaced on every pass through the loop, and only the last one is
            // kept. Tapping any info window makes that marker current and copies its position into
            // lat and lng for the expand button.
            googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker mark) {
                    marker = mark;
                    lat = marker.getPosition().latitude;
                    lng = marker.getPosition().longitude;
                }
            });
        }
        // The text sections below follow one rule: a field that is null or empty hides its whole
        // row, otherwise the row is shown with the value.
        title.setText(data.getChinese_name());
        pavilion_name.setText(data.getPavilion_name());

        // A null or empty URL hides the video button.
        if (data.getYoutube_url() == null || "".equals(data.getYoutube_url())) {
            youtube.setVisibility(View.GONE);
        } else {
            // The button slides in from the right each time it is shown here.
            youtube.startAnimation(slideToLeft);
            youtube.setVisibility(View.VISIBLE);
            youtube.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog puts the cancel label (取消) on the positive button,
                    // which only closes the dialog. It puts the confirm label (確定) on the negative
                    // button, which opens the video address with ACTION_VIEW in whatever app
                    // handles it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("外部連結確認");
                    builder.setMessage("該連結將離開愛台北App，是否確定開啟瀏覽器進入該網址");
                    builder.setPositiveButton(
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    builder.setNegativeButton(
                            "確定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse(data.getYoutube_url()));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
        }
        // The section is shown right away, and its images appear later when the background load
        // finishes.
        if (data.getImages_file() != null && !data.getImages_file().isEmpty()) {
            images_fileLayout.setVisibility(View.VISIBLE);
            runThread();
        } else {
            images_fileLayout.setVisibility(View.GONE);
        }

        if (data.getAliases() != null && !"".equals(data.getAliases())) {
            aliasesLayout.setVisibility(View.VISIBLE);
            aliases.setText(data.getAliases());
        } else {
            aliasesLayout.setVisibility(View.GONE);
        }

        if (data.getEnglish_name() != null && !"".equals(data.getEnglish_name())) {
            english_nameLayout.setVisibility(View.VISIBLE);
            english_name.setText(data.getEnglish_name());
        } else {
            english_nameLayout.setVisibility(View.GONE);
        }

        if (data.getScientific_name() != null && !"".equals(data.getScientific_name())) {
            scientific_nameLayout.setVisibility(View.VISIBLE);
            // Scientific names are italicised twice: wrapped in an <i> tag for Html.fromHtml and
            // also given an italic typeface.
            String scienceName = "<i>"+data.getScientific_name()+"</i>";
            scientific_name.setText(Html.fromHtml(scienceName));
            scientific_name.setTypeface(null, Typeface.ITALIC);
        } else {
            scientific_nameLayout.setVisibility(View.GONE);
        }

        // Phylum, class, order, family and genus are joined in that order, and missing ranks are
        // skipped. Every rank present except genus is followed by a newline. Example: only phylum
        // A and class B give "A\nB\n" with its trailing newline, and no ranks give an empty
        // string, which hides the row.
        String kpcorfgsStr = "";
        if (data.getCategory_phylum() != null && !"".equals(data.getCategory_phylum())) {
            kpcorfgsStr = data.getCategory_phylum() + "\n";
        } else {
            kpcorfgsStr = "";
        }

        if (data.getCategory_class() != null && !"".equals(data.getCategory_class())) {
            kpcorfgsStr += data.getCategory_class() + "\n";
        }
        if (data.getCategory_order() != null && !"".equals(data.getCategory_order())) {
            kpcorfgsStr += data.getCategory_order() + "\n";
        }
        if (data.getCategory_family() != null && !"".equals(data.getCategory_family())) {
            kpcorfgsStr += data.getCategory_family() + "\n";
        }
        if (data.getCategory_genus() != null && !"".equals(data.getCategory_genus())) {
            kpcorfgsStr += data.getCategory_genus();
        }
        if (kpcorfgsStr.length() > 0) {
            kpcorfgsLayout.setVisibility(View.VISIBLE);
            kpcorfgs.setText(kpcorfgsStr);
        } else {
            kpcorfgsLayout.setVisibility(View.GONE);
        }

        if (data.getConservation_level() != null && !"".equals(data.getConservation_level())) {
            conservation_levelLayout.setVisibility(View.VISIBLE);
            conservation_level.setText(data.getConservation_level());
        } else {
            conservation_levelLayout.setVisibility(View.GONE);
        }

        if (data.getGeo_distribution() != null && !"".equals(data.getGeo_distribution())) {
            geo_distributionLayout.setVisibility(View.VISIBLE);
            geo_distribution.setText(data.getGeo_distribution());
        } else {
            geo_distributionLayout.setVisibility(View.GONE);
        }

        if (data.getHabitat_types() != null && !"".equals(data.getHabitat_types())) {
            habitat_typesLayout.setVisibility(View.VISIBLE);
            habitat_types.setText(data.getHabitat_types());
        } else {
            habitat_typesLayout.setVisibility(View.GONE);
        }

        if (data.getMor_feature() != null && !"".equals(data.getMor_feature())) {
            mor_featureLayout.setVisibility(View.VISIBLE);
            mor_feature.setText(data.getMor_feature());
        } else {
            mor_featureLayout.setVisibility(View.GONE);
        }

        if (data.getEcology_habits() != null && !"".equals(data.getEcology_habits())) {
            ecology_habitsLayout.setVisibility(View.VISIBLE);
            ecology_habits.setText(data.getEcology_habits());
        } else {
            ecology_habitsLayout.setVisibility(View.GONE);
        }

        if (data.getFeeding_habits() != null && !"".equals(data.getFeeding_habits())) {
            feeding_habitsLayout.setVisibility(View.VISIBLE);
            feeding_habits.setText(data.getFeeding_habits());
        } else {
            feeding_habitsLayout.setVisibility(View.GONE);
        }

        if (data.getProblems_faced() != null && !"".equals(data.getProblems_faced())) {
            problems_facedLayout.setVisibility(View.VISIBLE);
            problems_faced.setText(data.getProblems_faced());
        } else {
            problems_facedLayout.setVisibility(View.GONE);
        }

        if (data.getComment() != null && !"".equals(data.getComment())) {
            commentLayout.setVisibility(View.VISIBLE);
            comment.setText(data.getComment());
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if (data.getFeature() != null && !"".equals(data.getFeature())) {
            featureLayout.setVisibility(View.VISIBLE);
            feature.setText(data.getFeature());
        } else {
            featureLayout.setVisibility(View.GONE);
        }

        if (data.getFunction_application() != null && !"".equals(data.getFunction_application())) {
            functionApplicationLayout.setVisibility(View.VISIBLE);
            functionApplication.setText(data.getFunction_application());
        } else {
            functionApplicationLayout.setVisibility(View.GONE);
        }

        if (data.getModify_date() != null && !"".equals(data.getModify_date())) {
            modify_dateLayout.setVisibility(View.VISIBLE);
            modify_date.setText(data.getModify_date());
        } else {
            modify_dateLayout.setVisibility(View.GONE);
        }

        // Each document becomes a tappable description line; addPdfLayout is cleared first so a
        // repeated call does not duplicate entries.
        if (data.getPdf_file() != null && !data.getPdf_file().isEmpty()) {
            pdf_fileLayout.setVisibility(View.VISIBLE);
            addPdfLayout.removeAllViews();
            LayoutInflater onMapPdf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final ZooPdfFile pdf : data.getPdf_file()) {
                View viewPdf = onMapPdf.inflate(R.layout.zoo_pdf_file_layout, null);
                TextView description = (TextView) viewPdf.findViewById(R.id.pdf_description);
                description.setText(pdf.getPdf_description());
                description.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent pdfIntent = new Intent();
                        Bundle pdfBundle = new Bundle();
                        pdfBundle.putString("linkName", pdf.getPdf_description());
                        // The document opens inside ZooLinksWebViewActivity through an embedded
                        // online viewer address with the file URL appended, and its description
                        // becomes the page title.
                        pdfBundle.putString("linkUrl", "http://docs.google.com/gview?embedded=true&url=" + pdf.getPdf_url());
                        pdfIntent.putExtras(pdfBundle);
                        pdfIntent.setClass(activity, ZooLinksWebViewActivity.class);
                        startActivity(pdfIntent);
                    }
                });
                addPdfLayout.addView(viewPdf);
            }
        } else {
            pdf_fileLayout.setVisibility(View.GONE);
        }

        if (data.getVoice_file() != null && !data.getVoice_file().isEmpty()) {
            voice_fileLayout.setVisibility(View.VISIBLE);
            addVoiceLayout.removeAllViews();
            LayoutInflater voice = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (final ZooVoiceFile vo : data.getVoice_file()) {
                View viewVoice = voice.inflate(R.layout.zoo_voice_file_layout, null);
                TextView voice_description = (TextView) viewVoice.findViewById(R.id.voice_description);
                voice_description.setText(vo.getVoice_description());
                voice_description.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The audio panel slides up only when it is hidden, so switching clips
                        // while it is open does not replay the animation.
                        if (bottomLayout.getVisibility() == View.GONE) {
                            bottomLayout.startAnimation(slideToUp);
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                        voice_description1.setText(vo.getVoice_description());

                        // The previous player is stopped before a new one is built for the chosen
                        // clip and the seek bar. performClick on the play button then swaps the
                        // buttons and starts playback through the same path as a manual tap.
                        if (player != null)
                            player.stop();
                        player = new ZooPlayer(vo.getVoice_url(), skbProgress);
                        btnPlayUrl.performClick();
                    }
                });
                addVoiceLayout.addView(viewVoice);
            }
        } else {
            voice_fileLayout.setVisibility(View.GONE);
        }

        // The section shows when there is a link or adoption is "Y". Inside it, a null or empty
        // url_link hides the link row.
        if ((data.getUrl_link() != null && !"".equals(data.getUrl_link()))
                || ("Y".equals(data.getAdopt_species()) && data.getAdopt_species() != null)) {
            moreInfo.setVisibility(View.VISIBLE);
            if (data.getUrl_link() == null || "".equals(data.getUrl_link())) {
                url_link_nameLayout.setVisibility(View.GONE);
            } else {
                url_link_nameLayout.setVisibility(View.VISIBLE);
                url_link_name.setText(data.getUrl_link_name());
                url_link_nameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent moreInforIntent = new Intent();
                        Bundle moreInforBundle = new Bundle();
                        // The link opens in the in-app web view under a fixed title; url_link_name
                        // is only shown on the row.
                        moreInforBundle.putString("linkName", "相關連結");
                        moreInforBundle.putString("linkUrl", data.getUrl_link());
                        moreInforIntent.putExtras(moreInforBundle);
                        moreInforIntent.setClass(activity, ZooLinksWebViewActivity.class);
                        startActivity(moreInforIntent);
                    }
                });
            }
            // Adoption is shown only for the exact value "Y", and its row opens a fixed adoption
            // page in the same web view.
            if ("Y".equals(data.getAdopt_species())) {
                adopt_species.setVisibility(View.VISIBLE);
                adopt_species.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent adopt_speciesIntent = new Intent();
                        Bundle adopt_speciesBundle = new Bundle();
                        adopt_speciesBundle.putString("linkName", "更多資訊");
                        adopt_speciesBundle.putString("linkUrl", "http://www.zoo.gov.tw/adopt");
                        adopt_speciesIntent.putExtras(adopt_speciesBundle);
                        adopt_speciesIntent.setClass(activity, ZooLinksWebViewActivity.class);
                        startActivity(adopt_speciesIntent);
                    }
                });
            } else {
                adopt_species.setVisibility(View.GONE);
            }
        } else {
            moreInfo.setVisibility(View.GONE);
        }
        // The distance from the intent is shown as given; nothing here recalculates it.
        distance.setText(dist);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reuses the close button's listener to hide the panel and stop audio; this has an effect
        // only once setOnClick has run.
        closeMp3.performClick();
        // The shared ImageUtil.zooBitmap and every stored image are recycled so their pixel memory
        // is released when the screen goes away; System.gc() then requests a collection.
        if (ImageUtil.zooBitmap != null) {
            ImageUtil.zooBitmap.recycle();
        }
        if (bitmap != null && bitmap.length > 0) {
            for (int a = 0; a < bitmap.length; a++) {
                if (bitmap[a] != null) {
                    bitmap[a].recycle();
                }
            }
        }
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops audio and hides the panel through the same close listener, so
        // playback does not continue after the screen is left.
        closeMp3.performClick();
    }

    /**
     * Sets up the map and shows the selected animal or plant data.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Map setup always runs, but listeners and data display depend on the static
        // GoogleMapUtil.animalPlantData. When it is null, the map shows no markers and the buttons
        // get no listeners.
        googleMap = map;
        setUpMap();
        if (GoogleMapUtil.animalPlantData != null) {
            data = GoogleMapUtil.animalPlantData;
            setOnClick(); // 設置各個監聽事件
            showData();
        }
    }

    /**
     * Converts seek-bar positions to playback milliseconds, and seeks only when the user lets go
     * of the thumb.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            // The position scales linearly: with a bar max of 100 and a 200000 ms clip, value 25
            // gives 25 × 200000 / 100 = 50000 ms. The value updates on every change, including
            // changes not made by the user, because fromUser is ignored.
            progress = progresValue * player.mediaPlayer.getDuration() / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the last value computed in onProgressChanged.
            player.mediaPlayer.seekTo(progress);
        }
    }
}
