/*
 * Shows a paged list of events that the user filters by category, date and area, each through a
 * panel that slides up over a shared overlay. Each filter keeps its chosen IDs or date strings in
 * a choose list, and category and area items also carry a matching choose flag that drives their
 * check image or highlight. Each panel's done button sets page to 0 and calls setData, which turns
 * the choose lists into JSON arrays for the list request. A reply with isMore false replaces the
 * list and rebuilds the adapter, while the adapter's load-more callback raises page and appends
 * the reply. Area and category options are fetched once at start, and their adapters are set when
 * those replies arrive.
 */
package com.alvavo.cloud.eventCalendar.activity;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.alvavo.cloud.R;
import com.alvavo.cloud.Tbs.activity.TbsMainActivity;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.api.ApiRequest;
import com.alvavo.cloud.eventCalendar.ClickUtil;
import com.alvavo.cloud.eventCalendar.EventCalendarListItemDecoration;
import com.alvavo.cloud.eventCalendar.IEventCalendar;
import com.alvavo.cloud.eventCalendar.adapter.EventCalendarAreaAdapter;
import com.alvavo.cloud.eventCalendar.adapter.EventCalendarCategoryAdapter;
import com.alvavo.cloud.eventCalendar.adapter.EventCalendarListAdapter;
import com.alvavo.cloud.eventCalendar.vo.CalendarAreaVo;
import com.alvavo.cloud.eventCalendar.vo.CalendarCategoryVo;
import com.alvavo.cloud.eventCalendar.vo.CalendarListVo;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.CustomLogUtil;
import com.alvavo.cloud.utils.EncodeUtil;
import com.alvavo.cloud.utils.FirebaseAnalyticsService;
import com.alvavo.cloud.utils.InitToolBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class EventCalendarActivity extends AppCompatThemedActivity {

    private RecyclerView event_calendar_main_recycler;
    /**
     * The search_text views show one chosen item's name or a generic title, and the search_count
     * views show how many items are chosen when a filter holds several; the done handlers switch
     * between these cases.
     */
    private TextView event_calendar_category_search_text, event_calendar_category_search_count,
            event_calendar_date_search_text, event_calendar_date_search_count,
            event_calendar_location_search_text, event_calendar_location_search_count;
    /**
     * event_calendar_list_layout is the overlay behind the three sliding panels; it is made
     * visible before a panel opens and hidden together with that panel when the close animation
     * ends.
     */
    private LinearLayout event_calendar_list_layout, event_calendar_category_list_layout,
            event_calendar_category_search_layout, event_calendar_date_list_layout,
            event_calendar_date_search_layout, event_calendar_location_list_layout,
            event_calendar_location_search_layout;

    // 類型用變數
    private ListView calendar_category_listView;
    private EventCalendarCategoryAdapter eventCalendarCategoryAdapter;
    private TextView calendar_category_reset_text, calendar_category_done_text;

    // 日期用變數
    private MaterialCalendarView event_date_calendar_view;
    private TextView calendar_date_reset_text, calendar_date_done_text;

    // 地區用變數
    private GridView calendar_location_gridView;
    private EventCalendarAreaAdapter eventCalendarAreaAdapter;
    private TextView calendar_location_reset_text, calendar_location_taipei_text, calendar_location_done_text;

    /**
     * Holds the moment the activity was created and is never advanced, so today, the picker's date
     * bounds and the today label all come from that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private EventCalendarListAdapter eventCalendarListAdapter;

    /**
     * Records which panel is open: 0 category, 1 date, 2 area; closeBottomLayout reads it to pick
     * the panel to slide down and treats any other value as category.
     */
    private int searchChoose;

    /**
     * Rows bound to the list adapter. When a page holds 20 or more items, a trailing
     * CalendarListVo("load") row is added, and the append path removes that last row before adding
     * the next page.
     */
    private ArrayList<CalendarListVo> calendarList = new ArrayList<>();
    /**
     * Holds only the latest appended page until the UI thread merges it into calendarList.
     */
    private ArrayList<CalendarListVo> moreList = new ArrayList<>();
    private ArrayList<CalendarAreaVo> areaList = new ArrayList<>();
    private ArrayList<CalendarCategoryVo> categoryList = new ArrayList<>();
    /**
     * Chosen category IDs in the order they were picked; the item click handler keeps at most
     * three and drops the oldest when a fourth is picked.
     */
    private ArrayList<String> categoryChooseList = new ArrayList<>();
    /**
     * Chosen dates as yyyy-MM-dd strings, seeded with today by setCalendar; the picker listener
     * and the reset handler keep at least one entry.
     */
    private ArrayList<String> dateChooseList = new ArrayList<>();
    /**
     * Chosen area IDs; an empty list means no area filter, which setData sends as null.
     */
    private ArrayList<String> areaChooseList = new ArrayList<>();

    private String time_format = "yyyy-MM-dd";
    /**
     * Picked dates and today are formatted with the same pattern, so plain string equality in the
     * date handlers can match a picked day against today.
     */
    private SimpleDateFormat df = new SimpleDateFormat(time_format, Locale.TRADITIONAL_CHINESE);
    private String today = df.format(calendar.getTime());

    // 參數
    private String count = "20";
    /**
     * Default category IDs sent on the first request and whenever no category is chosen; setData
     * replaces this array with the chosen IDs.
     */
    private Object[] category = {"acl01", "acl02", "acl06"};
    /**
     * Zero-based page index sent to the server; every done button sets it to 0 and the load-more
     * callback adds 1 before requesting.
     */
    private int page = 0;

    /**
     * Set to true after the first setEventCalendarList call, so the item decoration is added once
     * even though the adapter is rebuilt on every fresh load.
     */
    private boolean isReset = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_calendar);

        // The order matters: findView must run before anything touches the view fields,
        // setCalendar seeds dateChooseList with today, and the requests start last, once all
        // listeners are in place.
        setToolBar();
        findView();
        setCalendar();
        calendarSelect();
        onClick();
        setOriginalData();
    }

    @Override
    protected void onResume() {
        // The page view is logged on every resume, not only when the activity is first created.
        super.onResume();
        //Firebase 紀錄頁面
        String current_page_name = "活動日曆";
        FirebaseAnalyticsService.setLogEvent(this, current_page_name, null);
    }

    /**
     * Every later method uses these fields, so this lookup has to finish before setCalendar,
     * onClick and any request callback runs.
     */
    private void findView() {
        event_calendar_main_recycler = findViewById(R.id.event_calendar_main_recycler);
        event_calendar_category_search_text = findViewById(R.id.event_calendar_category_search_text);
        event_calendar_category_search_count = findViewById(R.id.event_calendar_category_search_count);
        event_calendar_date_search_text = findViewById(R.id.event_calendar_date_search_text);
        event_calendar_date_search_count = findViewById(R.id.event_calendar_date_search_count);
        event_calendar_location_search_text = findViewById(R.id.event_calendar_location_search_text);
        event_calendar_location_search_count = findViewById(R.id.event_calendar_location_search_count);
        event_calendar_list_layout = findViewById(R.id.event_calendar_list_layout);
        event_calendar_category_list_layout = findViewById(R.id.event_calendar_category_list_layout);
        event_calendar_category_search_layout = findViewById(R.id.event_calendar_category_search_layout);
        event_calendar_date_list_layout = findViewById(R.id.event_calendar_date_list_layout);
        event_calendar_date_search_layout = findViewById(R.id.event_calendar_date_search_layout);
        event_calendar_location_list_layout = findViewById(R.id.event_calendar_location_list_layout);
        event_calendar_location_search_layout = findViewById(R.id.event_calendar_location_search_layout);
        // 類型
        calendar_category_listView = findViewById(R.id.calendar_category_listView);
        calendar_category_reset_text = findViewById(R.id.calendar_category_reset_text);
        calendar_category_done_text = findViewById(R.id.calendar_category_done_text);
        // 日期
        event_date_calendar_view = findViewById(R.id.event_date_calendar_view);
        calendar_date_reset_text = findViewById(R.id.calendar_date_reset_text);
        calendar_date_done_text = findViewById(R.id.calendar_date_done_text);
        // 地區
        calendar_location_gridView = findViewById(R.id.calendar_location_gridView);
        calendar_location_reset_text = findViewById(R.id.calendar_location_reset_text);
        calendar_location_taipei_text = findViewById(R.id.calendar_location_taipei_text);
        calendar_location_done_text = findViewById(R.id.calendar_location_done_text);
    }

    private void setToolBar() {
        String title = getResources().getString(R.string.event_calendar_title);
        InitToolBarUtil.initToolBarWithBackBtn(EventCalendarActivity.this, title);
    }

    /**
     * Each filter bar records its panel in searchChoose, shows the overlay and slides its panel
     * up. A tap on the overlay closes the open panel, and the no-op listeners on the panels make
     * them clickable so taps inside a panel are consumed there and do not reach the overlay.
     */
    private void onClick() {
        event_calendar_category_search_layout.setOnClickListener((v) -> {
            searchChoose = 0;
            event_calendar_list_layout.setVisibility(View.VISIBLE);
            animateOpen(event_calendar_category_list_layout);
        });

        event_calendar_date_search_layout.setOnClickListener((v) -> {
            searchChoose = 1;
            event_calendar_list_layout.setVisibility(View.VISIBLE);
            animateOpen(event_calendar_date_list_layout);
        });

        event_calendar_location_search_layout.setOnClickListener((v) -> {
            searchChoose = 2;
            event_calendar_list_layout.setVisibility(View.VISIBLE);
            animateOpen(event_calendar_location_list_layout);
        });

        event_calendar_list_layout.setOnClickListener((v) -> {
            // Returns early when ClickUtil.isFastDoubleClick reports a rapid repeat tap, so one
            // close is started per burst of taps.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            closeBottomLayout();
        });

        event_calendar_category_list_layout.setOnClickListener((v) -> Log.v("do nothing", "do nothing"));

        event_calendar_date_list_layout.setOnClickListener((v) -> Log.v("do nothing", "do nothing"));

        event_calendar_location_list_layout.setOnClickListener((v) -> Log.v("do nothing", "do nothing"));

        // 選類型
        calendar_category_listView.setOnItemClickListener((parent, view, position, id) -> {
            // getChildAt takes an index among the rows currently on screen, so the adapter
            // position is shifted by the first visible position; the tapped row is on screen, so
            // this view exists.
            ImageView choose_img = parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(R.id.event_calendar_category_check_image);
            String aclCategoryID = categoryList.get(position).getAclCategoryID();
            boolean isChoose = categoryList.get(position).getChoose();

            // When three categories are already chosen, the oldest one (index 0 of
            // categoryChooseList) is unchecked and dropped before the new one is added. Example:
            // with [A, B, C] chosen, picking D unchecks A and leaves [B, C, D].
            if (!isChoose) {
                if (categoryChooseList.size() == 3) {
                    String id_1 = categoryChooseList.get(0);
                    for (int i=0; i<categoryList.size(); i++) {
                        if (categoryList.get(i).getAclCategoryID().equals(id_1)) {
                            // The evicted row may be scrolled off screen; then old_item is null,
                            // so only its choose flag is cleared.
                            View old_item = parent.getChildAt(i - parent.getFirstVisiblePosition());
                            if (old_item != null) changeCategoryChooseImage(old_item.findViewById(R.id.event_calendar_category_check_image), new int[]{ R.attr.calendarUncheck });
                            categoryList.get(i).setChoose(false);
                            break;
                        }
                    }
                    categoryChooseList.remove(0);
                }
                changeCategoryChooseImage(choose_img, new int[]{ R.attr.calendarCheck });
                categoryList.get(position).setChoose(true);
                categoryChooseList.add(aclCategoryID);
            } else {
                // Unchecking is ignored when this is the only chosen category, so this handler
                // never leaves the category choice empty.
                if (categoryChooseList.size() != 1) {
                    changeCategoryChooseImage(choose_img, new int[]{ R.attr.calendarUncheck });
                    categoryList.get(position).setChoose(false);
                    for (int i=0; i<categoryChooseList.size(); i++) {
                        if (categoryChooseList.get(i).equals(aclCategoryID)) {
                            categoryChooseList.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        // 類型重設
        calendar_category_reset_text.setOnClickListener((v) -> resetCategoryData());
        // 類型完成
        calendar_category_done_text.setOnClickListener((v) -> {
            // The count is hidden first; only the branch with more than one choice shows it again.
            event_calendar_category_search_count.setVisibility(View.GONE);
            page = 0;
            boolean isChoose = categoryChooseList.size() > 0;
            changeChooseColor(event_calendar_category_search_layout, isChoose);
            // One category shows its own name in the bar. More than one shows the generic title
            // plus the count, for example the title and 3. None shows only the title.
            if (categoryChooseList.size() == 1) {
                String id = categoryChooseList.get(0);
                for (int i=0; i<categoryList.size(); i++) {
                    if (categoryList.get(i).getAclCategoryID().equals(id)) {
                        String title = categoryList.get(i).getAclCategoryName();
                        event_calendar_category_search_text.setText(title);
                        break;
                    }
                }
            } else {
                String category_title = getResources().getString(R.string.event_calendar_category);
                event_calendar_category_search_text.setText(category_title);
                if (categoryChooseList.size() > 1) {
                    event_calendar_category_search_count.setVisibility(View.VISIBLE);
                    event_calendar_category_search_count.setText(String.valueOf(categoryChooseList.size()));
                }
            }
            // Requests page 0 with all current filters, not only the category choice, and replaces
            // the list.
            setData(false);
            animateClose(event_calendar_category_list_layout, event_calendar_list_layout);
        });

        // 日期重設
        calendar_date_reset_text.setOnClickListener((v) -> {
            // Returns the picker and dateChooseList to today alone. clearSelection runs first so
            // earlier picks do not stay selected.
            event_date_calendar_view.clearSelection();
            dateChooseList.clear();
            event_date_calendar_view.setDateSelected(calendar, true);
            dateChooseList.add(today);
        });

        // 日期完成
        calendar_date_done_text.setOnClickListener((v) -> {
            event_calendar_date_search_count.setVisibility(View.GONE);
            page = 0;
            boolean isChoose = dateChooseList.size() > 0;
            changeChooseColor(event_calendar_date_search_layout, isChoose);
            // A single date shows the today label when it equals today's string. Any other date is
            // parsed and shown in the M 月 d 日 pattern, with no leading zeros on month or day.
            if (dateChooseList.size() == 1) {
                String date = dateChooseList.get(0);
                if (date.equals(df.format(calendar.getTime()))) {
                    String today_title = getResources().getString(R.string.event_calendar_today);
                    event_calendar_date_search_text.setText(today_title);
                } else {
                    // If parsing fails, the stack trace is printed and the bar keeps its previous
                    // text.
                    try {
                        Date first_date = df.parse(date);
                        SimpleDateFormat sdf = new SimpleDateFormat("M 月 d 日", Locale.TAIWAN);
                        String choose_date = sdf.format(first_date);
                        event_calendar_date_search_text.setText(choose_date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String date_title = getResources().getString(R.string.event_calendar_date);
                event_calendar_date_search_text.setText(date_title);
                if (dateChooseList.size() > 1) {
                    event_calendar_date_search_count.setVisibility(View.VISIBLE);
                    event_calendar_date_search_count.setText(String.valueOf(dateChooseList.size()));
                }
            }
            // Applying dates also clears the area filter. The all-areas option is highlighted,
            // areaChooseList is emptied and the area bar shows the all title, so the request below
            // carries a null area.
            changeChooseColor(calendar_location_taipei_text, true);
            resetAreaData();

            String all_title = getResources().getString(R.string.event_calendar_all);
            event_calendar_location_search_text.setText(all_title);
            event_calendar_location_search_count.setVisibility(View.GONE);
            changeChooseColor(event_calendar_location_search_layout, true);

            setData(false);
            animateClose(event_calendar_date_list_layout, event_calendar_list_layout);

        });

        // 地區點選
        calendar_location_gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Any pick in the grid removes the highlight from the all-areas option; only
            // resetAreaData's callers highlight it again.
            changeChooseColor(calendar_location_taipei_text, false);

            String areaId = areaList.get(position).getAreaId();
            TextView txt = parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(R.id.calendar_location_grid_text);
            boolean isChoose = areaList.get(position).getChoose();

            // Areas have no upper limit, unlike categories. Unchecking is ignored when the tapped
            // area is the only one chosen.
            if (!isChoose) {
                changeChooseColor(txt, true);
                areaList.get(position).setChoose(true);
                areaChooseList.add(areaId);
            } else {
                if (areaChooseList.size() != 1) {
                    changeChooseColor(txt, false);
                    areaList.get(position).setChoose(false);
                    for (int i=0; i<areaChooseList.size(); i++) {
                        String choose_id = areaChooseList.get(i);
                        if (areaId.equals(choose_id)) {
                            areaChooseList.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        // 恢復預設
        calendar_location_reset_text.setOnClickListener((v) -> {
            // Clears every area choice, which setData later sends as a null area parameter.
            changeChooseColor(calendar_location_taipei_text, true);
            resetAreaData();
        });

        // 選全部地區
        calendar_location_taipei_text.setOnClickListener((v) -> {
            // Choosing all areas is the same as having none chosen: the list is emptied rather
            // than filled with every ID.
            changeChooseColor(calendar_location_taipei_text, true);
            resetAreaData();
        });

        // 地區完成
        calendar_location_done_text.setOnClickListener((v) -> {
            // None chosen or every area chosen shows the all title with the bar highlighted, one
            // chosen shows that area's name, and any other count shows the generic title and the
            // count. Example: 3 of 12 areas shows the title and 3, while 12 of 12 shows the all
            // title.
            event_calendar_location_search_count.setVisibility(View.GONE);
            page = 0;
            boolean isChoose = areaChooseList.size() > 0;
            changeChooseColor(event_calendar_location_search_layout, isChoose);
            if (areaChooseList.size() == 1) {
                String id = areaChooseList.get(0);
                for (int i=0; i<areaList.size(); i++) {
                    if (areaList.get(i).getAreaId().equals(id)) {
                        String title = areaList.get(i).getAreaName();
                        event_calendar_location_search_text.setText(title);
                        break;
                    }
                }
            } else if (areaChooseList.size() > 1) {
                if (areaChooseList.size() != areaList.size()) {
                    event_calendar_location_search_count.setVisibility(View.VISIBLE);
                    String location_title = getResources().getString(R.string.event_calendar_location);
                    event_calendar_location_search_text.setText(location_title);
                    event_calendar_location_search_count.setText(String.valueOf(areaChooseList.size()));
                } else {
                    String all_title = getResources().getString(R.string.event_calendar_all);
                    event_calendar_location_search_text.setText(all_title);
                    changeChooseColor(event_calendar_location_search_layout, true);
                }
            } else {
                String all_title = getResources().getString(R.string.event_calendar_all);
                event_calendar_location_search_text.setText(all_title);
                changeChooseColor(event_calendar_location_search_layout, true);
            }
            // Requests page 0 with the current category, date and area choices and replaces the
            // list.
            setData(false);
            animateClose(event_calendar_location_list_layout, event_calendar_list_layout);
        });
    }

    /**
     * Bounds the date picker from day 1 of the current month to the last day of the next month,
     * allows several selected dates, and preselects today. dateChooseList is seeded to match the
     * preselected date.
     */
    private void setCalendar() {
        CalendarDay minDate = CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        Calendar nextMonth = (Calendar) calendar.clone();
        // Setting month+1 on the clone relies on Calendar's lenient set, so in December it rolls
        // into January of the next year; getActualMaximum then gives that month's last day for
        // maxDate.
        nextMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, 1);
        CalendarDay maxDate = CalendarDay.from(nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH), nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        event_date_calendar_view.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        event_date_calendar_view.state().edit().setMinimumDate(minDate).setMaximumDate(maxDate).commit();
        event_date_calendar_view.setDateSelected(calendar, true);
        dateChooseList.add(today);
    }

    private void calendarSelect() {
        // Keeps dateChooseList in step with the picker's selection.
        event_date_calendar_view.setOnDateChangedListener((widget, date, selected) -> {
            if (selected) {
                // When the selection grows beyond five dates, the new date is deselected at once
                // and is not added to dateChooseList.
                if (event_date_calendar_view.getSelectedDates().size() > 5) {
                    event_date_calendar_view.setDateSelected(date, false);
                    return;
                }
            }
            String choose_date = df.format(date.getDate());
            if (selected) {
                dateChooseList.add(choose_date);
            } else {
                // Deselecting the only remaining date selects it again, so at least one date stays
                // chosen. Otherwise the first matching string is removed.
                if (dateChooseList.size() != 1) {
                    for (int i=0; i<dateChooseList.size(); i++) {
                        String old_day = dateChooseList.get(i);
                        if (choose_date.equals(old_day)) {
                            dateChooseList.remove(i);
                            break;
                        }
                    }
                } else {
                    event_date_calendar_view.setDateSelected(date, true);
                }
            }
        });
    }

    /**
     * Called on the UI thread after each fresh load. A new layout manager and adapter are created
     * over calendarList each time, while the decoration is added only once.
     */
    private void setEventCalendarList() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        event_calendar_main_recycler.setLayoutManager(mLayoutManager);

        eventCalendarListAdapter = new EventCalendarListAdapter(this, calendarList, eventCalendarCallback());
        event_calendar_main_recycler.setAdapter(eventCalendarListAdapter);

        if (!isReset) {
            event_calendar_main_recycler.addItemDecoration(new EventCalendarListItemDecoration(10));
            isReset = !isReset;
        }
    }

    // 類型勾選圖示
    private void changeCategoryChooseImage(ImageView imageView, int[] attr) {
        // Resolves a theme attribute to a drawable, so the check images follow the active theme.
        // attr holds a single attribute, read at index 0, with 0 returned when the theme does not
        // define it; the TypedArray is recycled afterwards.
        Resources.Theme theme = getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attr);
        imageView.setImageResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();
    }

    // 預設類型
    private void setCategoryList() {
        // Runs on the UI thread once categories arrive. Items at positions 0, 1 and 5 become the
        // default choice, the same set resetCategoryData restores. Example: a list of six or more
        // items gives a count of 3, and a list of two gives 2.
        for (int i=0; i<categoryList.size(); i++) {
            if (i < 2 || i == 5) {
                String aclCategoryID = categoryList.get(i).getAclCategoryID();
                categoryChooseList.add(aclCategoryID);
                categoryList.get(i).setChoose(true);
            }
        }
        if (categoryChooseList.size() > 0) {
            event_calendar_category_search_count.setVisibility(View.VISIBLE);
            event_calendar_category_search_count.setText(String.valueOf(categoryChooseList.size()));
        }
        eventCalendarCategoryAdapter = new EventCalendarCategoryAdapter(this, categoryList);
        calendar_category_listView.setAdapter(eventCalendarCategoryAdapter);
    }

    // 設定地區列表
    private void setAreaList() {
        // Gson returns null for an empty reply body, which this check guards against before
        // building the grid adapter.
        if (areaList != null) {
            eventCalendarAreaAdapter = new EventCalendarAreaAdapter(this, areaList);
            calendar_location_gridView.setAdapter(eventCalendarAreaAdapter);
        }
    }

    // 取得資料
    private void setOriginalData() {
        // The first load uses page 0, today's date, the default categories and no area. The area
        // and category requests start right after and set up their panels when their own replies
        // arrive.
        Object[] dateParam = new Object[]{ today };
        String pageParam = String.valueOf(page);
        getCalendarContent(dateParam, category, null, pageParam, count, false);
        getCalendarArea();
        getCalendarCategory();
    }

    /**
     * Builds request parameters from the current choices. Empty lists fall back to defaults: the
     * three default category IDs, today's date, and a null area. page is read as it stands, so
     * callers set it first.
     */
    private void setData(boolean isMore) {
        String pageParam = String.valueOf(page);
        if (categoryChooseList.size() > 0) {
            category = categoryChooseList.toArray();
        } else {
            category = new Object[]{"acl01", "acl02", "acl06"};
        }
        Object[] dateParam = dateChooseList.size() > 0 ? dateChooseList.toArray() : new Object[]{today};
        Object[] areaParam = areaChooseList.size() > 0 ? areaChooseList.toArray() : null;
        getCalendarContent(dateParam, category, areaParam, pageParam, count, isMore);
    }

    /**
     * Restores the default choice of positions 0, 1 and 5. Check images change only for rows on
     * screen, and the choose flags cover the rest. The bar and the list are not touched until the
     * done button is pressed.
     */
    private void resetCategoryData() {
        categoryChooseList.clear();
        for (int i=0; i<categoryList.size(); i++) {
            View item = calendar_category_listView.getChildAt(i - calendar_category_listView.getFirstVisiblePosition());
            ImageView choose_img = item == null ? null : item.findViewById(R.id.event_calendar_category_check_image);
            if (i < 2 || i == 5) {
                String aclCategoryID = categoryList.get(i).getAclCategoryID();
                categoryChooseList.add(aclCategoryID);
                if (choose_img != null) {
                    changeCategoryChooseImage(choose_img, new int[]{ R.attr.calendarCheck });
                }
                categoryList.get(i).setChoose(true);
            } else {
                if (choose_img != null) {
                    changeCategoryChooseImage(choose_img, new int[]{ R.attr.calendarUncheck});
                }
                categoryList.get(i).setChoose(false);
            }
        }
    }

    /**
     * Unchooses every area. Highlights are cleared only on cells currently on screen, and every
     * item's choose flag is reset.
     */
    private void resetAreaData() {
        areaChooseList.clear();
        for (int i=0; i<areaList.size(); i++) {
            View view = calendar_location_gridView.getChildAt(i - calendar_location_gridView.getFirstVisiblePosition());
            if (view != null) {
                TextView txt = view.findViewById(R.id.calendar_location_grid_text);
                changeChooseColor(txt, false);
            }
            areaList.get(i).setChoose(false);
        }
    }

    /**
     * The chosen and unchosen backgrounds are shared by the filter bars, the grid cells and the
     * all-areas option; the LinearLayout overload below applies the same rule.
     */
    private void changeChooseColor(TextView txt, boolean isChoose) {
        if (isChoose) {
            txt.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_choose_bg);
        } else {
            txt.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_bg);
        }
    }

    private void changeChooseColor(LinearLayout layout, boolean isChoose) {
        if (isChoose) {
            layout.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_choose_bg);
        } else {
            layout.setBackgroundResource(R.drawable.rectangle_event_calendar_layout_bg);
        }
    }

    /**
     * Handed to the list adapter; each call requests the next page and appends it to the list.
     */
    private IEventCalendar eventCalendarCallback() {
        return () -> {
            page++;
            setData(true);
        };
    }

    // 活動內容
    private void getCalendarContent(Object[] day, Object[] category,
                                    Object[] area, String page, String count, boolean isMore) {
        HashMap<String, String> returnMap = new HashMap<>();
        Gson gson = new Gson();
        // Each array is written as JSON into the URL format from ApiList. For example, {"acl01",
        // "acl02"} becomes ["acl01","acl02"] and a null area becomes null. The URL is then encoded
        // and sent as a GET.
        String url = String.format(ApiList.GET_EVENT_CALENDAR_LIST, gson.toJson(day), gson.toJson(category),
                gson.toJson(area), page, count);
        ApiRequest.connectionApi(EventCalendarActivity.this, EncodeUtil.encodeUrl(url), returnMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                            CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);
                            Gson gson = new Gson();
                            JsonObject resultObject = new JsonParser().parse(requestResult).getAsJsonObject();
                            JsonArray resultArray = resultObject.getAsJsonArray("result");
                            ArrayList<CalendarListVo> getList = gson.fromJson(resultArray, new TypeToken<List<CalendarListVo>>() {}.getType());
                            // A fresh load replaces calendarList, while an appended page is staged
                            // in moreList. Either one gets a trailing load row when it holds 20 or
                            // more items.
                            if (!isMore) {
                                calendarList.clear();
                                calendarList.addAll(getList);
                                if (calendarList.size() >= 20) {
                                    calendarList.add(new CalendarListVo("load"));
                                }
                            } else {
                                moreList.clear();
                                moreList.addAll(getList);
                                if (moreList.size() >= 20) {
                                    moreList.add(new CalendarListVo("load"));
                                }
                            }

                            // List and adapter changes are posted to the UI thread through
                            // runOnUiThread.
                            Thread store_thread = new Thread(() -> runOnUiThread(() -> {
                                if (!isMore) {
                                    setEventCalendarList();
                                } else {
                                    // The previous page's trailing load row is removed first, and
                                    // the new page is inserted after the remaining rows. Example:
                                    // 20 events plus the load row make 21 rows; the removal leaves
                                    // 20, and a full next page inserts 21 rows starting at
                                    // position 20.
                                    calendarList.remove(calendarList.size() - 1);
                                    eventCalendarListAdapter.notifyItemRemoved(calendarList.size());
                                    int repeatCount = eventCalendarListAdapter.getItemCount();
                                    calendarList.addAll(moreList);
                                    eventCalendarListAdapter.notifyItemRangeInserted(repeatCount, moreList.size());
                                }
                            }));
                            store_thread.start();
                        } catch (Exception e) {
                            // A malformed reply is logged, and the list keeps its previous
                            // contents.
                            CustomLogUtil.e(TbsMainActivity.class, "取得活動日曆清單錯誤", e);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        // Connection errors are only logged; the list and filters stay as they
                        // were.
                        CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                        CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    // 取得地區
    private void getCalendarArea() {
        HashMap<String, String> returnMap = new HashMap<>();
        ApiRequest.connectionApi(EventCalendarActivity.this, ApiList.GET_EVENT_CALENDAR_AREA, returnMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                            CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);
                            Gson gson = new Gson();
                            // The area reply is parsed as a top-level array, unlike the list and
                            // category replies, which wrap their items in a result field.
                            areaList = gson.fromJson(requestResult, new TypeToken<List<CalendarAreaVo>>() {
                            }.getType());

                            Thread store_thread = new Thread(() -> runOnUiThread(() -> setAreaList()));
                            store_thread.start();
                        } catch (Exception e) {
                            CustomLogUtil.e(TbsMainActivity.class, "取得活動日曆地區錯誤", e);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                        CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    // 取得類別
    private void getCalendarCategory() {
        HashMap<String, String> returnMap = new HashMap<>();
        ApiRequest.connectionApi(EventCalendarActivity.this, ApiList.GET_EVENT_CALENDAR_CATEGORY, returnMap,
                new ApiRequest.Callback() {
                    @Override
                    public void onRequestResult(int status, String requestResult) {
                        try {
                            CustomLogUtil.d(EventCalendarActivity.class, "status = " + status);
                            CustomLogUtil.d(EventCalendarActivity.class, "requestResult = " + requestResult);
                            JsonObject resultObject = new JsonParser().parse(requestResult).getAsJsonObject();
                            JsonArray resultArray = resultObject.getAsJsonArray("result");
                            Gson gson = new Gson();
                            // Replaces categoryList with the fetched items; setCategoryList then
                            // builds the adapter over this new list.
                            categoryList = gson.fromJson(resultArray, new TypeToken<List<CalendarCategoryVo>>() {
                            }.getType());

                            Thread store_thread = new Thread(() -> runOnUiThread(() -> setCategoryList()));
                            store_thread.start();
                        } catch (Exception e) {
                            CustomLogUtil.e(TbsMainActivity.class, "取得活動日曆類別錯誤", e);
                        }
                    }

                    @Override
                    public void onConnectionError(int status, String requestResult) {
                        CustomLogUtil.d(EventCalendarActivity.class, "error status = " + status);
                        CustomLogUtil.d(EventCalendarActivity.class, "error requestResult = " + requestResult);
                    }
                }, ApiRequest.HttpConnectType.HTTP_GET, null);
    }

    // Animation
    private void animateOpen(LinearLayout layout) {
        // The panel is made visible before the slide-up starts. When the animation ends, the date
        // picker is shown, whichever panel was opened.
        layout.setVisibility(View.VISIBLE);
        Animation translate_up = AnimationUtils.loadAnimation(EventCalendarActivity.this, R.anim.translate_up);
        translate_up.reset();
        layout.clearAnimation();
        layout.startAnimation(translate_up);
        translate_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                event_date_calendar_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    private void animateClose(LinearLayout start_layout, LinearLayout close_layout) {
        // Slides start_layout down, then hides both it and the overlay only when the animation
        // ends, so they stay on screen during the slide.
        Animation translate_down = AnimationUtils.loadAnimation(EventCalendarActivity.this, R.anim.translate_down);
        translate_down.reset();
        start_layout.clearAnimation();
        start_layout.startAnimation(translate_down);
        translate_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                start_layout.setVisibility(View.GONE);
                close_layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Picks the open panel from searchChoose and slides it down together with the overlay.
     */
    private void closeBottomLayout() {
        LinearLayout start_layout;
        switch (searchChoose) {
            case 1:
                start_layout = event_calendar_date_list_layout;
                break;
            case 2:
                start_layout = event_calendar_location_list_layout;
                break;
            default:
                start_layout = event_calendar_category_list_layout;
        }
        animateClose(start_layout, event_calendar_list_layout);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is shown, back closes the open panel instead of leaving the screen.
        if (event_calendar_list_layout.getVisibility() == View.VISIBLE) {
            closeBottomLayout();
        } else {
            super.onBackPressed();
        }
    }
}
