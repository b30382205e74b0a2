/*
 * Shows a weekly radio programme schedule in which one of two channels (FM or AM) and one of seven
 * weekdays decide which list is fetched. onCreate builds the views, wires the listeners, defaults
 * to FM and today's weekday, then highlights today, which triggers the first fetch. Each day tap
 * or channel tap updates the shared fields tbsChannel and weekStr and calls getTbsProgram. That
 * method refills dataList from the JSON reply and has showData refresh the list on the UI thread.
 * Tapping a real programme row passes that TbsProgram to TbsProgramRecordActivity.
 */
package com.alvavo.cloud.Tbs.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.adapter.TbsChannelProgramAdapter;
import com.alvavo.cloud.Tbs.vo.TbsProgram;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 廣播電台節目表主頁
 */
public class TbsProgramMainActivity extends AppCompatThemedActivity {
    // 頻道常量, 名稱作為getTbsProgram()的頻道參數
    private enum TbsChannel {
        /**
         * Each constant is also stored by name in tbsChannel, so later weekday taps reuse
         * whichever channel was last picked.
         */
        FM,
        AM
   }
    // API常量
    private enum ApiItem {
        PROGRAM
    }
    /**
     * Weekday labels indexed from Sunday at 0, matching Calendar.DAY_OF_WEEK minus one and the
     * order of DayHolder.day; the chosen label becomes weekStr and goes into the request URL.
     */
    private String[] week = {"日", "一", "二", "三", "四", "五", "六"};
    private String weekStr = "";
    private ApiItem[] item = ApiItem.values();
    private List<TbsProgram> dataList = new ArrayList<>();
    /**
     * Republic of China year and two-digit month, e.g. "89 年 03 月", appended to the channel
     * caption.
     */
    private String yyyMM = "";
    private TextView fm;
    private TextView am;
    private TextView channelText;
    private TextView titleBarTxt;
    private ListView listView;
    /**
     * Holds a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, and stays -1 until
     * getCurrentDay runs.
     */
    private int currentDay = -1;
    private AppBarLayout commonAppBarLayout;
    // 頻道字串 FM ,AM
    private String tbsChannel;
    // 父layout
    private View parentBottomLayout;
    // 父layout的Title
    private TextView parentTitle;
    private TbsChannelProgramAdapter adapter;
    /**
     * Holds the seven weekday tabs; it is built in findView after setContentView because its
     * constructor looks the views up.
     */
    private DayHolder dayHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks below use activity for resources, runOnUiThread and starting the next
        // screen, so it is set before the views are built.
        activity = this;
        // findView must run first: setEvent, getCurrentDay and changeDayTextBg all touch views it
        // looks up, and DayHolder needs the content view already set.
        findView();
        setEvent();
        initToolBar();
        // getCurrentDay sets currentDay and the default FM channel that the next call relies on;
        // e.g. on a Tuesday DAY_OF_WEEK is 3, so index 2 is highlighted, weekStr becomes "二" and
        // the FM list for that day is fetched.
        getCurrentDay();
        // 目前日期轉換背景色
        changeDayTextBg(currentDay - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "廣播電台", null);
    }

    // 初始化TOOL BAR
    private void initToolBar() {
        InitToolBarUtil.initToolBarWithBackBtn(this, getResources().getString(R.string.tbs_program_main_title));
    }

    // 取得目前日期
    private void getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        // The year is moved to the Republic of China era by subtracting 1911, so 2000 becomes 89.
        String year = String.valueOf(calendar.get(Calendar.YEAR) - 1911);
        currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        weekStr = week[currentDay - 1];
        // SimpleDateFormat("MM") zero-pads the month, so March gives "03".
        yyyMM = year + " 年 " + new SimpleDateFormat("MM").format(calendar.getTime()) + " 月";
        // 預設fm
        channelText.setText("FM 93.1 都會資訊頻道 " + yyyMM);
        tbsChannel = TbsChannel.FM.name();
    }

    // 切換選取日期的背景並重新取得節目表
    private void changeDayTextBg(int position) {
        // weekStr is updated before the fetch so the URL carries the newly chosen day, while
        // tbsChannel keeps whichever channel is selected.
        weekStr = week[position];
        // Resets all seven tabs to the plain colour so that only the tapped one keeps the oval
        // background.
        for (int j = 0; j < 7; j++) {
            dayHolder.day[j].setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
        }
        dayHolder.day[position].setBackgroundResource(R.drawable.ovel_tbs_program);
        getTbsProgram(tbsChannel);
    }

    /**
     * 切換頻道並取得頻道節目表明細
     *
     * @param channel 頻道
     */
    private void selectChannel(TbsChannel channel) {
        // Stored so that later weekday taps fetch for this channel; the weekday in weekStr is left
        // as it is.
        tbsChannel = channel.name();
        switch (channel) {
            case FM:
                fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                channelText.setText("FM 93.1 都會資訊頻道 " + yyyMM);
                break;
            case AM:
                fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                channelText.setText("AM 1134 喔海洋原住民頻道 " + yyyMM);
                break;
        }
        getTbsProgram(channel.name());
    }

    // 初始化元件
    public void findView() {
        // The content view is set here, so this must run before any findViewById call, including
        // those in DayHolder's constructor.
        setContentView(R.layout.activity_tbs_program_main);
        fm = findViewById(R.id.fm);
        am = findViewById(R.id.am);
        channelText = findViewById(R.id.channelText);
        listView = findViewById(R.id.listView);
        dayHolder = new DayHolder();
    }

    //取得台北市電台節目表明細
    private void getTbsProgram(String channel) {
        HashMap<String, String> params = new HashMap<>();
        // ApiList.GET_TBS_PROGRAM_TABLE is filled with the channel name and the current weekday
        // label, e.g. "FM" and "二".
        String url = String.format(ApiList.GET_TBS_PROGRAM_TABLE, channel, weekStr);
        ApiRequest.Callback connectionCallback = new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);
                    // The list is cleared before parsing, so if parsing or addAll throws, the list
                    // stays empty and showData shows the placeholder row.
                    dataList.clear();
                    dataList.addAll(gson.fromJson(requestResult, new TypeToken<List<TbsProgram>>() {
                    }.getType()));

                    // showData touches the ListView, so it is posted to the UI thread through
                    // activity.runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showData();
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台節目表錯誤", e);
                    // The error path still refreshes the list, so it normally shows the
                    // placeholder rather than the previous day's or channel's rows.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showData();
                        }
                    });
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // Connection errors are only logged; dataList and the list view keep their
                // previous contents.
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);

            }
        };
        ApiRequest.connectionApi(activity, url, params, connectionCallback,
                ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    private void showData() {
        // An empty result becomes one placeholder row whose name is the no_detail string; the item
        // click handler relies on that text to ignore the row.
        if (dataList.isEmpty()) {
            // 沿用同一個list, adapter才會看到之後的資料
            TbsProgram data = new TbsProgram();
            data.setProgram_name(activity.getResources().getString(R.string.no_detail));
            data.setStart_time("");
            data.setDj_name("");
            data.setEnd_time("");
            dataList.add(data);
        }
        // The adapter is created once around dataList itself; later fetches change that same list
        // and only notify the adapter.
        if (adapter == null) {
            adapter = new TbsChannelProgramAdapter(activity, dataList);
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    // 元件監聽事件
    public void setEvent() {
        fm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(TbsChannel.FM);
            }
        });
        am.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChannel(TbsChannel.AM);
            }
        });
        // listView外加監聽
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row is recognised by its shown name being equal to no_detail;
                // any other row opens the record page.
                TextView programName = view.findViewById(R.id.program_name);
                String noDetailStr = activity.getResources().getString(R.string.no_detail);
                if (!noDetailStr.equals(programName.getText().toString())) {
                    Bundle bundle = new Bundle();
                    // The TbsProgram is passed as a Serializable under the key "data", which
                    // TbsProgramRecordActivity reads back in its findView.
                    bundle.putSerializable("data", dataList.get(position));
                    IntentUtil.intentBundleStartToActivity(activity, TbsProgramRecordActivity.class, bundle);
                }
            }
        });
    }

    // 取得theme color
    private int getThemeColor(int attr) {
        // Resolves a theme attribute, following references, and returns its raw data, which for
        // the colour attributes used here is the packed colour int.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    // 點選回到上頁
    @Override
    public void onBackPressed() {
        // RESULT_OK is set before finish so that a caller which started this screen for a result
        // sees it close normally.
        setResult(RESULT_OK);
        finish();
    }

    private class DayHolder {
        /**
         * View ids ordered Sunday first (day7), then day1 to day6, so index j matches week[j] and
         * currentDay - 1.
         */
        private int[] dayInt = {R.id.day7, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};
        private TextView day7;
        private TextView day1;
        private TextView day2;
        private TextView day3;
        private TextView day4;
        private TextView day5;
        private TextView day6;
        /**
         * This array is built from fields that are still null at this point; the constructor
         * overwrites each slot with the looked-up view, so only the array holds the views.
         */
        private TextView[] day = new TextView[]{day7, day1, day2, day3, day4, day5, day6};

        public DayHolder(){
            for (int j = 0; j < day.length; j++) {
                day[j] = findViewById(dayInt[j]);
                // Each listener captures its own index j, so tapping tab j highlights it and
                // fetches week[j].
                setOnClick(day[j], j);
            }
        }

        private void setOnClick(TextView textView, int position) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeDayTextBg(position);
                }
            });
        }
    }
}
