/*
 * Backs a month grid of day cells for a calendar screen. The constructor moves the given Calendar
 * to the first of the month, then calls refreshDays to build days and lunarDays with blank leading
 * cells. getView colours each cell from the position set through setPositionBg and highlights
 * today's date. The stored month is the caller's own Calendar object, so the caller's instance is
 * moved as well.
 */
package com.alvavo.cloud.Zoo.adapter;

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
import com.alvavo.cloud.utils.CustomLogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ZooCalendarAdapter extends BaseAdapter {

	static final int FIRST_DAY_OF_WEEK = 0;

	private Context mContext;
	private Calendar month;
	private Calendar selectedDate;
	private View currentView;
	int index; // 0=JAN.. 11 = DEC

	private ArrayList<String> items;

	public String days[];
	public String lunarDays[];

	private int selectedPosition = -1;// 用于标记选中的item
													// position

	public ZooCalendarAdapter(Activity a, Calendar monthCalendar, int index) {
		CustomLogUtil.i("ZooCalendarAdapter", "init = "
				+ monthCalendar.get(Calendar.YEAR) + "/"
				+ String.valueOf(monthCalendar.get(Calendar.MONTH) + 1) + "/"
				+ monthCalendar.get(Calendar.DAY_OF_WEEK) + " , index = "
				+ index);

		month = monthCalendar;
		// Cloned before the day is reset below, so selectedDate keeps the caller's original day.
		selectedDate = (Calendar) monthCalendar.clone();
		mContext = a;
		month.set(Calendar.DAY_OF_MONTH, 1);

		// Must exist before refreshDays runs, since refreshDays clears it.
		this.items = new ArrayList<String>();

		this.index = index;

		refreshDays();
	}

	public void setItems(ArrayList<String> items) {

		// Single-character entries get a leading zero, so "7" becomes "07". The caller's list is
		// changed in place and then kept.
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public int getCount() {
		// The count includes the blank padding cells before day 1, not just the days of the month.
		return days.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		currentView = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.adapter_item_zoo_calendar, null);
			currentView = v;

		}

		LinearLayout offcal_bg = (LinearLayout) v.findViewById(R.id.offcal_bg);

		TextView dayView = (TextView) v.findViewById(R.id.date);
		Calendar today = Calendar.getInstance(); // 當天
		dayView.setText(days[position]);
		
		if (position != -1) {
			if (selectedPosition == position) {// 当前位置是选中的位置，改变背景颜色
				v.setBackgroundColor(Color.parseColor("#00cd66"));// 選中
				dayView.setTextColor(Color.WHITE);
			} else {
				v.setBackgroundColor(Color.parseColor("#f3f3f3"));// 格子內底色
				dayView.setTextColor(Color.BLACK);
			}
		}

		// Runs after the selection colours, so today's highlight wins over a selected cell. Blank
		// padding cells are excluded before Integer.valueOf parses the day.
		if (today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
				&& today.get(Calendar.MONTH) == index
				&& !"".equals(days[position])) {

			if (days[position] != null
					&& Integer.valueOf(days[position]) == today
							.get(Calendar.DAY_OF_MONTH)) {
				v.setBackgroundColor(Color.parseColor("#ffb90f"));// 和當天同一個月的當天
																				// 就是今天
																				// 反白
				dayView.setTextColor(Color.WHITE);
			}

		}

		return v;
	}

	public void refreshDays() {
		// clear items
		items.clear();

		Date parsedDate;
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay ;
		// 1 = Sunday, 2 = Monday, 3 = Tuesday, 4 = Wednesday, 5= Thursday , 6
		// = Friday , 7= Saturday
		firstDay = (month.get(Calendar.DAY_OF_WEEK));
		// A month starting on Sunday needs no padding. A 31-day month starting on Wednesday (4)
		// gets 31 + 4 - 1 = 34 cells.
		if (firstDay == 1) {
			days = new String[(lastDay) + FIRST_DAY_OF_WEEK];
			lunarDays = new String[(lastDay) + FIRST_DAY_OF_WEEK];
		}else{
			days = new String[(lastDay) + firstDay - 1];
			lunarDays = new String[(lastDay) + firstDay - 1];
		}
		

		int j = 1;

		if (firstDay > 1) {
			// This loop blanks firstDay cells, one more than the padding needs. j is reset next,
			// so the last blank (index 3 for a Wednesday start) is overwritten by day 1.
			for (j = 0; j < firstDay + FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";
				lunarDays[j] = "";
			}
		}

		j = firstDay - 1;

		// Stepping back one day makes the first add inside the loop land on day 1. When the loop
		// ends, month sits on the last day of the same month.
		month.add(Calendar.DATE, -1);
		int tempDay = 1;
		while (j < days.length) {
			days[j] = "" + (tempDay);
			tempDay++;

			month.add(Calendar.DAY_OF_MONTH, 1);
			String stringDate = dateFormatter.format(month.getTime());

			// The format-and-parse round trip resets month to midnight of that date; if parsing
			// fails, month is left as it was.
			try {
				parsedDate = dateFormatter.parse(stringDate);
				month.setTime(parsedDate);
			} catch (ParseException e) {
			}

			Lunar lunar = new Lunar(month);
			// getLunarDay is read statically right after a Lunar is constructed for the current
			// date.
			lunarDays[j] = Lunar.getLunarDay();

			j++;
		}
	}

	/**
	 * 
	 * 此方法用于改变选中的position
	 * 
	 * 
	 * 
	 * @param position
	 * 
	 *            选中的position
	 */

	public void setPositionBg(int position) {
		// Only stores the position; the new colours appear the next time getView draws the cells.
		selectedPosition = position;
	}

}
