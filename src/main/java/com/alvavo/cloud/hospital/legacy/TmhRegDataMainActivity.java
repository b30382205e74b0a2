/*
 * Lets the user pick a registration date from a five-page, week-by-week calendar that runs from
 * today to 28 days ahead, then shows the doctors on duty that day in morning, afternoon and night
 * lists. onCreate must bind views before calDate, because calDate moves the shared cal field;
 * calDate then fills cal7Date and the arrayChangeColor selectable flags, and setPager builds the
 * pages, each painted by cal7Day. Tapping an enabled day calls runThread, which fetches and parses
 * the duty list on a worker thread and posts message 0 to the handler, which splits the result by
 * period and fills the list view. regData is set from outside through setRegData, is cleared on
 * every period change, and is returned to the caller by the confirm button.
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
 * Tmh Reg Main Activity
 * 學醫醫院掛號主頁
 */
public class TmhRegDataMainActivity extends HospBaseActivity {

	/**
	 * Bound to the toolbar title view; its current text is passed to each doctor list adapter as
	 * the hospital name.
	 */
	private TextView hospital_name;
	// 上午按鈕
	private TextView morningBtn;
	// 下午按鈕
	private TextView afternoonBtn;
	// 晚上按鈕
	private TextView eveningBtn;
	// 送出資料按鈕 ----確定
	private TextView sendRegData;
	// 日曆 start variable
	// VIEWPAGER
	private ViewPager calPager;
	/**
	 * Serves the calendar pages; its page count is viewPagerCount.
	 */
	private CalViewPagerAdapter calAdapter;

	/**
	 * runThread and showDoctorList choose between sid and did the same way: sid when it is
	 * non-null, non-empty and not the text "null", otherwise did. Both are read from the starting
	 * Intent's extras.
	 */
	private String sid = "";
	private String did = "";
	/**
	 * Read from the Intent extras and passed unchanged to each doctor list adapter.
	 */
	private String department_name;
	/**
	 * calDate fills these three from the last twoWeeks entry, the date 28 days after today, with
	 * the month zero-based to match Calendar.MONTH; they mark the last selectable day.
	 */
	private int last15Year = 0; // 當前年-第15天
	private int last15Month = 0; // 當前月-第15天
	private int last15Day = 0; // 當前日-第15天

	// 是否已選擇特定日期
	private boolean isSelectDate = false;
	private RelativeLayout selectDateLayout;
	// 選擇日期的按鈕
	private ImageView selectDateImg;
	// CAL
	private Calendar cal = Calendar.getInstance();
	private Date date = new Date();
	/**
	 * Today's year, zero-based month and day, read once in calDate before cal is moved forward;
	 * every selectable test and label test compares against them.
	 */
	private int intNowYear = 0;
	private int intNowMonth = 0;
	private int intNowDay = 0;
	/**
	 * 29 strings; entry i is today plus i days, formatted with CommonUtil.SDF_YMD and followed by
	 * two spaces and the weekday name. calDate reads year, month and day at character offsets 0-4,
	 * 5-7 and 8-10, so the format must keep that layout.
	 */
	private String[] twoWeeks;
	/**
	 * judge current position which represents the current 7 days
	 */
	private int currentIndex = 0;

	// showTitle
	private TextView monthOfYearName;
	// 月日曆 calendar
	private String[] monthOfYear;

	/**
	 * First day of each calendar page, taken from twoWeeks entries 0, 7, 14, 21 and 28. Only year,
	 * month and day are set, so each keeps the time of day at which it was created.
	 */
	private Calendar selectCal1 = Calendar.getInstance();
	private Calendar selectCal2 = Calendar.getInstance();
	private Calendar selectCal3 = Calendar.getInstance();
	private Calendar selectCal4 = Calendar.getInstance();
	private Calendar selectCal5 = Calendar.getInstance();

