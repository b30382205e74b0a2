/*
 * Shows the details of one nearby-exploration item. onCreate reads the category, row id and
 * distance from the Intent, then fetches that row from the server. setData fills the views from
 * the first record returned and stores the tel, lat and lng values that the call and navigation
 * handlers read later. The layout depends on the data: image links or a video URL show the banner
 * header, and otherwise the plain title header is shown. Each action button appears in both
 * headers, and both copies share the same handlers.
 */
package com.alvavo.cloud.snv.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.activity.EventCalendarActivity;
import com.alvavo.cloud.snv.adapter.SnvContentItemAdapter;
import com.alvavo.cloud.snv.vo.SnvContentExtraVo;
import com.alvavo.cloud.snv.vo.SnvContentImageLinksVo;
import com.alvavo.cloud.snv.vo.SnvContentVo;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 周遭活動內容
 */

public class SnvItemContentActivity extends BaseGpsActivity {

    /**
     * This is the header used when the item has images or a video. The no-image layout below is
     * the other choice, and setData makes one of the two visible.
     */
    private RelativeLayout snv_item_content_have_image_layout;
    private BGABanner snv_item_content_banner;
    private RelativeLayout snv_item_content_no_image_layout;
    /**
     * The have_* buttons belong to the image header and the others to the plain header. onClick
     * wires each pair to the same handler.
     */
    private LinearLayout snv_item_content_have_call_layout, snv_item_content_have_path_layout,
            snv_item_content_have_play_layout, snv_item_content_call_layout, snv_item_content_path_layout,
            snv_item_content_tel_layout, snv_item_content_remark_layout;
    private TextView snv_item_content_title, snv_item_content_distance, snv_subtitle,
            snv_item_content_sub_title, snv_item_content_remark, snv_item_content_tel;
    private ImageView snv_item_content_back_image;
    /**
     * The category, row, distance and image values come from the Intent, and tel, lat, lng and
     * videoUrl come from the server reply. Only videoUrl starts as an empty string, and the play
     * button tests it with isEmpty.
     */
    private String snvCategoryId, rowID, imageurl, distance, tel, lat, lng, videoUrl = "";
    /**
     * Holds the parsed server result. Only its first element is displayed.
     */
    private ArrayList<SnvContentVo> snvContentList = new ArrayList<>();
    /**
     * setData adds the image URLs of the first record here. The list is only appended to and never
     * cleared.
     */
    private ArrayList<SnvContentImageLinksVo> snvImageLinksList = new ArrayList<>();
    /**
     * Holds only the extras with a non-empty value. It feeds the RecyclerView and is also searched
     * for videoUrl and tel fallbacks.
     */
    private ArrayList<SnvContentExtraVo> snvContentExtraList = new ArrayList<>();
    private LinearLayout snv_item_content_no_image_title_layout;
    private RecyclerView snv_item_content_recycler;
    private SnvContentItemAdapter snvContentItemAdapter;
    private TextView snv_item_content_have_image_title, snv_item_content_have_image_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snv_item_content);
        setToolBar();
        findView();
        getBundleData();
        onClick();
        // The order matters. getBundleData writes to views that findView looks up, and this
        // request needs the snvCategoryId and rowID that getBundleData sets.
        getSnvContent(snvCategoryId, rowID);

    }

    /**
     * 初始化元件
     */
    private void findView() {
        // activity is not declared in this class. Setting it here gives the Glide loader, call()
        // and the video launcher their context.
        activity = this;
        snv_item_content_have_image_layout = (RelativeLayout) findViewById(R.id.snv_item_content_have_image_layout);
        snv_item_content_banner = (BGABanner) findViewById(R.id.snv_item_content_banner);
        snv_item_content_no_image_layout = (RelativeLayout) findViewById(R.id.snv_item_content_no_image_layout);
        snv_item_content_have_call_layout = (LinearLayout) findViewById(R.id.snv_item_content_have_call_layout);
        snv_item_content_have_path_layout = (LinearLayout) findViewById(R.id.snv_item_content_have_path_layout);
        snv_item_content_have_play_layout = (LinearLayout) findViewById(R.id.snv_item_content_have_play_layout);
        snv_item_content_call_layout = (LinearLayout) findViewById(R.id.snv_item_content_call_layout);
        snv_item_content_path_layout = (LinearLayout) findViewById(R.id.snv_item_content_path_layout);
        snv_item_content_tel_layout = (LinearLayout) findViewById(R.id.snv_item_contetnt_tel_layout);
        snv_item_content_title = (TextView) findViewById(R.id.snv_item_content_title);
        snv_item_content_distance = (TextView) findViewById(R.id.snv_item_content_distance);
        snv_subtitle = (TextView) findViewById(R.id.snv_subtitle);
        snv_item_content_sub_title = (TextView) findViewById(R.id.snv_item_content_sub_title);
        snv_item_content_remark = (TextView) findViewById(R.id.snv_item_content_remark);
        snv_item_content_tel = (TextView) findViewById(R.id.snv_item_content_tel);
        snv_item_content_back_image = (ImageView) findViewById(R.id.snv_item_content_back_image);
        snv_item_content_remark_layout = (LinearLayout) findViewById(R.id.snv_item_content_remark_layout);
        snv_item_content_no_image_title_layout = (LinearLayout) findViewById(R.id.snv_item_content_no_image_title_layout);
        snv_item_content_recycler = (RecyclerView) findViewById(R.id.snv_item_content_recycler);
        snv_item_content_have_image_title = (TextView) findViewById(R.id.snv_item_content_have_image_title);
        snv_item_content_have_image_distance = (TextView) findViewById(R.id.snv_item_content_have_image_distance);
    }

    /**
     * 取得頁面Bundle資料
     */
    private void getBundleData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            snvCategoryId = bundle.getString("snvCategoryId", "");
            rowID = bundle.getString("rowID", "");
            distance = bundle.getString("distance", "");
            // Only ConstructionCamera items take an extra image URL, which initBanner adds to the
            // banner. The other categories can only relabel the subtitle caption.
            if (snvCategoryId.equals("ConstructionCamera")) {
                imageurl = bundle.getString("imageUrl", "");
            } else {
                if (snvCategoryId.equals("SpeedLimitCamera")) {
                    snv_subtitle.setText(this.getResources().getString(R.string.snv_speed_limit));
                } else if (snvCategoryId.equals("TodayRallyCase")) {
                    snv_subtitle.setText(this.getResources().getString(R.string.snv_date));
                    snv_item_content_remark_layout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 設置ToolBar
     */
    private void setToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this,
                getResources().getString(R.string.snv_text));
    }


    /**
     * 點擊事件
     */
    private void onClick() {
        // The path buttons in both headers lead to navigation(), and the call buttons lead to
        // call().
        snv_item_content_have_path_layout.setOnClickListener(v -> navigation());

        snv_item_content_path_layout.setOnClickListener(v -> navigation());

        snv_item_content_have_call_layout.setOnClickListener(v -> call());

        snv_item_content_call_layout.setOnClickListener(v -> call());

        snv_item_content_have_play_layout.setOnClickListener(v -> {
            // With no video found, tapping play does nothing. videoFormat is passed to
            // VideoPlayerActivity as FORMAT_VIDEO.
            if (!videoUrl.isEmpty()) {
                Bundle bun = new Bundle();
                bun.putString("videoUrl", videoUrl);
                bun.putInt("videoFormat", VideoPlayerActivity.FORMAT_VIDEO);
                IntentUtil.intentBundleStartToActivity(activity, VideoPlayerActivity.class, bun);
            }
        });
        // The back image in the header closes the activity.
        snv_item_content_back_image.setOnClickListener(v -> finish());
    }

    /**
     * 取得周邊探索內容
     */
    private void getSnvContent(String snvCategoryId, String rowID) {
        HashMap<String, String> putParams = new HashMap<>();
        // The GET request sends no parameters. The category and row id are formatted into the
        // ApiList.GET_SNV_ITEM_CONTENT template instead.
        ApiRequest.connectionApi(this, String.format(ApiList.GET_SNV_ITEM_CONTENT, snvCategoryId, rowID), putParams, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                    CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);
                    // The reply must be a JSON object with a "result" array. A parse failure lands
                    // in the catch below, which only logs it, so the views keep their inflated
                    // state.
                    JsonElement jelement = new JsonParser().parse(requestResult);
                    JsonObject jobject = jelement.getAsJsonObject();
                    JsonArray jarray = jobject.getAsJsonArray("result");

                    Gson gson = new Gson();
                    // Gson builds an ArrayList for a List type token, so this cast holds. The
                    // result replaces the field's initial empty list.
                    snvContentList = (ArrayList<SnvContentVo>) gson.fromJson(jarray, new TypeToken<List<SnvContentVo>>() {
                    }.getType());

                    new Thread(() -> {
                        // runOnUiThread posts setData to the main thread, where the views it
                        // changes must be updated.
                        runOnUiThread(() -> setData());
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得周邊探索內容錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // A connection error is only logged. No message is shown and the page stays
                // unfilled.
                CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    /**
     * 設置周遭探索活動內容資料
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        // An empty result returns before any view or field is set, so tel, lat and lng stay
        // unassigned.
        if (snvContentList.isEmpty()) {
            return;
        }
        // Every value comes from the first record only. Any later records in the result are
        // ignored.
        String snv_content_title = snvContentList.get(0).getTitle();
        String snv_content_name_zh = snvContentList.get(0).getName_zh();
        String snv_content_subtitle = snvContentList.get(0).getSubtitle();
        String snv_content_remark = snvContentList.get(0).getRemark();
        tel = snvContentList.get(0).getTel();
        lat = snvContentList.get(0).getLat();
        lng = snvContentList.get(0).getLng();
        snvImageLinksList.addAll(snvContentList.get(0).getImage_links());
        // Copies the extras with a non-empty value and keeps their order. For example, extras
        // [tel="", videoUrl="x"] leave a list holding only videoUrl.
        for (int i = 0; i < snvContentList.get(0).getExtra().size(); i++) {
            if (!snvContentList.get(0).getExtra().get(i).getExtraValue().isEmpty()) {
                snvContentExtraList.add(snvContentList.get(0).getExtra().get(i));
            }
        }
        // If there is any image link, the image header and banner are shown. Otherwise the else
        // branch looks for a video.
        if (snvImageLinksList.size() > 0) {
            snv_item_content_have_image_layout.setVisibility(View.VISIBLE);
            snv_item_content_no_image_title_layout.setVisibility(View.GONE);
            initBanner();
        } else {
            // videoUrl is looked up only in this branch with no images. An item that has images
            // keeps videoUrl empty, so its play button does nothing.
            if (snvContentExtraList.size() > 0) {
                for (int i = 0; i < snvContentExtraList.size(); i++) {
                    // Takes the first extra named videoUrl. Empty values were already filtered
                    // out, so a match always gives a non-empty URL.
                    if ("videoUrl".equals(snvContentExtraList.get(i).getExtraEngName())) {
                        videoUrl = snvContentExtraList.get(i).getExtraValue();
                        break;
                    }
                }
            }
            if (videoUrl.isEmpty()) {
                snv_item_content_no_image_layout.setVisibility(View.VISIBLE);
            } else {
                // With a video but no images, the image header is used with play in place of call.
                // The banner then has no server images, and for ConstructionCamera it shows only
                // the image passed in the Intent.
                snv_item_content_have_image_layout.setVisibility(View.VISIBLE);
                snv_item_content_no_image_title_layout.setVisibility(View.GONE);
                snv_item_content_have_play_layout.setVisibility(View.VISIBLE);
                snv_item_content_have_call_layout.setVisibility(View.GONE);
                initBanner();
            }
        }


        // If the record has no top-level tel, the tel row is hidden and the first tel extra is
        // used instead, for the call buttons only. The call buttons are hidden only when neither
        // source has a number.
        if (tel.isEmpty()) {
            snv_item_content_tel_layout.setVisibility(View.GONE);
            for (int i = 0; i < snvContentExtraList.size(); i++) {
                if ("tel".equals(snvContentExtraList.get(i).getExtraEngName())) {
                    tel = snvContentExtraList.get(i).getExtraValue();
                    break;
                }
            }

            if (tel.isEmpty()) {
                snv_item_content_have_call_layout.setVisibility(View.GONE);
                snv_item_content_call_layout.setVisibility(View.GONE);
            }
        }

        // An empty remark hides its row. For TodayRallyCase, getBundleData has already hidden it.
        if (snv_content_remark.isEmpty()) {
            snv_item_content_remark_layout.setVisibility(View.GONE);
        }

        snv_item_content_title.setText(snv_content_title);
        snv_item_content_have_image_title.setText(snv_content_title);
        // Both headers get the same text, so whichever one is visible is filled. For example, name
        // "Park" with distance "120" gives "Park ‧ 120 " followed by the meter string.
        snv_item_content_distance.setText(snv_content_name_zh + " ‧ " + distance + " "
                + getResources().getString(R.string.snv_meter));
        snv_item_content_have_image_distance.setText(snv_content_name_zh + " ‧ " + distance + " "
                + getResources().getString(R.string.snv_meter));
        snv_item_content_sub_title.setText(snv_content_subtitle);
        snv_item_content_remark.setText(snv_content_remark);
        snv_item_content_tel.setText(tel);
        // setExtra runs last because its adapter is built from snvContentExtraList, which is only
        // complete at this point.
        setExtra();
    }

    private void initBanner() {
        // For each banner page, Glide loads that page's URL into its ImageView using the activity
        // context.
        snv_item_content_banner.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, view, url, position) -> Glide.with(activity).load(url).into(view));
        ArrayList<String> urlList = new ArrayList<>();
        // Copies the image URLs in server order, so the banner pages follow the order of
        // image_links.
        for (int j = 0; j < snvImageLinksList.size(); j++) {
            urlList.add(snvImageLinksList.get(j).getImage_url());
        }
        //施工攝影機另外加入傳入的影像
        if (snvCategoryId.equals("ConstructionCamera")) {
            // Added after the server images, so the passed-in camera image is always the last
            // banner page.
            urlList.add(imageurl);
        }
        snv_item_content_banner.setData(urlList, null);
    }

    //撥打電話事件
    private void call() {
        // Without CALL_PHONE permission, a tap only requests the permission with request code 1
        // and does not dial.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            Uri number = Uri.parse("tel:" + tel);
            // ACTION_DIAL opens the dialer with the number already filled in; it does not place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(intent);
        }
    }

    //地圖導航功能
    private void navigation() {
        getCurrentLocation();
        // The start point reads the inherited location field right after getCurrentLocation is
        // called.
        String google_saddr = "saddr=" + String.valueOf(location.getLatitude()) + ","
                + String.valueOf(location.getLongitude());
        String google_daddr = "daddr=" + lat + "," + lng;
        Uri uri = Uri.parse("http://maps.google.com/maps?" + google_saddr + "&"
                + google_daddr);
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to the Google Maps package. If no activity resolves it,
        // resolveActivity returns null and the tap does nothing.
        mapsIntent.setPackage("com.google.android.apps.maps");
        if (mapsIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapsIntent);
        }
    }

    /**
     * 設置周邊探索延伸資訊欄位
     */
    private void setExtra() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        snv_item_content_recycler.setLayoutManager(linearLayoutManager);
        // The adapter takes snvContentExtraList, the same list setData filtered, so it only ever
        // shows extras with a non-empty value.
        snvContentItemAdapter = new SnvContentItemAdapter(SnvItemContentActivity.this, snvContentExtraList);
        snv_item_content_recycler.setAdapter(snvContentItemAdapter);
        //停用 RecyclerView 巢狀滑動
        ViewCompat.setNestedScrollingEnabled(snv_item_content_recycler, false);
    }

}
