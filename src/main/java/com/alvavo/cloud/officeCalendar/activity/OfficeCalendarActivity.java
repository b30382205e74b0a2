/*
 * Shows a month calendar covering the current and the next year, fetches holiday data for both
 * years one after the other, and marks each holiday date with a category color. onCreate wires the
 * views, starts the request for the current year, limits the calendar range and installs the
 * selection, year-change and bottom-sheet listeners. Each reply is appended to colorDataArray. The
 * current year's reply is also kept in hcDataArray and triggers the next year's request, whose
 * reply builds the markers in getDateColor. Tapping a marked day opens a bottom sheet with the
 * category and name decoded from the marker's scheme string.
 */
package com.alvavo.cloud.officeCalendar.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.CalendarView;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.officeCalendar.vo.HolidayCalendarVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.IntentUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OfficeCalendarActivity extends AppCompatThemedActivity {

    private TextView office_year_month_text;
    /**
     * Year of the first request, read from the calendar at startup; the response callback compares
     * its own year with this to tell the current year's reply from the following year's.
     */
    int api_year;
    /**
     * Header year and month; month follows the last selected day and year follows the year-change
     * listener, so the header text combines both sources.
     */
    private int year;
    private int month;
    private CalendarView office_calendar_view;
    private ConstraintLayout office_calendar_bottom_layout;
    private LinearLayout office_calendar_des_layout;
    private TextView office_calendar_des_category;
    private TextView office_calendar_des_name;
    /**
     * Controls the description sheet, which starts hidden and is shown only when a tapped day
     * carries a marker.
     */
    private BottomSheetBehavior officeCalendarBottomSheeet;
    //取得整年假日資料
    ArrayList<HolidayCalendarVo> hcDataArray = new ArrayList<>();
    /**
     * Holiday records of every year fetched so far, from which getDateColor builds the markers;
     * hcDataArray holds only the current year and feeds the list screen.
     */
    ArrayList<HolidayCalendarVo> colorDataArray = new ArrayList<>();
    /**
     * Reused by getDateColor to split each parsed date into year, month and day; its MONTH field
     * is zero-based, hence the +1 there.
     */
    private Calendar calendar = Calendar.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_office_calendar);

        activity = this;

        initToolBar();

        findView();

        // Needs the calendar view found by findView; this year is both the first year fetched and
        // the reference the response callback checks against.
        api_year = office_calendar_view.getCurYear();

        // Starts the asynchronous chain; markers appear only after the following year's reply has
        // been parsed.
        initHolidayCalendarData(api_year);

        init();

        setBottomSheet();

        calendarChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event each time the screen comes to the front.
        FirebaseAnalyticsService.setLogEvent(this, "辦公日曆", null);
    }

    private void initToolBar() {


        View.OnClickListener leftImgBtnClickListener = v -> {
            //判断，當該年資料取得成功才能跳轉到新畫面
            if (hcDataArray != null && hcDataArray.size() != 0) {

                Bundle bundle = new Bundle();
                // The list screen reads this same key and parses the JSON back into
                // HolidayCalendarVo records, so key and element type must match on both sides.
                bundle.putString("hcDataArray", gson.toJson(hcDataArray));

                IntentUtil.intentBundleStartToActivity(activity, OfficeCalendarListActivity.class, bundle);
            } else {

                // Reached when the current year's parse failed, which sets hcDataArray to null, or
                // when no reply has arrived yet and the list is still empty.
                Toast.makeText(activity,
                        "讀取" + String.format(getResources().getString(R.string.office_calendar_list_title), DateUtil
                                .getNowROCYear()) + "錯誤", Toast.LENGTH_SHORT).show();
            }
        };

        InitToolBarUtil.initToolBarWithOneImgBtn(activity, getResources().getString(R.string.office_calendar_title),
                R.drawable.office_calendar_list_icon, leftImgBtnClickListener);
    }

    private void findView() {

        office_year_month_text = findViewById(R.id.office_year_month_text);

        office_calendar_view = findViewById(R.id.office_calendar_view);

        office_calendar_bottom_layout = findViewById(R.id.office_calendar_bottom_layout);
        officeCalendarBottomSheeet = BottomSheetBehavior.from(office_calendar_bottom_layout);

        office_calendar_des_layout = findViewById(R.id.office_calendar_des_layout);
        office_calendar_des_category = findViewById(R.id.office_calendar_des_category);
        office_calendar_des_name = findViewById(R.id.office_calendar_des_name);
    }


    private void init(){

        //取得全年時間起訖(範圍)，之限制使用者
        this.year = office_calendar_view.getCurYear();
        this.month = office_calendar_view.getCurMonth();

        // Allows the current year plus the next, the two years that initHolidayCalendarData
        // fetches, so scrolling stays within the span that can carry markers.
        office_calendar_view.setRange(this.year, 1, 1, this.year + 1, 12, 31); //設定起始日期

        office_calendar_view.scrollToCurrent(); //定位到現在日期

        // Header reads month, then 月, then year; for month 3 it is "3 月 " followed by the year.
        office_year_month_text.setText(this.month +" 月 " + this.year);

        officeCalendarBottomSheeet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


    private void calendarChange(){

        //點選日曆，頁面變更
        office_calendar_view.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {

                // Takes the month from the selected day but the year from the field, which the
                // year-change listener keeps current.
                office_year_month_text.setText(calendar.getMonth() +" 月 " + year);
                month = calendar.getMonth();

                // isClick separates user taps from programmatic selection such as scrollToCurrent,
                // so only taps open or hide the sheet.
                if (isClick) {

                    //沒資料不顯示
                    if (calendar.getScheme() != null && !calendar.getScheme().isEmpty()) {

                        //有資料顯示
                        officeCalendarBottomSheeet.setState(BottomSheetBehavior.STATE_COLLAPSED);

                        // The scheme is built in getDateColor as code;category name;name ‧
                        // description, so code 3, category X, name N and description D split into
                        // ["3", "X", "N ‧ D"].
                        String[] desAry = calendar.getScheme().split(";");
                        String category_code = desAry[0];

                        int color = 0;

                        // Picks the rounded background for the category; a code outside 1 to 5
                        // leaves 0, and setBackgroundResource(0) removes the background.
                        switch (category_code) {
                            case "1":
                                color = R.drawable.ovel_office_calendar_blue;
                                break;
                            case "2":
                                color = R.drawable.ovel_office_calendar_gray;
                                break;
                            case "3":
                                color = R.drawable.ovel_office_calendar_green;
                                break;
                            case "4":
                                color = R.drawable.ovel_office_calendar_yellow;
                                break;
                            case "5":
                                color = R.drawable.ovel_office_calendar_orange;
                                break;

                        }

                        office_calendar_des_layout.setBackgroundResource(color);

                        office_calendar_des_category.setText(desAry[1]);

                        // When name and description are both empty the third part is only the
                        // separator " ‧ ", so the name line is cleared instead of showing it.
                        if (!desAry[2].equals(" ‧ ")) {

                            office_calendar_des_name.setText(desAry[2]);
                        } else {
                            office_calendar_des_name.setText("");
                        }

                    } else {
                        //沒資料隱藏佈局
                        officeCalendarBottomSheeet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            }
        });


        //滑動日曆年份更換
        office_calendar_view.setOnYearChangeListener(year -> {

            // Uses the lambda's year, which shadows the field, and then copies it into the field
            // for later selections.
            office_year_month_text.setText(month + " 月 " + year);
            this.year = year;
        });

    }
    private void setBottomSheet() {


        //BottomSheet CallBack
        officeCalendarBottomSheeet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Any drag hides the sheet at once, so the user can dismiss it but not pull it up
                // to expanded.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    officeCalendarBottomSheeet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }
    final void getDateColor() {

        try {
            // Records whose markers produce the same key string overwrite earlier entries.
            Map<String, com.haibin.calendarview.Calendar> map = new HashMap<String, com.haibin.calendarview.Calendar>();

            //設定日期格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);

            // A date that fails to parse throws out of the loop, so setSchemeDate is skipped and
            // no markers are shown at all.
            for (int i = 0; i < colorDataArray.size(); i++) {

                String stateCalendar = colorDataArray.get(i).getStateCalendar();

                String category_code = colorDataArray.get(i).getCategory_code();

                // Encodes the fields that onCalendarSelect later splits on ';', with name and
                // description joined by " ‧ " inside the third part.
                String calendarDes = category_code + ";" + colorDataArray.get(i).getCategory_name() + ";" +
                                     colorDataArray.get(i).getName() + " ‧ " + colorDataArray.get(i).getDescription();

                // The date text must match yyyy-MM-dd.
                Date date = sdf.parse(stateCalendar);

                calendar.setTime(date);

                int y = calendar.get(Calendar.YEAR);

                int m = calendar.get(Calendar.MONTH) + 1;

                int d = calendar.get(Calendar.DAY_OF_MONTH);

                //依假日分類類型，設定日曆顯示顏色

                int color = 0;

                // Unknown codes keep color 0 for the marker.
                switch (category_code) {
                    case "1":
                        color = getResources().getColor(R.color.office_calendar_blue);
                        break;
                    case "2":
                        color = getResources().getColor(R.color.office_calendar_gray);
                        break;
                    case "3":
                        color = getResources().getColor(R.color.office_calendar_green);
                        break;
                    case "4":
                        color = getResources().getColor(R.color.office_calendar_yellow);
                        break;
                    case "5":
                        color = getResources().getColor(R.color.office_calendar_orange);
                        break;
                }

                // Two equal marker objects are built, one to produce the key string and one stored
                // as the value.
                map.put(getSchemeCalendar(y, m, d, color, calendarDes).toString(), getSchemeCalendar(y, m, d, color, calendarDes));
            }

            office_calendar_view.setSchemeDate(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initHolidayCalendarData(final int year) {

        // 串接 Api
        String ConnUrl = String.format(ApiList.HOLIDAY_CALENDAR, year);

        ApiRequest.connectionApi(activity, ConnUrl, null, new ApiRequest.Callback() {

            @Override
            public void onRequestResult(int status, String requestResult) {
                // 連線成功

                try {
                    CustomLogUtil.d(TbsMainActivity.class, "status = " + status);
                    CustomLogUtil.d(TbsMainActivity.class, "requestResult = " + requestResult);

                    // Every successful reply is appended here, so after both requests it holds two
                    // years of records.
                    colorDataArray.addAll(gson.fromJson(requestResult, new TypeToken<List<HolidayCalendarVo>>() {
                    }.getType()));


                    //更換主執行序
                    new Thread(() -> runOnUiThread(() -> {

                        //判斷，拆分非同步原序列
                        if (year == api_year) {

                            hcDataArray.addAll(gson.fromJson(requestResult, new TypeToken<List<HolidayCalendarVo>>() {
                            }.getType()));
                            initHolidayCalendarData(year + 1);
                        } else {
                            getDateColor();
                        }

                    })).start();

                } catch (Exception e) {
                    // After a failure for the current year the toolbar button shows the error
                    // toast instead of opening the list.
                    if (year == api_year) {
                        hcDataArray = null;
                    }
                    colorDataArray = null;
                    CustomLogUtil.e(TbsMainActivity.class, "取得辦公日曆表假日資料錯誤", e);
                }
            }

            @Override
            public void onConnectionError(int status, String requestResult) {
                // 連線失敗
                CustomLogUtil.d(MainActivity.class, "error status = " + status);
                CustomLogUtil.d(MainActivity.class, "error requestResult = " + requestResult);
            }

        }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }


    /**
     * Builds a marker for one date; the scheme text is what onCalendarSelect reads back and the
     * color is what the calendar draws.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String des) {

        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(des);
        return calendar;
    }

    @Override
    public void onBackPressed() {

        // Back first closes a visible sheet and consumes the press; only when the sheet is in
        // neither state does the default back handling run.
        if (officeCalendarBottomSheeet.getState() == BottomSheetBehavior.STATE_COLLAPSED ||
            officeCalendarBottomSheeet.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            officeCalendarBottomSheeet.setState(BottomSheetBehavior.STATE_HIDDEN);


        } else {
            super.onBackPressed();
        }

    }
}
