/*
 * Converts a Gregorian date to a lunar year, month and day by counting whole days from a fixed
 * base day. It first subtracts whole lunar years, then whole months, with a leap month inserted
 * right after its same-numbered month. Year and month lengths come from the bit table. The result
 * is kept in static fields, so each new instance overwrites the previous result, and the static
 * getters return whatever the last constructor computed.
 */
package com.alvavo.cloud.Tbs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 陽曆轉農曆。建構時換算傳入的日期，結果存在靜態欄位，之後以 getLunarDay() / getLunarMonth() 讀取
 * (兩步須緊接著呼叫)。可換算 1900-01-31 (農曆 1900 年正月初一) 至 2100 年底。
 */
public class Lunar {

    /**
     * 農曆 1900..2100 年每年的月份資料：bit 0-3 閏哪個月 (0 = 無閏月)；bit 4-15 由 bit 15 的正月到
     * bit 4 的十二月，1 為大月 (30 日)、0 為小月 (29 日)；bit 16 為閏月的大小。
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
            0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x18da3,0x095b0,0x14977,
            0x04970,0x0a4b0,0x1b0b6,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
            0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
            0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
            0x06ca0,0x0b550,0x15355,0x04db0,0x025b0,0x18573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
            0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
            0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
            0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x1ad47,0x0ab60,0x09570,
            0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096e5,0x092e0,
            0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
            0x0a950,0x0b4a0,0x0bca4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x05270,0x0a930,
            0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4f0,0x05260,0x0ea65,0x0d530,
            0x05aa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
            0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
            0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
            0x092e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
            0x092d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
            0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
            0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
            0x0d520
    };

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 1900-01-31 (農曆 1900 年正月初一) 距 1970-01-01 的日數 */
    private static final long BASE_EPOCH_DAY = -25537;

    /**
     * Shared by all instances; a second conversion between construction and the getter calls
     * replaces the first result.
     */
    private static int lunarYear;
    private static int lunarMonth;
    private static int lunarDay;
    private static boolean leapMonth;

    public Lunar(Calendar cal) {
        // 只取年月日，以 UTC 計日數，避免時區與日光節約時間影響
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Whole days since 1970-01-01 minus the base-day constant gives days since lunar new year
        // 1900. For example, 1970-01-01 gives 0 - (-25537) = 25537.
        int offset = (int) (utc.getTimeInMillis() / 86400000L - BASE_EPOCH_DAY);

        int year = 1900;
        int daysOfYear = 0;
        // Subtracts whole lunar years while days remain. If the last subtraction overshoots, the
        // next step undoes it. If it hits exactly 0, year has already moved on to the year that
        // starts on this date.
        for (; year < 1900 + LUNAR_INFO.length && offset > 0; year++) {
            daysOfYear = yearDays(year);
            offset -= daysOfYear;
        }
        // The date falls inside the year just subtracted, so that year's days are added back and
        // the year is stepped back.
        if (offset < 0) {
            offset += daysOfYear;
            year--;
        }
        lunarYear = year;

        // Leap month number for this year, or 0 when the year has no leap month.
        int leap = leapMonth(year);
        boolean isLeap = false;
        int month = 1;
        int daysOfMonth = 0;
        // Month loop. An offset of 0 on entry, as for 1900-01-31, skips it entirely and yields
        // month 1, day 1, giving "正" and "初一".
        for (; month < 13 && offset > 0; month++) {
            // When month reaches leap+1 for the first time, it steps back to leap, flags isLeap
            // and subtracts the leap month's length. The for then returns month to leap+1. For
            // example, with leap 4, after month 4 the loop counts leap 4, then month 5.
            if (leap > 0 && month == (leap + 1) && !isLeap) {
                // 閏月排在同名月份之後
                --month;
                isLeap = true;
                daysOfMonth = leapDays(year);
            } else {
                daysOfMonth = monthDays(year, month);
            }
            offset -= daysOfMonth;
            // After the regular month that follows the leap month has been subtracted, the flag is
            // cleared so later months are not marked as leap.
            if (isLeap && month == (leap + 1)) {
                isLeap = false;
            }
        }
        // Landed exactly on a boundary next to the leap month. If the leap month was just
        // consumed, the date is day 1 of regular month leap+1. Otherwise regular month leap was
        // just consumed, so the date is day 1 of the leap month.
        if (offset == 0 && leap > 0 && month == leap + 1) {
            if (isLeap) {
                isLeap = false;
            } else {
                isLeap = true;
                --month;
            }
        }
        // Overshot into the month just subtracted, so its days are added back and the month is
        // stepped back. isLeap is still set if that month was the leap month.
        if (offset < 0) {
            offset += daysOfMonth;
            --month;
        }
        lunarMonth = month;
        // offset is 0-based within the month, so day 1 corresponds to offset 0.
        lunarDay = offset + 1;
        leapMonth = isLeap;
    }

    private static int yearDays(int y) {
        // 348 is 12 months of 29 days. The loop tests the 12 bits from 0x8000 down to 0x10 and
        // adds one day for each 30-day month. For example, no big months and no leap month gives
        // 348.
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((LUNAR_INFO[y - 1900] & i) != 0) {
                sum += 1;
            }
        }
        return sum + leapDays(y);
    }

    /**
     * Returns 0 for a year without a leap month, so yearDays can add it unconditionally.
     */
    private static int leapDays(int y) {
        if (leapMonth(y) != 0) {
            return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    /**
     * The low 4 bits hold a month number from 1 to 12, or 0 for none.
     */
    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    /**
     * Shifting 0x10000 right by m picks bit 15 for month 1 and down to bit 4 for month 12. For
     * example, m = 1 tests 0x8000.
     */
    private static int monthDays(int y, int m) {
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    /**
     * 農曆日，例 "初一"、"十五"、"廿三"、"三十"。
     */
    public static String getLunarDay() {
        // Days 10 and 20 need special cases because the general formula would give "十十" and "廿十".
        if (lunarDay == 10) {
            return "初十";
        } else if (lunarDay == 20) {
            return "二十";
        } else if (lunarDay == 30) {
            return "三十";
        }
        // The tens index comes from lunarDay / 10 and the units index from (lunarDay - 1) % 10.
        // For example, 15 gives DAY_TENS[1] + DAY_UNITS[4] = "十五", and 23 gives "廿三".
        return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
    }

    /**
     * 農曆月份 (不含「月」字)，例 "正"、"十二"；閏月前加 "閏"。
     */
    public static String getLunarMonth() {
        // lunarMonth runs from 1 to 12, so 1 is subtracted to index the names array.
        return (leapMonth ? "閏" : "") + MONTH_NAMES[lunarMonth - 1];
    }
}
