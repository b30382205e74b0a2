/*
 * Runs a screen for picking a registration date and a duty doctor, then hands the chosen doctor
 * back to the caller as the activity result. On create it computes a 15-day bookable window
 * starting today and builds a three-page week calendar. In that calendar, days outside the window
 * are grey and days inside are white and clickable. Clicking a bookable day fetches that day's
 * duty doctors for the passed-in sid on a background thread, and the Handler splits them into
 * morning, afternoon and evening lists and shows the first non-empty one. The three period buttons
 * switch between those lists. Confirm returns regData, which setRegData fills and any period
 * change clears. Shared state such as currentIndex, recordI/recordJ, the period lists and regData
 * ties the pager, the click listeners and the Handler together.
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

public class SnsRegDataMainActivity extends HospBaseActivity {
  private String[] monthOfYear;
  private CalViewPagerAdapter calAdapter;
  private ViewPager calPager;
  private TextView monthOfYearName;

  private RelativeLayout selectDateLayout;
  private ImageView selectDateImg;
  private TextView sendRegData;
  private TextView morningBtn ,afternoonBtn, eveningBtn; // 早中晚按鈕
  private ListView listView;
  private TextView hospital_name;

  private Animation showZoomOut;

  /**
   * Schedule id read from the launching Intent's extras; it is substituted into the request URL in
   * runThread.
   */
  private String sid = "";
  /**
   * Year, 0-based month and day of the last bookable date, today plus 14 days, used as the upper
   * bound when greying out cells.
   */
  private int last15Year = 0, last15Month = 0, last15Day = 0;

  /**
   * Set once any bookable day is clicked; the period buttons only use it to decide whether to
   * warn.
   */
  private boolean isSelectDate = false;

  private Calendar cal = Calendar.getInstance();
  private Date date = new Date();

  private int intNowYear = 0, intNowMonth = 0, intNowDay = 0;
  /**
   * Dates of today, today+7 and today+14, one per calendar page; each page shows the week that
   * contains its date.
   */
  private Calendar selectCal1 = Calendar.getInstance(), selectCal2 = Calendar.getInstance(), selectCal3 = Calendar.getInstance();

  /**
   * Fifteen labels, one per day from today onward, each formatted as the date followed by the
   * weekday name.
   */
  private String[] twoWeeks;
  /**
   * Cell view ids for each page, with the "_7" cell listed first so that index 0 lines up with the
   * first day of the week in setWeekCal and cal7Day.
   */
  private int[] intDayOfWeeks1 = { R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3, R.id.day1_4, R.id.day1_5, R.id.day1_6 };
  private int[] intDayOfWeeks2 = { R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3, R.id.day2_4, R.id.day2_5, R.id.day2_6 };
  private int[] intDayOfWeeks3 = { R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3, R.id.day3_4, R.id.day3_5, R.id.day3_6 };

  /**
   * Period selector that only decides which button gets the highlight colour here; each constant
   * also carries a two-character code.
   */
  public enum EnumHour
  {
      morning("01"), 
      afternoon("02"), 
      night("03"),
      notData ("04");
      private String period;
      private EnumHour(String period)
      {
          this.period=period;
      }
      public String getPeriod()
      {
          return period;
      }
  }
  /**
   * Dates behind each calendar cell, indexed [page][cell]; runThread reads the clicked cell's date
   * from here.
   */
  private Calendar[][] cal7Date = new Calendar[3][7];
  private TextView[][] dayOfWeeks = new TextView[3][7]; // 3頁7天(id對應)
  /**
   * True where a cell's date lies inside the bookable window; only those cells respond to clicks
   * and get re-highlighted.
   */
  private Boolean[][] arrayChangeColor = new Boolean[3][7]; //記錄階層的背景顏色

  /**
   * Raw parse result of the last request; only its first element's sub-data is used by the
   * Handler.
   */
  private List<RegDutyDoctorData> dataList = new ArrayList<RegDutyDoctorData>();
  private List<RegDutyDoctorSubData> dataListMorning = new ArrayList<RegDutyDoctorSubData>();
  private List<RegDutyDoctorSubData> dataListAfternoon = new ArrayList<RegDutyDoctorSubData>();
  private List<RegDutyDoctorSubData> dataListNight = new ArrayList<RegDutyDoctorSubData>();
  private Type dataListType = new TypeToken<List<RegDutyDoctorData>>(){}.getType();

  /**
   * Number of calendar pages returned by the adapter, computed in setPager.
   */
  private int viewPagerCount = 0;
  private int currentIndex = 0;
  /**
   * Page and cell of the selected day; -1 means no day has been chosen yet.
   */
  private int recordI = -1, recordJ = -1;

  /**
   * Doctor chosen in the list, returned by the confirm button; null means nothing is chosen.
   */
  private RegDoctorData regData=null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_sns_reg_data_main);

    // Order matters: views must exist before listeners are bound, and calDate must fill
    // selectCal1–3 before setPager measures the span between them.
    initFindViewById();
    setOnClick();
    calDate();
    setPager();

  }

  private void setPager() {
    long startTime = selectCal1.getTimeInMillis();
    long endTime = selectCal3.getTimeInMillis();

    long datalong = endTime - startTime;
    // Whole weeks between the first and last page dates plus one; today and today+14 are two weeks
    // apart, giving 2 + 1 = 3 pages, which matches the three layouts instantiateItem can inflate.
    viewPagerCount = (int) (datalong / (7 * 24 * 60 * 60 * 1000)) + 1;

    calAdapter = new CalViewPagerAdapter();
    calPager = (ViewPager) findViewById(R.id.calViewPager);
    calPager.setAdapter(calAdapter);
    calPager.getAdapter().notifyDataSetChanged();
    calPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
          currentIndex= arg0;
          // getItemPosition returns POSITION_NONE, so this makes the pager drop and re-inflate its
          // pages, and cal7Day resets every cell to grey or white.
          calPager.getAdapter().notifyDataSetChanged();

          // Because re-inflation wipes the selection ring, it is painted again when the user
          // returns to the page holding the recorded day.
          if (recordI != -1 && recordJ != -1) {
              if (currentIndex == recordI) {
                  for (int i = 0; i < 7; i++) {
                      if (arrayChangeColor[currentIndex][i]) {
                          dayOfWeeks[currentIndex][i].setBackgroundColor(getResources().getColor(R.color.white));
                      }
                  }
                  calPager.getAdapter().notifyDataSetChanged();

                  dayOfWeeks[currentIndex][recordJ].setBackgroundDrawable(getResources().getDrawable(
                      R.drawable.ellipse_border_red_white));
              }
          }

      }
    });

  }

  private void calDate() {
    intNowYear = cal.get(Calendar.YEAR);
    intNowMonth = cal.get(Calendar.MONTH);
    intNowDay = cal.get(Calendar.DAY_OF_MONTH);

    twoWeeks = new String[15];
    String strDayOfWeek = "";

    // Each pass starts from a fresh "now" and adds i days, so the loop ends with cal at today+14.
    for (int i = 0; i < 15; i++) {
      cal = Calendar.getInstance();
      cal.add(Calendar.DATE, i);
      date = cal.getTime();
      int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
      switch (day_of_week) {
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
      }
      // The substring parsing below relies on SDF_YMD putting a four-digit year at 0–3, the month
      // at 5–6 and the day at 8–9.
      twoWeeks[i] = CommonUtil.SDF_YMD.format(date) + "  " + strDayOfWeek;
    }
    last15Year = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(0, 4));
    // The parsed month is 1-based, while Calendar months and intNowMonth are 0-based, so a month
    // of "03" is stored as 2.
    last15Month = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(5, 7)) - 1; // 要減1不然不是正確的月份
    last15Day = Integer.valueOf(twoWeeks[twoWeeks.length - 1].substring(8, 10));

    // Only the date fields are set, so each page calendar keeps the time of day at which it was
    // created.
    selectCal1.set(Calendar.YEAR, Integer.valueOf(twoWeeks[0].substring(0, 4)));
    selectCal1.set(Calendar.MONTH, Integer.valueOf(twoWeeks[0].substring(5, 7)) - 1);
    selectCal1.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[0].substring(8, 10)));
    selectCal2.set(Calendar.YEAR, Integer.valueOf(twoWeeks[7].substring(0, 4)));
    selectCal2.set(Calendar.MONTH, Integer.valueOf(twoWeeks[7].substring(5, 7)) - 1);
    selectCal2.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[7].substring(8, 10)));
    selectCal3.set(Calendar.YEAR, Integer.valueOf(twoWeeks[14].substring(0, 4)));
    selectCal3.set(Calendar.MONTH, Integer.valueOf(twoWeeks[14].substring(5, 7)) - 1);
    selectCal3.set(Calendar.DAY_OF_MONTH, Integer.valueOf(twoWeeks[14].substring(8, 10)));

    // Fills every page's cell dates and bookable flags before any page view exists, so clicks and
    // requests can rely on them.
    setWeekCal(cal7Date[0], selectCal1, 0);
    setWeekCal(cal7Date[1], selectCal2, 1);
    setWeekCal(cal7Date[2], selectCal3, 2);

  }

  /**
   * For the week containing calendar, creates one Calendar per day starting at the locale's first
   * weekday and records whether it lies within the window. For example, if today is a Wednesday
   * and weeks start on Sunday, page 0 flags Sunday to Tuesday false and Wednesday to Saturday
   * true.
   */
  private void setWeekCal(Calendar[] cal7Date, Calendar calendar, int index) {
    int startDate = calendar.getFirstDayOfWeek();
    int fixYear = 0, fixMonth = 0, fixDay = 0;
    for (int i = 0; i < 7; i++) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
      c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
      c.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH));
      // Sets the weekday within the given year, month and week of the month, so cell i is the
      // first day of the week plus i days.
      c.set(Calendar.DAY_OF_WEEK, startDate + i);
      cal7Date[i] = c;
      Date date = new Date(c.getTimeInMillis());
      String strDate = CommonUtil.SDF_YMD.format(date);
      fixYear = Integer.valueOf(strDate.substring(0, 4));
      fixMonth = Integer.valueOf(strDate.substring(5, 7)) - 1;
      fixDay = Integer.valueOf(strDate.substring(8, 10));

      // Compares year, then month, then day; a date before today or after last15 is not bookable,
      // and both ends are inclusive.
      if (fixYear < intNowYear || (fixYear == intNowYear && (fixMonth < intNowMonth
              || (fixMonth == intNowMonth && fixDay < intNowDay)))) {
          arrayChangeColor[index][i] = false;
      } else if (fixYear > last15Year || (fixYear == last15Year && (fixMonth > last15Month
              || (fixMonth == last15Month && fixDay > last15Day)))) {
          arrayChangeColor[index][i] = false;
      } else {
          arrayChangeColor[index][i] = true;
      }
    }

  }

  /**
   * Recomputes the same seven dates as setWeekCal and writes their labels and background colours
   * into page index's cells; it must run after that page's dayOfWeeks row is assigned.
   */
  private void cal7Day(int index, Calendar calendar) {
    int startDate = calendar.getFirstDayOfWeek();
    int fixYear = 0, fixMonth = 0, fixDay = 0;

    for (int i = 0; i < 7; i++) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
      c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
      c.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH));
      c.set(Calendar.DAY_OF_WEEK, startDate + i);
      Date date = new Date(c.getTimeInMillis());
      String strDate = CommonUtil.SDF_YMD.format(date);
      fixYear = Integer.valueOf(strDate.substring(0, 4));
      fixMonth = Integer.valueOf(strDate.substring(5, 7)) - 1;
      fixDay = Integer.valueOf(strDate.substring(8, 10));
      // Days in the current month show just the day number; other days show month/day with zeros
      // removed, so "03" and "05" become "3/5" in a smaller font.
      if (fixMonth == intNowMonth) {
          dayOfWeeks[index][i].setText(Integer.valueOf(strDate.substring(8, 10)).toString());
          dayOfWeeks[index][i].setTextSize(17);
      } else {
          dayOfWeeks[index][i].setText(Integer.valueOf(strDate.substring(5, 7)).toString() + "/"
                  + Integer.valueOf(strDate.substring(8, 10)).toString());
          dayOfWeeks[index][i].setTextSize(14);
      }
      // Same bookable-window test as setWeekCal, so grey cells here are exactly those flagged
      // false there.
      if (fixYear < intNowYear || (fixYear == intNowYear && (fixMonth < intNowMonth
              || (fixMonth == intNowMonth && fixDay < intNowDay)))) {
        dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
      } else if (fixYear > last15Year || (fixYear == last15Year && (fixMonth > last15Month
              || (fixMonth == last15Month && fixDay > last15Day)))) {
        dayOfWeeks[index][i].setBackgroundColor(Color.parseColor("#e1e1e1"));
      } else {
        dayOfWeeks[index][i].setBackgroundColor(getResources().getColor(R.color.white));
      }

    }

  }

  /**
   * Loads duty doctors for the clicked cell (pageIndex is the cell, not the page) on a worker
   * thread and reports back through handler with what = 0. The progress dialog it opens is
   * dismissed by the Handler.
   */
  private void runThread(final int pageIndex) {
      // 顯示讀取中訊息
      loadingPage = ProgressDialog.show(activity, "", activity.getResources().getString(R.string.data_loading_string),
              true, false);
      new Thread() {
          public void run() {
              msg = handler.obtainMessage();
              // Uses the page currently shown, so the date is taken from the visible week.
              Calendar[] calendar = cal7Date[currentIndex];
              String strYear = String.valueOf(calendar[pageIndex].get(Calendar.YEAR));

              // Calendar months are 0-based, so one is added and single digits are zero-padded;
              // month index 2 becomes "03".
              String strMonth = Integer.valueOf(calendar[pageIndex].get(Calendar.MONTH)) + 1 < 10 ? "0"
                      + String.valueOf(Integer.valueOf(calendar[pageIndex].get(Calendar.MONTH)) + 1) : String
                      .valueOf(Integer.valueOf(calendar[pageIndex].get(Calendar.MONTH)) + 1);

              String strDay = String.valueOf(calendar[pageIndex].get(Calendar.DAY_OF_MONTH));

              strDay = strDay.length() == 1 ? "0" + strDay : strDay;

              // Produces a compact date string, for example "2024" + "03" + "05" becomes
              // "20240305".
              String dateString = strYear + strMonth + strDay;

              String strUrl = ApiList.getDomain() + "/hss/sns/reg/duty_doctor/null/period/date";

              // Placeholder words in the URL template are replaced by sid and the date string,
              // period first, then date.
              strUrl = strUrl.replace("period", sid);
              strUrl = strUrl.replace("date", dateString);

              String result = ApiRequest.requestApiSync(SnsRegDataMainActivity.this, strUrl);
              // Dotted key names in the response body are rewritten with underscores before Gson
              // parses it with dataListType.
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
              // dataList is replaced from the worker thread, and the Handler reads it once the
              // message arrives.
              dataList = JsonParserUtil.getListofGson(result, dataListType);

              msg.what = 0;
              handler.sendMessage(msg);
          }
      }.start();
  }

  /**
   * Runs on the thread that created it and handles the worker's result, always closing the loading
   * dialog first.
   */
  private Handler handler = new Handler() {
    public void handleMessage(Message msg) {
    	if (loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
        }
      if (msg.what == 0) {
        dataListMorning.clear();
        dataListAfternoon.clear();
        dataListNight.clear();
    	  // All three period lists are rebuilt from scratch, and only the first day entry in the
    	  // response is used.
    	  if (dataList != null && dataList.size() > 0 && dataList.get(0).getData() != null && dataList.get(0).getData().size()>0) {//選到某一天
    		 for (RegDutyDoctorSubData regData : dataList.get(0).getData()) {
				// noon_id "0", "1" and "2" map to morning, afternoon and evening; any other value
				// is dropped.
				if("0".equals(regData.getNoon_id())){  //早上
					dataListMorning.add(regData);
				}else if("1".equals(regData.getNoon_id())){//中午
					dataListAfternoon.add(regData);
				}else if("2".equals(regData.getNoon_id())){
					dataListNight.add(regData);//晚上
				}
			}
    	  }
        
          // Shows the earliest period that has doctors, so morning wins when several periods have
          // data.
          if (dataListMorning != null && dataListMorning.size() > 0) {
              setHourImageBackground(EnumHour.morning);
              showDoctorList(dataListMorning);
          } else if (dataListAfternoon != null && dataListAfternoon.size() > 0) {
              setHourImageBackground(EnumHour.afternoon);
              showDoctorList(dataListAfternoon);
          } else if (dataListNight != null && dataListNight.size() > 0) {
              setHourImageBackground(EnumHour.night);
              showDoctorList(dataListNight);
          }else {
              // Nothing was found in any period, so the user is warned and the list gets the
              // single placeholder row.
              showAlertDialog("暫時查無資料，請稍候再試！");
              setHourImageBackground(EnumHour.notData);
              showDoctorList(dataListMorning);
          }
      } 
    };
  };

  /**
   * Binds the given doctors to listView together with the toolbar title text. An empty or null
   * list is replaced by a one-item list so the adapter still renders a row.
   */
  private void showDoctorList(List<RegDutyDoctorSubData> dataList) {
   RegSnsDutyDoctorListAdapter regDutyDoctorListAdapter = null;
    if (dataList != null && dataList.size() > 0) {
      regDutyDoctorListAdapter = new RegSnsDutyDoctorListAdapter(this, dataList, hospital_name.getText().toString());
    } else {
    	List<RegDutyDoctorSubData> list=new ArrayList<RegDutyDoctorSubData>();
    	RegDutyDoctorSubData doctorSubData=new RegDutyDoctorSubData();
    	doctorSubData.setRoom_id("");//無資料時放一筆空的診間資料
    	list.add(doctorSubData);
      regDutyDoctorListAdapter = new RegSnsDutyDoctorListAdapter(this, list, hospital_name.getText().toString());
    }
    listView.setAdapter(regDutyDoctorListAdapter);

  }

  /**
   * Highlights the chosen period button with the darker shade and dims the others; notData dims
   * all three.
   */
  private void setHourImageBackground(EnumHour enumHour) {
	  // Any doctor picked before is discarded whenever the period view changes, so confirming
	  // requires a fresh pick from the list now shown.
	  regData=null;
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
   * Binds the three period buttons and the toolbar confirm button.
   */
  private void setOnClick() {
    morningBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // The warning does not stop the switch; with no date chosen the lists are empty, so the
          // placeholder row is shown, and dismissing the dialog resets to notData.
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
   
      sendRegData.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Returns the picked doctor to the caller under the "regData" extra with RESULT_OK;
			// without a pick it only shows a toast and stays open.
			if (regData!=null) {
				Intent intent = new Intent();
				intent.putExtra("regData", regData);
				SnsRegDataMainActivity.this.setResult(RESULT_OK, intent);
				SnsRegDataMainActivity.this.finish();
			}else {
				Toast.makeText(activity, "尚未挑選看診醫師！", Toast.LENGTH_SHORT).show();
			}
			
		}
	});
  }

  /**
   * Binds the click handler for cell j of page i; it is re-bound each time the page is inflated.
   */
  private void setOnClick1(final int i, final int j) {
    dayOfWeeks[i][j].setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            for (int a = 0; a < 7; a++) {
                // Only bookable cells of the page shown take part; clicking a grey cell still
                // clears the other highlights but starts no request.
                if (arrayChangeColor[currentIndex][a]) {

                    // The clicked cell gets the selection ring, is recorded in recordI and
                    // recordJ, and triggers the fetch for that day.
                    if (j == a) {
                        isSelectDate = true;

                        dayOfWeeks[i][a].setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.ellipse_border_red_white));
                        recordI = i;
                        recordJ = a;
                        runThread(j);

                    } else {
                        dayOfWeeks[i][a].setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
    });
  }
  private void initFindViewById() {
    listView = (ListView) findViewById(R.id.listView);

    monthOfYear = getResources().getStringArray(R.array.monthOfYear);
    monthOfYearName = (TextView) findViewById(R.id.monthOfYearName);
    // At this point cal still holds the current time, since calDate has not run yet, so this shows
    // the current month's name.
    monthOfYearName.setText(monthOfYear[cal.get(Calendar.MONTH)]);

    // Requires the launching Intent to carry extras, including "sid" and "hospital_name".
    sid = getIntent().getExtras().getString("sid");
    hospital_name = (TextView) findViewById(R.id.com_bar_title);
    InitToolBarUtil.initToolBar(this, getIntent().getExtras().getString("hospital_name"));
    selectDateLayout = (RelativeLayout) findViewById(R.id.selectDate);
    selectDateImg = (ImageView) findViewById(R.id.selectDateImg);
    
    sendRegData= (TextView) findViewById(R.id.com_bar_with_txt_btn);
    sendRegData.setText("確定");
    morningBtn = (TextView) findViewById(R.id.morningBtn);
    afternoonBtn = (TextView) findViewById(R.id.afternoonBtn);
    eveningBtn = (TextView) findViewById(R.id.eveningBtn);

  }

  /**
   * Builds each calendar page from its own layout and wires the page's seven cells into
   * dayOfWeeks.
   */
  private class CalViewPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return viewPagerCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
      View view = null;
      LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      // Handles positions 0, 1 and 2, each paired with its id array and with selectCal1,
      // selectCal2 or selectCal3.
      switch (position) {
        case 0:
          view = inflater.inflate(R.layout.hosp_cal_view_pager1, null);
          for (int i = 0; i < 7; i++) {
            dayOfWeeks[position][i] = (TextView) view.findViewById(intDayOfWeeks1[i]);
            setOnClick1(0, i);
          }
          cal7Day(0, selectCal1);
          break;
        case 1:
          view = inflater.inflate(R.layout.hosp_cal_view_pager2, null);
          for (int i = 0; i < 7; i++) {
            dayOfWeeks[position][i] = (TextView) view.findViewById(intDayOfWeeks2[i]);
            setOnClick1(1, i);
          }
          cal7Day(1, selectCal2);
          break;
        case 2:
          view = inflater.inflate(R.layout.hosp_cal_view_pager3, null);
          for (int i = 0; i < 7; i++) {
            dayOfWeeks[position][i] = (TextView) view.findViewById(intDayOfWeeks3[i]);
            setOnClick1(2, i);
          }
          cal7Day(2, selectCal3);
          break;
      }
      ((ViewPager) container).addView(view, 0);
      return view;
    }

    @Override
    public int getItemPosition(Object object) {
      // Forcing POSITION_NONE makes each notifyDataSetChanged rebuild every page, which is how
      // onPageSelected refreshes the cell colours.
      return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // Matches because instantiateItem returns the inflated view as the page key.
      return (arg0 == (View) arg1);
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public Parcelable saveState() {
      // No pager state is saved, so pages are rebuilt from the computed dates after re-creation.
      return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(View arg0) {

    }

  }

  //透過點選取資料
  public void setRegData(RegDoctorData data){
	  // Stores the doctor the confirm button will return; setHourImageBackground clears it again.
	  this.regData=data;
  }
  
  /**
   * Shows a non-cancelable message whose only button also clears all period lists and returns to
   * the notData state with the placeholder row.
   */
  private void showAlertDialog(String message) {
      new AlertDialog.Builder(this).setCancelable(false).setMessage(message)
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
