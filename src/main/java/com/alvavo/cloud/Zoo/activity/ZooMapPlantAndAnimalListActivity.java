/*
 * Shows the plants and animals of one zoo pavilion, fetched from a server endpoint built from the
 * launching intent's type and pavilion id, the current location and a sort key. onCreate binds the
 * views and click handlers, then waits one second before reading the location and sending the
 * request. The response is parsed into dataList; on the UI thread it is either bound to the list
 * with three staggered slide-in animations or reported as empty by a toast. The two sort buttons
 * change orderBy and send the same request again. Tapping a row returns that item's pavilion id,
 * c_id and distance, together with the intent type, to the caller as RESULT_OK and closes the
 * screen.
 */
package com.alvavo.cloud.Zoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.adapter.ZooMapAnimalAndPlantAdapter;
import com.alvavo.cloud.Zoo.vo.ZooPlantAndAnimalListData;
import com.alvavo.cloud.activity.BaseGpsActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 動物園館區動植物清單
 */
public class ZooMapPlantAndAnimalListActivity extends BaseGpsActivity {
    private ListView listView;
    /**
     * Each parsed response replaces this list, and the row click handler reads the field at click
     * time, so positions always refer to the latest response that was shown.
     */
    private List<ZooPlantAndAnimalListData> dataList = new ArrayList<ZooPlantAndAnimalListData>();
    /**
     * Gson needs this anonymous TypeToken subclass to keep the element type of the list, because a
     * plain List class carries no element type at runtime.
     */
    private Type dataListType = new TypeToken<List<ZooPlantAndAnimalListData>>() {
    }.getType();

    private String strTitle = "";
    private String type = "";
    private String pavilion_name = "";
    private String pavilion_id = "";
    private ImageView close;
    private TextView pavilionName;
    private TextView orderByName;
    private TextView orderByDistance;
    /**
     * The sort key goes into the request URL as its last format argument; this class only ever
     * sets "name" or "distance", and it starts as "name".
     */
    private String orderBy = "name";
    private View view1;
    private View view2;
    private View view3;
    private Animation animView1;
    private Animation animView2;
    private Animation animView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        findView();
        setOnClick();

        // onTick is empty, so the only effect is that location and data loading start one second
        // after the views are set up.
        new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // This must run before the request, because getZooPlantAndAnimalList reads the
                // longitude and latitude from location.
                getCurrentLocation();
                getZooPlantAndAnimalList();
            }
        }.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this ,"愛遊動物園" ,null);
    }

    public void setOnClick() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        /**
         * 以名稱排序
         */
        orderByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server does the sorting: the whole list is fetched again, and showData
                // rebuilds the adapter and replays the animations.
                orderBy = "name";
                getZooPlantAndAnimalList();
            }
        });

        /**
         * 以距離排序
         */
        orderByDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as sorting by name, but asks the server to order the rows by distance from
                // the location read in onCreate.
                orderBy = "distance";
                getZooPlantAndAnimalList();
            }
        });

    }

    /**
     * 顯示資料
     */
    private void showData() {

        // view1 starts at once, view2 after 400 ms and view3 after 800 ms, so the three appear one
        // after another, 400 ms apart; each becomes VISIBLE only in its animation's
        // onAnimationEnd.
        view1.startAnimation(animView1);

//        设置项1
        new CountDownTimer(400, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view2.startAnimation(animView2);
            }
        }.start();
//        设置项1出現後,設置項2出現

        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view3.startAnimation(animView3);
            }
        }.start();
//        設置項2出現後,設置項3出現

        ZooMapAnimalAndPlantAdapter adapter = new ZooMapAnimalAndPlantAdapter(activity, dataList);
        adapter.notifyDataSetChanged();
        // A new adapter is built for every response, so a re-sort replaces the previous adapter
        // instead of updating it.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes dataList directly, so the adapter must show rows in list
                // order; the caller receives the original type plus this row's pavilion_id, c_id
                // and dist.
                Intent it = new Intent();
                it.putExtra("type", type);
                it.putExtra("pavilion_id", dataList.get(i).getPavilion_id());
                it.putExtra("c_id", dataList.get(i).getC_id());
                it.putExtra("dist", dataList.get(i).getDistance());
                setResult(RESULT_OK, it);
                activity.finish();
            }
        });
    }

    /**
     * 初始化
     */
    public void findView() {
        setContentView(R.layout.activity_zoo_map_plant_animal_list);
        close = (ImageView) findViewById(R.id.close);
        listView = (ListView) findViewById(R.id.listView);
        pavilionName = (TextView) findViewById(R.id.pavilion_name);
        orderByName = (TextView) findViewById(R.id.orderByName);
        orderByDistance = (TextView) findViewById(R.id.orderByDistance);

        // The caller must supply strTitle, type, pavilion_name and pavilion_id as extras; the
        // header reads, for example, "A > B" for strTitle "A" and pavilion_name "B".
        strTitle = getIntent().getExtras().getString("strTitle");
        type = getIntent().getExtras().getString("type");
        pavilion_name = getIntent().getExtras().getString("pavilion_name");
        pavilion_id = getIntent().getExtras().getString("pavilion_id");
        pavilionName.setText(strTitle + " > " + pavilion_name);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        // The three views start hidden so they first appear through the slide-in animations
        // started in showData.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        // Each view gets its own Animation instance from the same resource, so each listener
        // reveals only its own view.
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        animView1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view1.setVisibility(View.VISIBLE);
            }
        });
        animView2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view2.setVisibility(View.VISIBLE);
            }
        });

        animView3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view3.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 取得動物園動物清單
     */
    private void getZooPlantAndAnimalList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The format string is filled by position in the order type, pavilion id, longitude,
        // latitude, orderBy, with longitude before latitude; paramMap stays empty because this is
        // a GET request.
        String api = String.format(ApiList.GET_ZOO_PLANT_AND_ANIMAL_LIST, type, pavilion_id, location.getLongitude(), location.getLatitude(), orderBy);

        ApiRequest.Callback callback = new ApiRequest.Callback() {

            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // If the body does not parse, the exception is caught below and dataList keeps
                    // its previous value; a body that parses to null is handled by the null check
                    // before showData.
                    dataList = gson.fromJson(requestResult, dataListType);
                    // The worker thread only hands the work back through runOnUiThread, because
                    // showData and the toast both touch views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0) {
                                        showData();
                                    } else {
                                        Toast.makeText(activity, "目前查無相關點位資料", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園動物植物清單錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged, so the user sees no message and the list
                // stays as it was.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        };
        ApiRequest.connectionApi(activity, api, paramMap, callback, ApiRequest.HttpConnectType.HTTP_GET, null);

    }

}
