/*
 * Lets the user pick a consultation day from today through today plus 14 days, load that day's
 * duty doctors for one hospital, and return the chosen doctor to the caller. onCreate binds views,
 * builds three week calendars with per-day selectable flags, then sets up a three-page ViewPager
 * whose pages an inner adapter builds and paints. Tapping a selectable day records it and starts a
 * worker thread that fetches the doctor list. A Handler takes the result, splits the doctors into
 * morning, afternoon and night lists, and shows the first list that is not empty. The period
 * buttons switch between the cached lists, and the confirm button returns regData as the activity
 * result.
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
 * The activity, loadingPage and msg fields used below come from HospBaseActivity and are not
 * declared in this class.
 */
public class SkhRegDataMainActivity extends HospBaseActivity {
    /**
     * Read from the "sid" intent extra in initFindViewById and substituted into the request URL in
     * runThread.
     */
    private String sid = ""; //醫院ID
    private ImageView selectDateImg;
    private ListView listView;
    private String[] monthOfYear;
    private TextView monthOfYearName;
    private TextView morningBtn;
    private TextView afternoonBtn;
    private TextView eveningBtn;
    private TextView sendRegData;
    private TextView hospital_name; //標題
    private Animation slideFormLeft;
    private ViewPager calPager;
    private RelativeLayout selectDateLayout;
    /**
     * Together with last15Month and last15Day this is the last bookable day, today plus 14. The
     * month is kept 0-based like Calendar.MONTH, and both setWeekCal and cal7Day compare days
     * against it.
     */
    private int last15Year = 0; //15天後的年
    private int last15Month = 0;    //15天後的月
    private int last15Day = 0;  //15天後的日
    /**
     * Set to true on a tap on a selectable day and never reset in this class; while it is false,
     * the period buttons show a warning dialog.
     */
    private boolean isSelectDate = false;   //是否有挑選日期

    //=====================================
    private Calendar cal = Calendar.getInstance();
    private Date date = new Date();
    /**
     * Captured from cal in calDate before the loop there moves cal forward; the month is 0-based.
     */
    private int intNowYear = 0; //目前的年
    private int intNowMonth = 0;    //目前的月
    private int intNowDay = 0;  //目前的日
    private CalViewPagerAdapter calAdapter;

    //===================================
    // ViewPager抓15天
    // 目前時間
    private Calendar selectCal1 = Calendar.getInstance();   //目前時間
    //+7
    private Calendar selectCal2 = Calendar.getInstance();
    //+14
    private Calendar selectCal3 = Calendar.getInstance();
    //今天日期
    private String[] twoWeeks;
    private int[] intDayOfWeeks;
    //===============================
    //viewPager1到viewPager3用
    private int[] intDayOfWeeks1 = {//index0
            R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3,
            R.id.day1_4, R.id.day1_5, R.id.day1_6
    };
    private int[] intDayOfWeeks2 = {//index1
            R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3,
            R.id.day2_4, R.id.day2_5, R.id.day2_6
    };
    private int[] intDayOfWeeks3 = {//index2
            R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3,
            R.id.day3_4, R.id.day3_5, R.id.day3_6
    };
    /**
     * Indexed [page][column]: page 0 is the week holding today, page 1 the week of today+7, page 2
     * the week of today+14, and column i is the week's first day plus i.
     */
    private Calendar[][] cal7Date = new Calendar[3][7]; //每週的日期
    /**
     * Refilled each time the adapter builds a page, so the entries point at the most recently
     * inflated views.
     */
    private TextView[][] dayOfWeeks = new TextView[3][7];   //星期幾
    /**
     * True marks a day between today and today+14. setWeekCal fills it once and the tap handler
     * reads it, while cal7Day paints by the same rule on its own, so both checks must stay
     * identical.
     */
    private Boolean[][] arrayChangeColor = new Boolean[3][7];  //決定是否變色

    /**
     * Replaced by the worker thread in runThread and read by the handler after the message
     * arrives; only its first element's data is used.
     */
    private List<RegDutyDoctorData> dataList = new ArrayList<>();    //醫師清單
    private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();  //上午
    private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();    //下午
    private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();    //夜間

