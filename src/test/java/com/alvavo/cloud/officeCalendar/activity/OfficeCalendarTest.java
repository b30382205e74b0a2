/*
 * Drives the office calendar screen under Robolectric against a seeded StandInServer. Each test
 * opens OfficeCalendarActivity and waits until the selected day carries a scheme, then synthesizes
 * finger taps on the MonthView and checks the bottom sheet's state, texts and colours. The server
 * is started once per class and StandIn.reset runs after each test, so a seed added by
 * holidayToday or the "down" flag affects only the test that adds it. isSeeded reads the same seed
 * the server serves, which lets a test skip a check that a seeded holiday would break; ofcCalls
 * picks the yearly info requests out of the recorded ones.
 */
package com.alvavo.cloud.officeCalendar.activity;

import static com.alvavo.cloud.StandIn.fromHomeGrid;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.utils.DateUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The office calendar: holidays of this year and the next coloured in the month grid, the day sheet, the year list. */
@RunWith(RobolectricTestRunner.class)
public class OfficeCalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so every expected path, header and tapped day in one
     * test derives from this single reading of the date.
     */
    private final LocalDate today = LocalDate.now();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void tappedHolidayShowsItsSheetAndTheListShowsThisYear() {
        // Seeding comes before the screen opens so the first fetch already returns this entry; the
        // category code here is the one the assertions below expect to show as 調整放假日 on a yellow
        // background.
        holidayToday("4", "調整放假", "與補行上班日對調");
        OfficeCalendarActivity screen = open(fromHomeGrid(R.string.home_function_office_calendar));
        // The first two yearly requests must be this year and then next year, in that order.
        assertEquals("/CSCP_API/ofc/" + today.getYear() + "/info", ofcCalls().get(0));
        assertEquals("/CSCP_API/ofc/" + (today.getYear() + 1) + "/info", ofcCalls().get(1));
        assertEquals(today.getMonthValue() + " 月 " + today.getYear(), text(screen, R.id.office_year_month_text));

        tap(screen, today);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(screen).getState());
        assertEquals("調整放假日", text(screen, R.id.office_calendar_des_category));
        assertEquals("調整放假 ‧ 與補行上班日對調", text(screen, R.id.office_calendar_des_name));
        assertEquals(R.drawable.ovel_office_calendar_yellow,
                shadowOf(screen.findViewById(R.id.office_calendar_des_layout).getBackground()).getCreatedFromResId());
        assertEquals(app.getColor(R.color.office_calendar_yellow), grid(screen).getSelectedCalendar().getSchemeColor());

        screen.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        Intent toList = shadowOf(app).getNextStartedActivity();
        assertEquals(OfficeCalendarListActivity.class.getName(), toList.getComponent().getClassName());
        // The list intent carries the holidays as a JSON string; each entry's stateCalendar must
        // start with the current year and a dash, so next year's holidays never reach the list.
        JsonArray sent = JsonParser.parseString(toList.getStringExtra("hcDataArray")).getAsJsonArray();
        for (int i = 0; i < sent.size(); i++) {
            assertTrue(sent.get(i).getAsJsonObject().get("stateCalendar").getAsString().startsWith(today.getYear() + "-"));
        }
        OfficeCalendarListActivity list = Robolectric.buildActivity(OfficeCalendarListActivity.class, toList).setup().get();
        assertEquals(String.format(app.getString(R.string.office_calendar_list_title), DateUtil.getNowROCYear()),
                text(list, R.id.com_bar_title));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals(sent.size(), rows.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns a holder only for rows already laid out, which
        // setup() has done for the first row.
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("一月一日", text(first, R.id.txt_date));
        assertEquals("中華民國開國紀念日 全國放假一日", text(first, R.id.txt_title) + " " + text(first, R.id.txt_content));
    }

    @Test
    public void weekendWithoutNameAndPlainDaysAndTheNextYear() {
        OfficeCalendarActivity screen = open();
        LocalDate saturday = today.with(TemporalAdjusters.firstInMonth(DayOfWeek.SATURDAY));
        LocalDate weekday = today.with(TemporalAdjusters.firstInMonth(DayOfWeek.WEDNESDAY));
        // If the first Wednesday happens to be a seeded holiday, its sheet would open, so the
        // hidden-sheet check below is skipped for it.
        boolean weekdayIsHoliday = isSeeded(weekday);

        tap(screen, saturday);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(screen).getState());
        assertEquals("例假日", text(screen, R.id.office_calendar_des_category));
        // A Saturday with no seeded name shows the category but an empty name line.
        assertEquals("", text(screen, R.id.office_calendar_des_name));
        if (!weekdayIsHoliday) {
            tap(screen, weekday);
            assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(screen).getState());
        }

        // the next year's holidays are coloured too, and the header follows the year
        CalendarView calendar = grid(screen);
        // At most 23 steps lead from any month to December of next year (from January), so 24 is
        // always enough; the header assertion relies on further scrolls staying on that last
        // month.
        for (int i = 0; i < 24; i++) {
            calendar.scrollToNext();
        }
        assertEquals("12 月 " + (today.getYear() + 1), text(screen, R.id.office_year_month_text));
        tap(screen, LocalDate.of(today.getYear() + 1, 12, 25));
        assertEquals("行憲紀念日 ‧ 全國放假一日", text(screen, R.id.office_calendar_des_name));
        // With the sheet open, back hides the sheet rather than finishing the screen.
        screen.onBackPressed();
        StandIn.waitUntil(() -> sheet(screen).getState() == BottomSheetBehavior.STATE_HIDDEN);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void calendarServerDownLeavesDaysPlainAndTheListClosed() {
        // The flag makes the ofc endpoints fail; open() is not used because it would wait for a
        // scheme that never arrives.
        StandInServer.seed("ofc").addProperty("down", true);
        OfficeCalendarActivity screen = Robolectric.buildActivity(OfficeCalendarActivity.class,
                new Intent(app, OfficeCalendarActivity.class)).setup().get();
        StandIn.waitUntil(() -> ofcCalls().size() == 1);
        tap(screen, today.with(TemporalAdjusters.firstInMonth(DayOfWeek.SATURDAY)));
        // With no holiday data loaded, even a Saturday leaves the sheet hidden.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(screen).getState());

        screen.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        // A failed load blocks the list screen and raises the toast below instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("讀取" + String.format(app.getString(R.string.office_calendar_list_title), DateUtil.getNowROCYear()) + "錯誤",
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the calendar as the home grid does and waits until both years were fetched. */
    private OfficeCalendarActivity open() {
        return open(new Intent(app, OfficeCalendarActivity.class));
    }

    private OfficeCalendarActivity open(Intent intent) {
        // Asserting the component checks that the home grid's intent really targets this screen.
        assertEquals(OfficeCalendarActivity.class.getName(), intent.getComponent().getClassName());
        OfficeCalendarActivity screen = Robolectric.buildActivity(OfficeCalendarActivity.class, intent).setup().get();
        // A scheme on the selected day is taken as the sign that fetched holidays were applied to
        // the grid.
        StandIn.waitUntil(() -> grid(screen).getSelectedCalendar().getScheme() != null);
        // Discards intents started during setup, so later getNextStartedActivity calls see only
        // the list intent.
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    private static List<String> ofcCalls() {
        List<String> paths = new ArrayList<>();
        for (StandInServer.Recorded r : StandInServer.requests()) {
            if (r.path().startsWith("/CSCP_API/ofc/")) {
                paths.add(r.path());
            }
        }
        return paths;
    }

    private void holidayToday(String code, String name, String description) {
        JsonObject day = new JsonObject();
        day.addProperty("date", today.toString());
        day.addProperty("category_code", code);
        day.addProperty("name", name);
        day.addProperty("description", description);
        StandInServer.seed("ofc").getAsJsonArray("dated").add(day);
    }

    private boolean isSeeded(LocalDate day) {
        // Fixed holidays are matched by month and day and dated ones by the full ISO date; for
        // example 2024-03-06 becomes "03-06" for the fixed array.
        String md = String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        for (JsonElement e : StandInServer.seed("ofc").getAsJsonArray("fixed")) {
            if (e.getAsJsonObject().get("date").getAsString().equals(md)) {
                return true;
            }
        }
        for (JsonElement e : StandInServer.filled(StandInServer.seed("ofc").getAsJsonArray("dated")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("date").getAsString().equals(day.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Taps a day of the month shown, as a finger on its cell (weeks start on Sunday, 6 rows). */
    private static void tap(OfficeCalendarActivity screen, LocalDate day) {
        // If several MonthView children exist, the last one found is tapped.
        MonthView month = null;
        ViewGroup calendar = grid(screen);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof MonthView) {
                month = (MonthView) calendar.getChildAt(i);
            }
        }
        // getValue runs Monday 1 to Sunday 7, so % 7 turns Sunday into column 0 of the
        // Sunday-first grid. Example: a month starting on Wednesday gives offset 3, so day 10 has
        // index 12, column 5 and row 1, and the tap lands at x = 5.5·w/7, y = 1.5·h/6.
        int offset = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        int index = offset + day.getDayOfMonth() - 1;
        float x = (index % 7 + 0.5f) * month.getWidth() / 7;
        float y = (index / 7 + 0.5f) * month.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart reads as a click; idling the main looper
        // afterwards lets the click handlers and sheet updates run before the caller asserts.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CalendarView grid(OfficeCalendarActivity screen) {
        return screen.findViewById(R.id.office_calendar_view);
    }

    private static BottomSheetBehavior<View> sheet(OfficeCalendarActivity screen) {
        return BottomSheetBehavior.from(screen.findViewById(R.id.office_calendar_bottom_layout));
    }
}
