/*
 * Lists the selectable weather areas and returns the tapped one to its caller. onCreate reads the
 * stored favorite and the "locationAreaName" extra. A background thread then fetches the area
 * list, parses it into dataList and posts message 0, and handler builds the adapter on the main
 * thread with both names. A tap sets RESULT_OK with the item's sub-category name under
 * "choiceArea"; back and the close button finish without a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.alvavo.cloud.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.alvavo.cloud.weather.WeatherService;
import com.alvavo.cloud.weather.adapter.WeatherAreaListAdapter;
import com.alvavo.cloud.weather.vo.AreaName;

import java.util.List;

/****************************************
 * 天氣預報、選擇區域
 ****************************************/
public class WeatherAreaSelectActivity extends Activity {

    Activity activity;
    ListView listView;
    RelativeLayout closeBtn;
    WeatherAreaListAdapter weatherAreaListAdapter;
    /**
     * Null until the background parse finishes; both handler and the item-click listener read it.
     */
    List<AreaName> dataList;
    WeatherService weatherService;
    Gson gson;
    Message msg = null;
    String favoriteArea;
    String locationAreaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_weather_area_select);
        findView();
        setEvent();
        weatherService = new WeatherService();
        gson = new Gson();
        favoriteArea = ProfileStorageUtil.getInstance().getWeatherFavoriteArea();
        // Expects the caller's extras bundle; the value is null when the caller has no located
        // district, and it is passed to the adapter as is.
        locationAreaName = getIntent().getExtras().getString("locationAreaName");
        runThread();
    }

//返回上頁
    @Override
    public void onBackPressed() {
        // No setResult call here, so the caller gets RESULT_CANCELED and keeps its current area.
        finish();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "氣象資訊", null);
    }

    private void findView() {
        listView = findViewById(R.id.list_view);
        closeBtn = findViewById(R.id.close_btn);
    }

    private void setEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes dataList directly, because the adapter is built from the same
                // list.
                bundle.putString("choiceArea", dataList.get(position).getSubCategoryName());//鍵和值
                Intent it = new Intent();
                it.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, it);
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
            }
        });
    }

    private void runThread() {

        Thread thread = new Thread() {
            public void run() {
                String result = weatherService.getAreaName();
                // The list is assigned before the message is sent, so handler reads the parsed
                // data.
                dataList = gson.fromJson(result, new TypeToken<List<AreaName>>() {
                }.getType());
                msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null or empty list leaves the list view with no adapter, so nothing can be
                    // picked.
                    if (dataList != null && dataList.size() > 0) {
                        weatherAreaListAdapter = new WeatherAreaListAdapter(activity, dataList, locationAreaName,favoriteArea);
                        listView.setAdapter(weatherAreaListAdapter);
                    }
                    break;
            }
        }
    };
}
