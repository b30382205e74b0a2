package com.haibin.calendarview;

/**
 * Stand-in for haibin CalendarView's day model (library not served by Maven Central): one day of
 * the grid, with the scheme (marker text and colour) the app sets on it.
 */
public class Calendar {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private String lunar = "";
    private String scheme;
    private int schemeColor;

    public int getYear() { return year; }

    public void setYear(int year) { this.year = year; }

    /** 1..12 */
    public int getMonth() { return month; }

    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public boolean isCurrentMonth() { return currentMonth; }

    void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }

    public boolean isCurrentDay() { return currentDay; }

    void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }

    /** The stand-in computes no lunar dates: empty text. */
    public String getLunar() { return lunar; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public int getSchemeColor() { return schemeColor; }

    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    public boolean hasScheme() { return scheme != null && !scheme.isEmpty(); }

    /** Day of week, 0 = Sunday .. 6 = Saturday. */
    int getWeek() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    int toInt() { return year * 10000 + month * 100 + day; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).toInt() == toInt();
    }

    @Override
    public int hashCode() { return toInt(); }

    /** yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" + month : String.valueOf(month)) + (day < 10 ? "0" + day : String.valueOf(day));
    }
}
