/*
 * Shows a pager of five weeks that covers today through today+28, lets the user pick a day, loads
 * the doctors on duty that day and returns a chosen doctor to the caller as the activity result.
 * onCreate reads the extras and views, calDate computes the date window, and setPager builds the
 * pages; each page fills a row of dayOfWeeks and draws it with cal7Day. Clicking a selectable cell
 * calls runThread, which requests the API on a worker thread and posts to handler. handler splits
 * the rows by noon_id into morning, afternoon and night lists and shows the first one that has
 * rows. The click listeners, the pager and the loader all share cal7Date, arrayChangeColor,
 * currentIndex and recordI/recordJ.
 */
package com.alvavo.cloud.hospital.legacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
 * activity, msg and loadingPage are not declared here; they are inherited fields used by the
 * loader and the dialogs.
 */
public class UniRegDataMainActivity extends HospBaseActivity {
    /**
     * sid is put in place of the "period" word in the duty-doctor URL; it and hidHospitalName come
     * from the launch extras.
     */
    private String sid = "", hidHospitalName = "";
    /**
     * These hold the year, the 0-based month and the day of today+28, the last bookable day.
     * calDate sets them, and setWeekCal and cal7Day use them as the inclusive upper bound.
     */
    private int last15Year = 0;
    private int last29Month = 0;
    private int last29Day = 0;
    private String hidId = "";
    /**
     * Becomes true once a bookable day is clicked. While it is false, the period buttons show an
     * alert.
     */
    private boolean isSelectDate = false;
    private String departmentName = "";
    private TextView hospital_name;
    /**
     * Holds today until calDate runs, and calDate leaves it at today+28. initFindViewById must
     * therefore read the month from it before calDate runs.
     */
    private Calendar cal = Calendar.getInstance();
    private Date date = new Date();
    private Animation showZoomOut, slideFormLeft;
    private RelativeLayout selectDateLayout;
    private ImageView selectDateImg;
    private String[] monthOfYear;
    private TextView monthOfYearName;
    private TextView sendRegData;
    /**
     * Filled with 29 entries, from today at index 0 to today+28. Each entry is the SDF_YMD date
     * plus a weekday name. The substring parsing expects the year at characters 0-3, the month at
     * 5-6 and the day at 8-9.
     */
    private String[] twoWeeks;
    /**
     * Today's year, 0-based month and day of month, which form the inclusive lower bound of the
     * bookable range.
     */
    private int intNowYear = 0, intNowMonth = 0, intNowDay = 0;

    private ListView listView;

    /**
     * Set to today, +7, +14, +21 and +28. Each one chooses the week shown on one pager page.
     */
    private Calendar selectCal1 = Calendar.getInstance();
    private Calendar selectCal2 = Calendar.getInstance();
    private Calendar selectCal3 = Calendar.getInstance();
    private Calendar selectCal4 = Calendar.getInstance();
    private Calendar selectCal5 = Calendar.getInstance();

    /**
     * Cell ids for each page, indexed like cal7Date. Index i is the DAY_OF_WEEK firstDayOfWeek +
     * i, so index 0 is the first day of the week.
     */
    private int[] intDayOfWeeks1 = {R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3, R.id.day1_4, R.id.day1_5, R.id.day1_6};
    private int[] intDayOfWeeks2 = {R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3, R.id.day2_4, R.id.day2_5, R.id.day2_6};
    private int[] intDayOfWeeks3 = {R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3, R.id.day3_4, R.id.day3_5, R.id.day3_6};
    private int[] intDayOfWeeks4 = {R.id.day4_7, R.id.day4_1, R.id.day4_2, R.id.day4_3, R.id.day4_4, R.id.day4_5, R.id.day4_6};
    private int[] intDayOfWeeks5 = {R.id.day5_7, R.id.day5_1, R.id.day5_2, R.id.day5_3, R.id.day5_4, R.id.day5_5, R.id.day5_6};
    private int[] intDayOfWeeks6 = {R.id.day6_7, R.id.day6_1, R.id.day6_2, R.id.day6_3, R.id.day6_4, R.id.day6_5, R.id.day6_6};

    /**
     * The row is the pager page (the week) and the column is the weekday index.
     * arrayChangeColor[r][c] is true only for days from today to today+28. Each page build
     * replaces that page's row of dayOfWeeks.
     */
    private Calendar[][] cal7Date = new Calendar[5][7];
    private TextView[][] dayOfWeeks = new TextView[5][7];
    private Boolean[][] arrayChangeColor = new Boolean[5][7];

