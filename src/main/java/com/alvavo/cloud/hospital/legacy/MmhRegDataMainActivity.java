/*
 * Lets the user pick a consultation date from a 15-day window, shown as a three-page weekly
 * calendar, then lists the doctors on duty that day by period and returns the chosen doctor to the
 * calling screen. onCreate reads the launch extras and wires the buttons, calDate works out the
 * window and each cell's Calendar and selectable flag, and setPager builds the pages. Tapping an
 * enabled cell calls runThread, which queries the duty-doctor API off the main thread and posts
 * message 0 to handler. The handler splits the result into morning, afternoon and night lists and
 * shows the first list that is not empty. The period buttons switch between those lists, and the
 * confirm button returns regData, which is filled in through setRegData.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.alvavo.cloud.R;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorData;
import com.alvavo.cloud.hospital.vo.RegDutyDoctorSubData;
import com.alvavo.cloud.utils.CommonUtil;
import com.alvavo.cloud.utils.InitToolBarUtil;
import com.alvavo.cloud.utils.JsonParserUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 醫事人員科別看診日期
 */
public class MmhRegDataMainActivity extends HospBaseActivity {

    /**
     * Route segment read from the "sid" extra; runThread puts it in the place of "period" in the
     * request URL.
     */
    private String sid = "";
    //午別列表
    public enum EnumHour {
        morning("01"), afternoon("02"),night("03"), notData("04");
        private String period;
        private EnumHour(String period) {
            this.period = period;
        }
        public String getPeriod() {
            return period;
        }
    }

    /**
     * Year, zero-based month and day of the last date in the window (today + 14), read back from
     * twoWeeks. Dates after it are greyed out and cannot be clicked.
     */
    private int last15Year = 0;
    private int last15Month = 0;
    private int last15Day = 0;
    private String[] monthOfYear;//中文年月列表
    private TextView monthOfYearName;//中文年月名稱
    private RelativeLayout selectDateLayout;//選日期layout
    private ImageView selectDateImg;//選日期icon
    /**
     * Set only when a date cell is clicked; while it is false, the period buttons show a reminder
     * first.
     */
    private boolean isSelectDate = false;//判斷是否選日期
    /**
     * Reassigned inside calDate's loop, so after calDate it holds today + 14. initFindViewById
     * reads it before that, while it still holds the current month.
     */
    private Calendar cal = Calendar.getInstance();
    private Date date = new Date();//取得目前時間
    private ViewPager calPager;
    /**
     * intNowMonth is zero-based like Calendar.MONTH, so it compares directly with the month values
     * decoded in setWeekCal and cal7Day.
     */
    private int intNowYear = 0;// 西元年
    private int intNowMonth = 0;// 月份
    private int intNowDay = 0;// 日期
    private Animation showZoomOut, slideFormLeft;
    private ListView listView;

    /**
     * Anchors of the three calendar pages: today, today + 7 and today + 14. setWeekCal and cal7Day
     * expand each one into its full week.
     */
    private Calendar selectCal1 = Calendar.getInstance();
    private Calendar selectCal2 = Calendar.getInstance();
    private Calendar selectCal3 = Calendar.getInstance();
    /**
     * Cell view IDs for each page, listed in column order. Index k here matches column k of
     * cal7Date, dayOfWeeks and arrayChangeColor.
     */
    private int intDayOfWeeks1[] = {R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3, R.id.day1_4, R.id.day1_5, R.id.day1_6};
    private int intDayOfWeeks2[] = {R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3, R.id.day2_4, R.id.day2_5, R.id.day2_6};
    private int intDayOfWeeks3[] = {R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3, R.id.day3_4, R.id.day3_5, R.id.day3_6};
    /**
     * cal7Date holds the date behind each cell, dayOfWeeks holds the cell views, and
     * arrayChangeColor says whether a cell may be clicked. All three are indexed [page][column].
     * calDate fills every entry of arrayChangeColor, so the click code never meets a null Boolean.
     */
    private Calendar cal7Date[][] = new Calendar[3][7];
    private TextView dayOfWeeks[][] = new TextView[3][7];
    private Boolean arrayChangeColor[][] = new Boolean[3][7];
    /**
     * Fifteen formatted strings, today through today + 14. Each is the SDF_YMD date followed by
     * two spaces and the weekday name.
     */
    private String[] twoWeeks;//兩週列表

