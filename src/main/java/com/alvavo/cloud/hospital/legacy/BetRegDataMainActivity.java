/*
 * Lets the user pick an appointment date from today through today + 14 on a three-page week
 * calendar, fetches the doctors on duty for that date, and returns the chosen doctor to the
 * calling screen. onCreate binds views and the period buttons, calDate derives the date window and
 * the per-cell enabled flags, and setPager builds the calendar pages whose cells cal7Day fills. A
 * click on a cell records its page and column in recordI/recordJ and starts runThread, which
 * downloads and parses the schedule off the main thread and posts it to the Handler. The Handler
 * splits the result into morning, afternoon and night lists and shows the first non-empty one; the
 * confirm button returns whatever regData holds. cal7Date, dayOfWeeks and arrayChangeColor are all
 * indexed [page][column] and must stay aligned.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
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
import android.widget.ListView;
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

/** 線上掛號 取號資訊&看診醫師 */
public class BetRegDataMainActivity extends HospBaseActivity {

    /**
     * Schedule id from the launching intent's "sid" extra; runThread substitutes it into the
     * request path.
     */
    private String sid = "";
    /**
     * Date of the last selectable day (today + 14), parsed back from twoWeeks; the month is
     * zero-based so it compares directly with Calendar.MONTH values.
     */
    private int last15Year = 0;
    private int last15Month = 0;
    private int last15Day = 0;

    /**
     * Period choices for the highlight on the three period buttons; notData highlights none. These
     * codes are separate from the "0"/"1"/"2" noon ids the Handler reads from the server data.
     */
    public enum EnumHour {
        morning("01"), afternoon("02"), night("03"), notData("04");
        private String period; // 01:上午 02:下午 03:晚上

        private EnumHour(String period) {
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }
    }

    /**
     * Set on the first date click and never cleared; until then the period buttons warn that no
     * date has been chosen.
     */
    private boolean isSelectDate = false;
    /**
     * Starts as now; initFindViewById reads its month before calDate runs, and calDate then
     * reassigns it, leaving it at today + 14 after its loop.
     */
    private Calendar cal = Calendar.getInstance();
    private Date d = new Date();
    /**
     * Today's year, zero-based month and day, the lower bound of the selectable window.
     */
    private int intYear = 0;
    private int intMonth = 0;
    private int intDay = 0;

    /**
     * Dates of day 0, day 7 and day 14 of the window; each anchors one calendar page as the week
     * that contains it.
     */
    private Calendar selectCal1 = Calendar.getInstance();
    private Calendar selectCal2 = Calendar.getInstance();
    private Calendar selectCal3 = Calendar.getInstance();

    /**
     * Cell view ids for page 0 in column order; column j here matches column j of cal7Date,
     * dayOfWeeks and arrayChangeColor. The next two arrays do the same for pages 1 and 2.
     */
    private int[] intDayOfWeeks1 = new int[]{R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3,
            R.id.day1_4, R.id.day1_5, R.id.day1_6};

    private int[] intDayOfWeeks2 = new int[]{R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3,
            R.id.day2_4, R.id.day2_5, R.id.day2_6};

    private int[] intDayOfWeeks3 = new int[]{R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3,
            R.id.day3_4, R.id.day3_5, R.id.day3_6};

    // 大月份
    private String[] monthOfYear;
    private TextView monthOfYearName;
    private TextView sendRegData;

    // 星期幾
    private String[] twoWeeks;
    /**
     * Per page and column: the cell's date, its TextView and whether it can be clicked.
     * arrayChangeColor holds null Booleans until setWeekCal fills all 21 entries in calDate, which
     * must happen before any click unboxes them.
     */
    private Calendar[][] cal7Date = new Calendar[3][7];
    private TextView[][] dayOfWeeks = new TextView[3][7];
    private Boolean[][] arrayChangeColor = new Boolean[3][7];