    /**
     * dataList is written by the worker thread and read by handler only after the message arrives.
     * The three period lists are cleared and refilled in place.
     */
    private List<RegDutyDoctorData> dataList = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();
    private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();
    private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
    }.getType();

    private TextView morningBtn, afternoonBtn, eveningBtn;
    /**
     * The doctor chosen for the current date and period. Every period change clears it, and the
     * confirm button returns it.
     */
    private RegDoctorData regData = null;

    private CalViewPagerAdapter calAdapter;
    private ViewPager calPager;
    /**
     * setPager sets viewPagerCount to 5 for the 28-day window. currentIndex is the visible page.
     */
    private int viewPagerCount = 0;
    private int currentIndex = 0;
    /**
     * Row and column of the picked day, or -1 until a day is picked. onPageSelected uses them to
     * redraw the ring.
     */
    private int recordI = -1, recordJ = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_uni_data_main);

        // runThread replaces msg with a handler message before each load.
        msg = Message.obtain();

        // The order matters. Views and extras must exist before the listeners are set. calDate
        // must fill the anchors, the bounds and arrayChangeColor before setPager counts the weeks
        // and builds the pages.
        initFindViewById();
        setOnClick();
        calDate();
        setPager();
    }


    /**
     * Wires one cell. A click walks the seven columns, checking the flags of the visible page.
     * Among selectable columns, the clicked one gets the red ring, becomes the recorded pick and
     * starts a load, and the rest turn white. Grey cells are never touched, so clicking a grey
     * cell only whitens the others and sends no request.
     */
    private void setOnClick1(final int row, final int column) {
        dayOfWeeks[row][column].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < 7; i++) {

                    // The flags come from currentIndex, the visible page, while the views come
                    // from the clicked row.
                    if (arrayChangeColor[currentIndex][i]) {

                        if (column == i) {
                            isSelectDate = true;
                            dayOfWeeks[row][i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                            recordI = row;
                            recordJ = i;
                            runThread(column);
                        } else {
                            dayOfWeeks[row][i].setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    }

                }
            }

        });
    }

    /**
     * Counts pages from the span between the first and last anchor. 28 days divided by 7 gives 4,
     * so there are 5 pages, which matches the five cases in instantiateItem and the five rows of
     * the arrays.
     */
    private void setPager() {

        long startTime = selectCal1.getTimeInMillis();
        long endTime = selectCal5.getTimeInMillis();

        // Rounding absorbs an hour gained or lost across a daylight-saving change. Without it,
        // 27.96 days would truncate to 27, which divided by 7 gives 3 and only 4 pages.
        long days = Math.round((endTime - startTime) / (60 * 60 * 24 * 1000.0));


        int week = (int) (days / 7);

        viewPagerCount = week + 1;

        calAdapter = new CalViewPagerAdapter();
        calPager = (ViewPager) findViewById(R.id.calViewPager);
        calPager.setAdapter(calAdapter);
        calAdapter.notifyDataSetChanged();

        //change event of pagerview
        calPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds the
                // pages. instantiateItem replaces the TextViews in dayOfWeeks, and cal7Day resets
                // every background, which drops the red ring.
                currentIndex = position;

                calPager.getAdapter().notifyDataSetChanged();
                // When the recorded pick is on this page, the ring is drawn again on the new view
                // for recordJ. This must come after the last notifyDataSetChanged, because each
                // rebuild swaps the views again.
                if (recordI != -1 && recordJ != -1)
                    if (currentIndex == recordI) {


                        for (int i = 0; i < 7; i++) {

                            if (arrayChangeColor[currentIndex][i] == true) {
                                dayOfWeeks[currentIndex][i].setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        }

                        calPager.getAdapter().notifyDataSetChanged();
                        dayOfWeeks[currentIndex][recordJ].setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
                    }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the 29-day list starting from today. From it, this method derives the last bookable
     * day and the five weekly anchors, then fills cal7Date and arrayChangeColor row by row. The
     * intNow values are read from cal before the loop replaces it.
     */
    private void calDate() {

        intNowYear = cal.get(Calendar.YEAR);
        intNowMonth = cal.get(Calendar.MONTH);
        intNowDay = cal.get(Calendar.DATE);

        twoWeeks = new String[29];
        String dayOfWeek = "";

        for (int i = 0; i < 29; i++) {

            // A fresh instance on each pass makes day i equal today+i. After the loop, cal holds
            // today+28.
            cal = Calendar.getInstance();
            cal.add(cal.DATE, i);
            date = cal.getTime();
            int dayOfWeek1 = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek1) {
                case Calendar.SUNDAY:
                    dayOfWeek = "星期日";
                    break;

                case Calendar.MONDAY:
                    dayOfWeek = "星期一";
                    break;

                case Calendar.TUESDAY:
                    dayOfWeek = "星期二";
                    break;

                case Calendar.WEDNESDAY:
                    dayOfWeek = "星期三";
                    break;

                case Calendar.THURSDAY:
                    dayOfWeek = "星期四";
                    break;

                case Calendar.FRIDAY:
                    dayOfWeek = "星期五";
                    break;

                case Calendar.SATURDAY:
                    dayOfWeek = "星期六";
                    break;
            }

            twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + dayOfWeek;
        }


        // The month is stored 0-based to match Calendar.MONTH and the intNowMonth term of the
        // comparison key.
        last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
        last29Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1;
        last29Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));

        // The anchors take the dates at offsets 0, 7, 14, 21 and 28. Only year, month and date are
        // set on each.
        selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
        selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
        selectCal1.set(Calendar.DATE, Integer.valueOf(twoWeeks[0].substring(8, 10)));

        selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
        selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
        selectCal2.set(Calendar.DATE, Integer.valueOf(twoWeeks[7].substring(8, 10)));

        selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
        selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7)) - 1);
        selectCal3.set(Calendar.DATE, Integer.valueOf(twoWeeks[14].substring(8, 10)));

        selectCal4.set(Calendar.YEAR, Integer.valueOf(twoWeeks[21].substring(0, 4)));
        selectCal4.set(Calendar.MONTH, Integer.valueOf(twoWeeks[21].substring(5, 7)) - 1);
        selectCal4.set(Calendar.DATE, Integer.valueOf(twoWeeks[21].substring(8, 10)));

        selectCal5.set(Calendar.YEAR, Integer.valueOf(twoWeeks[28].substring(0, 4)));
        selectCal5.set(Calendar.MONTH, Integer.valueOf(twoWeeks[28].substring(5, 7)) - 1);
        selectCal5.set(Calendar.DATE, Integer.valueOf(twoWeeks[28].substring(8, 10)));

        // Consecutive anchors are 7 days apart, so the five rows are five weeks in a row, and the
        // last row contains today+28.
        setWeekCal(cal7Date[0], selectCal1, 0);
        setWeekCal(cal7Date[1], selectCal2, 1);
        setWeekCal(cal7Date[2], selectCal3, 2);
        setWeekCal(cal7Date[3], selectCal4, 3);
        setWeekCal(cal7Date[4], selectCal5, 4);


    }


    /**
     * Builds the seven Calendars for the week that holds the given date and decides which cells
     * can be picked. A day cannot be picked if it is earlier than today or later than today+28.
     * The grey-out rules in cal7Day must stay the same as these.
     */
    private void setWeekCal(Calendar[] cal7Date, Calendar calendar, int row) {
        // from + i walks DAY_OF_WEEK starting at the locale's first weekday, so column i means the
        // same weekday in every row.
        int from = calendar.getFirstDayOfWeek();


        for (int i = 0; i < 7; i++) {
            // Each cell copies the year, month and WEEK_OF_MONTH of the anchor, so it lands in the
            // anchor's week.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            cal.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH));
            cal.set(Calendar.DAY_OF_WEEK, from + i);
            cal7Date[i] = cal;

            // Formatting and reparsing reads back the calendar day that the lenient fields
            // resolved to.
            Date date = new Date(cal.getTimeInMillis());
            String time = CommonUtil.SDF_YMD.format(date);
            String strYear = time.substring(0, 4);
            String strMonth = time.substring(5, 7);
            String strDay = time.substring(8, 10);
            int intYear = Integer.valueOf(strYear);
            int intMonth = Integer.valueOf(strMonth) - 1;
            int intDay = Integer.valueOf(strDay);

            // Dates compare as year*10000 + month*100 + day with 0-based months. For year Y,
            // December 31 gives Y*10000+1131, which stays below (Y+1)*10000+1 for January 1, so
            // the order matches the calendar. Both bounds are inclusive.
            if (intYear * 10000 + intMonth * 100 + intDay < intNowYear * 10000 + intNowMonth * 100 + intNowDay) {
                arrayChangeColor[row][i] = false;
            } else if (intYear * 10000 + intMonth * 100 + intDay > last15Year * 10000 + last29Month * 100 + last29Day) {
                arrayChangeColor[row][i] = false;
            } else {

                arrayChangeColor[row][i] = true;
            }


        }

    }

    /**
     * Recomputes the same seven dates as setWeekCal for one page and draws them. instantiateItem
     * calls it on every page build, so it wipes any selection ring.
     */
    private void cal7Day(final int row, Calendar calendar) {
        int from = calendar.getFirstDayOfWeek();

        for (int i = 0; i < 7; i++) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            cal.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH));
            cal.set(Calendar.DAY_OF_WEEK, from + i);

            Date date = new Date(cal.getTimeInMillis());
            String time = CommonUtil.SDF_YMD.format(date);
            String strYear = time.substring(0, 4);
            String strMonth = time.substring(5, 7);
            String strDay = time.substring(8, 10);
            int intYear = Integer.valueOf(strYear);
            int intMonth = Integer.valueOf(strMonth) - 1;
            int intDay = Integer.valueOf(strDay);


            // Days in today's month show only the day number at 17sp. Other days show month/day at
            // 14sp: for example, "03" and "05" become "3/5".
            if (intMonth == intNowMonth) {
                dayOfWeeks[row][i].setText(Integer.valueOf(strDay).toString());
                dayOfWeeks[row][i].setTextSize(17.0f);

            } else {

                dayOfWeeks[row][i].setText(Integer.valueOf(strMonth).toString() + "/" + Integer.valueOf(strDay).toString());
                dayOfWeeks[row][i].setTextSize(14.0f);

            }




          //  背景顏色:灰色
            if (intYear * 10000 + intMonth * 100 + intDay < intNowYear * 10000 + intNowMonth * 100 + intNowDay) {
                // Uses the same bounds as setWeekCal, so the grey cells are exactly those that
                // arrayChangeColor marks false.
                dayOfWeeks[row][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
            } else if (intYear * 10000 + intMonth * 100 + intDay > last15Year * 10000 + last29Month * 100 + last29Day) {
                dayOfWeeks[row][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
            } else {
                dayOfWeeks[row][i].setBackgroundColor(getResources().getColor(R.color.white));
            }
        }


    }


    /**
     * Shows a progress dialog that cannot be cancelled. A worker thread then builds a yyyyMMdd
     * date for column index of the visible page, fills the URL placeholders and calls the API
     * synchronously. It parses the body into dataList and posts what=0 to handler, which dismisses
     * the dialog.
     */
    private void runThread(final int index) {
        loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string), true, false);
        new Thread() {
            @Override
            public void run() {
                msg = handler.obtainMessage();
                // The week row is taken from currentIndex, not from the clicked row.
                Calendar[] cal7Date = UniRegDataMainActivity.this.cal7Date[currentIndex];
                String y = String.valueOf(cal7Date[index].get(Calendar.YEAR));
                // Calendar months are 0-based, so 1 is added and a leading zero is put below 10.
                // Together with the day padding, month index 2 and day 5 give "03" and "05".
                String m = (Integer.valueOf(cal7Date[index].get(Calendar.MONTH)) + 1) < 10 ? "0" + String.valueOf((Integer.valueOf(cal7Date[index].get(Calendar.MONTH))) + 1) : String.valueOf(Integer.valueOf(cal7Date[index].get(Calendar.MONTH)) + 1);
                String d = String.valueOf(cal7Date[index].get(Calendar.DAY_OF_MONTH));
                String d2 = d.length() == 1 ? "0" + d : d;
                String date = y + m + d2;
                String url = ApiList.getDomain() + "/hss/uni/reg/duty_doctor/<hid>/period/departmentName/date";
                // Each replace swaps every literal occurrence of its placeholder word anywhere in
                // the URL, in the order shown.
                url = url.replace("<hid>", hidId);
                url = url.replace("period", sid);
                url = url.replace("departmentName", departmentName);
                url = url.replace("date", date);

                // This call blocks, which is why it runs off the main thread. The parsed list is
                // handed to handler only through the posted message.
                String response = ApiRequest.requestApiSync(UniRegDataMainActivity.this, url);
                dataList = JsonParserUtil.getListofGson(response, dataListType);

                msg.what = 0;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Always gives the ListView an adapter with at least one item. A null or empty list becomes a
     * single placeholder item with an empty room id. The current text of hospital_name and hidId
     * are passed on to the adapter.
     */
    private void showDoctorList(List<RegDutyDoctorSubData> list) {
        RegUniDutyDoctorListAdapter dutyDoctorListAdapter;

        if (null != list && list.size() > 0) {
            dutyDoctorListAdapter = new RegUniDutyDoctorListAdapter(UniRegDataMainActivity.this, list, hospital_name.getText().toString(), hidId);
        } else {
            List<RegDutyDoctorSubData> emptyList = new ArrayList<>();
            RegDutyDoctorSubData data = new RegDutyDoctorSubData();
            data.setRoom_id("");
            emptyList.add(data);
            dutyDoctorListAdapter = new RegUniDutyDoctorListAdapter(UniRegDataMainActivity.this, emptyList, hospital_name.getText().toString(), hidId);
        }
        listView.setAdapter(dutyDoctorListAdapter);
    }

    /**
     * The chosen period button gets the darker shade and the other two get the lighter one.
     * notData leaves all three light.
     */
    private void setHourImageBackground(EnumHour hour) {
        // Clearing the pick means the confirm button refuses until a doctor is chosen again for
        // the new period.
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
            public void onClick(View view) {
                // Without a picked date the alert is shown, but the list still switches. The
                // alert's button then clears all three lists and shows the placeholder.
                if (!isSelectDate) showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.morning);
                showDoctorList(dataListMorning);
            }
        });

        afternoonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelectDate) showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.afternoon);
                showDoctorList(dataListAfternoon);
            }
        });

        eveningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSelectDate) showAlertDialog("尚未挑選掛號日期！");
                setHourImageBackground(EnumHour.night);
                showDoctorList(dataListNight);
            }
        });

        // Returns the picked doctor under the "regData" extra with RESULT_OK and closes. Without a
        // pick it only shows a toast.
        sendRegData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regData != null) {
                    Intent intent = new Intent();
                    intent.putExtra("regData", regData);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                } else {
                    Toast.makeText(activity, "尚未挑選看診醫師！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs first in onCreate. It loads the animation, the views, the month label and the extras,
     * then sets the toolbar title and the confirm button text.
     */
    private void initFindViewById() {
        slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        listView = (ListView) findViewById(R.id.listView);
        monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);
        monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);
        // cal still holds today here. The string array needs 12 entries, indexed by the 0-based
        // month.
        monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);

        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle. sid, hidId and department_name fill the URL placeholders in runThread.
        sid = getIntent().getExtras().getString("sid");
        hidId = getIntent().getExtras().getString("hidId");

        hidHospitalName = getIntent().getExtras().getString("hidHospitalName");

        departmentName = getIntent().getExtras().getString("department_name");

        hospital_name = (TextView) findViewById(R.id.com_bar_title);
        // The title joins the hospital_name extra and hidHospitalName with a middle dot.
        String title = getIntent().getExtras().getString("hospital_name") + "．" + hidHospitalName;
        InitToolBarUtil.initToolBar(this, title);

        selectDateLayout = (RelativeLayout) findViewById(R.id.selectDate);
        selectDateImg = (ImageView) findViewById(R.id.selectDateImg);

        sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);
        sendRegData.setText("確定");

        morningBtn = (TextView) findViewById(R.id.morningBtn);
        afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
        eveningBtn = (TextView) findViewById(R.id.eveningBtn);
    }

    /**
     * This is the only place in this class that stores a non-null regData. The confirm button
     * returns whatever is set here.
     */
    public void setRegData(RegDoctorData regData) {
        this.regData = regData;
    }

    /**
     * The dialog cannot be cancelled, so the user must press its button. Pressing it empties the
     * three period lists, unselects all buttons and shows the placeholder list.
     */
    private void showAlertDialog(String content) {
        new AlertDialog.Builder(UniRegDataMainActivity.this).setCancelable(false)
                .setMessage(content)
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
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can update views. It dismisses the loading dialog first, then handles the load result
     * when what is 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingPage != null && loadingPage.isShowing()) loadingPage.dismiss();

            if (msg.what == 0) {
                dataListMorning.clear();
                dataListAfternoon.clear();
                dataListNight.clear();

                // Only dataList.get(0) is read. noon_id values "0", "1" and "2" go to the morning,
                // afternoon and night lists, and any other value is dropped.
                if (null != dataList && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
                    for (RegDutyDoctorSubData subData : dataList.get(0).getData()) {
                        if ("0".equals(subData.getNoon_id())) {
                            dataListMorning.add(subData);
                        } else if ("1".equals(subData.getNoon_id())) {
                            dataListAfternoon.add(subData);
                        } else if ("2".equals(subData.getNoon_id())) {
                            dataListNight.add(subData);
                        }
                    }
                }

                // Shows the earliest period that has rows. For example, no morning rows and two
                // afternoon rows selects afternoon.
                if (null != dataListMorning && dataListMorning.size() > 0) {
                    setHourImageBackground(EnumHour.morning);
                    showDoctorList(dataListMorning);
                } else if (null != dataListAfternoon && dataListAfternoon.size() > 0) {
                    setHourImageBackground(EnumHour.afternoon);
                    showDoctorList(dataListAfternoon);
                } else if (null != dataListNight && dataListNight.size() > 0) {
                    setHourImageBackground(EnumHour.night);
                    showDoctorList(dataListNight);
                } else {
                    // No rows for this date: the alert is shown, all buttons are unselected and
                    // the placeholder list is shown.
                    showAlertDialog("暫時查無資料，請稍候再試！");
                    setHourImageBackground(EnumHour.notData);
                    showDoctorList(dataListMorning);
                }
            }
        }
    };

    /**
     * Period keys for setHourImageBackground. Each key carries a two-digit code that getPeriod
     * returns.
     */
    public enum EnumHour {
        morning("01"),
        afternoon("02"),
        night("03"),
        notData("04");

        private String period;

        EnumHour(String period) {
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }
    }

    /**
     * Supplies the five week pages. instantiateItem inflates a page layout, stores its seven cells
     * in dayOfWeeks, wires their click listeners and draws them with cal7Day.
     */
    private class CalViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagerCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override

        public Object instantiateItem(View container, int position) {

            View body = null;
            LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            // Each case pairs a page layout, an id array, a dayOfWeeks row and an anchor for the
            // same week index.
            switch (position) {

                case 0:
                    body = layoutInflater.inflate(R.layout.hosp_cal_view_pager1, null);
                     for (int i = 0; i < 7; i++) {
                         dayOfWeeks[0][i] = (TextView) body.findViewById(intDayOfWeeks1[i]);
                         setOnClick1(0, i);
                     }
                    cal7Day(0, selectCal1);
                    break;

                case 1:
                    body = layoutInflater.inflate(R.layout.hosp_cal_view_pager2, null);
                    for (int j = 0; j < 7; j++) {
                        dayOfWeeks[1][j] = (TextView) body.findViewById(intDayOfWeeks2[j]);
                        setOnClick1(1, j);
                    }

                    cal7Day(1, selectCal2);
                    break;

                case 2:
                    body = layoutInflater.inflate(R.layout.hosp_cal_view_pager3, null);
                    for (int k = 0; k < 7; k++) {
                        dayOfWeeks[2][k] = (TextView) body.findViewById(intDayOfWeeks3[k]);
                        setOnClick1(2, k);
                    }

                    cal7Day(2, selectCal3);
                    break;

                case 3:
                    body = layoutInflater.inflate(R.layout.hosp_cal_view_pager4, null);
                    for (int l = 0; l < 7; l++) {
                        dayOfWeeks[3][l] = (TextView) body.findViewById(intDayOfWeeks4[l]);
                        setOnClick1(3, l);
                    }

                    cal7Day(3, selectCal4);
                    break;

                case 4:
                    body = layoutInflater.inflate(R.layout.hosp_cal_view_pager5, null);
                    for (int m = 0; m < 7; m++) {
                        dayOfWeeks[4][m] = (TextView) body.findViewById(intDayOfWeeks5[m]);
                        setOnClick1(4, m);
                    }

                    cal7Day(4, selectCal5);
                    break;
            }


            ((ViewPager) container).addView(body, 0);

            return body;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages.
            // onPageSelected relies on this to redraw the cells.
            return POSITION_NONE;
        }

        @Override

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override

        public void startUpdate(View container) {

        }

        @Override

        public void finishUpdate(View container) {

        }

        @Override

        public void restoreState(Parcelable sate, ClassLoader loader) {
        }

        /**
         * No pager state is saved. Pages are rebuilt from the calendar fields.
         */
        @Override

        public Parcelable saveState() {
            return null;
        }
    }
}
