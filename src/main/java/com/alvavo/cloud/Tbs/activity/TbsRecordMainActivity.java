/*
 * Shows a month calendar of recorded broadcast programs and lets the user pick a day and an FM or
 * AM channel, fetch that day's records and play one. onCreate builds the views, wires listeners,
 * sets up the toolbar and draws the current month, in that order. Tapping a calendar day sets
 * itemDate and requests records. The channel tabs refetch only once a day has been chosen. Each
 * response is parsed into dataList and rebound by showData, which puts in a single placeholder row
 * when the list is empty or the request fails. tmpCal holds the displayed month, shared by month
 * navigation and day clicks.
 */
package com.alvavo.cloud.Tbs.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.ExpandableHeightListView;
import com.alvavo.cloud.Tbs.PlayHolder;
import com.alvavo.cloud.Tbs.adapter.CalendarAdapter;
import com.alvavo.cloud.Tbs.adapter.TbsChannelProgramRecordAdapter;
import com.alvavo.cloud.Tbs.vo.TbsRecordDay;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class TbsRecordMainActivity extends AppCompatThemedActivity {
    private TextView fm, am;
    private View backDate, nextDate;
    private TextView currentDate;
    private GridView gridview;
    private CalendarAdapter gridAdapter;
    private ScrollView playScroll;
    private ExpandableHeightListView listView;
    private TextView recordTitle;
    private LinearLayout recordListLayout;
    private LinearLayout recordSelectLayout;
    private TbsChannelProgramRecordAdapter adapter;
    private ImageView record;
    private PlayHolder playHolder;
    private AppBarLayout commonAppBarLayout;
    private TextView titleBarTxt;
    private View parentBottomLayout;
    private TextView parentTitle;
    private LinearLayout playLayout;

    /**
     * Its name() is put into the record URL, so "FM" or "AM" is sent as text.
     */
    private TbsChannel tbsCannel = TbsChannel.FM; //頻道
    private ApiItem[] item = ApiItem.values();
    /**
     * Stays null until the first response. The list click handler indexes into it by position, so
     * it must be the same list the adapter shows.
     */
    private List<TbsRecordDay> dataList = null;

    /**
     * Tracks the year of the displayed month. It is set in setDate and updated in gotoDate.
     */
    private int selectYear = 0;
    /**
     * Header label format: the two-digit month, the literal 月, a dash, then the four-digit year.
     */
    private SimpleDateFormat chineseDateFormat = new SimpleDateFormat("MM月-yyyy");
    /**
     * Gives the year-month prefix of itemDate. Appending the two-digit day yields a yyyy-MM-dd
     * string.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    /**
     * One-based month (1 to 12), because Calendar.MONTH counts from zero.
     */
    private int indexMonth = 0;
    /**
     * The displayed month. gotoDate shifts it in place or replaces it, and day clicks read its
     * year and month.
     */
    private Calendar tmpCal;
    /**
     * Empty means no day is selected yet. selectChannel refuses to switch channels in that state.
     */
    private String itemDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before findView, because PlayHolder and the listeners use activity.
        activity = this;

        // findView sets the content view first, so the views setEvent and setDate use are already
        // found.
        findView();
        setEvent();
        initToolBar();
        setDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalyticsService.setLogEvent(this, "廣播電台", null);
    }

    //初始化Toolbar
    private void initToolBar() {
        String title = getResources().getString(R.string.tbs_record_main_title);
        // The toolbar's calendar button hides the record list and brings the calendar back into
        // view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListLayout.getVisibility() == View.VISIBLE) {
                    recordListLayout.setVisibility(View.GONE);
                }
            }
        };

        InitToolBarUtil.initToolBarWithOneImgBtn(activity, title, R.drawable.calendar_selected_white_sel, onClickListener);
    }

    //選擇頻道
    private void selectChannel(TbsChannel mode) {
        // The request URL needs a day, so without one the channel is left unchanged and a toast
        // asks the user to pick a date.
        if (!"".equals(itemDate)) {
            tbsCannel = mode;

            // Colors both tabs from theme attributes so only the chosen tab shows the selected
            // background.
            switch (tbsCannel) {
                case FM:
                    fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                    am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                    break;
                case AM:
                    fm.setBackgroundColor(getThemeColor(R.attr.tbsTopTabUnSelectBg));
                    am.setBackgroundColor(getThemeColor(R.attr.tbsTopTabSelectBg));
                    break;
            }
            // Refetches records for the new channel on the same day.
            getTbsRecord();
        } else {
            ToastUtil.showShortToast(activity, "請先選擇日期");
        }
    }

    //初始化畫面
    public void findView() {
        setContentView(R.layout.activity_tbs_record_main);

        fm = findViewById(R.id.fm);
        am = findViewById(R.id.am);
        currentDate = findViewById(R.id.currentDate);
        backDate = findViewById(R.id.backDate);
        nextDate = findViewById(R.id.nextDate);
        gridview = findViewById(R.id.gridview);
        playScroll = findViewById(R.id.playScroll);
        listView = findViewById(R.id.listView);
        recordSelectLayout = findViewById(R.id.recordSelectLayout);
        recordListLayout = findViewById(R.id.recordListLayout);

        recordTitle = findViewById(R.id.recordTitle);
        // Base title. A day click appends " - " and the chosen date.
        recordTitle.setText("原音重現");

        playLayout = findViewById(R.id.playLayout);
        // The player stays hidden until a real record row is tapped.
        playLayout.setVisibility(View.GONE);

        // PlayHolder works inside playScroll. onDestroy stops it and recycles its bitmaps.
        playHolder = new PlayHolder(activity, playScroll);
    }

    //初始化日期
    private void setDate() {
        tmpCal = Calendar.getInstance();

        selectYear = tmpCal.get(Calendar.YEAR);
        indexMonth = tmpCal.get(Calendar.MONTH) + 1;

        String d = chineseDateFormat.format(tmpCal.getTime());
        currentDate.setText(d);

        // The adapter is given the same tmpCal reference. gotoDate builds a new adapter after each
        // month change.
        gridAdapter = new CalendarAdapter(activity, tmpCal, indexMonth, true);
        gridview.setAdapter(gridAdapter);
    }

    //顯示資料
    private void showData() {
        // The placeholder's program name is the no_detail string. The list click handler compares
        // against that text to ignore taps on this row.
        if (dataList == null || dataList.isEmpty()) {
            dataList = new ArrayList<>();
            TbsRecordDay temp = new TbsRecordDay();
            temp.setProgram_name(activity.getResources().getString(R.string.no_detail));
            temp.setDj_name("");
            temp.setPlay_date("");
            dataList.add(temp);
        }
        // A new adapter wraps the current dataList on every call.
        adapter = new TbsChannelProgramRecordAdapter(activity, dataList);

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    //按鈕事件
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

        currentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDate(SelectDateMode.now);
            }
        });

        backDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDate(SelectDateMode.back);
            }
        });

        nextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDate(SelectDateMode.next);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView gvDate = (TextView) v.findViewById(R.id.date);
                String dateTmp = "";
                // Pads a one-digit day to two digits, for example "7" becomes "07", so itemDate
                // keeps the dd form.
                if (!gvDate.getText().toString().trim().equals("") && gvDate.getText().toString().length() == 1) {
                    dateTmp = "0" + gvDate.getText().toString().trim();
                } else {
                    dateTmp = gvDate.getText().toString().trim();
                }
                // Blank cells return early, leaving itemDate and the list unchanged.
                if ("".equals(dateTmp)) {
                    return;
                }
                itemDate = sdf.format(tmpCal.getTime()) + "-" + dateTmp;
                recordTitle.setText("原音重現 - " + itemDate);
                // Shows the record list, then fetches records for the current channel and this
                // day.
                recordListLayout.setVisibility(View.VISIBLE);
                getTbsRecord();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                TextView title = view.findViewById(R.id.program_name);

                // Rows whose title is the no_detail text are the placeholder and start no
                // playback.
                if (!activity.getResources().getString(R.string.no_detail).equals(title.getText().toString())) {
                    if (playLayout.getVisibility() != View.VISIBLE) {
                        playLayout.setVisibility(View.VISIBLE);
                    }

                    // Asks any other player listening for this action to stop before this one
                    // starts.
                    sendBroadcast(new Intent("BROADCAST_STOP_PLAYER").putExtra("PARAM", "STOP"));

                    // position matches dataList because showData gave the adapter this same list.
                    playHolder.setUrl(dataList.get(position).getPlay_link());
                    playHolder.showPlayLayout(dataList.get(position));
                }
            }
        });
    }

    //日期選擇
    private void gotoDate(SelectDateMode mode) {
        // Setting the day to 1 before shifting the month stops a late day from overflowing. For
        // example, the 31st moved to a 30-day month would otherwise roll into the month after.
        tmpCal.set(Calendar.DAY_OF_MONTH, 1);
        switch (mode) {
            case now:
                tmpCal = Calendar.getInstance();
                break;
            case back:
                // A lenient Calendar turns month -1 into December of the previous year. Likewise,
                // month 12 in the next case becomes January of the following year.
                tmpCal.set(Calendar.MONTH, tmpCal.get(Calendar.MONTH) - 1);
                break;
            case next:
                tmpCal.set(Calendar.MONTH, tmpCal.get(Calendar.MONTH) + 1);
                break;
        }

        indexMonth = tmpCal.get(Calendar.MONTH) + 1;
        String d = chineseDateFormat.format(tmpCal.getTime());

        currentDate.setText(d);
        gridAdapter = new CalendarAdapter(activity, tmpCal, indexMonth, true);
        gridview.setAdapter(gridAdapter);

        // Keeps selectYear equal to the displayed year after crossing a year boundary.
        if (tmpCal.get(Calendar.YEAR) != selectYear) {
            selectYear = tmpCal.get(Calendar.YEAR);
        }
    }

    //取顏色值
    private int getThemeColor(int arrt) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // With resolveRefs true, references are followed, so data holds the final color value for
        // a color attribute.
        theme.resolveAttribute(arrt, typedValue, true);
        int color = typedValue.data;
        return color;
    }

    private void clearData() {
        // Runs on the UI thread because the request callbacks may not. A null dataList makes
        // showData show the placeholder row.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataList = null;
                showData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases playback and bitmap resources when the screen closes.
        playHolder.stopPlay();
        playHolder.bitmapRecycle();
        // Reports RESULT_OK to the caller.
        setResult(RESULT_OK);
    }

    //api - 取得原音重現
    private void getTbsRecord() {
        HashMap<String, String> params = new HashMap<>();

        // Fills the format string with the channel name first, then itemDate.
        String url = String.format(ApiList.GET_TBS_RECORD, tbsCannel.name(), itemDate);
        ApiRequest.connectionApi(activity, url, params, new ApiRequest.Callback() {
            @Override
            public void onRequestResult(int status, String requestResult) {
                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // Gson returns null for an empty body, and showData turns that into the
                    // placeholder row. If parsing throws, the list is cleared to the placeholder
                    // row.
                    dataList = gson.fromJson(requestResult, new TypeToken<List<TbsRecordDay>>() {
                    }.getType());
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // showData touches views, so the spawned thread only posts it back to
                            // the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showData();
                                }
                            });
                        }
                    })).start();
                } catch (Exception e) {
                    // Logs the failure and resets the list to the placeholder row.
                    CustomLogUtil.e(TbsMainActivity.class, "取得台北廣播電台節目紀錄錯誤", e);
                    clearData();
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                CustomLogUtil.d(TbsMainActivity.class, "error status = " + status);
                CustomLogUtil.d(TbsMainActivity.class, "error requestResult = " + requestResult);
                // On a connection error the list also falls back to the placeholder row.
                clearData();
            }
        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    //enum --------------------------------------------------------------------------------
    //頻道
    private enum TbsChannel {
        /**
         * Constant names are sent in the URL, so renaming one changes the request.
         */
        FM,
        AM
    }

    private enum ApiItem {
        RECORD
    }

    //日期選擇模式
    private enum SelectDateMode {
        /**
         * back and next move one month; now returns to the current month.
         */
        back,
        next,
        now
    }
}