    /**
     * Parse result of the last runThread request; reassigned on the worker thread and read by the
     * Handler only after its message arrives.
     */
    private List<RegDutyDoctorData> dataList = new ArrayList<>();
    /**
     * Doctors of the selected date split by noon id; the period buttons show these lists, and
     * showAlertDialog empties them.
     */
    private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();
    private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
    }.getType();

    /**
     * Doctor picked for the booking; set through setRegData, cleared on every period switch, and
     * returned by the confirm button.
     */
    private RegDoctorData regData = null;
    // 時段-背景顏色
    private TextView morningBtn;
    private TextView afternoonBtn;
    private TextView eveningBtn;
    private ListView listView;
    //記錄點到選擇星期幾
    private int recordI = -1;
    private int recordJ = -1;

    /**
     * Toolbar title view; its text is passed to each doctor list adapter.
     */
    private TextView hospital_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and listeners are bound first, and calDate must fill the date
        // arrays and the selectCal anchors before setPager computes the page count and the adapter
        // renders cells from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_reg_data_main);
        initFindViewById();
        setOnClick();
        calDate();
        setPager();
    }

    /**
     * On click, walks the enabled columns of the current page: the clicked one gets the red
     * ellipse, is recorded and starts a fetch for that column, and the others turn white. A greyed
     * cell matches no enabled column, so clicking it starts no fetch but still whitens every
     * enabled cell on the page.
     */
    private void setOnClick1(final int i, final int j) {
        dayOfWeeks[i][j].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                for (int k = 0; k < 7; k++) {
                    if (arrayChangeColor[currentIndex][k]) {
                        if (j == k) {
                            // 查詢日期後才可取號
                            isSelectDate = true;
                            dayOfWeeks[i][k].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                            recordI = i;
                            recordJ = k;
                            runThread(j);
                        } else {
                            dayOfWeeks[i][k].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });
    }

    //一個pager代表ㄧ週 上限 + 1週
    private int viewPagerCount = 0;

    private void setPager() {
        // The page count is the number of whole weeks between the first and last anchor, plus one.
        long firstTimeInSelectCal = selectCal1.getTimeInMillis() ;
        long lastTimeInSelectCal = selectCal3.getTimeInMillis();
        long diff = lastTimeInSelectCal - firstTimeInSelectCal;
        // The divisor, 604,800,000 ms per week, fits in an int; the division runs on longs and
        // truncates before widening to double, so a 14-day span gives exactly 2 and adding 1
        // yields 3 pages, one per anchor and per layout the adapter inflates.
        double diffMonth = diff / (1000 * 60 * 60 * 24 * 7);
        diffMonth = diffMonth +1;
        viewPagerCount = (int) diffMonth;
        calAdapter = new CalViewPagerAdapter();
        calPager = (ViewPager) findViewById(R.id.calViewPager);
        calPager.setAdapter(calAdapter);
        calPager.getAdapter().notifyDataSetChanged();
        calPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the
            // pages and cal7Day repaints every cell white or grey, which wipes the selection
            // outline.
            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                calPager.getAdapter().notifyDataSetChanged();

                // When the remembered date lies on the page now shown, the enabled cells are
                // whitened and the red ellipse is redrawn on the remembered column, so the chosen
                // date stays marked after swiping back to it.
                if (recordI != -1 && recordJ != -1) //點第一次
                    if (currentIndex == recordI) {
                        for (int k = 0; k < 7; k++) {
                            if (arrayChangeColor[currentIndex][k])
                                dayOfWeeks[currentIndex][k].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        calPager.getAdapter().notifyDataSetChanged();
                        dayOfWeeks[currentIndex][recordJ].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                    }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    private ViewPager calPager;
    private CalViewPagerAdapter calAdapter;
    private int currentIndex = 0;

    private void calDate() {
        // Today's date, taken before the loop below reuses cal.
        intYear = cal.get(Calendar.YEAR);
        intMonth = cal.get(Calendar.MONTH);
        intDay = cal.get(Calendar.DATE);
        // 星期幾
        int len = 15;
        twoWeeks = new String[len];
        for (int i = 0; i < len; i++) {
            // A fresh instance each pass, so the offset i is always added to today rather than
            // accumulated.
            cal = Calendar.getInstance();
            cal.add(Calendar.DATE, i);// 顯示當日開始
            d = cal.getTime();
            // 星期幾
            int intWeek = cal.get(Calendar.DAY_OF_WEEK);
            String strWeek = "";
            switch (intWeek) {
                case Calendar.MONDAY:
                    strWeek = "星期一";
                    break;
                case Calendar.TUESDAY:
                    strWeek = "星期二";
                    break;
                case Calendar.WEDNESDAY:
                    strWeek = "星期三";
                    break;
                case Calendar.THURSDAY:
                    strWeek = "星期四";
                    break;
                case Calendar.FRIDAY:
                    strWeek = "星期五";
                    break;
                case Calendar.SATURDAY:
                    strWeek = "星期六";
                    break;
                case Calendar.SUNDAY:
                    strWeek = "星期日";
                    break;
            }

            twoWeeks[i] = CommonUtil.SDF_YMD.format(d) + "  " + strWeek;
        }
        // The last label gives the upper bound of the window; the month is stored zero-based.
        last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
        last15Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1;
        last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));
        // Labels 0, 7 and 14 give the anchors of the three calendar pages.
        selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
        selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
        selectCal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[0].substring(8, 10)));

        selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
        selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
        selectCal2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[7].substring(8, 10)));

        selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
        selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7)) - 1);
        selectCal3.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[14].substring(8, 10)));

        // Fills each page's row of cal7Date and arrayChangeColor.
        setWeekCal(cal7Date[0], selectCal1, 0);
        setWeekCal(cal7Date[1], selectCal2, 1);
        setWeekCal(cal7Date[2], selectCal3, 2);
    }

    //布林常數來判斷再哪週選日期
    private void setWeekCal(Calendar[] cal7Date, final Calendar cal, int i) {
        // Column j holds the day lying j days after the calendar's first day of the week, within
        // the week containing cal; the time of day comes from when tmpCal is created. Example:
        // with weeks starting Sunday and today a Wednesday, page 0 disables Sunday to Tuesday as
        // past, and page 2, anchored on the Wednesday two weeks on, disables Thursday to Saturday
        // as past the last day.
        final int week = cal.getFirstDayOfWeek();
        for (int j = 0; j < 7; j++) {
            final Calendar tmpCal = Calendar.getInstance();
            tmpCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            tmpCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            tmpCal.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH));
            tmpCal.set(Calendar.DAY_OF_WEEK, week + j);
            cal7Date[j] = tmpCal;

            // The formatted date is parsed back into numbers so the comparison uses the same
            // zero-based month as intMonth and last15Month.
            Date d = new Date(tmpCal.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(d);
            String strYear = strDate.substring(0, 4);
            String strMonth = strDate.substring(5, 7);
            String strDay = strDate.substring(8, 10);
            int getYear = Integer.valueOf(strYear);
            int getMonth = Integer.valueOf(strMonth) - 1;
            int getDay = Integer.valueOf(strDay);

            // A day is clickable only when it is not before today and not past the last15 date
            // (last15Year, last15Month, last15Day). cal7Day greys days with the same test, so the two must change together.
            if (getYear < intYear || (getYear == intYear
                    && (getMonth < intMonth || (getMonth == intMonth && getDay < intDay)))) {
                arrayChangeColor[i][j] = false;
            } else if (getYear > last15Year || (getYear == last15Year
                    && (getMonth > last15Month || (getMonth == last15Month && getDay > last15Day)))) {
                arrayChangeColor[i][j] = false;
            } else {
                arrayChangeColor[i][j] = true;
            }
        }
    }

    /**
     * Renders page i's cells for the week containing cal, with the same column dates as
     * setWeekCal: the bare day number at size 17 inside the current month, otherwise "month/day"
     * at size 14, e.g. month index 2, day 5 shows "3/5". The background is grey outside the
     * selectable window and white inside it.
     */
    private void cal7Day(int i, final Calendar cal) {
        final int week = cal.getFirstDayOfWeek();
        for (int j = 0; j < 7; j++) {
            final Calendar tmpCal = Calendar.getInstance();
            tmpCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            tmpCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            tmpCal.set(Calendar.WEEK_OF_MONTH, cal.get(Calendar.WEEK_OF_MONTH));
            tmpCal.set(Calendar.DAY_OF_WEEK, week + j);

            Date d = new Date(tmpCal.getTimeInMillis());
            String strDate = CommonUtil.SDF_YMD.format(d);
            String strYear = strDate.substring(0, 4);
            String strMonth = strDate.substring(5, 7);
            String strDay = strDate.substring(8, 10);
            int getYear = Integer.valueOf(strYear);
            int getMonth = Integer.valueOf(strMonth) - 1;
            int getDay = Integer.valueOf(strDay);

            //當月，只現是幾號
            if (getMonth == intMonth) {
                dayOfWeeks[i][j].setText(Integer.valueOf(strDay).toString());
                dayOfWeeks[i][j].setTextSize(17);
                //過去及未來則是幾月幾號
            } else {
                String tempMonth = Integer.valueOf(strMonth).toString();
                String tempDay = Integer.valueOf(strDay).toString();
                dayOfWeeks[i][j].setText(tempMonth + "/" + tempDay);
                dayOfWeeks[i][j].setTextSize(14);
            }

            // Same bounds as arrayChangeColor in setWeekCal, so grey cells are exactly those whose
            // clicks cannot start a fetch.
            if (getYear < intYear || (getYear == intYear
                    && (getMonth < intMonth || (getMonth == intMonth && getDay < intDay)))) {
                dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
            } else if (getYear > last15Year || (getYear == last15Year
                    && (getMonth > last15Month || (getMonth == last15Month && getDay > last15Day)))) {
                dayOfWeeks[i][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
            } else {
                dayOfWeeks[i][j].setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Shown by runThread and dismissed by the Handler when the result message arrives.
     */
    private ProgressDialog loadingPage = null;

    private void runThread(final int week) {
        // Non-cancelable, so the screen stays blocked until the fetch ends.
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);

        new Thread() {
            public void run() {
                msg = handler.obtainMessage();
                // Reads the date of column week on the page shown now; month and day are padded to
                // two digits, e.g. month index 2 becomes "03" and day 5 becomes "05", so the path
                // segment is an eight-digit yyyyMMdd.
                Calendar[][] cal7Date = BetRegDataMainActivity.this.cal7Date;
                String year = String.valueOf(cal7Date[currentIndex][week].get(Calendar.YEAR));
                String month = (Integer.valueOf(cal7Date[currentIndex][week].get(Calendar.MONTH)) + 1) < 10 ? "0" + String.valueOf((Integer.valueOf(cal7Date[currentIndex][week].get(Calendar.MONTH)) + 1)) : String.valueOf((Integer.valueOf(cal7Date[currentIndex][week].get(Calendar.MONTH)) + 1));
                String day = String.valueOf(cal7Date[currentIndex][week].get(Calendar.DAY_OF_MONTH));
                day = (day.length() == 1) ? "0" + day : day;

                // The literal placeholders "period" and "date" in this template are replaced by
                // the sid and the date string.
                String url = ApiList.getDomain() + "/hss/bet/reg/duty_doctor/null/period/date";

                url = url.replace("period", sid);
                url = url.replace("date", year + month + day);

                // Synchronous request, which is why it runs on this worker thread rather than the
                // main thread.
                String result = ApiRequest.requestApiSync(BetRegDataMainActivity.this, url);
                // Keys containing a dot are rewritten with an underscore before parsing; Java
                // field names cannot contain a dot, so this lets Gson map these keys by name.
                result = result.replace("Dt.lookdt", "Dt_lookdt");
                result = result.replace("LimitNumber.RESVNORM", "LimitNumber_RESVNORM");
                result = result.replace("Status.KndKind", "Status_KndKind");
                result = result.replace("Room.id", "Room_id");
                result = result.replace("Doctor.id", "Doctor_id");
                result = result.replace("Status.Nrg", "Status_Nrg");
                result = result.replace("CurrentStstus.NowCount", "CurrentStstus_NowCount");
                result = result.replace("CurrentStstus.IsFull", "CurrentStstus_IsFull");
                result = result.replace("LimitNumber.DIAGNORM", "LimitNumber_DIAGNORM");
                result = result.replace("Shift.id", "Shift_id");
                // dataList is replaced on this thread and read on the main thread only once the
                // message below is handled.
                dataList = JsonParserUtil.getListofGson(result, dataListType);

                // what 0 is the only case the Handler acts on.
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    // 處理訊息
    private Handler handler = new Handler() {
        // Created while the activity is built, so it runs on the main thread; it dismisses the
        // loading dialog and then rebuilds the three period lists from the new data.
        public void handleMessage(Message msg) {
            if (loadingPage != null && loadingPage.isShowing()) {
                loadingPage.dismiss();
            }
            switch (msg.what) {
                case 0:
                    List<RegDutyDoctorSubData> subDataList = null;
                    // Clearing first keeps lists from a previous date from mixing with the new
                    // one, also when the response is null or empty.
                    dataListMorning.clear();
                    dataListAfternoon.clear();
                    dataListNight.clear();
                    // Only the first element's data list is read; entries whose noon id is not
                    // "0", "1" or "2" are dropped.
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                        subDataList = dataList.get(0).getData();
                        for (RegDutyDoctorSubData obj : subDataList) {
                            if ("0".equals(obj.getNoon_id())) {
                                dataListMorning.add(obj);
                            } else if ("1".equals(obj.getNoon_id())) {
                                dataListAfternoon.add(obj);
                            } else if ("2".equals(obj.getNoon_id())) {
                                dataListNight.add(obj);
                            }
                        }
                    }

                    // The first non-empty period in morning, afternoon, night order is highlighted
                    // and listed; e.g. a day with only afternoon and night doctors opens on
                    // afternoon.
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
                    break;
            }
        }
    };

    /**
     * Always sets a fresh adapter; a null or empty list is replaced by one placeholder entry whose
     * only set field is the room id, so the adapter never receives an empty list.
     */
    private void showDoctorList(List<RegDutyDoctorSubData> dataList) {
        RegBetDutyDoctorListAdapter adapter = null;
        if (dataList != null && dataList.size() > 0) {
            adapter = new RegBetDutyDoctorListAdapter(this, dataList, hospital_name.getText().toString());
        } else {
            List<RegDutyDoctorSubData> list = new ArrayList<>();
            RegDutyDoctorSubData obj = new RegDutyDoctorSubData();
            obj.setRoom_id("");
            list.add(obj);
            adapter = new RegBetDutyDoctorListAdapter(this, list, hospital_name.getText().toString());
        }
        listView.setAdapter(adapter);
    }

    /**
     * Also resets regData, so switching period or loading a new date requires picking a doctor
     * again before confirming. The active period gets one color and the other two another; notData
     * gives all three the inactive color.
     */
    private void setHourImageBackground(EnumHour enumHour) {
        regData = null;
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
     * The period buttons only switch among lists already loaded; without a chosen date they warn
     * first but still switch, showing whichever list is held, which is empty before any fetch.
     */
    private void setOnClick() {
        morningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isSelectDate)
                    showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.morning);
                showDoctorList(dataListMorning);
            }
        });
        afternoonBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isSelectDate)
                    showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.afternoon);
                showDoctorList(dataListAfternoon);
            }
        });
        eveningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isSelectDate)
                    showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.night);
                showDoctorList(dataListNight);
            }
        });
        // Confirm returns the picked doctor to the caller under the "regData" extra with RESULT_OK
        // and closes; without a pick it only shows a toast.
        sendRegData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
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
     * Must run before calDate, as it reads cal's month for the heading while cal still holds now.
     * The launching intent must carry extras with "sid" and "hospital_name", since getExtras() is
     * dereferenced without a check.
     */
    private void initFindViewById() {
        listView = (ListView) findViewById(R.id.listView);
        // Indexed by Calendar.MONTH, which is zero-based, so the array needs one entry for each of
        // the twelve months.
        monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);
        monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);
        monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);
        Bundle bundle = getIntent().getExtras();
        sid = bundle.getString("sid");
        InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
        // Looked up after the toolbar is set up, so it carries the hospital name that
        // showDoctorList passes on.
        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);
        sendRegData.setText("確定");
        morningBtn = (TextView) findViewById(R.id.morningBtn);
        afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
        eveningBtn = (TextView) findViewById(R.id.eveningBtn);
    }

    /**
     * The only place in this class that gives regData a non-null value; setHourImageBackground
     * clears it again.
     */
    public void setRegData(RegDoctorData regData) {
        this.regData = regData;
    }

    //set adapter
    private class CalViewPagerAdapter extends PagerAdapter{

        //return amount to pageview in pager
        @Override
        public int getCount() {
            // Page count computed in setPager, three for the fixed 14-day window.
            return viewPagerCount;
        }


        //return boolean if check two result is same
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are their own keys: instantiateItem returns the inflated view itself.
            return (arg0 == (View) arg1);
        }

        //set view item to pageview
        @Override
        public Object instantiateItem(View container, int position) {
            // Each position inflates its own layout, binds its seven cells into that row of
            // dayOfWeeks, attaches click listeners and renders dates via cal7Day; a rebuild
            // replaces the row's views, so earlier references are no longer on screen.
            Context context = container.getContext();
            Activity activity = BetRegDataMainActivity.this.activity;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View calView = null;
            switch (position) {
                case 0:
                    calView = inflater.inflate(R.layout.hosp_cal_view_pager1, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[position][i] = (TextView) calView.findViewById(intDayOfWeeks1[i]);
                        setOnClick1(0,i);
                    }

                    cal7Day(0, selectCal1);
                    break;
                case 1:
                    calView = inflater.inflate(R.layout.hosp_cal_view_pager2, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[position][i] = (TextView) calView.findViewById(intDayOfWeeks2[i]);
                        setOnClick1(1,i);
                    }
                    cal7Day(1, selectCal2);
                    break;
                case 2:
                    calView = inflater.inflate(R.layout.hosp_cal_view_pager3, null);
                    for (int i = 0; i < 7; i++) {
                        dayOfWeeks[position][i] = (TextView) calView.findViewById(intDayOfWeeks3[i]);
                        setOnClick1(2,i);
                    }
                    cal7Day(2, selectCal3);
                    break;
            }

            ((ViewPager) container).addView(calView, 0);
            return calView;
        }

        /**
         * Detaches the view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object obj) {
            ((ViewPager) container).removeView((View) obj);
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved; the selection lives in recordI and recordJ instead.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Makes every notifyDataSetChanged destroy and rebuild all pages, which re-runs cal7Day
         * and resets cell backgrounds.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    // 提醒事項
    private void showAlertDialog(String alertString) {
        // Non-cancelable notice; its button also empties all three period lists, clears the
        // highlight and regData, and shows the placeholder list, so after any alert the doctor
        // list stays blank until another date is fetched.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(alertString).setNeutralButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                dataListMorning.clear();
                dataListAfternoon.clear();
                dataListNight.clear();
                setHourImageBackground(EnumHour.notData);
                showDoctorList(dataListMorning);
            }
        }).show();
    }
}