	// viewpager
	private int[] intDayOfWeeks;
	/**
	 * instantiateItem binds these ids, in this order, to dayOfWeeks[page][0..6], so column j of a
	 * page shows the j-th date of that cal7Date row.
	 */
	private int[] intDayOfWeeks1 = { R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3, R.id.day1_4, R.id.day1_5,
			R.id.day1_6 };
	private int[] intDayOfWeeks2 = { R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3, R.id.day2_4, R.id.day2_5,
			R.id.day2_6 };
	private int[] intDayOfWeeks3 = { R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3, R.id.day3_4, R.id.day3_5,
			R.id.day3_6 };
	private int[] intDayOfWeeks4 = { R.id.day4_7, R.id.day4_1, R.id.day4_2, R.id.day4_3, R.id.day4_4, R.id.day4_5,
			R.id.day4_6 };
	private int[] intDayOfWeeks5 = { R.id.day5_7, R.id.day5_1, R.id.day5_2, R.id.day5_3, R.id.day5_4, R.id.day5_5,
			R.id.day5_6 };

	// cal7Date
	private Calendar[][] cal7Date = new Calendar[5][7];
	// dayOfWeeks
	private TextView[][] dayOfWeeks = new TextView[5][7];

	/**
	 * Selectable flag per page row and column. calDate sets all 35 through setWeekCal before any
	 * page is built, and the tap and page-change handlers read them to decide which cells they may
	 * repaint.
	 */
	private Boolean[][] arrayChangeColor = new Boolean[5][7];
	// 結束 calendar variable

	// DoctorList
	private ListView listView;
	// 紀錄後台拿來的醫生資訊
	private List<RegDutyDoctorData> dataList = new ArrayList<>();
	// 三種時段的醫生清單
	private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<>();
	/**
	 * The handler refills these lists on each fetch, and dismissing any alert empties them; the
	 * period buttons show them as they stand.
	 */
	private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<>();
	private List<RegDutyDoctorSubData> dataListNight = new ArrayList<>();
	// 使用Gson將有格式的資料轉換成物件
	private Type dataListType = new TypeToken<List<RegDutyDoctorData>>() {
	}.getType();
	// 傳回前端的值 regData
	private RegDoctorData regData = null;
	// end DoctorList

	private Animation slideFormLeft;// 左邊進入
	/**
	 * Number of calendar pages, set in setPager; instantiateItem handles positions 0 to 4, one per
	 * cal7Date row.
	 */
	private int viewPagerCount = 0;

	/**
	 * Page row and column of the last tapped day that started a fetch, or -1 before any tap;
	 * onPageSelected uses them to put the red ring back when that page is shown again.
	 */
	private int recordI = -1;
	private int recordJ = -1;

	/**
	 * Created on the UI thread by the field initializer, so the no-argument Handler uses the main
	 * looper and handleMessage can touch views. runThread's worker posts what 0 here after it has
	 * stored the parsed result in dataList.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened by runThread is dismissed first, whatever the message.
			if (loadingPage != null) {
				if (loadingPage.isShowing()) {
					loadingPage.dismiss();
				}
			}
			// 0欲獲取醫生資訊時段清單
			if (msg.what == 0) {
				// Cleared before refilling so rows from an earlier date never mix with the new
				// one.
				dataListMorning.clear();
				dataListAfternoon.clear();
				dataListNight.clear();
				// 醫生資料列表
				if (dataList != null && dataList.size() > 0) {
					// 醫生清單 - 目前無資料時
					if (dataList.get(0).getData() != null && dataList.get(0).getData().size() > 0) {
						// Only the first element of dataList is read. Entries are sorted by noon
						// id: "1" morning, "2" afternoon, "3" night; any other id is dropped. For
						// example, ids 1, 3, 3 leave afternoon empty and put two rows in night.
						for (RegDutyDoctorSubData subData : dataList.get(0).getData()) {
							// 醫生清單 添加對應的時段清單
							// 上午 1:morning
							if ("1".equals(subData.getNoon_id())) {
								dataListMorning.add(subData);
							} else if ("2".equals(subData.getNoon_id())) {// 下午 2:afternoon
								dataListAfternoon.add(subData);
							} else if ("3".equals(subData.getNoon_id())) {// 晚上 3:night
								dataListNight.add(subData);
							}
						}
					}
				}

				// The first non-empty period, in the order morning, afternoon, night, is
				// highlighted and shown; with the example above morning wins, even though night
				// has more rows.
				if (dataListMorning != null && dataListMorning.size() > 0) {
					// 上午資料
					setHourImageBackground(EnumHour.morning);
					showDoctorList(dataListMorning);
				} else if (dataListAfternoon != null && dataListAfternoon.size() > 0) {
					// 下午資料
					setHourImageBackground(EnumHour.afternoon);
					showDoctorList(dataListAfternoon);
				} else if (dataListNight != null && dataListNight.size() > 0) {
					// 晚上資料
					setHourImageBackground(EnumHour.night);
					showDoctorList(dataListNight);
				} else {
					// 三種都無資料
					showAlertDialog("暫時查無資料，請稍候再試！");

					// notData darkens none of the three buttons, and the empty morning list makes
					// showDoctorList build its placeholder entry.
					setHourImageBackground(EnumHour.notData);
					showDoctorList(dataListMorning);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep this order: initFindViewById reads cal for the month title before calDate moves cal
		// 28 days ahead, and calDate must fill cal7Date and the selectable flags before setPager
		// builds pages that read them.
		setContentView(R.layout.activity_skh_reg_data_main);/* 學醫醫院掛號主頁 */

