/*
 * Lets the user pick a visit date up to 28 days ahead on a swipeable calendar of five weeks. It
 * then loads the duty doctors for that date from the server and lists them by morning, afternoon
 * or evening session, and returns the chosen doctor to the calling screen. onCreate reads the
 * intent extras, computes each week's dates and which cells can be picked, and builds the pager,
 * whose adapter inflates one week page per position and binds its day cells. Tapping a pickable
 * cell starts runThread, which fetches in the background and posts to handler; handler splits the
 * result into three session lists and shows the one matching the current hour. The confirm button
 * returns regData, which must first be set through setRegData.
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
 * 看診日期選擇，桃醫掛號使用
 */
public class TahRegDataMainActivity extends HospBaseActivity {
    private String[] monthOfYear;
    /**
     * Last pickable date (today plus 28 days), filled by calDate; the month is zero-based like
     * Calendar.MONTH.
     */
    private int last15Year=0;
    private int last15Month=0;
    private int last15Day=0;
    /**
     * Set true on the first date tap and never reset; the session buttons only use it to decide
     * whether to warn.
     */
    private boolean isSelectDate=false;

    private Animation slideFormLeft;

    private TextView monthOfYearName;

    private ImageView selectDateImg;

    private ListView listView; // 醫生列表

    private RelativeLayout selectDateLayout; // 掛號日期

    private TextView morningBtn; //早上
    private TextView afternoonBtn; //下午
    private TextView eveningBtn; //晚上

    private String department_name;
    private TextView hospital_name;

    private TextView sendRegData;


    private ViewPager calPager;
    private CalViewPagerAdapter calAdapter;

    /**
     * Holds 29 formatted entries from today to 28 days ahead, each a date, two spaces and a
     * weekday name; calDate reads dates back out of them by fixed character positions.
     */
    private String[] twoWeeks;
    /**
     * Starts at the time the activity object was built; initFindViewById reads its month before
     * calDate moves it 28 days ahead.
     */
    private Calendar cal = Calendar.getInstance();
    private Date date = new Date();

    private int intNowYear = 0;
    private int intNowMonth = 0;
    private int intNowDay = 0;

    /**
     * Anchor day for each calendar page: calDate sets these to today and to 7, 14, 21 and 28 days
     * later, one per week row.
     */
    private Calendar selectCal1=Calendar.getInstance();
    private Calendar selectCal2=Calendar.getInstance();
    private Calendar selectCal3=Calendar.getInstance();
    private Calendar selectCal4=Calendar.getInstance();
    private Calendar selectCal5=Calendar.getInstance();

    private int[] intDayOfWeeks;
    private int[] intDayOfWeeks1 = { R.id.day1_7, R.id.day1_1, R.id.day1_2,
            R.id.day1_3, R.id.day1_4, R.id.day1_5, R.id.day1_6 };

    private int[] intDayOfWeeks2 = { R.id.day2_7, R.id.day2_1, R.id.day2_2,
            R.id.day2_3, R.id.day2_4, R.id.day2_5, R.id.day2_6 };

    private int[] intDayOfWeeks3 = { R.id.day3_7, R.id.day3_1, R.id.day3_2,
            R.id.day3_3, R.id.day3_4, R.id.day3_5, R.id.day3_6 };

    private int[] intDayOfWeeks4 = { R.id.day4_7, R.id.day4_1, R.id.day4_2,
            R.id.day4_3, R.id.day4_4, R.id.day4_5, R.id.day4_6 };

    private int[] intDayOfWeeks5 = { R.id.day5_7, R.id.day5_1, R.id.day5_2,
            R.id.day5_3, R.id.day5_4, R.id.day5_5, R.id.day5_6 };

    /**
     * Date of every calendar cell, indexed [week page][column]; runThread reads the tapped cell's
     * date from here.
     */
    private Calendar[][] cal7Date = new Calendar[5][7];

