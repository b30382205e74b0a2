/*
 * Shows one pavilion's details from the shared park dataset: onCreate reads the "pavilion_id"
 * extra, findView binds the widgets, setData picks a header image and collects the matching
 * pavilion entries, and showData fills the page from the first match. findView must run before
 * setData and showData, because both write to the bound views. The related-link and map rows open
 * other screens, passing their data in a Bundle, and each optional row is hidden when its value is
 * empty.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.vo.ZooPavilionContentCollection;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one pavilion, chosen by the "pavilion_id" extra, from ContainerUtil.zooAreaInfoDataList.
 * The main area screen fills that list before it opens this one; a screen restored on its own
 * fills it from the cached park data.
 */
public class ZooAreaInfoDetailActivity extends AppCompatThemedActivity{

    private ImageView image1;
    private TextView region_name,
                     pavilion_name,
                     tour,
                     remark;
    /**
     * Kept as the raw string from the extra; it is both parsed as a number for the image and
     * compared as text against each pavilion's id.
     */
    private String pavilion_id = "";
    /**
     * Holds every entry whose id matches, but only the first one is ever shown; with no match it
     * stays empty and showData leaves the layout untouched.
     */
    private List<ZooPavilionContentCollection> dataList = new ArrayList<>();
    private LinearLayout related_links, mapInfo, tourLayout, remarkLayout;
    /**
     * Seventeen header images in order, picked by pavilion id minus one, so ids "1" to "17" map to
     * animal_01 to animal_17.
     */
    private int animalImg[] = {R.drawable.animal_01, R.drawable.animal_02, R.drawable.animal_03, R.drawable.animal_04,
                               R.drawable.animal_05, R.drawable.animal_06, R.drawable.animal_07, R.drawable.animal_08,
                               R.drawable.animal_09, R.drawable.animal_10, R.drawable.animal_11, R.drawable.animal_12,
                               R.drawable.animal_13, R.drawable.animal_14, R.drawable.animal_15, R.drawable.animal_16,
                               R.drawable.animal_17};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_area_info_detail);
        // The id must be read before setData, which both parses it and filters on it.
        pavilion_id = getIntent().getExtras().getString("pavilion_id");
        CustomLogUtil.i("activity", activity.getClass().getSimpleName() + " id = " + pavilion_id);
        findView();
        setData();
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void setData() {
        try {
            // For id "5", idx is 4 and the image is animal_05. A non-numeric id or one outside 1
            // to 17 throws, the empty catch swallows it, and the layout's own image stays.
            int idx = Integer.valueOf(pavilion_id) - 1;
            image1.setImageResource(animalImg[idx]);
        } catch (Exception e) {
        }
        // After the process was recreated the shared list is null, so it is parsed again from the
        // cached park data, as the other zoo screens do.
        if (ContainerUtil.zooAreaInfoDataList == null) {
            ContainerUtil.zooAreaInfoDataList = gson.fromJson(ProfileStorageUtil.getInstance().getZooAllInfoData(), ContainerUtil.zooAreaInfoDataListType);
        }
        // Only the first dataset entry is searched, and ids must match exactly as strings.
        for(ZooPavilionContentCollection vo : ContainerUtil.zooAreaInfoDataList.get(0).getPavilion_content_collection()){
            if(vo.getPavilion_id().equals(pavilion_id)){
                dataList.add(vo);
            }
        }
    }

    private void showData() {
        if (dataList != null && !dataList.isEmpty()) {
            // Nothing below runs when no entry matched, so every row keeps its layout default.
            region_name.setText(dataList.get(0).getRegion_name());
            pavilion_name.setText(dataList.get(0).getPavilion_name());
            // Only an exactly empty link hides the row; any other value makes it tappable and
            // opens the link in ZooLinksWebViewActivity under the "linkUrl" key.
            if(!"".equals(dataList.get(0).getRelated_links())){
                related_links.setVisibility(View.VISIBLE);
                related_links.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("linkName", "相關連結");
                        bundle.putString("linkUrl", dataList.get(0).getRelated_links());
                        intent.putExtras(bundle);
                        intent.setClass(activity, ZooLinksWebViewActivity.class);
                        startActivity(intent);
                    }
                });
            }else{
                related_links.setVisibility(View.GONE);
            }
            try {
                // The map row shows only when both coordinates are strictly positive; zero,
                // negative or any exception while reading them hides it.
                if(dataList.get(0).getLatitude() > 0 && dataList.get(0).getLongitude() > 0){
                    mapInfo.setVisibility(View.VISIBLE);
                    mapInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The map snippet is the first line of the remark: for "Gate A\nOpen
                            // daily" index is 6, giving "Gate A"; with no newline the whole remark
                            // is used.
                            int index = dataList.get(0).getRemark().indexOf("\n");
                            if(index == -1){
                                index = dataList.get(0).getRemark().length();
                            }
                            String spinnet = dataList.get(0).getRemark().substring(0, index);
                            bundle.putString("title_name", dataList.get(0).getPavilion_name());
                            bundle.putString("spinnet", spinnet);
                            bundle.putDouble("lat", dataList.get(0).getLatitude());
                            bundle.putDouble("lng", dataList.get(0).getLongitude());
                            IntentUtil.intentBundleStartToActivity(activity, ZooCalendarMapActivity.class, bundle);
                        }
                    });
                }else{
                    mapInfo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mapInfo.setVisibility(View.GONE);
            }
            // Tour and remark sections hide on an empty string, just like the link row.
            if(!"".equals(dataList.get(0).getTour())){
                tourLayout.setVisibility(View.VISIBLE);
                tour.setText(dataList.get(0).getTour());
            }else{
                tourLayout.setVisibility(View.GONE);
            }
            if(!"".equals(dataList.get(0).getRemark())){
                remarkLayout.setVisibility(View.VISIBLE);
                remark.setText(dataList.get(0).getRemark());
            }else{
                remarkLayout.setVisibility(View.GONE);
            }
        }
    }

    private void findView() {
        image1 = (ImageView) findViewById(R.id.image1);
        region_name = (TextView) findViewById(R.id.region_name);
        pavilion_name = (TextView) findViewById(R.id.pavilion_name);
        tour = (TextView) findViewById(R.id.tour);
        remark = (TextView) findViewById(R.id.remark);
        related_links = (LinearLayout) findViewById(R.id.related_links);
        mapInfo = (LinearLayout) findViewById(R.id.mapInfo);
        tourLayout = (LinearLayout) findViewById(R.id.tourLayout);
        remarkLayout = (LinearLayout) findViewById(R.id.remarkLayout);
    }
}