		// 資訊顯示初始化
		initFindViewById();
		// 點擊事件
		setOnClick();
		// 判斷日期和禮拜幾
		calDate();
		// PagerAdapter
		setPager();
	}

	/**
	 * 點擊日曆中某的日期 --- 一進入APP初始化時
	 * 
	 * @param row
	 * @param col
	 */
	private void setOnClick1(final int row, final int col) {

		// The handler is attached whenever instantiateItem builds the page, so a rebuilt page gets
		// fresh handlers on its new views.
		dayOfWeeks[row][col].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only selectable cells are repainted: the tapped one gets the red ring and starts
				// a fetch, and the rest turn white. Flags come from row currentIndex while views
				// come from row; the two match while the tapped page is the selected one. Tapping
				// a grey cell starts no fetch but still whitens the selectable cells, which drops
				// the ring, and recordI, recordJ and isSelectDate keep their values.
				for (int j = 0; j < 7; j++) {
					// 如果是可選擇的日期，則改變初始顏色
					if (arrayChangeColor[currentIndex][j]) {

						if (col == j) {// 選取這天的顏色
							// Nothing here sets it back to false; the period buttons use it only
							// to decide whether to warn.
							isSelectDate = true;
							// 選擇日期，並變換背景顏色
							dayOfWeeks[row][j]
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));
							recordI = row;// 紀錄-上一個選取的日期 - 當此日期超過一界時重刷日期顏色
							recordJ = j;// 紀錄-上一個選取的日期 - 當此日期超過一界時重刷日期顏色

							// 獲取系統對應的日期，傳參數至哪一天
							runThread(col);

						} else {
							// 不是這天的顏色
							dayOfWeeks[row][j].setBackgroundColor(getResources().getColor(R.color.white));
						}
					}
				}

			}
		});
	}

	/**
	 * Sizes and attaches the calendar pager and keeps currentIndex in step with the page on
	 * screen.
	 */
	private void setPager() {

		long firstLong = 0;// 第一個項目
		firstLong = selectCal1.getTimeInMillis();
		long lastLong = 0;// 最後一個項目
		lastLong = selectCal5.getTimeInMillis();

		// One week in milliseconds, 604,800,000, which fits in an int.
		long sum = 1000 * 60 * 60 * 24 * 7;

		// selectCal5 is 28 days after selectCal1, so the span holds 4 whole weeks and the count is
		// 4 + 1 = 5 pages.
		viewPagerCount = (int) ((lastLong - firstLong) / sum) + 1;

		calAdapter = new CalViewPagerAdapter();
		calPager = (ViewPager) findViewById(R.id.calViewPager);
		calPager.setAdapter(calAdapter);

		calPager.getAdapter().notifyDataSetChanged();

		// 附加 viewPage 切換的監聽器
		calPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				currentIndex = arg0;
				// Because getItemPosition returns POSITION_NONE, this makes the pager drop and
				// rebuild its pages, which repaints their cells through cal7Day.
				calPager.getAdapter().notifyDataSetChanged();

				// Rebuilt pages carry only white and grey backgrounds. When the page holding the
				// last tapped day is selected again, its selectable cells are whitened and the red
				// ring is put back on column recordJ; other pages show no ring.
				if (recordI != -1 && recordJ != -1) {

					if (currentIndex == recordI) {
						for (int j = 0; j < 7; j++) {
							if (arrayChangeColor[currentIndex][j]) {
								dayOfWeeks[currentIndex][j].setBackgroundColor(getResources()
										.getColor(R.color.white));
							}
						}
						calPager.getAdapter().notifyDataSetChanged();

						dayOfWeeks[currentIndex][recordJ]
								.setBackgroundDrawable(getResources().getDrawable(R.drawable.ellipse_border_red_white));

					}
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

	/**
	 * calDate 判斷日子和禮拜幾
	 */
	private void calDate() {
		/**
		 * -----------------基本資料----------------
		 */
		// 今天基本資料
		intNowYear = cal.get(Calendar.YEAR);
		intNowMonth = cal.get(Calendar.MONTH);
		intNowDay = cal.get(Calendar.DAY_OF_MONTH);

		String strDayOfWeek = "";
		/**
		 * -----------------2Weeks----------------
		 */
		twoWeeks = new String[29];
		// Each pass starts from a fresh Calendar for now and adds i days, so Calendar handles
		// month and year rollovers. After the loop, cal holds the last of these dates, 28 days
		// ahead, not today.
		for (int i = 0; i < twoWeeks.length; i++) {
			cal = Calendar.getInstance(); // 起始時間
			cal.add(Calendar.DATE, i); // 加 i 天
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
			default:
				break;
			}
			// 先存入五周的日期和禮拜幾
			twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + strDayOfWeek;
		}
		/**
		 * -----------------最後一天基本資料----------------
		 */
		// 最後一天基本資料 ---用來抓 年 、月、 日
		last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
		// The two-digit month text minus 1 gives a zero-based month, so "07" becomes 6 and can be
		// compared with Calendar.MONTH values.
		last15Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1;
		last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));

		/**
		 * -----------------獲取五周的日期的calendar----------------
		 */
		// Calendar1-7
		selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
		// Same offset parsing as the last15 fields; selectCal1 ends up on today's date.
		selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
		selectCal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[0].substring(8, 10)));

		// Calendar8-14
		selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
		selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
		selectCal2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[7].substring(8, 10)));

		// Calendar15-21
		selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
		selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7)) - 1);
		selectCal3.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[14].substring(8, 10)));

		// Calendar22-28
		selectCal4.set(Calendar.YEAR, Integer.valueOf(twoWeeks[21].substring(0, 4)));
		selectCal4.set(Calendar.MONTH, Integer.valueOf(twoWeeks[21].substring(5, 7)) - 1);
		selectCal4.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[21].substring(8, 10)));

		// Calendar29
		selectCal5.set(Calendar.YEAR, Integer.valueOf(twoWeeks[28].substring(0, 4)));
		selectCal5.set(Calendar.MONTH, Integer.valueOf(twoWeeks[28].substring(5, 7)) - 1);
		selectCal5.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[28].substring(8, 10)));
		// ----------------------------------------------------------------------------------

		/**
		 * 根據calendar將第一天對應7天的日期放進cal7Date[][]
		 */
		setWeekCal(cal7Date[0], selectCal1, 0);
		// Row k of cal7Date holds the whole calendar week around twoWeeks entry 7k, so the five
		// rows are the weeks that contain today and the days 7, 14, 21 and 28 days later.
		setWeekCal(cal7Date[1], selectCal2, 1);
		setWeekCal(cal7Date[2], selectCal3, 2);
		setWeekCal(cal7Date[3], selectCal4, 3);
		setWeekCal(cal7Date[4], selectCal5, 4);

	}

	/**
	 * 根據calendar將第一天對應7天的日期放進cal7Date[][]
	 * 
	 * @param cal7DateRow
	 * @param oriCal
	 * @param index
	 */
	private void setWeekCal(Calendar[] cal7DateRow, Calendar oriCal, int index) {
		// Builds the seven Calendars of the week that contains oriCal and records which of them
		// are selectable.
		Calendar tempCal = null;
		int firstDayOfWeekInt = oriCal.getFirstDayOfWeek();// 一星期的開始
		/**
		 * 放置一周內的七天日期 Calendar塞入cal7Date[][]
		 */
		for (int j = 0; j < 7; j++) {
			tempCal = Calendar.getInstance();
			tempCal.set(Calendar.YEAR, oriCal.get(Calendar.YEAR));
			tempCal.set(Calendar.MONTH, oriCal.get(Calendar.MONTH));
			// Setting WEEK_OF_MONTH and then DAY_OF_WEEK (first day of week plus j) places tempCal
			// on column j of oriCal's week; other fields, including time of day, stay at now.
			tempCal.set(Calendar.WEEK_OF_MONTH, oriCal.get(Calendar.WEEK_OF_MONTH));
			tempCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeekInt + j);
			cal7DateRow[j] = tempCal;

			// 讀取時間。/
			Date date = new Date(tempCal.getTimeInMillis());

			// 把Date格式轉換成String
			String strDate = CommonUtil.SDF_YMD.format(date);

			String year = strDate.substring(0, 4);
			String month = strDate.substring(5, 7);
			String day = strDate.substring(8, 10);

			// The date is turned back into numbers through the formatted text, with the month made
			// zero-based to match intNowMonth and last15Month.
			int setYear = Integer.valueOf(year);
			int setMonth = Integer.valueOf(month) - 1;
			// The test below enables a day only from today through the last15 date (last15Year,
			// last15Month, last15Day). cal7Day applies the same test for colours,
			// so the two must change together.
			int setDay = Integer.valueOf(day);

			// 今天以後且不超過最後一天的日期才可選擇
			if (setYear > intNowYear || (setYear == intNowYear && (setMonth != intNowMonth || setDay >= intNowDay) && setMonth >= intNowMonth)) {
				// Worked case: if today is day 30 of month index 4, a cell on day 28 of month 4
				// fails setDay >= intNowDay and stays off, while day 2 of month 5 passes because
				// its month is later. This inner test then turns off any cell after the last15
				// date.
				if (setYear > last15Year || (setYear == last15Year
						&& (setMonth > last15Month || (setMonth == last15Month && setDay > last15Day)))) {
					arrayChangeColor[index][j] = false;
				} else {
					arrayChangeColor[index][j] = true;
				}
			} else {
				arrayChangeColor[index][j] = false;
			}
		}

	}

	/**
	 * 日期配合格子並convert成String並且判斷當日是否可選擇
	 */
	private void cal7Day(int index, Calendar oriCal) {

		// Recomputes the same seven dates as setWeekCal for page index and paints them; it runs
		// each time the pager builds that page.
		Calendar tempCal = null;
		int firstDayOfWeekInt = oriCal.getFirstDayOfWeek();// 一星期的開始
		for (int j = 0; j < 7; j++) {
			tempCal = Calendar.getInstance();
			tempCal.set(Calendar.YEAR, oriCal.get(Calendar.YEAR));
			tempCal.set(Calendar.MONTH, oriCal.get(Calendar.MONTH));
			tempCal.set(Calendar.WEEK_OF_MONTH, oriCal.get(Calendar.WEEK_OF_MONTH));
			tempCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeekInt + j);

			// 讀取時間。/
			Date date = new Date(tempCal.getTimeInMillis());

			// 把Date格式轉換成String
			String strDate = CommonUtil.SDF_YMD.format(date);
			String year = strDate.substring(0, 4);
			String month = strDate.substring(5, 7);
			String day = strDate.substring(8, 10);

			int setYear = Integer.valueOf(year);
			int setMonth = Integer.valueOf(month) - 1;
			int setDay = Integer.valueOf(day);
			// Days in today's month show only the day number at size 17; other days show month/day
			// at size 14, with leading zeros dropped by Integer.valueOf. Only the month is
			// compared here, not the year.
			if (setMonth == intNowMonth) {

				dayOfWeeks[index][j].setText(Integer.valueOf(day).toString());
				dayOfWeeks[index][j].setTextSize(17);
			} else {
				dayOfWeeks[index][j].setText(Integer.valueOf(month).toString() + "/" + Integer.valueOf(day).toString());
				dayOfWeeks[index][j].setTextSize(14);
			}
			// 可選擇的日期為白色，其餘為灰色
			if (setYear > intNowYear || (setYear == intNowYear && (setMonth != intNowMonth || setDay >= intNowDay) && setMonth >= intNowMonth)) {
				// Same test as setWeekCal: selectable days are white and every other day is grey.
				if (setYear > last15Year || (setYear == last15Year
						&& (setMonth > last15Month || (setMonth == last15Month && setDay > last15Day)))) {
					dayOfWeeks[index][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
				} else {
					dayOfWeeks[index][j].setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else {
				dayOfWeeks[index][j].setBackgroundColor(Color.parseColor("#e1e1e1"));
			}

		}

	}

	/**
	 * Fetches the duty doctors for column i of the current page away from the UI thread; the
	 * result reaches the views only through the handler message.
	 */
	private void runThread(final int i) {
		// 顯示讀取中視窗
		loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string),
				true, false);

		// 卡住畫面直接抓資料 後再開啟畫面loadingPage直至資料儲存讀取結束
		new Thread() {
			@Override
			public void run() {

				msg = handler.obtainMessage();

				String paraDate = "";
				String URL = ApiList.getDomain() + "/hss/tmh/reg/duty_doctor/period/date";

				String month = "";
				String day = "";

				// The date is read from cal7Date at row currentIndex, column i, as they stand when
				// the thread runs.
				Calendar cal = cal7Date[currentIndex][i];

				// 依據選擇的日期，將時間轉成字串
				// 捉取日期 年月日
				String onceYear = String.valueOf(cal.get(Calendar.YEAR));

				// 顯示月
				if (Integer.valueOf(cal.get(Calendar.MONTH)) + 1 < 10) {
					// Calendar months are zero-based, so 1 is added and single digits get a
					// leading zero: index 2 gives "03". The day is padded the same way, so
					// paraDate is the year followed by a two-digit month and a two-digit day.
					month = "0" + String.valueOf(Integer.valueOf(cal.get(Calendar.MONTH)) + 1);

				} else {
					month = String.valueOf(Integer.valueOf(cal.get(Calendar.MONTH)) + 1);
				}
				// 顯示日
				String getDay = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
				if (getDay.length() == 1) {
					day = "0" + getDay;
				} else {
					day = getDay;
				}

				// 日期字串
				paraDate = onceYear + month + day;
				String tempUrl = URL;
				// String.replace swaps every occurrence, so the template's period and date
				// segments act as placeholders: period becomes the sid or did text and date
				// becomes paraDate.
				if (sid != null && !sid.equals("") && !sid.equals("null")) {
					tempUrl = tempUrl.replace("period", sid);
				}
				else {
					tempUrl = tempUrl.replace("period", did);
				}
				URL = tempUrl.replace("date", paraDate);
				// The call returns the response text directly. The parsed list replaces dataList
				// before what 0 is sent, so the handler reads the new list.
				String tempJson = ApiRequest.requestApiSync(TmhRegDataMainActivity.this,URL);
				// json格式化
				dataList = JsonParserUtil.getListofGson(tempJson, dataListType);
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * listViewShowDoctors 資料列表顯示資訊
	 */
	private void showDoctorList(List<RegDutyDoctorSubData> list) {

		// 顯示的期別
		String period = "";
		// A new adapter is built on every call, so the list view shows exactly the list passed in.
		if (sid != null && !sid.equals("")&& !sid.equals("null")) {
			period = sid;
		}
		else {
			period = did;
		}

		RegTmhDutyDoctorListAdapter regTmhDutyDoctorListAdapter = null;
		if (list != null && list.size() > 0) {
			regTmhDutyDoctorListAdapter = new RegTmhDutyDoctorListAdapter(this, // 目前activity
					list, // 顯示醫生資訊list

					hospital_name.getText().toString(), // 顯示的醫院名字
					department_name, // 顯示的科別名稱
					period// 顯示的期別
			);
		} else {

			// For a null or empty list, the adapter gets a single entry whose room id is set to an
			// empty string instead of an empty list.
			List<RegDutyDoctorSubData> listTemp = new ArrayList<RegDutyDoctorSubData>();
			// null list
			RegDutyDoctorSubData data = new RegDutyDoctorSubData();
			data.setRoom_id("");
			listTemp.add(data);

			regTmhDutyDoctorListAdapter = new RegTmhDutyDoctorListAdapter(this, // 目前activity
					listTemp, // 顯示醫生資訊list

					hospital_name.getText().toString(), // 顯示的醫院名字
					department_name, // 顯示的科別名稱
					period// 顯示的期別
			);
		}

		listView.setAdapter(regTmhDutyDoctorListAdapter);

	}

	/**
	 * Details :設定點擊上午、下午和晚上處理事件Function, 改變按鈕背景顏色
	 *
	 * @param hour
	 *            判別為上午、下午、晚上或無資料
	 */
	private void setHourImageBackground(final EnumHour hour) {
		// 清空選擇的掛號資料
		regData = null;

		// regData was cleared just above, so any period change, including the automatic one after
		// a fetch and the alert reset, drops the chosen doctor, and the confirm button shows its
		// toast until a new one is set. The chosen period's button gets #ed7e7e and the others
		// #ff9494; notData gives all three #ff9494.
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
		default:
			break;
		}
	}

	/**
	 * 設定點擊上午、下午、晚上和點擊送出資料的OnClick事件
	 */
	private void setOnClick() {
		// Each period button warns when no date has been tapped but still switches the list;
		// dismissing that warning runs showAlertDialog's reset, which empties the lists again.
		morningBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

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

		// The chosen RegDoctorData goes back under the extra key "regData" with RESULT_OK and the
		// screen closes; with no doctor chosen, only a toast appears.
		sendRegData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 選擇醫生後傳會上一頁顯示醫生資訊
				if (regData != null) {

					Intent data = new Intent();
					data.putExtra("regData", regData);
					setResult(Activity.RESULT_OK, data);
					finish();

				} else {

					Toast.makeText(activity, "尚未挑選看診醫師！", Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Details :初始化畫面的元件,包含了返回btn、日期和醫院名稱
	 */
	private void initFindViewById() {

		slideFormLeft = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);

		listView = (ListView) findViewById(R.id.listView);

		// 月日曆 calendar
		monthOfYear = activity.getResources().getStringArray(R.array.monthOfYear);
		// 顯示title
		monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);// 日曆月份

		// cal still holds today here because calDate has not run yet; Calendar.MONTH is
		// zero-based, so the monthOfYear array needs twelve entries in calendar order.
		String strMonth = cal.get(Calendar.MONTH) + "";

		monthOfYearName.setText(monthOfYear[Integer.parseInt(strMonth)]);

		// getExtras() must not be null: the caller has to start this screen with extras that carry
		// sid, did, department_name and hospital_name.
		sid = this.getIntent().getExtras().getString("sid");
		did = this.getIntent().getExtras().getString("did");
		department_name = this.getIntent().getExtras().getString("department_name");
		hospital_name = (TextView) findViewById(R.id.com_bar_title);

		InitToolBarUtil.initToolBar(this, this.getIntent().getExtras().getString("hospital_name"));

		selectDateLayout = ((RelativeLayout) findViewById(R.id.selectDate));
		selectDateImg = (ImageView) findViewById(R.id.selectDateImg);
		// 送出按鈕
		sendRegData = (TextView) findViewById(R.id.com_bar_with_txt_btn);
		sendRegData.setText("確定");
		// 設定bar上面的圖示
		morningBtn = (TextView) findViewById(R.id.morningBtn);
		afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
		eveningBtn = (TextView) findViewById(R.id.eveningBtn);

	}

	/**
	 * 讓外部設定regData值
	 */
	public void setRegData(RegDoctorData regData_) {
		// Stores the chosen doctor for the confirm button; setHourImageBackground clears it on
		// every period change.
		regData = regData_;
	}

	/**
	 * 點擊日曆的異動
	 * 
	 */
	private class CalViewPagerAdapter extends PagerAdapter {

		/**
		 * Inflates the layout for page arg1, binds its seven cells into dayOfWeeks[arg1], attaches
		 * the tap handlers and paints labels and backgrounds through cal7Day with the matching
		 * selectCal. Positions 0 to 4 are handled, matching the five pages that setPager counts.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {

			View layout = null;
			LayoutInflater inflater = (LayoutInflater) arg0.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			switch (arg1) {// arg1是當前頁面

			case 0:
				layout = inflater.inflate(R.layout.hosp_cal_view_pager1, null);

				// 再產生每一天日期 --- 七天
				for (int i = 0; i < 7; i++) {
					dayOfWeeks[arg1][i] = (TextView) layout.findViewById(intDayOfWeeks1[i]);
					setOnClick1(0, i);
				}

				// 特定日期
				cal7Day(0, selectCal1);

				break;

			case 1:
				layout = inflater.inflate(R.layout.hosp_cal_view_pager2, null);
				// 再產生每一天日期
				for (int i = 0; i < 7; i++) {
					dayOfWeeks[arg1][i] = (TextView) layout.findViewById(intDayOfWeeks2[i]);
					setOnClick1(1, i);
				}
				// 特定日期
				cal7Day(1, selectCal2);
				break;

			case 2:
				layout = inflater.inflate(R.layout.hosp_cal_view_pager3, null);
				// 再產生每一天日期
				for (int i = 0; i < 7; i++) {
					dayOfWeeks[arg1][i] = (TextView) layout.findViewById(intDayOfWeeks3[i]);
					setOnClick1(2, i);
				}
				// 特定日期
				cal7Day(2, selectCal3);
				break;

			case 3:
				layout = inflater.inflate(R.layout.hosp_cal_view_pager4, null);
				// 再產生每一天日期
				for (int i = 0; i < 7; i++) {
					dayOfWeeks[arg1][i] = (TextView) layout.findViewById(intDayOfWeeks4[i]);
					setOnClick1(3, i);
				}

				// 特定日期
				cal7Day(3, selectCal4);
				break;
			case 4:
				layout = inflater.inflate(R.layout.hosp_cal_view_pager5, null);
				// 再產生每一天日期
				for (int i = 0; i < 7; i++) {
					dayOfWeeks[arg1][i] = (TextView) layout.findViewById(intDayOfWeeks5[i]);
					setOnClick1(4, i);
				}

				// 特定日期
				cal7Day(4, selectCal5);
				break;
			}
			((ViewPager) arg0).addView(layout, 0);

			// The page view itself is the key object that isViewFromObject compares against.
			return layout;

		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getCount() {
			return viewPagerCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged destroy and re-create the pages; this
			// is how a page switch repaints cells and reattaches tap handlers.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no page state; pages are rebuilt from this activity's fields.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * 三種上中下午設定
	 */
	public enum EnumHour {

		/**
		 * Each constant carries a two-digit code returned by getPeriod. The handler matches the
		 * fetched noon ids "1" to "3" directly and does not use these codes.
		 */
		morning("01"), afternoon("02"), night("03"), notData("04");

		private String period;

		// 建構子
		EnumHour(String period) {
			this.period = period;
		}

		/**
		 * 時段代碼
		 * 
		 * @return
		 */
		public String getPeriod() {
			return period;
		}
	}

	/**
	 * Back and outside touches do not close the dialog. Its single button closes it, empties all
	 * three period lists and shows the placeholder list with no period highlighted, whatever
	 * message was shown.
	 */
	private void showAlertDialog(String message) {
		new AlertDialog.Builder(TmhRegDataMainActivity.this).setCancelable(false).setMessage(message)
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

}