    /**
     * Day cell views, indexed like cal7Date; the pager adapter rebinds them each time it
     * instantiates a page.
     */
    private TextView[][] dayOfWeeks = new TextView[5][7];

    /**
     * True where the cell's date lies between today and the last pickable date; written by
     * setWeekCal and read by the click and page-change listeners to skip greyed cells.
     */
    private Boolean[][] arrayChangeColor = new Boolean[5][7];

    /**
     * Replaced wholesale by runThread's background parse; only its first element's data is split
     * into the three session lists below.
     */
    private List<RegDutyDoctorData> dataList = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();

    private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
    }.getType();

    private String sid = "";

    private String did = "";

    private RegDoctorData regData = null;


    /**
     * Picks which session button setHourImageBackground highlights; notData highlights none of
     * them.
     */
    public enum EnumHour {
        morning("01"),
        afternoon("02"),
        night("03"),
        notData("04");

        private String period;

        EnumHour(String period){
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }
    }

    private int viewPagerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFindViewById must run before calDate, because it names the month from cal, which
        // still holds the current time. calDate must precede setPager, which counts pages from
        // selectCal1 and selectCal5 and whose adapter draws cells from last15 values.
        setContentView(R.layout.activity_skh_reg_data_main);

        // findViewById
        initFindViewById();
        //OnClick
        setOnClick();

        // 計算日期
        calDate();

        setPager();

    }

    /**
     * Pager page now on screen, kept by onPageSelected; recordI and recordJ hold the page and
     * column of the last tapped date, with -1 meaning none yet.
     */
    private int currentIndex=0;
    private int recordI=-1;
    private int recordJ=-1;

    /**
     * Attaches the tap handler for cell j of page i. It walks the seven pickable columns of the
     * current page: the tapped one gets the red ellipse, is recorded and triggers the load, and
     * the others are reset to white. Tapping a greyed cell matches no pickable column, so it only
     * whitens that page's pickable cells and leaves the recorded selection and the lists
     * unchanged.
     */
    private void setOnClick1(final int i, final int j) {
        dayOfWeeks[i][j].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int row = 0; row<7; row++) {
                    if(arrayChangeColor[currentIndex][row]){
                        if (j == row) {
                            isSelectDate = true;
                            dayOfWeeks[i][row]
                                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                            recordI=i;
                            recordJ=row;
                            runThread(j);
                        } else {
                            dayOfWeeks[i][row].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });
    }

    /**
     * The page count is whole weeks between the first and last anchors plus one. For anchors 28
     * days apart, 2419200000 ms / 604800000 ms gives 4, so there are 5 pages. Integer division
     * drops any remainder.
     */
    private void setPager() {

        long selectCal1Time = selectCal1.getTimeInMillis();
        long selectCal5Time = selectCal5.getTimeInMillis();
        long diff = selectCal5Time-selectCal1Time;
        int count = (int) (diff/(7*24*60*60*1000));
        viewPagerCount= count+1;

        calAdapter = new CalViewPagerAdapter();
        calPager = (ViewPager) findViewById(R.id.calViewPager);
        calPager.setAdapter(calAdapter);
        // Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged makes the pager
        // throw away and re-instantiate its pages. This rebinds dayOfWeeks and redraws cells with
        // their default backgrounds.
        calPager.getAdapter().notifyDataSetChanged();

        calPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // .onPageSelected()能讓我們獲取當前選中哪個page，
                // 0~(pagerCount-1) 之間。..
                currentIndex = position;
                // The refresh redraws every cell white or grey, so a date picked earlier on this
                // page loses its highlight; the block below puts the red ellipse back on the
                // recorded column.
                calPager.getAdapter().notifyDataSetChanged();

                if (recordI != -1 && recordJ != -1) {
                    if(currentIndex==recordI){
                        for (int row = 0; row<7; row++) {
                            if(arrayChangeColor[currentIndex][row]){
                                dayOfWeeks[currentIndex][row].setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }
                        calPager.getAdapter().notifyDataSetChanged();
                        dayOfWeeks[currentIndex][recordJ]
                                .setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Fills the last-date fields, the five anchors, and for each week the cell dates and the
     * pickable flags. As a side effect it leaves cal pointing 28 days ahead.
     */
    private void calDate() {

        intNowYear = cal.get(Calendar.YEAR);
        intNowMonth = cal.get(Calendar.MONTH);
        intNowDay = cal.get(Calendar.DATE);

        twoWeeks = new String[29];
        // 取得今天起29天的日期
        String strDayOfWeek = "";
        for (int i = 0; i < 29; i++) {
            // A fresh instance each pass so the offset i is added to today rather than piled onto
            // the previous day.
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
            }
            twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + strDayOfWeek;
        }

        // Parsing assumes SDF_YMD puts the year at characters 0-3, the month at 5-6 and the day at
        // 8-9, and subtracts one from the month to match Calendar.MONTH.
        last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
        last15Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1;
        last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));

        selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
        selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7))-1);
        selectCal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[0].substring(8, 10)));

        selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
        selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7))-1);
        selectCal2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[7].substring(8, 10)));

        selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
        selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7))-1);
        selectCal3.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[14].substring(8, 10)));

        selectCal4.set(Calendar.YEAR, Integer.valueOf(twoWeeks[21].substring(0, 4)));
        selectCal4.set(Calendar.MONTH, Integer.valueOf(twoWeeks[21].substring(5, 7))-1);
        selectCal4.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[21].substring(8, 10)));

        selectCal5.set(Calendar.YEAR, Integer.valueOf(twoWeeks[28].substring(0, 4)));
        selectCal5.set(Calendar.MONTH, Integer.valueOf(twoWeeks[28].substring(5, 7))-1);
        selectCal5.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[28].substring(8, 10)));

        // 結算每周的日期
        setWeekCal(cal7Date[0],selectCal1,0);
        setWeekCal(cal7Date[1],selectCal2,1);
        setWeekCal(cal7Date[2],selectCal3,2);
        setWeekCal(cal7Date[3],selectCal4,3);
        setWeekCal(cal7Date[4],selectCal5,4);
    }


    /**
     * Builds a week by keeping the anchor's year, month and week-of-month and setting each weekday
     * from the locale's first day onward. The week can therefore begin or end in a neighbouring
     * month: if today is a Wednesday, column 0 of row 0 is three days earlier and is marked not
     * pickable.
     */
    private void setWeekCal(Calendar[] cal7,Calendar cal1,int row){
        int firstDayOfWeek = cal1.getFirstDayOfWeek();
        for (int calj = 0; calj < 7; calj++) {
            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
            c1.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
            c1.set(Calendar.WEEK_OF_MONTH, cal1.get(Calendar.WEEK_OF_MONTH));
            c1.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + calj);

            cal7[calj] = c1;

            Date d1 = new Date(c1.getTimeInMillis());
            String dateString = CommonUtil.SDF_YMD.format(d1);

            String year = dateString.substring(0, 4);
            String month = dateString.substring(5, 7);
            String day = dateString.substring(8, 10);
            int intYear = Integer.valueOf(year);
            int intMonth = Integer.valueOf(month) - 1;
            int intDay = Integer.valueOf(day);

            // A cell is marked selectable (true) only from today through the last15 date
            // (last15Year, last15Month, last15Day). The click handler reacts only to true cells.
            if (intYear >= intNowYear) {
                // Within the current year, this test rejects earlier days of the current month and
                // the next test rejects earlier months; a later year passes both.
                if (intYear > intNowYear || intMonth != intNowMonth || intDay >= intNowDay) {
                    if (intYear > intNowYear || intMonth >= intNowMonth) {
                        if (intYear > last15Year || (intYear == last15Year
                                && (intMonth > last15Month || (intMonth == last15Month && intDay > last15Day)))) {
                            arrayChangeColor[row][calj] = false;
                        } else {
                            arrayChangeColor[row][calj] = true;
                        }
                    } else {
                        arrayChangeColor[row][calj] = false;
                    }
                } else {
                    arrayChangeColor[row][calj] = false;
                }
            } else {
                arrayChangeColor[row][calj] = false;
            }

        }
    }
    /**
     * Draws the labels and backgrounds of page i. It recomputes the same cell dates as setWeekCal
     * and must apply the same pickable rule, so that white cells are exactly the ones the tap
     * handler reacts to.
     */
    private void cal7Day(int i, Calendar cal1) {
        // 結算每周的日期
        int firstDayOfWeek = cal1.getFirstDayOfWeek();

        for (int j = 0; j < 7; j++) {

            Calendar c1 = Calendar.getInstance();
            c1.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
            c1.set(Calendar.MONTH,  cal1.get(Calendar.MONTH));
            c1.set(Calendar.WEEK_OF_MONTH, cal1.get(Calendar.WEEK_OF_MONTH));
            c1.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + j);

            Date d1 = new Date(c1.getTimeInMillis());
            String dateString = CommonUtil.SDF_YMD.format(d1);

            String year = dateString.substring(0, 4);
            String month = dateString.substring(5, 7);
            String day = dateString.substring(8, 10);

            int intYear = Integer.valueOf(year);
            int intMonth = Integer.valueOf(month) - 1;
            int intDay = Integer.valueOf(day);
            // Days in the current month show just the day number; others show month/day. For
            // example, month text 03 and day 05 display as 3/5 in smaller type.
            if(intMonth==intNowMonth){
                dayOfWeeks[i][j].setText(Integer.valueOf(day).toString());
                dayOfWeeks[i][j].setTextSize(17);
            }else{
                dayOfWeeks[i][j].setText(Integer.valueOf(month).toString()+"/"+Integer.valueOf(day).toString());
                dayOfWeeks[i][j].setTextSize(14);
            }
            if (intYear >= intNowYear) {
                if (intYear > intNowYear || intMonth != intNowMonth || intDay >= intNowDay) {
                    if (intYear > intNowYear || intMonth >= intNowMonth) {
                        if (intYear > last15Year || (intYear == last15Year
                                && (intMonth > last15Month || (intMonth == last15Month && intDay > last15Day)))) {
                            // Light grey marks a cell that cannot be picked; white marks a
                            // pickable one.
                            dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
                        } else {
                            dayOfWeeks[i][j].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
                    }
                } else {
                    dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
                }
            } else {
                dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
            }

        }
    }

    /**
     * Shows a modal progress dialog and fetches on a new thread, because requestApiSync blocks. It
     * reads the date from the current page at column calj, so it relies on currentIndex still
     * matching the tapped page.
     */
    private void runThread(final int calj) {

        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string),
                true, false);
        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                Calendar[] cal7 =  cal7Date[currentIndex];
                String year = String.valueOf(cal7[calj].get(Calendar.YEAR));
                Integer months = Integer.valueOf(cal7[calj].get(Calendar.MONTH)) + 1;
                // Month and day are zero-padded to build yyyyMMdd: month index 2 becomes 3 and
                // then "03", and day 5 becomes "05".
                String month = months < 10 ? "0" + String.valueOf((Integer.valueOf(cal7[calj].get(Calendar.MONTH)) + 1))
                        : String.valueOf((Integer.valueOf(cal7[calj].get(Calendar.MONTH)) + 1));

                String day = String.valueOf(cal7[calj].get(Calendar.DAY_OF_MONTH));
                day = day.length() == 1 ? "0" + day : day;

                String date = year + month + day;

                String uri = ApiList.getDomain() + "/hss/tah/reg/duty_doctor/period/date";
                // The path segment is sid unless sid is null, empty or the literal text "null", in
                // which case did is used; showDoctorList makes the same choice.
                if (sid != null && !sid.equals("") && !sid.equals("null")){
                    uri = uri.replace("period",sid);
                }else{
                    uri = uri.replace("period",did);
                }
                // replace swaps every occurrence of the text "date" in the URI, so the template's
                // last segment ends up as the yyyyMMdd string.
                uri = uri.replace("date",date);
                String json = ApiRequest.requestApiSync(TahRegDataMainActivity.this, uri);
                dataList = JsonParserUtil.getListofGson(json, dataListType);
                // The result reaches the UI thread through handler, where what 0 is the only case
                // handled.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on the main thread. It always dismisses the progress dialog, then rebuilds the three
     * session lists from the latest fetch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(loadingPage != null && loadingPage.isShowing())
                loadingPage.dismiss();
            switch (msg.what) {
                case 0:

                    // 先設定好三個時段
                    dataListMorning.clear();
                    dataListAfternoon.clear();
                    dataListNight.clear();
                    // 如果真的有資料
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                        for (RegDutyDoctorSubData data : dataList.get(0).getData()) {
                            if ("1".equals(data.getNoon_id())) {
                                dataListMorning.add(data);
                            } else if ("2".equals(data.getNoon_id())) {
                                dataListAfternoon.add(data);
                            } else if ("3".equals(data.getNoon_id())) {
                                dataListNight.add(data);
                            }
                        }
                    }
                    // 回來時先預設為現在時間的時段 ex: 早上9:20 晚上7:20
                    Calendar cal = Calendar.getInstance();
                    // Picks the session from the current hour: before 12 is morning, before 18 is
                    // afternoon, otherwise night. At 14:30, for example, HOUR_OF_DAY is 14 and the
                    // afternoon list is shown.
                    if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
                        setHourImageBackground(EnumHour.morning);
                        showDoctorList(dataListMorning);
                    } else if (cal.get(Calendar.HOUR_OF_DAY) < 18) {
                        setHourImageBackground(EnumHour.afternoon);
                        showDoctorList(dataListAfternoon);
                    } else if (cal.get(Calendar.HOUR_OF_DAY) < 24) {
                        setHourImageBackground(EnumHour.night);
                        showDoctorList(dataListNight);
                    } else {
                        showAlertDialog("暫時查無資料，請稍候再試！");
                        setHourImageBackground(EnumHour.notData);
                        showDoctorList(dataListMorning);
                    }
                    break;
            }
        }
    };

    /**
     * Puts a list into the doctor ListView. The hospital name is read from the toolbar title view,
     * and the id comes from sid or did just as in runThread.
     */
    private void showDoctorList(List<RegDutyDoctorSubData> list) {

        String id = "";
        if (sid != null && !sid.equals("") && !sid.equals("null")){
            id = sid;
        }else{
            id=did;
        }

        RegTahDutyDoctorListAdapter regDutyDoctorListAdapter;
        if (list != null && list.size() > 0) {
            regDutyDoctorListAdapter = new RegTahDutyDoctorListAdapter(this, list,
                    hospital_name.getText().toString(),
                    department_name,id);
        } else {
            // With no doctors, the adapter still gets a single placeholder item whose room id is
            // empty instead of an empty list.
            List<RegDutyDoctorSubData> subDataList = new ArrayList<>();
            RegDutyDoctorSubData regDutyDoctorSubData = new RegDutyDoctorSubData();
            regDutyDoctorSubData.setRoom_id("");
            subDataList.add(regDutyDoctorSubData);
            regDutyDoctorListAdapter = new RegTahDutyDoctorListAdapter(this, subDataList,
                    hospital_name.getText().toString(),
                    department_name,id);
        }

        listView.setAdapter(regDutyDoctorListAdapter);
    }

    /**
     * Also clears regData, so any session change or new load drops the chosen doctor and confirm
     * refuses until one is picked again. The active button gets the darker shade.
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
        }
    }

    private void setOnClick() {

        morningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning does not stop the handler: the session list still switches and,
                // before any load, shows only the placeholder.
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
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.night);
                showDoctorList(dataListNight);
            }
        });

        sendRegData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 已選醫師則帶回上頁
                if (regData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("regData", regData);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(activity, "尚未挑選看診醫師！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initFindViewById() {

        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);

        listView = (ListView) findViewById(R.id.listView);

        monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);
        monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);
        monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);
        // getExtras must be non-null; the caller is expected to pass sid, did, department_name and
        // hospital_name.
        sid = getIntent().getExtras().getString("sid");
        did = getIntent().getExtras().getString("did");
        department_name = getIntent().getExtras().getString("department_name");

        // Toolbar title view; showDoctorList later takes its text as the hospital name to hand to
        // the list adapter.
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));

        selectDateLayout = (RelativeLayout) findViewById(R.id.selectDate);
        selectDateImg = (ImageView) findViewById(R.id.selectDateImg);

        sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);
        sendRegData.setText("確定");

        morningBtn = (TextView) findViewById(R.id.morningBtn);
        afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
        eveningBtn = (TextView) findViewById(R.id.eveningBtn);

    }

    /**
     * Public entry point for setting the doctor that the confirm button returns.
     */
    public void setRegData(RegDoctorData regData) {
        this.regData = regData;
    }

    /**
     * The dialog cannot be cancelled. show returns at once, so the caller's remaining steps run
     * first; pressing OK then empties all three session lists and resets the screen to the
     * placeholder with no session highlighted, until a date tap reloads.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dataListMorning.clear();
                        dataListAfternoon.clear();
                        dataListNight.clear();
                        setHourImageBackground(EnumHour.notData);
                        showDoctorList(dataListMorning);
                    }
                }).show();
    }

    /**
     * Serves one inflated week layout per page. Positions 0 to 4 each have their own layout and
     * cell-id array and map to selectCal1 through selectCal5.
     */
    private class CalViewPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(View arg0, int pager) {
            View v = null;
            v = calView(arg0,pager);

            ((ViewPager) arg0).addView(v, 0);
            return v;
        }

        private View calView(View arg0, int pager) {
            Context c = arg0.getContext();
            LayoutInflater mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = null;

            // Every case binds the page's seven cells into row pager of dayOfWeeks, attaches their
            // tap handlers and then draws them. Drawing must come after binding, since cal7Day
            // writes to the freshly bound views.
            switch (pager) {
                case 0:
                    v = mInflater.inflate(R.layout.hosp_cal_view_pager1, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[pager][j] = (TextView) v.findViewById(intDayOfWeeks1[j]);
                        setOnClick1(0, j);
                    }
                    cal7Day(0,selectCal1);
                    break;
                case 1:
                    v = mInflater.inflate(R.layout.hosp_cal_view_pager2, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[pager][j] = (TextView) v.findViewById(intDayOfWeeks2[j]);
                        setOnClick1(1, j);
                    }
                    cal7Day(1,selectCal2);
                    break;
                case 2:
                    v = mInflater.inflate(R.layout.hosp_cal_view_pager3, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[pager][j] = (TextView) v.findViewById(intDayOfWeeks3[j]);
                        setOnClick1(2, j);
                    }
                    cal7Day(2,selectCal3);
                    break;
                case 3:
                    v = mInflater.inflate(R.layout.hosp_cal_view_pager4, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[pager][j] = (TextView) v.findViewById(intDayOfWeeks4[j]);
                        setOnClick1(3, j);
                    }
                    cal7Day(3,selectCal4);
                    break;
                case 4:
                    v = mInflater.inflate(R.layout.hosp_cal_view_pager5, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[pager][j] = (TextView) v.findViewById(intDayOfWeeks5[j]);
                        setOnClick1(4, j);
                    }
                    cal7Day(4,selectCal5);


                    break;
            }
            return v;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }

        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE tells the pager to treat every page as stale on each refresh, which is
            // what makes notifyDataSetChanged rebuild and redraw all week pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Equals the value setPager computes, five for the usual 28-day span.
            return viewPagerCount;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }


        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }
}