    /**
     * Gson needs the generic element type, which List<...>.class cannot express, so it is captured
     * through an anonymous TypeToken subclass.
     */
    private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
    }.getType();
    /**
     * Only setRegData gives it a value, every period change clears it, and the confirm button
     * returns it.
     */
    private RegDoctorData regData = null;   //帶回首頁看病日與醫生資訊
    //===============================
    private int viewPagerCount = 0; //總共的次數
    /**
     * The page the pager shows, updated in onPageSelected; the tap handler and runThread use it to
     * pick the week's flags and dates.
     */
    private int currentIndex = 0;   //目前所在的index
    /**
     * Both recordI and recordJ start at -1, meaning no day is selected yet, which makes
     * onPageSelected skip restoring the highlight.
     */
    private int recordI = -1;   //紀錄上次的i位置
    private int recordJ = -1;   //紀錄上次的j位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skh_reg_data_main);
        initFindViewById();
        setOnClick();
        calDate();
        setPager();
    }

    /**
     * Binds the tap on cell (row, col). Only selectable columns are touched: the tapped one gets
     * the red ring, is recorded and starts the load, and the others go back to white. Tapping a
     * greyed day matches no selectable column, so nothing changes and no request is sent.
     */
    private void setOnClick1(final int row, final int col) {
        //點選日期
        dayOfWeeks[row][col].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int j = 0; j < 7; j++) {
                    if (arrayChangeColor[currentIndex][j]) {
                        if (col == j) {
                            isSelectDate = true;
                            dayOfWeeks[row][j].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                            recordI = row;
                            recordJ = j;
                            runThread(col);
                        } else {
                            dayOfWeeks[row][j].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });
    }

    /*************************************************
     * ViewPager
     ************************************************/
    private void setPager() {
        // Counts the whole days between today and today+14 and splits them into weeks. Example: 14
        // days give 2 full weeks with remainder 0. The increment applies to any non-negative
        // remainder, so the count becomes 3, one page per layout the adapter handles.
        long millMin = selectCal1.getTimeInMillis();
        long millMax = selectCal3.getTimeInMillis();
        long millRange = millMax - millMin;
        long totalDays = millRange / (1000 * 60 * 60 * 24);
        long fullWeeks = totalDays / 7;
        int remainedDays = (int) (totalDays % 7);

        viewPagerCount = (int) fullWeeks;
        if (remainedDays >= 0) ++viewPagerCount;


        calAdapter = new CalViewPagerAdapter();
        calPager = (ViewPager) findViewById(R.id.calViewPager);
        calPager.setAdapter(calAdapter);
        calPager.getAdapter().notifyDataSetChanged();

        calPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getItemPosition returns POSITION_NONE, so notifying the adapter makes the pager
                // rebuild its pages, and cal7Day repaints them without the selection ring.
                currentIndex = position;
                calPager.getAdapter().notifyDataSetChanged();
                if (recordI == -1 || recordJ == -1)
                    return;
                // The ring is restored only when the selected day lies on the page now shown:
                // selectable cells are cleared to white, then the recorded column is marked again.
                if (currentIndex == recordI) {
                    for (int j = 0; j < 7; j++) {
                        if (arrayChangeColor[currentIndex][j]) {
                            dayOfWeeks[currentIndex][j].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                    calPager.getAdapter().notifyDataSetChanged();
                    dayOfWeeks[currentIndex][recordJ].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /*************************************************
     * 曆法部份
     ************************************************/
    //ViewPager專用的日期
    private void calDate() {
        // 目前時間
        intNowYear = cal.get(Calendar.YEAR);//get now year
        intNowMonth = cal.get(Calendar.MONTH);//get now month
        intNowDay = cal.get(Calendar.DAY_OF_MONTH);//get now day
        // 今天日期
        twoWeeks = new String[15];
        // Builds 15 labels, today through today+14, each being the SDF_YMD text, two spaces and
        // the Chinese weekday name. cal is reassigned on every pass and is left holding today+14.
        String strDayOfWeek = "";
        for (int i = 0; i < 15; i++) {
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);
            date = cal.getTime();
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.WEDNESDAY:
                    strDayOfWeek = "星期三";
                    break;
                case Calendar.MONDAY:
                    strDayOfWeek = "星期一";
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
                case Calendar.SUNDAY:
                    strDayOfWeek = "星期日";
                    break;
                case Calendar.TUESDAY:
                    strDayOfWeek = "星期二";
                    break;
            }
            twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + strDayOfWeek;
        }
        //==================================
        //所設最後一日時間算出(日期)
        last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
        // Fields are cut back out of the formatted text at fixed offsets, year at 0-4, month at
        // 5-7 and day at 8-10, so SDF_YMD must lay dates out that way. The month is lowered by one
        // to match Calendar.MONTH.
        last15Month = (Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7))) - 1;
        last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));
        //==================================
        //段落年月日設定
        selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
        // Anchor calendars for the three weeks: labels 0, 7 and 14 set them to today, today+7 and
        // today+14, while each keeps the time of day it had from getInstance.
        selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
        selectCal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[0].substring(8, 10)));
        //+7
        selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
        selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
        selectCal2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[7].substring(8, 10)));
        //+14
        selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
        selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7)) - 1);
        selectCal3.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[14].substring(8, 10)));
        //存放每週日期
        setWeekCal(cal7Date[0], selectCal1, 0);//設定第幾週
        setWeekCal(cal7Date[1], selectCal2, 1);//設定第幾週
        setWeekCal(cal7Date[2], selectCal3, 2);//設定第幾週
    }

    //===========================
    //ViewPager專用的判斷是否使用的方法，目的是要存到陣列中
    private void setWeekCal(Calendar[] calendars, Calendar select, int index) {
        // Rebuilds each day of select's week from its year, month, week of month and a day of week
        // of firstDay + i, and stores it in calendars[i]. firstDay follows the calendar's locale
        // setting; example: with Sunday first (1), i = 3 asks for day 4, the Wednesday of that
        // week.
        int firstDay = select.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            //設定時間
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, select.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, select.get(Calendar.MONTH));
            calendar.set(Calendar.WEEK_OF_MONTH, select.get(Calendar.WEEK_OF_MONTH));
            calendar.set(Calendar.DAY_OF_WEEK, firstDay + i);
            calendars[i] = calendar;
            //查出系統時間
            Date d = new Date(calendar.getTimeInMillis());
            //轉換格式
            String date = CommonUtil.SDF_YMD.format(d);
            String setYear = date.substring(0, 4);
            String setMonth = date.substring(5, 7);
            String setDay = date.substring(8, 10);
            // 轉換
            int year = Integer.valueOf(setYear);
            int month = Integer.valueOf(setMonth) - 1;
            int day = Integer.valueOf(setDay);
            // A day is selectable only if it is not before today and not after the last bookable
            // day (last15Year, last15Month, last15Day).
            if (year < intNowYear) {
                arrayChangeColor[index][i] = false;
                continue;
            }
            // Rejects an earlier day in the current month. Example: with today the 10th, the 3rd
            // of the same month gets false.
            if (year == intNowYear && month == intNowMonth && day < intNowDay) {
                arrayChangeColor[index][i] = false;
                continue;
            }
            if (year == intNowYear && month < intNowMonth) {
                arrayChangeColor[index][i] = false;
                continue;
            }
            //超過15天
            if (year > last15Year || (year == last15Year
                    && (month > last15Month || (month == last15Month && day > last15Day)))) {
                arrayChangeColor[index][i] = false;
                continue;
            }
            // Only days that passed every check above reach this line.
            arrayChangeColor[index][i] = true;
        }
    }

    //===========================
    ////ViewPager專用的判斷是否使用的方法，目的是要改變顏色使用
    private void cal7Day(int index, Calendar select) {
        // Computes the same seven days as setWeekCal for page index and writes them into the bound
        // TextViews. It sets the label first, then the background colour by the same range rule.
        int firstDay = select.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            //設定時間
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, select.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, select.get(Calendar.MONTH));
            calendar.set(Calendar.WEEK_OF_MONTH, select.get(Calendar.WEEK_OF_MONTH));
            calendar.set(Calendar.DAY_OF_WEEK, firstDay + i);
            //查出系統時間
            Date d = new Date(calendar.getTimeInMillis());
            //轉換格式
            String date = CommonUtil.SDF_YMD.format(d);
            String setYear = date.substring(0, 4);
            String setMonth = date.substring(5, 7);
            String setDay = date.substring(8, 10);
            // 轉換
            int year = Integer.valueOf(setYear);
            int month = Integer.valueOf(setMonth) - 1;
            int day = Integer.valueOf(setDay);
            //同一個月的時候
            if (month == intNowMonth) {
                // Days in the current month show only the day number at size 17, and others show
                // month/day at size 14. The comparison looks at the month alone, and
                // Integer.valueOf drops leading zeros, so month 05 day 07 reads 5/7.
                dayOfWeeks[index][i].setText(Integer.valueOf(setDay).toString());
                dayOfWeeks[index][i].setTextSize(17);
            } else {
                dayOfWeeks[index][i].setText(Integer.valueOf(setMonth).toString() + "/" + Integer.valueOf(setDay).toString());
                dayOfWeeks[index][i].setTextSize(14);
            }
            //不可選的日期為灰色
            if (year < intNowYear) {
                // #e1e1e1 grey marks every day outside the bookable range; selectable days end up
                // white at the bottom of the loop.
                dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
                continue;
            }
            if (year == intNowYear && month == intNowMonth && day < intNowDay) {
                dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
                continue;
            }
            if (year == intNowYear && month < intNowMonth) {
                dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
                continue;
            }
            //超過15天
            if (year > last15Year || (year == last15Year
                    && (month > last15Month || (month == last15Month && day > last15Day)))) {
                dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
                continue;
            }
            // 15天內
            dayOfWeeks[index][i].setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    //=================
    //跑進度用的
    private void runThread(final int x) {
        // Shows a progress dialog that cannot be cancelled, then fetches the tapped day's duty
        // doctors on a new thread, so the request never runs on the UI thread.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                //先去算出日期
                Calendar[] calendars = cal7Date[currentIndex];
                String weekYear = String.valueOf(calendars[x].get(Calendar.YEAR));
                // MONTH is 0-based, so one is added, and values below 10 get a leading zero; month
                // index 2 becomes "03".
                String weekMonth = (Integer.valueOf(calendars[x].get(Calendar.MONTH)) + 1) < 10 ? "0" + String.valueOf(Integer.valueOf(calendars[x].get(Calendar.MONTH)) + 1) : String.valueOf(Integer.valueOf(calendars[x].get(Calendar.MONTH)) + 1);
                String weekDay = String.valueOf(calendars[x].get(Calendar.DAY_OF_MONTH));
                //day是一碼型態則幫他強制改為兩碼
                weekDay = (weekDay.length() == 1) ? "0" + weekDay : weekDay;
                // The date is yyyyMMdd; example: day 5 of month index 2 gives the year followed by
                // 0305.
                String date = weekYear + weekMonth + weekDay;
                //==============================
                String url = ApiList.getDomain() + "/hss/skh/reg/duty_doctor/null/period/date";
                // replace swaps every occurrence: the "period" segment becomes the hospital sid
                // and "date" becomes the yyyyMMdd string, while the literal null segment stays as
                // written.
                url = url.replace("period", sid);
                url = url.replace("date", date);

                String strResult = ApiRequest.requestApiSync(SkhRegDataMainActivity.this, url);
                // dataList is replaced here, off the main thread; the handler reads it only after
                // the message below arrives.
                dataList = JsonParserUtil.getListofGson(strResult, dataListType);
                // 0 is the only what code the handler acts on.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    //==============================
    //下面顯示可以推醫生的清單
    private void showDoctorList(List<RegDutyDoctorSubData> regDutyDoctorSubDatas) {
        // Binds the given list to the ListView together with the title view's text. A null or
        // empty list is swapped for a one-item list holding a blank room id.
        RegDutyDoctorListAdapter regDutyDoctorListAdapter;
        if (regDutyDoctorSubDatas != null &&
                regDutyDoctorSubDatas.size() > 0) {
            regDutyDoctorListAdapter =
                    new RegDutyDoctorListAdapter(
                            this, regDutyDoctorSubDatas,
                            hospital_name.getText().toString()
                    );
        } else {
            // 當只有一筆資料的時候，而且為空資料，而列表又不為空就會報錯，所以這邊給他一個空的list列表
            List<RegDutyDoctorSubData> list = new ArrayList<>();
            RegDutyDoctorSubData doctorSubData = new RegDutyDoctorSubData();
            doctorSubData.setRoom_id("");
            list.add(doctorSubData);
            regDutyDoctorListAdapter =
                    new RegDutyDoctorListAdapter(
                            this, list,
                            hospital_name.getText().toString()
                    );
        }
        listView.setAdapter(regDutyDoctorListAdapter);
    }

    //======================
    public enum EnumHour {
        morning("01"),
        afternoon("02"),
        night("03"),
        notData("04");

        private String period;

        EnumHour(String val) {
            this.period = val;
        }

        public String getPeriod() {
            return period;
        }
    }

    /**
     * Clears regData first, so a doctor picked under another period or date cannot be confirmed.
     * It then gives the chosen button the darker #ed7e7e and the others #ff9494.
     */
    private void setHourImageBackground(EnumHour enumHour) {
        regData = null; //歸零避免選擇到錯醫師
        switch (enumHour) {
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

    /**
     * Each period button shows its list as cached from the last load. Without a chosen date the
     * warning dialog appears, yet the list is still shown; the dialog's button then empties all
     * three lists.
     */
    private void setOnClick() {
        //上午
        morningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.morning);
                showDoctorList(dataListMorning);
            }
        });
        //下午
        afternoonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.afternoon);
                showDoctorList(dataListAfternoon);
            }
        });
        //晚上
        eveningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelectDate) {
                    showAlertDialog("尚未挑選掛號日期！");
                }
                setHourImageBackground(EnumHour.night);
                showDoctorList(dataListNight);
            }
        });
        // Returns the picked doctor to the caller in the "regData" extra with RESULT_OK and
        // closes. With nothing picked, the activity stays open and shows a toast.
        sendRegData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Must run while cal still holds the current time. monthOfYear is indexed by the 0-based month
     * and so needs at least twelve entries. The starting intent must carry extras with "sid" and
     * "hospital_name".
     */
    private void initFindViewById() {
        /* slide flipper */
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        //======================================
        listView = (ListView) findViewById(R.id.listView);   //取得List的id
        //======================================
        monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);
        monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);    //幾月
        //設定月份
        monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);

        //取得是哪裡一間醫院
        sid = getIntent().getExtras().getString("sid");
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        //那一天的記錄錯號主要操作地
        selectDateLayout = (RelativeLayout) findViewById(R.id.selectDate);
        selectDateImg = (ImageView) findViewById(R.id.selectDateImg);
        sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);
        sendRegData.setText("確定");
        //記錄上下午晚上的按鈕
        morningBtn = (TextView) findViewById(R.id.morningBtn);
        afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
        eveningBtn = (TextView) findViewById(R.id.eveningBtn);
    }

    //================================
    public void setRegData(RegDoctorData regData) {
        this.regData = regData;
    }

    /**
     * The dialog cannot be cancelled, so the user must press the neutral button. That button
     * clears the three period lists, resets the buttons to notData and shows the placeholder list.
     */
    private void showAlertDialog(String text) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(text)
                .setNeutralButton(this.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dataListMorning.clear();
                        dataListAfternoon.clear();
                        dataListNight.clear();
                        setHourImageBackground(EnumHour.notData);
                        showDoctorList(dataListMorning);
                    }
                })
                .show();
    }

    //================================
    //handler相關事件
    private Handler handler = new Handler() {
        // Created while the activity is constructed on the main thread, so handleMessage runs
        // there and can update views after runThread's worker posts.
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog first, whatever the message code.
            if (loadingPage != null && loadingPage.isShowing()) {
                loadingPage.dismiss();
            }
            if (msg.what == 0) {
                dataListMorning.clear();    //先清空早上的資訊
                dataListAfternoon.clear();    //先清空下午的資訊
                dataListNight.clear();    //先清空晚上的資訊
                //檢查當天的看診資訊
                if (dataList != null && dataList.size() > 0 &&
                        dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                    // Only the first element's data is sorted: noon_id "0", "1" and "2" go to
                    // morning, afternoon and night, and any other id is left out.
                    for (RegDutyDoctorSubData dutyDoctor : dataList.get(0).getData()) {
                        if ("0".equals(dutyDoctor.getNoon_id())) {
                            dataListMorning.add(dutyDoctor);
                        } else if ("1".equals(dutyDoctor.getNoon_id())) {
                            dataListAfternoon.add(dutyDoctor);
                        } else if ("2".equals(dutyDoctor.getNoon_id())) {
                            dataListNight.add(dutyDoctor);
                        }
                    }
                }

                // Opens the earliest period that has doctors, checking morning first. If all three
                // are empty, the no-data alert shows and the buttons are reset.
                if (dataListMorning != null && dataListMorning.size() > 0) {
                    setHourImageBackground(EnumHour.morning);
                    showDoctorList(dataListMorning);
                } else if (dataListAfternoon != null && dataListAfternoon.size() > 0) {
                    setHourImageBackground(EnumHour.afternoon);
                    showDoctorList(dataListAfternoon);
                } else if (dataListNight != null && dataListNight.size() > 0) {
                    setHourImageBackground(EnumHour.night);
                    showDoctorList(dataListNight);
                } else {
                    showAlertDialog("暫時查無資料，請稍候再試！");
                    setHourImageBackground(EnumHour.notData);
                    showDoctorList(dataListMorning);
                }
            }
        }
    };

    /*************************************************
     * CalViewPagerAdapter(Default)
     ************************************************/
    private class CalViewPagerAdapter extends PagerAdapter {
        //抓幾個畫面數目
        @Override
        public int getCount() {
            // Page count computed once in setPager.
            return viewPagerCount;
        }

        //======================
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        //======================
        @Override
        public Object instantiateItem(View view, int index) {
            //=========================
            // 初始化日曆頁
            LayoutInflater inflater = (LayoutInflater) view.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each page index has its own layout and id array. The cells are bound into dayOfWeeks
            // and given tap listeners, then cal7Day paints them using that week's anchor calendar.
            View viewPagerLayout = null;
            //=========================
            switch (index) {
                case 0:
                    viewPagerLayout = inflater.inflate(R.layout.hosp_cal_view_pager1, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[index][i] = (TextView) viewPagerLayout.findViewById(intDayOfWeeks1[i]);
                        setOnClick1(0, i);
                    }
                    cal7Day(0, selectCal1);
                    break;
                case 1:
                    viewPagerLayout = inflater.inflate(R.layout.hosp_cal_view_pager2, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[index][i] = (TextView) viewPagerLayout.findViewById(intDayOfWeeks2[i]);
                        setOnClick1(1, i);
                    }
                    cal7Day(1, selectCal2);
                    break;
                case 2:
                    viewPagerLayout = inflater.inflate(R.layout.hosp_cal_view_pager3, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[index][i] = (TextView) viewPagerLayout.findViewById(intDayOfWeeks3[i]);
                        setOnClick1(2, i);
                    }
                    cal7Day(2, selectCal3);
                    break;
            }
            ((ViewPager) view).addView(viewPagerLayout, 0);
            return viewPagerLayout;
        }

        /**
         * Removes the page view that instantiateItem added and returned.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is kept and restoreState ignores its input, so pages are rebuilt from the
         * activity's calendar fields.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * Returning POSITION_NONE for every page makes each notifyDataSetChanged rebuild all
         * pages, which rebinds dayOfWeeks, attaches listeners again and repaints through cal7Day,
         * clearing any selection ring.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }
    }
}