    /**
     * Parsed API response. Only its first element's getData() is read, and the three period lists
     * below are rebuilt from it on each response.
     */
    private List<RegDutyDoctorData> dataList = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();

    private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
    }.getType();
    /**
     * Doctor chosen for registration. It is set through setRegData and cleared by every
     * setHourImageBackground call, so switching periods discards an earlier choice.
     */
    private RegDoctorData regData = null;//存放掛號的看醫生資料
    private String hidHospitalName = "";
    private TextView hospital_name;
    private TextView sendRegData;
    private TextView morningBtn;
    private TextView afternoonBtn;
    private TextView eveningBtn;

    private CalViewPagerAdapter calAdapter;
    /**
     * Page count worked out in setPager; getCount returns it.
     */
    private int viewPagerCount = 0;
    /**
     * Page currently shown. It comes from onPageSelected, and setOnClick1 and runThread read it to
     * pick the row of flags and dates.
     */
    private int currentIndex = 0;
    /**
     * Page and column of the selected date cell, or -1 while none has been picked. onPageSelected
     * uses them to redraw the red ring after the pages are rebuilt.
     */
    private int recordI = -1;
    private int recordJ = -1;
    private String hidId = "";

    /**
     * Runs on the main thread and receives the message runThread posts once the API call and
     * parsing are done. The loading dialog is dismissed before anything else, so it closes even
     * when the result is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (loadingPage != null) {
                if (loadingPage.isShowing()) {
                    loadingPage.dismiss();
                }
            }
            if (msg.what == 0) {

                //情境: 選日期 => 搜尋當天醫生 => loading dialog 取消 => 選看診時段 => 開啟醫生列表
                //情境: 選日期 => 當天無醫生 => loading dialog 取消 => 彈跳訊息無資料 => 顯示醫生列表空
                dataListMorning.clear();//早上列表
                // All three lists are cleared first, so results from an earlier date never mix
                // with the new ones.
                dataListAfternoon.clear();//下午列表
                dataListNight.clear();//晚上列表

                // Each record goes to a list by noon_id: "0" to morning, "1" to afternoon, "2" to
                // night. Records with any other value are dropped.
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                        for (RegDutyDoctorSubData data : dataList.get(0).getData()) {

                            if ("0".equals(data.getNoon_id())) {
                                dataListMorning.add(data);
                            } else if ("1".equals(data.getNoon_id())) {
                                dataListAfternoon.add(data);
                            } else if ("2".equals(data.getNoon_id())) {
                                dataListNight.add(data);
                            }
                        }

                    }
                }
                // The first period with data is picked in the order morning, afternoon, night. For
                // example, a day with only night records highlights the evening button and shows
                // the night list.
                if (dataListMorning != null && dataListMorning.size() > 0) {//早上有資料
                    setHourImageBackground(EnumHour.morning);
                    showDoctorList(dataListMorning);
                } else if (dataListAfternoon != null && dataListAfternoon.size() > 0) {//下午有資料
                    setHourImageBackground(EnumHour.afternoon);
                    showDoctorList(dataListAfternoon);
                } else if (dataListNight != null && dataListNight.size() > 0) {//晚上有資料
                    setHourImageBackground(EnumHour.night);
                    showDoctorList(dataListNight);
                } else {
                    // With no records in any period, an alert is shown and the list is reset to
                    // its empty state. Pressing OK on the alert repeats that reset.
                    showAlertDialog("暫時查無資料，請稍候再試！");
                    setHourImageBackground(EnumHour.notData);
                    showDoctorList(dataListMorning);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmh_reg_data_main);
        //findViewById
        initFindViewById();
        //設置點擊
        setOnClick();
        //畫日期
        calDate();
        //set PgaeView
        setPager();
    }

    /**
     * Adds the click handler for cell (i, j). Only enabled columns of the current page are
     * touched: an enabled clicked cell gets the red ring, is recorded in recordI/recordJ and
     * starts the query, and every other enabled cell is reset to white. Clicking a disabled cell
     * matches no enabled k, so nothing changes.
     */
    private void setOnClick1(final int i, final int j) {            //點選事件一
        dayOfWeeks[i][j].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int k = 0; k < 7; k++) {
                    if (arrayChangeColor[currentIndex][k] == true) {
                        if (j == k) {
                            isSelectDate = true;
                            dayOfWeeks[i][k].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                            recordI = i;
                            recordJ = k;

                            //查詢看診時段
                            runThread(j);
                        } else {
                            dayOfWeeks[i][k].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });
    }

    /**
     * Works out the page count and attaches the adapter and the page listener. The anchors are 14
     * days apart, so 14 days divided by 7 days gives 2, and adding 1 gives three pages, matching
     * the three cases in instantiateItem.
     */
    private void setPager() {        //設定PagerView
        long c1 = selectCal1.getTimeInMillis();
        long c3 = selectCal3.getTimeInMillis();
        viewPagerCount = (int) ((c3 - c1) / (7 * 24 * 60 * 60 * 1000)) + 1;

        calAdapter = new CalViewPagerAdapter();
        calPager = findViewById(R.id.calViewPager);
        calPager.setAdapter(calAdapter);
        calPager.getAdapter().notifyDataSetChanged();
        calPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // getItemPosition returns POSITION_NONE, so notifying here makes the pager rebuild
                // its pages. That reruns cal7Day, which resets the cell colours.
                currentIndex = arg0;
                calPager.getAdapter().notifyDataSetChanged();
                // If the selected date is on this page, the enabled cells are whitened and the red
                // ring is drawn again on the recorded column. Without this, the ring is lost when
                // the user swipes away and back.
                if ((recordI != -1) && (recordJ != -1)) {
                    if (currentIndex == recordI) {
                        for (int k = 0; k < 7; k++) {
                            if (arrayChangeColor[currentIndex][k] == true) {
                                dayOfWeeks[currentIndex][k].setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }
                        calPager.getAdapter().notifyDataSetChanged();
                        dayOfWeeks[currentIndex][recordJ].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                    }
                }
            }
        });

    }

    /**
     * Builds the 15-day window starting today and sets the three page anchors from it. It then
     * fills cal7Date and arrayChangeColor for each page. The substring reads assume SDF_YMD puts
     * the year at positions 0–4, the month at 5–7 and the day at 8–10.
     */
    private void calDate() {        //算日期()
        intNowYear = cal.get(Calendar.YEAR);
        intNowMonth = cal.get(Calendar.MONTH) ;
        intNowDay = cal.get(Calendar.DAY_OF_MONTH);
        twoWeeks = new String[15];

        String strDayOfWeek = "";
        for (int i = 0; i < twoWeeks.length; i++) {
            // A fresh instance each pass, moved forward by i days, gives today + i. The day of
            // week chosen below names that shifted date.
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            date = cal.getTime();
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    strDayOfWeek = "星期日";
                    break;
                case Calendar.MONDAY:
                    strDayOfWeek = "星期一";
                    break;
                case Calendar.TUESDAY:
                    strDayOfWeek = "星期二";
                    break;
                case Calendar.WEDNESDAY:
                    strDayOfWeek = "星期三";
                    break;
                case Calendar.THURSDAY:
                    strDayOfWeek = "星期四";
                    break;
                case Calendar.FRIDAY:
                    strDayOfWeek = "星期五";
                    break;
                case Calendar.SATURDAY:
                    strDayOfWeek = "星期六";
                    break;
                default:
                    break;
            }
            twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + strDayOfWeek;
        }
        // The decoded month has 1 subtracted so it matches the zero-based Calendar.MONTH used in
        // every comparison.
        last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
        last15Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1;
        last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));

        selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
        selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
        selectCal1.set(Calendar.DATE, Integer.valueOf(twoWeeks[0].substring(8, 10)));

        // Index 7 is today + 7, the anchor of the middle page.
        selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
        selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
        selectCal2.set(Calendar.DATE, Integer.valueOf(twoWeeks[7].substring(8, 10)));

        selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4)));
        selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1);
        selectCal3.set(Calendar.DATE, Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10)));

        setWeekCal(cal7Date[0], selectCal1, 0);
        setWeekCal(cal7Date[1], selectCal2, 1);
        setWeekCal(cal7Date[2], selectCal3, 2);
    }

    /**
     * For anchor cal, builds the seven Calendars of its week. Each keeps the anchor's year, month
     * and WEEK_OF_MONTH and steps the day of week from getFirstDayOfWeek. Each date is formatted
     * and decoded again, and it is marked clickable only if it falls between today and last15
     * inclusive.
     */
    private void setWeekCal(Calendar calDate[], Calendar cal, int z) {
        int firstDay = cal.getFirstDayOfWeek();
        Calendar c = null;

        for (int i = 0; i < 7; i++) {
            c = Calendar.getInstance();
            c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            c.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH));
            c.set(Calendar.DAY_OF_WEEK, firstDay + i);
            calDate[i] = c;
            Date date = new Date(c.getTimeInMillis());

            String forTodayDate = CommonUtil.SDF_YMD.format(date);
            String strYear = forTodayDate.substring(0, 4);
            String strMonth = forTodayDate.substring(5, 7);
            String strDay = forTodayDate.substring(8, 10);

            int intYear = Integer.valueOf(strYear);
            int intMonth = Integer.valueOf(strMonth) - 1;
            int intDay = Integer.valueOf(strDay);

            // 今天以後且不超過後15天的日期才可點選
            if (intYear > intNowYear || (intYear == intNowYear && (intMonth != intNowMonth || intDay >= intNowDay) && intMonth >= intNowMonth)) {
                // Dates after the last day of the window are excluded, so at most 15 cells across
                // the three pages can be clicked.
                if (intYear > last15Year || (intYear == last15Year
                        && (intMonth > last15Month || (intMonth == last15Month && intDay > last15Day)))) {
                    arrayChangeColor[z][i] = false;
                } else {
                    arrayChangeColor[z][i] = true;
                }
            } else {
                arrayChangeColor[z][i] = false;
            }
        }
    }

    /**
     * 畫出第 z 週的七天
     */
    private void cal7Day(int z, Calendar cal) {
        // Uses the same week expansion as setWeekCal, so cell i here shows the date stored in
        // cal7Date[z][i].
        int firstDay = cal.getFirstDayOfWeek();
        Calendar c = null;

        for (int i = 0; i < 7; i++) {
            c = Calendar.getInstance();
            c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            c.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH));
            c.set(Calendar.DAY_OF_WEEK, firstDay + i);
            Date date = new Date(c.getTimeInMillis());

            String forTodayDate = CommonUtil.SDF_YMD.format(date);
            String strYear = forTodayDate.substring(0, 4);
            String strMonth = forTodayDate.substring(5, 7);
            String strDay = forTodayDate.substring(8, 10);

            int intYear = Integer.valueOf(strYear);
            int intMonth = Integer.valueOf(strMonth) - 1;
            int intDay = Integer.valueOf(strDay);

            // A date in the current month shows only its day number in size 17. Any other date
            // shows "month/day" in size 14, for example "3/1" for the first day of the next month
            // when that is March.
            if (intMonth == this.intNowMonth) {// 相同月份直接顯示日期
                dayOfWeeks[z][i].setText(Integer.valueOf(strDay).toString());
                dayOfWeeks[z][i].setTextSize(17);
            } else {// 不同月份顯示月/日
                dayOfWeeks[z][i].setText(Integer.valueOf(strMonth).toString() + "/" + Integer.valueOf(strDay).toString());
                dayOfWeeks[z][i].setTextSize(14);
            }

            // 今天以後且不超過後15天的日期顯示白底，其餘灰底
            if (intYear > intNowYear || (intYear == intNowYear && (intMonth != intNowMonth || intDay >= intNowDay) && intMonth >= intNowMonth)) {
                if (intYear > last15Year || (intYear == last15Year
                        && (intMonth > last15Month || (intMonth == last15Month && intDay > last15Day)))) {
                    dayOfWeeks[z][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
                } else {
                    dayOfWeeks[z][i].setBackgroundColor(getResources().getColor(R.color.white));
                }
            } else {
                dayOfWeeks[z][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
            }
        }
    }

    /**
     * Shows a modal loading dialog, then fetches the doctors for column j of the current page on a
     * worker thread. The blocking API call stays off the main thread, and the result goes back
     * through handler.
     */
    private void runThread(final int j) {        //僅執行Thread
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                Calendar cal7DateCurrentIndex[] = cal7Date[currentIndex];
                //西元年
                String forTodayYear = String.valueOf(cal7DateCurrentIndex[j].get(Calendar.YEAR));
                //月份(1月起始 +1)
                String forTodayMonth = "";
                // The zero-based month gets 1 added and is padded to two digits, and the day is
                // padded the same way. For example, month index 2 and day 5 give "03" and "05",
                // which join the year into an 8-digit yyyyMMdd string.
                if (Integer.valueOf(cal7DateCurrentIndex[j].get(Calendar.MONTH) + 1) < 10) {
                    forTodayMonth = "0" + String.valueOf(Integer.valueOf(cal7DateCurrentIndex[j].get(Calendar.MONTH) + 1));
                } else {
                    forTodayMonth = String.valueOf(Integer.valueOf(cal7DateCurrentIndex[j].get(Calendar.MONTH) + 1));
                }
                //日期
                String forTodayDate = String.valueOf(cal7DateCurrentIndex[j].get(Calendar.DATE));
                if (forTodayDate.length() == 1) {
                    forTodayDate = "0" + forTodayDate;
                }

                // The placeholders are replaced in order: "<hid>" with hidId, "period" with sid,
                // and "date" with the 8-digit date.
                String dateTime = forTodayYear + forTodayMonth + forTodayDate;
                //取得醫生資料
                String url = (ApiList.getDomain() + "/hss/mmh/reg/duty_doctor/<hid>/period/date")
                        .replace("<hid>", hidId)//北市醫院id
                        .replace("period", sid)
                        .replace("date", dateTime);

                // Blocking request made on this worker thread. The parsed list replaces dataList
                // before message 0 is sent, so the handler reads the new data.
                String result = ApiRequest.requestApiSync(MmhRegDataMainActivity.this, url);
                dataList = JsonParserUtil.getListofGson(result, dataListType);

                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 呼叫listView
     *
     * @param doctorList
     */
    private void showDoctorList(List<RegDutyDoctorSubData> doctorList) {

        // When there are no doctors, the adapter gets a single placeholder record whose room_id is
        // "" instead of an empty list.
        RegMmhDutyDoctorListAdapter regDutyDoctorListAdapter;
        if (doctorList != null && doctorList.size() > 0) {
            regDutyDoctorListAdapter = new RegMmhDutyDoctorListAdapter(this, doctorList, hospital_name.getText().toString(), hidId);
        } else {
            List<RegDutyDoctorSubData> emptyList = new ArrayList<>();
            RegDutyDoctorSubData emptyData = new RegDutyDoctorSubData();
            emptyData.setRoom_id("");
            emptyList.add(emptyData);
            regDutyDoctorListAdapter = new RegMmhDutyDoctorListAdapter(this, emptyList, hospital_name.getText().toString(), hidId);
        }
        listView.setAdapter(regDutyDoctorListAdapter);
    }

    /**
     * Highlights the chosen period button in #ed7e7e and sets the other two to #ff9494; notData
     * leaves all three at #ff9494. It also clears regData, so the confirm button needs a new
     * doctor choice after any period change.
     */
    private void setHourImageBackground(EnumHour hour) {
        regData = null;
        switch (hour) {
            case morning:
                morningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                break;
            case afternoon:
                morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                break;
            case night:
                morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ed7e7e"));
                break;
            case notData:
                morningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                afternoonBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                eveningBtn.setBackgroundColor(Color.parseColor("#ff9494"));
                break;
            default:
                break;
        }
    }

    /**
     * page Click
     */
    private void setOnClick() {
        // Each period button shows a reminder if no date has been picked, but it still switches
        // the highlight and list. Before any query those lists are empty.
        morningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //尚未選日期
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.morning);
                showDoctorList(dataListMorning);
            }
        });

        afternoonBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //尚未選日期
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.afternoon);
                showDoctorList(dataListAfternoon);
            }
        });

        eveningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //尚未選日期
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.night);
                showDoctorList(dataListNight);
            }
        });

        // Returns the chosen doctor under the "regData" extra with RESULT_OK and closes the
        // screen. Without a choice it only shows a toast.
        sendRegData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (regData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("regData", regData);//看醫生資料儲存在MmhRegDataMainActivity中
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(activity, "尚未挑選看診醫師！", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * findViewById
     */
    private void initFindViewById() {
        // Expects the launching Intent to carry the extras "sid", "hidId", "hidHospitalName" and
        // "hospital_name". The toolbar title joins "hospital_name" and hidHospitalName with "．".
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        listView = (ListView) findViewById(R.id.listView);
        monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);//月份
        monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);//月份
        // The zero-based month indexes the monthOfYear array, so the array needs one entry for
        // each of the 12 months.
        monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);//月份
        sid = getIntent().getExtras().getString("sid");
        hidId = getIntent().getExtras().getString("hidId");
        hidHospitalName = getIntent().getExtras().getString("hidHospitalName");
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name") + "．" + hidHospitalName);
        selectDateLayout = (RelativeLayout) findViewById(R.id.selectDate);//選日期layout
        selectDateImg = (ImageView) findViewById(R.id.selectDateImg);//選日期
        sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);//確定
        sendRegData.setText("確定");
        morningBtn = (TextView) findViewById(R.id.morningBtn);
        afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
        eveningBtn = (TextView) findViewById(R.id.eveningBtn);
    }

    /**
     * Public entry point for recording the selected doctor, which the confirm button then returns.
     */
    public void setRegData(RegDoctorData regData) {
        this.regData = regData;
    }

    /**
     * Pager over the three week pages. Each page inflates its own layout, binds its row of
     * dayOfWeeks, attaches the click handlers and is drawn by cal7Day. Because getItemPosition
     * returns POSITION_NONE, every notifyDataSetChanged rebuilds the pages, which rebinds
     * dayOfWeeks to the new views.
     */
    private class CalViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagerCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;

            switch (position) {
                case 0:
                    // 到頁面再畫一次
                    view = inflater.inflate(R.layout.hosp_cal_view_pager1, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[position][j] = (TextView) view.findViewById(intDayOfWeeks1[j]);
                        setOnClick1(0, j);
                    }
                    cal7Day(0, selectCal1);

                    break;
                case 1:
                    view = inflater.inflate(R.layout.hosp_cal_view_pager2, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[position][j] = (TextView) view.findViewById(intDayOfWeeks2[j]);
                        setOnClick1(1, j);
                    }
                    cal7Day(1, selectCal2);

                    break;
                case 2:
                    view = inflater.inflate(R.layout.hosp_cal_view_pager3, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[position][j] = (TextView) view.findViewById(intDayOfWeeks3[j]);
                        setOnClick1(2, j);
                    }
                    cal7Day(2, selectCal3);
                    break;
                default:
                    break;
            }
            (((ViewPager) container)).addView(view, 0);
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Shows a modal message with a single OK button. Pressing OK clears all three period lists,
     * removes the highlight from every button and shows the empty placeholder list, whatever was
     * on screen before.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setNeutralButton(getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //情境: 選日期 => 當天無醫生 => loading dialog 取消 => 彈跳訊息無資料 => 顯示醫生列表空
                                dataListMorning.clear();//早上列表
                                dataListAfternoon.clear();//下午列表
                                dataListNight.clear();//晚上列表
                                setHourImageBackground(EnumHour.notData);
                                showDoctorList(dataListMorning);
                            }
                        }).show();
    }
}
