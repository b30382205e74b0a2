/*
 * Builds the cells of a Sunday-first month grid and colors them from a list of office-calendar
 * entries. The constructor moves the given Calendar to day 1 and calls refreshDays, which fills
 * the parallel days and lunarDays arrays and leaves that same Calendar on the month's last day.
 * getView reads those arrays for each cell and matches the cell's "yyyy-MM-dd" key against
 * ofcInfoDataList. For the current day it also records todayPosition and draws a border through
 * clickBorderSelect. refeshCalList swaps the entry list and triggers a rebind.
 */
package com.alvavo.cloud.Tbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.Lunar;
import com.alvavo.cloud.Tbs.vo.OfcInfoVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 行事曆adapter
 *
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Lunar labels, one per cell and parallel to days; empty for leading blanks, and for every
     * cell when isTbs is set.
     */
    public String[] lunarDays;
    /**
     * Day-of-month text per grid cell, "" for cells outside the month; its length is the cell
     * count returned by getCount.
     */
    public String[] days;
    private Context mContext;
    /**
     * Cleared by refreshDays and replaced by setItems; no other code here reads it.
     */
    private ArrayList<String> items; // container to store some geek days
    /**
     * Compared with the current Calendar.MONTH plus one in getView, so it must be 1-based (1 =
     * January).
     */
    int indexI;//行事曆月份
    private int totalDay = 0;
    private List<OfcInfoVO> ofcInfoDataList = new ArrayList<>();//行事曆資料
    /**
     * Produces the "yyyy-MM" prefix of the key matched against OfcInfoVO.getStateCalendar().
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    /**
     * Offset added to the leading-blank count; with 0 the grid starts on Sunday, matching
     * Calendar.DAY_OF_WEEK where Sunday is 1.
     */
    static final int FIRST_DAY_OF_WEEK = 0;
    private Calendar selectedDate;
    /**
     * The caller's Calendar itself, not a copy; refreshDays steps it day by day, so after
     * construction it holds the last day of the displayed month.
     */
    private Calendar month;
    private boolean isTbs = false;
    /**
     * Set by getView only when today's cell is bound; it stays 0 until then.
     */
    private int todayPosition = 0;

    /**
     * 初始化參數
     *
     * @param c
     * @param month
     */
    public CalendarAdapter(Activity c, Calendar month, int i, boolean isTbs) {
        // Only month is aliased; selectedDate keeps a clone taken before the day is reset to 1, so
        // it retains the caller's original day.
        CalendarAdapter.this.month = month;
        CalendarAdapter.this.selectedDate = (Calendar) month.clone();
        mContext = c;
        // refreshDays relies on the calendar being at day 1 so that DAY_OF_WEEK gives the weekday
        // the month starts on.
        CalendarAdapter.this.month.set(Calendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        this.indexI = i;
        this.isTbs = isTbs;
        refreshDays();
    }

    /**
     * 單位數項目補零
     *
     * @param items
     */
    public void setItems(ArrayList<String> items) {
        // Pads in place, so the caller's list is altered too: "5" becomes "05", while "12" and ""
        // are left as they are.
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 重新整理行事曆月份
     *
     * @param list
     */
    public void refeshCalList(List<OfcInfoVO> list) {
        // A null list is accepted here; getView skips entry coloring for a null or empty list.
        ofcInfoDataList = list;
        notifyDataSetChanged();
    }

    /**
     * 取得今天識別碼
     *
     * @return
     */
    public int getTodayPosition() {
        return todayPosition;
    }

    // create a new view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their earlier colors, so every branch below sets the background and
        // both text colors before any entry-based override.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);

        }//end if

        LinearLayout dateLayout = (LinearLayout) v.findViewById(R.id.offcal_bg);

        TextView date = (TextView) v.findViewById(R.id.date);
        TextView lunar_date = (TextView) v.findViewById(R.id.lunar_date);

        if (isTbs) {
            v.setBackgroundColor(Color.parseColor("#f3f3f3"));
            date.setTextColor(mContext.getResources().getColor(android.R.color.black));
            lunar_date.setTextColor(mContext.getResources().getColor(android.R.color.black));
        } else {
            // Columns 0 and 6 of a Sunday-first grid are Sunday and Saturday; for example,
            // position 13 gives 13 % 7 = 6, a Saturday. Outside TBS mode these cells are painted
            // pink with white text.
            if (position % 7 == 0 || position % 7 == 6) {
                v.setBackgroundColor(v.getResources().getColor(R.color.offcal_pink));
                date.setTextColor(mContext.getResources().getColor(android.R.color.white));
                lunar_date.setTextColor(mContext.getResources().getColor(android.R.color.white));
            } else {
                v.setBackgroundColor(Color.parseColor("#f3f3f3"));
                date.setTextColor(mContext.getResources().getColor(android.R.color.black));
                lunar_date.setTextColor(mContext.getResources().getColor(android.R.color.black));
            }
        }


        Calendar now = Calendar.getInstance(); // Gets the current date and time

        //日曆
        date.setText(days[position]);//顯示日曆
        //農曆
        lunar_date.setText(lunarDays[position]);//顯示農曆

        //設定行事曆(國定例假,補假,天災假)
        if (ofcInfoDataList != null && !ofcInfoDataList.isEmpty()) {

            String day = "";
            for (int i = 0; i < ofcInfoDataList.size(); i++) {
                // After refreshDays, month sits on the last day of the displayed month, so its
                // year and month still match the grid.
                String dateStr = sdf.format(month.getTime());
                // A single-digit day gets a leading zero so the key matches "yyyy-MM-dd": "7"
                // becomes "07". A blank cell keeps "" and produces a key ending in "-", which
                // matches no full date.
                if (date.getText().toString().trim().equals("") || date.getText().toString().length() != 1) {
                    day = date.getText().toString().trim();
                } else {
                    day = "0" + date.getText().toString().trim();
                }

                dateStr = dateStr + "-" + day;

                // Every entry is checked, so when several entries match the same day, the last
                // matching one decides the background. Codes outside 1 to 5 still turn the text
                // white but leave the background unchanged.
                if (ofcInfoDataList.get(i).getStateCalendar().equals(dateStr)) {
                    date.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    lunar_date.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    if (ofcInfoDataList.get(i).getCategory_code().equals("1")) {//國定例假日
                        v.setBackgroundColor(v.getResources().getColor(R.color.offcal_blue));
                    } else if (ofcInfoDataList.get(i).getCategory_code().equals("2")) {//補班
                        v.setBackgroundColor(v.getResources().getColor(R.color.offcal_gray));
                    } else if (ofcInfoDataList.get(i).getCategory_code().equals("3")) {//補假
                        v.setBackgroundColor(v.getResources().getColor(R.color.offcal_green));
                    } else if (ofcInfoDataList.get(i).getCategory_code().equals("4")) {//天災假
                        v.setBackgroundColor(v.getResources().getColor(R.color.offcal_org));
                    } else if (ofcInfoDataList.get(i).getCategory_code().equals("5")) {
                        v.setBackgroundColor(v.getResources().getColor(R.color.offcal_yellow));
                    }


                }
            }
        }

        // indexI, not month, decides whether this grid shows the current month; the year comes
        // from month. Blank cells are excluded before Integer.valueOf, which would throw on "".
        if (now.get(Calendar.YEAR) == month.get(Calendar.YEAR) && ((now.get(Calendar.MONTH) + 1) == indexI)) {
            if (!"".equals(days[position]) && Integer.valueOf(days[position]).equals(now.get(Calendar.DAY_OF_MONTH))) {
                todayPosition = position;
                clickBorderSelect(dateLayout, position);//點背景改變
            }
        }
        return v;
    }

    /**
     * 點選行事曆邊框
     *
     * @param dateLayout
     */
    private void clickBorderSelect(LinearLayout dateLayout, int position) {

        TextView date = (TextView) dateLayout.findViewById(R.id.date);
        TextView lunar_date = (TextView) dateLayout.findViewById(R.id.lunar_date);

        // Uses the same weekend-column test as getView to choose a pink or a plain border for
        // today's cell.
        if (position % 7 == 0
                || position % 7 == 6) {
            dateLayout.setBackground(dateLayout.getResources()
                    .getDrawable(
                            R.drawable.off_cal_date_border_bg_pink));
        } else {
            dateLayout.setBackground(dateLayout.getResources()
                    .getDrawable(R.drawable.off_cal_date_border_bg));
        }

        String day = "";
        String dateStr = sdf.format(month.getTime());
        if (date.getText().toString().trim().equals("") || date.getText().toString().length() != 1) {
            day = date.getText().toString().trim();
        } else {
            day = "0" + date.getText().toString().trim();
        }

        // The key is built exactly as in getView, so the same entry matches here.
        dateStr = dateStr + "-" + day;

        // As in getView, later matching entries override earlier ones, and unknown codes keep the
        // weekend or plain border.
        for (int i = 0; i < ofcInfoDataList.size(); i++) {
            if (ofcInfoDataList.get(i).getStateCalendar().equals(dateStr)) {

                if (ofcInfoDataList.get(i).getCategory_code().equals("1")) {//國定例假日
                    dateLayout
                            .setBackground(dateLayout
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.off_cal_date_border_bg_blue));
                } else if (ofcInfoDataList.get(i).getCategory_code().equals("2")) {//補班
                    dateLayout
                            .setBackground(dateLayout
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.off_cal_date_border_bg_gray));
                } else if (ofcInfoDataList.get(i).getCategory_code().equals("3")) {//補假
                    dateLayout
                            .setBackground(dateLayout
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.off_cal_date_border_bg_green));
                } else if (ofcInfoDataList.get(i).getCategory_code().equals("4")) {//天災假
                    dateLayout
                            .setBackground(dateLayout
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.off_cal_date_border_bg_org));
                } else if (ofcInfoDataList.get(i).getCategory_code().equals("5")) {
                    dateLayout
                            .setBackground(dateLayout
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.off_cal_date_border_bg_yellow));
                }
            }
        }

    }


    /**
     * 重新繪製行事曆
     */
    public void refreshDays() {
        // clear items
        items.clear();

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        //全景日曆整個月
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 查詢每月的起始日是星期幾
        int dayOfWeek = month.get(Calendar.DAY_OF_WEEK);

        //進行週日排序
        if (dayOfWeek != 1) {
            // Counts dayOfWeek - 1 leading blanks plus the month's days; when the month starts on
            // Sunday, both branches give lastDay. Example: a 31-day month starting on Wednesday
            // (4) gives totalDay = 34.
            totalDay = dayOfWeek + lastDay - 1;//前置空白日期
        } else {
            totalDay = lastDay + 0;//日曆開始日期(0:空白)
        }

        //整個日曆數量
        int calSize = totalDay;
        // 計算整個月份(28-29-30-31),加上 顯示星期排的星期是星期幾空白日期,
        // 除於一整周(7日)後加一為超過整月頁數,每頁(7格)=>超過整月頁數*7,
        // 取出頁數結果餘數扣除總頁數7,計算有無剩
        if ((calSize / 7 + 1) * 7 % totalDay != 0 && (calSize / 7 + 1) * 7 % totalDay != 7) {
            // Rounds up to whole weeks in the usual cases. For totalDay 34, (34/7 + 1) * 7 = 35
            // and 35 % 34 = 1, so calSize = 35. For totalDay 28, 35 % 28 = 7, so the grid stays at
            // 28.
            calSize = totalDay + (calSize / 7 + 1) * 7 % totalDay;
        } else {
            calSize = totalDay;
        }
        days = new String[calSize];
        lunarDays = new String[calSize];

        // dayOfWeek is at least 1, so this always runs; it fills indices 0 to dayOfWeek - 1, and
        // the last of these is overwritten by day 1 in the loop below.
        if (dayOfWeek > FIRST_DAY_OF_WEEK) {
            for (int i = 0; i < dayOfWeek + FIRST_DAY_OF_WEEK; i++) {
                days[i] = "";
                lunarDays[i] = "";
            }
        }

        // Print Calendar
        int j = FIRST_DAY_OF_WEEK + 1;//日期從1開始
        // Steps back one day so that the first add inside the loop lands on day 1 again.
        month.add(Calendar.DATE, -1); //先退一日,迴圈內逐日遞增

        // Starts at the cell of day 1; cells from totalDay up to the end of the grid get "" in
        // days and no lunar label.
        for (int i = (0 + FIRST_DAY_OF_WEEK + dayOfWeek - 1); i < days.length; i++) {
            days[i] = "";

            if (i < totalDay) {//本月日期範圍內
                days[i] = "" + j; //日期值
                j++;
                // month advances together with j, so it always holds the date shown in cell i.
                month.add(Calendar.DATE, 1);
                String date_ymd = dateformat.format(month.getTime());
                try {
                    // Round-tripping through "yyyy-MM-dd" drops the time of day, so Lunar receives
                    // midnight; a ParseException is ignored and the stepped date is kept as is.
                    month.setTime(dateformat.parse(date_ymd));
                } catch (ParseException e) {

                }
                //轉換 陽曆  -->  農曆
                new Lunar(month);

                if (isTbs) {
                    lunarDays[i] = "";
                } else {
                    //如為初一,顯示農曆月份
                    if (Lunar.getLunarDay().equals("初一")) {
                        lunarDays[i] = Lunar.getLunarMonth() + "月";//顯示農曆月份
                    } else {
                        lunarDays[i] = Lunar.getLunarDay();//顯示農曆
                    }
                }
            }
        }
    }
}
