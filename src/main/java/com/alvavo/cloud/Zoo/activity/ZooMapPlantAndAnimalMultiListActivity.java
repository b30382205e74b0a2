/*
 * Lists the several animals or plants grouped under one map point whose name arrives as the
 * "title" extra. initFind searches the shared GoogleMapUtil.dataListForAnimalPlant for grouped
 * entries with that poi_name, keeps their sub-items and first coordinate, and binds them to the
 * list. showData must run after initFind, because its row click handler reads subData, lat and
 * lng. A tap matches the row to a sub-item by its displayed name, stores that item with the
 * group's coordinate in GoogleMapUtil.animalPlantData and opens the navigation detail screen.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.adapter.ZooMapAnimalAndPlantSubAdapter;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantCoordinate;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantData;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantPoiData;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.util.ArrayList;
import java.util.List;

/**
 * 動物園點位內的多筆動植物清單
 */
public class ZooMapPlantAndAnimalMultiListActivity extends AppCompatThemedActivity {
    private ListView listView;
    private TextView titleText;
    private String title = "";
    private ImageView close;
    /**
     * Zero means no coordinate was found; taps start navigation only when both lat and lng are
     * non-zero.
     */
    private double lat = 0;
    private double lng = 0;
    private List<ZooAnimalPlantData> subData = new ArrayList<ZooAnimalPlantData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_map_plant_animal_multi_list);
        title = getIntent().getExtras().getString("title");
        initFind();  //初始化
        showData();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this ,"愛遊動物園" ,null);
    }

    /**
     * 初始化
     */
    private void initFind() {
        listView = (ListView) findViewById(R.id.listView);
        titleText = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        titleText.setText(title);

        /**
         * 展示listView
         */
        for (ZooAnimalPlantPoiData data : GoogleMapUtil.dataListForAnimalPlant) {
            // An entry matches only when poi_group is the string "true" and its poi_name equals
            // the title; if several entries match, the last one sets subData, lat, lng and the
            // adapter.
            if (title.equals(data.getPoi_name()) && data.getPoi_group().equals("true")) {
                subData = data.getData();
                // Only the first coordinate of the group is kept, and it is used for every
                // sub-item.
                lat = data.getCoordinate().get(0).getLatitude();
                lng = data.getCoordinate().get(0).getLongitude();


                ZooMapAnimalAndPlantSubAdapter adapter = new ZooMapAnimalAndPlantSubAdapter(activity, data.getData());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }

    }

    /**
     * 設置關閉監聽
     */
    private void setOnClick() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * 詳細顯示資料
     */
    private void showData() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (subData != null && !subData.isEmpty()) {
                    for (ZooAnimalPlantData sbData : subData) {
                        // The row is matched by comparing the text in its ViewHolder with each
                        // item's chinese_name, not by position, so two items with the same name
                        // would each start the navigation screen.
                        if (((ZooMapAnimalAndPlantSubAdapter.ViewHolder) view.getTag()).subCategory_name.getText().toString().equals(sbData.getChinese_name())) {
                            if (lat != 0 && lng != 0) {
                                // The item from subData is stored by reference, so replacing its
                                // coordinate list also changes the object held in the shared group
                                // data, leaving one entry at the group's point.
                                GoogleMapUtil.animalPlantData = sbData;
                                ZooAnimalPlantCoordinate ZAPC = new ZooAnimalPlantCoordinate();
                                ZAPC.setLatitude(lat);
                                ZAPC.setLongitude(lng);
                                List<ZooAnimalPlantCoordinate> coordinateList = new ArrayList<ZooAnimalPlantCoordinate>();
                                coordinateList.add(ZAPC);
                                GoogleMapUtil.animalPlantData.setCoordinate(coordinateList);

                                Intent it = new Intent();
                                Bundle bd = new Bundle();
                                // The same point is also passed as the lng and lat extras of the
                                // navigation intent.
                                bd.putDouble("lng", lng);
                                bd.putDouble("lat", lat);
                                it.setClass(activity, ZooMapNavigationDetaiForAnimalPlantlActivity.class);
                                it.putExtras(bd);
                                activity.startActivity(it);
                            }
                        }
                    }
                }
            }
        });
    }
}
