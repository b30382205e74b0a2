package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * Stand-in for haibin CalendarView (library not served by Maven Central): a week bar and a month
 * grid, both named in XML by class (month_view, week_bar_view), paged month by month within a
 * range. Days found in the scheme map take its scheme text and colour. Weeks start on Sunday.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * Fixed at Sunday, the java.util.Calendar SUNDAY value 1; the library also starts weeks on
     * Sunday by default, but there the week_start_with attribute can change it, and that attribute
     * is not read here.
     */
    private static final int WEEK_START = 1;

    private final MonthView mMonthView;
    private WeekBar mWeekBar;
    private final int mCurYear;
    private final int mCurMonth;
    private final int mCurDay;
    private int mShowYear;
    private int mShowMonth;
    private int mMin = 19710101;
    private int mMax = 20551231;
    Calendar mSelectedCalendar;
    private Map<String, Calendar> mSchemeDates;
    private OnCalendarSelectListener mSelectListener;
    private OnYearChangeListener mYearChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mCurYear = now.get(java.util.Calendar.YEAR);
        mCurMonth = now.get(java.util.Calendar.MONTH) + 1;
        mCurDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        // Only these two attributes are read, matched by name in any namespace and taken as raw
        // strings. The library falls back to its own default month view when month_view is absent.
        // Here a missing month_view reaches Class.forName as null, and the constructor throws
        // IllegalStateException.
        String monthViewClass = attribute(attrs, "month_view");
        String weekBarClass = attribute(attrs, "week_bar_view");
        try {
            if (weekBarClass != null) {
                mWeekBar = (WeekBar) Class.forName(weekBarClass).getConstructor(Context.class).newInstance(context);
            } else {
                mWeekBar = new WeekBar(context);
            }
            mMonthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("CalendarView needs month_view (and optionally week_bar_view) class names", e);
        }
        mMonthView.mCalendarView = this;
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekBar.onWeekStartChange(WEEK_START);
        mSelectedCalendar = day(mCurYear, mCurMonth, mCurDay);
        showMonth(mCurYear, mCurMonth);
        mWeekBar.onDateSelected(mSelectedCalendar, WEEK_START, false);
    }

    private static String attribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }

    public int getCurYear() {
        return mCurYear;
    }

    public int getCurMonth() {
        return mCurMonth;
    }

    public int getCurDay() {
        return mCurDay;
    }

    /** Days outside [min, max] cannot be selected and months outside it cannot be shown. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMin = minYear * 10000 + minYearMonth * 100 + minYearDay;
        mMax = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        if (!monthInRange(mShowYear, mShowMonth)) {
            showMonth(mMin / 10000, mMin / 100 % 100);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    /** Marks days: keys are Calendar.toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates;
        applySchemes(mSelectedCalendar);
        showMonth(mShowYear, mShowMonth);
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        if (!inRange(mCurYear * 10000 + mCurMonth * 100 + mCurDay)) {
            return;
        }
        changeMonth(mCurYear, mCurMonth, day(mCurYear, mCurMonth, mCurDay));
    }

    public void scrollToNext() {
        int y = mShowMonth == 12 ? mShowYear + 1 : mShowYear;
        int m = mShowMonth == 12 ? 1 : mShowMonth + 1;
        if (monthInRange(y, m)) {
            changeMonth(y, m, null);
        }
    }

    public void scrollToPre() {
        int y = mShowMonth == 1 ? mShowYear - 1 : mShowYear;
        int m = mShowMonth == 1 ? 12 : mShowMonth - 1;
        if (monthInRange(y, m)) {
            changeMonth(y, m, null);
        }
    }

    /** A tap on a grid day: a day of another month also turns to that month. */
    void onDayClick(Calendar calendar) {
        if (!inRange(calendar.toInt())) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (calendar.getYear() != mShowYear || calendar.getMonth() != mShowMonth) {
            if (calendar.getYear() != mShowYear && mYearChangeListener != null) {
                mYearChangeListener.onYearChange(calendar.getYear());
            }
            showMonth(calendar.getYear(), calendar.getMonth());
            calendar = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        }
        select(calendar, true);
    }

    /** Turning the month selects today in the current month, else the first day (or the given day). */
    private void changeMonth(int year, int month, Calendar toSelect) {
        if (year != mShowYear && mYearChangeListener != null) {
            mYearChangeListener.onYearChange(year);
        }
        showMonth(year, month);
        if (toSelect == null) {
            toSelect = year == mCurYear && month == mCurMonth ? day(year, month, mCurDay) : day(year, month, 1);
        }
        select(toSelect, false);
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        mWeekBar.onDateSelected(calendar, WEEK_START, isClick);
        mMonthView.invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(calendar, isClick);
        }
    }

    private void showMonth(int year, int month) {
        mShowYear = year;
        mShowMonth = month;
        mMonthView.mItems.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - WEEK_START));
        for (int i = 0; i < MonthView.ROWS * 7; i++) {
            Calendar item = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            item.setCurrentMonth(item.getYear() == year && item.getMonth() == month);
            mMonthView.mItems.add(item);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        mMonthView.invalidate();
    }

    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentDay(year == mCurYear && month == mCurMonth && day == mCurDay);
        calendar.setCurrentMonth(year == mCurYear && month == mCurMonth);
        applySchemes(calendar);
        return calendar;
    }

    /** Like the library: once schemes are set, unmarked days get an empty scheme; before, none. */
    private void applySchemes(Calendar calendar) {
        if (calendar == null || mSchemeDates == null || mSchemeDates.isEmpty()) {
            return;
        }
        Calendar marked = mSchemeDates.get(calendar.toString());
        calendar.setScheme(marked == null ? "" : marked.getScheme());
        calendar.setSchemeColor(marked == null ? 0 : marked.getSchemeColor());
    }

    private boolean inRange(int date) {
        return date >= mMin && date <= mMax;
    }

    private boolean monthInRange(int year, int month) {
        int ym = year * 100 + month;
        return ym >= mMin / 100 && ym <= mMax / 100;
    }
}
