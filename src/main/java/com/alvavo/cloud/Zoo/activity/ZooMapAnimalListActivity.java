/*
 * Shows the items of one pavilion and opens a map detail screen for the item tapped. The pavilion
 * is chosen by matching the "title" extra against pavilion names in the first area of the shared
 * ContainerUtil.zooAreaInfoDataList, so that list must already be filled. Tapping an item requests
 * its point data by c_id and stores the parsed result in static GoogleMapUtil fields. It then
 * starts ZooMapNavigationDetaiForAnimalPlantlActivity with the chosen coordinate. The close button
 * finishes the screen.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.Zoo.adapter.ZooMapAnimalListAdapter;
import com.alvavo.cloud.Zoo.vo.ZooAnimalPlantPoiData;
import com.alvavo.cloud.Zoo.vo.ZooSpecificPavilionList;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.util.HashMap;

public class ZooMapAnimalListActivity extends AppCompatThemedActivity {


    private ListView listView;
    private TextView titleText;
    private ImageView close;
    private String title = "";
    private String markerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zoo_map_plant_animal_multi_list);
        // title must arrive non-null, because showData calls title.equals on it.
        title = getIntent().getExtras().getString("title");
        markerId = getIntent().getExtras().getString("markerId");
        // initFind must run before showData, which sets the adapter on the list view it binds.
        initFind();
        showData();
        setOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    private void initFind() {
        listView = (ListView) findViewById(R.id.listView);
        titleText = (TextView) findViewById(R.id.title);
        close = (ImageView) findViewById(R.id.close);
        titleText.setText(title);
    }

    private void setOnClick() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void showData() {

        // Every pavilion whose name equals the title replaces the adapter, so with duplicate names
        // the last one wins; with no match the list stays empty.
        for (final ZooSpecificPavilionList data : ContainerUtil.zooAreaInfoDataList.get(0).getSpecific_pavilion_list()) {
            if (title.equals(data.getPavilion_name())) {
                ZooMapAnimalListAdapter adapter = new ZooMapAnimalListAdapter(activity, data.getPavilion_items());
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // position indexes the same pavilion_items list the adapter was given, so
                        // each tap maps to the shown row.
                        getZooMapKeywordPoi(data.getPavilion_items().get(position).getC_id());
                    }
                });
            }

        }

    }


    private void getZooMapKeywordPoi(String C_ID) {
        HashMap<String, String> postData = new HashMap<>();
        // The item's c_id is formatted into the GET address; postData stays empty.
        String url = String.format(ApiList.GET_ZOO_MAP_KEYWORD_POI, C_ID);
        ApiRequest.connectionApi(activity, url, postData, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int statusCode, String responseBody) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + statusCode);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + responseBody);
                    // The parsed list is kept in a static GoogleMapUtil field so the detail screen
                    // can read it after this one starts it.
                    GoogleMapUtil.dataListForAnimalPlant = gson.fromJson(responseBody,GoogleMapUtil.dataListForAnimalPlantType);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (GoogleMapUtil.dataListForAnimalPlant != null && GoogleMapUtil.dataListForAnimalPlant.size() > 0) {
                                        // The first record of the first entry becomes the item
                                        // shown on the map.
                                        GoogleMapUtil.animalPlantData = GoogleMapUtil.dataListForAnimalPlant.get(0).getData().get(0);
                                        // Each pass overwrites the coordinate, so the record ends
                                        // with the last entry's coordinates; with entries A, B and
                                        // C it holds C's.
                                        for (ZooAnimalPlantPoiData poiData : GoogleMapUtil.dataListForAnimalPlant) {
                                            GoogleMapUtil.animalPlantData.setCoordinate(poiData.getCoordinate());
                                        }
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // Only the first point of that coordinate list is passed
                                        // on as lng and lat; showExpand and isList are sent as the
                                        // string "Y".
                                        bundle.putDouble("lng",GoogleMapUtil.animalPlantData.getCoordinate().get(0).getLongitude());
                                        bundle.putDouble("lat",GoogleMapUtil.animalPlantData.getCoordinate().get(0).getLatitude());
                                        bundle.putString("showExpand", "Y");
                                        bundle.putString("isList", "Y");
                                        intent.setClass(activity, ZooMapNavigationDetaiForAnimalPlantlActivity.class);
                                        intent.putExtras(bundle);
                                        activity.startActivity(intent);
                                    } else {
                                        // A null or empty result shows a short toast instead of
                                        // opening the map.
                                        Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();

                } catch (Exception e) {
                    // Parse errors are only logged, so the tap then has no visible effect.
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園 錯誤", e);
                }

            }

            @Override
            public void onConnectionError(int statusCode, String responseBody) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + statusCode);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + responseBody);

            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }


}
