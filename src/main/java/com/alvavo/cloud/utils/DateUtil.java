/*
 * Formats dates for display in the Republic of China style: the current ROC year (Gregorian year
 * minus 1911), the weekday as one Chinese character, and month and day written in Chinese
 * numerals. The overloads that take a string parse it with the given pattern and pass the Date on,
 * returning an empty string if parsing fails. Parsing and formatting both go through getSDFObject,
 * which builds a new SimpleDateFormat on every call and stores it in the shared static field,
 * replacing the previous one.
 */
package com.alvavo.cloud.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static SimpleDateFormat sdfHMS = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
	public static SimpleDateFormat sdfHM = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String getNowROCYear() {
		Calendar c = Calendar.getInstance();
		return String.valueOf(c.get(Calendar.YEAR) - 1911);
	}

	public static String getWeekToChinessNumber(String dateStr, String sdf)
	{
		try
		{
			return getWeekToChinessNumber(string2Date(dateStr, sdf));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getWeekToChinessNumber(Date d)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);

		String w = "";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 maps Sunday to 0,
		// which takes the 日 case, and Monday to 1.
		switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
			case 1:
				w = "一";
				break;
			case 2:
				w = "二";
				break;
			case 3:
				w = "三";
				break;
			case 4:
				w = "四";
				break;
			case 5:
				w = "五";
				break;
			case 6:
				w = "六";
				break;
			case 0:
				w = "日";
				break;
		}
		return w;
	}

	public static String toChineseNumber(String dateStr, String sdf)
	{
		try
		{
			return toChineseNumber(string2Date(dateStr, sdf));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String toChineseNumber(Date d)
	{
		StringBuffer sb = new StringBuffer();
		String dateStr = "";
		try
		{
			String MMdd = date2String(d, "MM-dd");
			String[] MMddAry = MMdd.split("-");
			// Integer.valueOf drops leading zeros, so "03-15" becomes 3 and 15 and is written
			// 三月十五日.
			sb.append(formatDigit(Integer.valueOf(MMddAry[0]))).append("月").append(formatDigit(Integer.valueOf(MMddAry[1]))).append("日");
			dateStr = sb.toString();
		}
		catch (Exception e)
		{
			return "";
		}
		return dateStr;
	}

	/**
	 * Handles 0 to 99 by splitting the value into tens and units: 12 gives 十 plus 二, 20 gives 二十
	 * plus nothing, and 31 gives 三十一.
	 */
	private static String formatDigit(int digit){
		String returnStr = "";
		int tenDigit = digit/10;
		int ch = digit%10;
		if (tenDigit != 0)
			returnStr = returnStr + TenDigitsConvertToChNumber(tenDigit);

		returnStr =  returnStr + DigitsConvertToChNumber(ch);
		return returnStr;
	}

	private static String TenDigitsConvertToChNumber(int ch)
	{
		// A tens digit of one is written as 十 alone, so 10 to 19 never start with 一十.
		if(ch == 1) {
			return "十";
		}
		else
			return DigitsConvertToChNumber(ch) + "十";
	}

	private static String DigitsConvertToChNumber(int ch)
	{
		String w = "";
		// Zero and any value outside 1 to 9 leave the result empty, so a units digit of zero adds
		// nothing.
		switch (ch) {
			case 1:
				w = "一";
				break;
			case 2:
				w = "二";
				break;
			case 3:
				w = "三";
				break;
			case 4:
				w = "四";
				break;
			case 5:
				w = "五";
				break;
			case 6:
				w = "六";
				break;
			case 7:
				w = "七";
				break;
			case 8:
				w = "八";
				break;
			case 9:
				w = "九";
				break;
		}
		return w;
	}

	public static String date2String(Date date, String format) throws Exception {
		return getSDFObject(format).format(date);
	}
	public static Date string2Date(String date, String format) throws Exception {
		return getSDFObject(format).parse(date);
	}

	/**
	 * A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
	 */
	public static SimpleDateFormat getSDFObject(String format) {
		if (!TextUtils.isEmpty(format)) {
			sdf = new SimpleDateFormat(format);
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return sdf;
	}

}
