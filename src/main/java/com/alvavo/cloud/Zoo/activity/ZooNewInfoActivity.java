/*
 * Shows the live ticket and notice status for the panda house visit, refreshed once a minute.
 * onCreate inflates the layout, reads the weather extras, staggers three entrance animations,
 * wires the parking button to SNVActivity, fetches once and builds the refresh timer. Each fetch
 * parses the API response into dataList and posts showData to the main thread. showData renders
 * only the first entry: ticket figures plus an HTML notice when the entry is open and drawing,
 * otherwise the two descriptions. onResume starts the 60-second timer, whose finish fetches and
 * restarts it; onPause and the back key cancel it.
 */
package com.alvavo.cloud.Zoo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.Zoo.vo.ZooInfoNewData;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.IntentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

 public class ZooNewInfoActivity extends AppCompatThemedActivity {

    public static String connectUrl;
    private LinearLayout zooParking;
    private LinearLayout showInfo;
    //現在時間
    private TextView nowTime;
    //票訊
    //購票資訊
    private TextView info2;
    //剩餘張數
    private TextView info3;
    //公告欄
    private WebView zooDoc;
    //抽票資訊資料
    private List<ZooInfoNewData> dataList = new ArrayList<>();
    /**
     * Captures the generic List<ZooInfoNewData> type through an anonymous TypeToken subclass, so
     * gson builds typed elements instead of plain maps.
     */
    private Type dataListType = new TypeToken<List<ZooInfoNewData>>() {
    }.getType();

    //票訊(英)
    private TextView englishTickInfo;
    //天氣狀態Code
    private String statusCode = "";
    /**
     * Filled from the weatherTemp extra in initFindView; stays empty when the activity is started
     * without extras.
     */
    private String temp = "";
    //天氣溫度
    private TextView weatherTemp;
    private ImageView weatherPicture;

    //動畫
    private Animation animView1;
    private Animation animView2;
    private Animation animView3;
    private ImageView view1;
    private TextView view2;
    private TextView view3;

    //每分鐘重新取得資訊
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initFindView, which loads its animations through this inherited field.
        activity = this;
        //初始化與各Listener相關
        initFindView();
        setOnClick();
        // Fetches once right away, because the repeating timer only fires its first refresh a
        // minute after onResume starts it.
        getZooMuchaInfo();
        // Only creates the timer. It must exist before onResume calls getCountBackListener, which
        // calls start on this field.
        getCountBack();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCountBackListener(true);
        FirebaseAnalyticsService.setLogEvent(this, "愛遊動物園", null);
    }

    @Override
    protected void onPause() {
        // Stops the one-minute refresh while the screen is not in front; onResume starts it again.
        getCountBackListener(false);
        super.onPause();
    }

    private void getCountBack() {
        // 60 * 1000 = 60000 ms in total. The 1000 ms ticks do nothing, so only onFinish matters.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                getZooMuchaInfo();
                // Restarts right after sending the request, without waiting for the response, so a
                // failing request is still retried every minute.
                getCountBackListener(true);
            }
        };
    }

    private void getCountBackListener(boolean sw) {
        if (sw) {
            countDownTimer.start();
        } else {
            countDownTimer.cancel();
        }
    }

    // 設定各Listener相關
    private void setOnClick() {

        zooParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("getCategory", 2);
                bundle.putInt("getLocation", 1);
                IntentUtil.intentBundleStartToActivity(ZooNewInfoActivity.this.activity, SNVActivity.class, bundle);
            }
        });

    }

    /**
     * Reads only dataList.get(0), so callers must check that the list is non-empty first. The
     * ticket panel and the notice WebView show only when is_open and is_draw both equal "Y";
     * "Y".equals sends a null flag down the hide path. Example: is_open "Y" with is_draw "N" hides
     * both and shows the Chinese and English descriptions on two lines.
     */
    private void showData() {
        if ("Y".equals(dataList.get(0).getIs_open())) {
            if ("Y".equals(dataList.get(0).getIs_draw())) {
                showInfo.setVisibility(View.VISIBLE);
                zooDoc.setVisibility(View.VISIBLE);
                Calendar cal = Calendar.getInstance();
                // Shows the device clock at the moment of each successful refresh, not a time
                // taken from the response.
                nowTime.setText(DateUtil.sdfHM.format(cal.getTime()));
                info2.setText(dataList.get(0).getInfo2());
                info3.setText(dataList.get(0).getInfo3());
                englishTickInfo.setText("Information for Visiting Panda House Remaining Tickets of the Day : " + dataList.get(0).getInfo3());
                // The zoo_doc HTML is rendered as it comes, with empty base and history URLs and
                // with the JavaScript setting made in initFindView.
                zooDoc.loadDataWithBaseURL("", dataList.get(0).getZoo_doc(), "text/html", "UTF-8", "");
            } else {
                showInfo.setVisibility(View.GONE);
                zooDoc.setVisibility(View.GONE);
                englishTickInfo.setText(dataList.get(0).getZoo_description_zh() + '\n' + dataList.get(0).getZoo_description_en());
            }
        } else {
            showInfo.setVisibility(View.GONE);
            zooDoc.setVisibility(View.GONE);
            englishTickInfo.setText(dataList.get(0).getZoo_description_zh() + '\n' + dataList.get(0).getZoo_description_en());
        }
    }

    private void initFindView() {
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_zoo_new_info);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras fall back to an empty string, so weatherTemp.setText below gets ""
            // rather than null.
            statusCode = bundle.getString("weatherStatusCode", "");
            temp = bundle.getString("weatherTemp", "");
        }
        zooParking = (LinearLayout) findViewById(R.id.zooParking);
        showInfo = (LinearLayout) findViewById(R.id.showInfo);

        nowTime = (TextView) findViewById(R.id.nowTime);
        info2 = (TextView) findViewById(R.id.info2);
        info3 = (TextView) findViewById(R.id.info3);
        englishTickInfo = (TextView) findViewById(R.id.englishTickInfo);
        weatherTemp = (TextView) findViewById(R.id.weatherTemp);
        weatherPicture = (ImageView) findViewById(R.id.weatherPicture);

        zooDoc = (WebView) findViewById(R.id.zooDoc);
        zooDoc.getSettings().setJavaScriptEnabled(true);
        zooDoc.getSettings().setSupportZoom(false);
        zooDoc.getSettings().setBuiltInZoomControls(false);
        zooDoc.requestFocus(View.FOCUS_DOWN);
        zooDoc.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        zooDoc.getSettings().setAllowFileAccess(true);
        zooDoc.setBackgroundColor(Color.parseColor("#90ee90"));

        view1 = (ImageView) findViewById(R.id.view1);
        view2 = (TextView) findViewById(R.id.view2);
        view3 = (TextView) findViewById(R.id.view3);
        animView1 = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        animView2 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);
        // Each view gets its own Animation object, so view2 and view3 can start at different
        // times.
        animView3 = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right_1000);

        weatherTemp.setText(temp);
        // Runs last, once the three views and their animations are assigned.
        showAnim();

    }

    /**
     * Hides the three views, then one-shot timers reveal them in turn at 400, 800 and 1100 ms
     * after the call. Each view fades or slides in as it becomes visible. The ticks are empty;
     * only each timer's total length sets its delay.
     */
    private void showAnim() {
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        new CountDownTimer(400, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view1.startAnimation(animView1);
                view1.setVisibility(View.VISIBLE);
            }
        }.start();
        new CountDownTimer(800, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view2.startAnimation(animView2);
                view2.setVisibility(View.VISIBLE);
            }
        }.start();
        new CountDownTimer(1100, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view3.startAnimation(animView3);
                view3.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels the refresh here. Leaving the screen any other way cancels it in
        // onPause until onResume starts it again.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            getCountBackListener(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getZooMuchaInfo() {
        HashMap<String, String> content;
        content = new HashMap<>();
        // Sends a GET with an empty parameter map; the result arrives in the callback below.
        ApiRequest.connectionApi(activity, ApiList.GET_ZOO_MUCHA_INFO, content, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // Replaces dataList with the parsed response. A JSON null body gives null,
                    // which the guard below skips. A parse error jumps to the catch before the
                    // assignment, so the previous list stays.
                    dataList = gson.fromJson(requestResult, dataListType);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the redraw onto the main thread, since showData changes views.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataList != null && dataList.size() > 0) {

                                        showData();
                                    }
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得動物園貓熊館抽票資訊錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Errors are only logged. The screen keeps its last data, and the timer keeps its
                // cycle.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);

    }

    /**
     * On message 0 it redraws from dataList under the same non-empty guard as the API callback;
     * other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (dataList != null && dataList.size() > 0) {
                        showData();
                    }
                    break;
            }
        }
    };

}
