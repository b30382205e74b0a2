/*
 * Exercises the event calendar screens end to end against StandInServer's seed data, which tests
 * edit in place through event(id) before any screen loads it. Expected dates are computed from
 * StandInServer.today(), so the assertions hold on whatever day the tests run. The default time
 * zone is switched to StandInServer.ZONE before each test and put back after it. Writes to the
 * device calendar are checked through Robolectric's content-resolver insert log. Navigation is
 * followed through next(...), with each following screen built from the intent it returns.
 */
package com.alvavo.cloud.Zoo.activity;

import static com.alvavo.cloud.StandIn.dialog;
import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.Zoo.adapter.ZooCalendarAdapter;
import com.alvavo.cloud.Zoo.vo.ZooCalendarData;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.server.StandInServer;

/** The zoo's event calendar: events of a day, keyword search, event detail, adding to the device calendar, the map. */
@RunWith(RobolectricTestRunner.class)
public class ZooCalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The JVM default zone before the test, kept so tearDown can restore it.
     */
    private TimeZone deviceZone;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** The phone is in Taipei, like the server's calendar. */
    @Before
    public void inTaipei() {
        // Saved before being replaced, so tests in other classes see the original zone.
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(StandInServer.ZONE));
    }

    @After
    public void tearDown() {
        // Restored before StandIn.reset so the default zone is back even though the seed data was
        // edited.
        TimeZone.setDefault(deviceZone);
        StandIn.reset();
    }

    @Test
    public void calendarListsTodaysEventsAndThoseOfADayTapped() {
        // Another day of this month holds only the night event; today's two events end today.
        LocalDate today = StandInServer.today();
        // Picks another day of the same month: day 1 if today is past the 20th, otherwise day 28.
        // For example, the 25th gives 1 and the 5th gives 28; day 28 exists in every month and
        // cannot be today in that branch.
        LocalDate other = today.withDayOfMonth(today.getDayOfMonth() > 20 ? 1 : 28);
        // event returns the seed object itself, so setting its properties changes what the screens
        // are later served.
        JsonObject night = event("E103");
        night.addProperty("s_date", other.toString());
        night.addProperty("e_date", other.toString());
        for (String id : new String[]{"E101", "E102"}) {
            // Only the end date changes; the seeded start date stays.
            event(id).addProperty("e_date", today.toString());
        }
        for (String id : new String[]{"E100", "E104"}) {
            // Moving both a year back keeps them off both today's list and the other day's list.
            event(id).addProperty("s_date", today.minusYears(1).toString());
            event(id).addProperty("e_date", today.minusYears(1).toString());
        }

        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        zoo.findViewById(R.id.zooCalendar).performClick();
        ZooCalMainActivity calendar = Robolectric.buildActivity(ZooCalMainActivity.class, next(ZooCalMainActivity.class)).setup().get();
        ListView list = calendar.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Each row is title, place, category and session times joined by spaces, as built in
        // rows().
        assertEquals(List.of("大貓熊保育講座 教育中心 保育講座 10:00-10:30、14:00-14:30", "企鵝餵食秀 企鵝館 動物解說 11:00-11:20"), rows(list));
        // LocalDate.toString gives the zero-padded ISO form used in today's list path.
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/calendar/" + today + "/list2").size());
        // The header is the month number, "月", two spaces, then the year.
        assertEquals(today.getMonthValue() + "月  " + today.getYear(), ((TextView) calendar.findViewById(R.id.showDate)).getText().toString());

        GridView grid = calendar.findViewById(R.id.gridview);
        ZooCalendarAdapter days = (ZooCalendarAdapter) grid.getAdapter();
        // days.days holds the cell labels; the day number as text, "1" or "28", finds that day's
        // cell.
        int cell = List.of(days.days).indexOf(String.valueOf(other.getDayOfMonth()));
        grid.performItemClick(days.getView(cell, null, grid), cell, 0);
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("夜間動物園 臺灣動物區 特別活動 18:00-20:00"), rows(list));
        // The tapped day's path is built without zero padding, so month 3 day 1 appears as -3-1,
        // unlike today's ISO path.
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/calendar/" + other.getYear() + "-" + other.getMonthValue()
                + "-" + other.getDayOfMonth() + "/list2").size());
    }

    @Test
    public void keywordSearchListsTheComingRunsAndCancelReturnsToToday() {
        ZooCalMainActivity calendar = Robolectric.buildActivity(ZooCalMainActivity.class, new Intent(app, ZooCalMainActivity.class)).setup().get();
        ListView list = calendar.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        search(calendar, "大貓熊");
        // A search hides the calendar grid and lists the matching events instead of the chosen
        // day's.
        StandIn.waitUntil(() -> calendar.findViewById(R.id.calView).getVisibility() == View.GONE && list.getAdapter().getCount() == 2);
        // Ids are read by tapping each row, because the rows do not show them.
        assertEquals(List.of("E101", "E104"), ids(list));

        search(calendar, "恐龍");
        StandIn.waitUntil(() -> "查無活動訊息".equals(ShadowToast.getTextOfLatestToast()));
        // The keyword search uses its own path, without a date.
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/calendar/keyword/恐龍/list").size());

        // Cancel shows the grid again at once; the list reloads afterwards.
        calendar.findViewById(R.id.cancelSearch).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calView).getVisibility());
        // The second request to today's list comes from cancel, the first from opening the screen.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/calendar/" + StandInServer.today() + "/list2").size() == 2
                && list.getAdapter().getCount() == 2);
        assertEquals("", ((EditText) calendar.findViewById(R.id.searchActET)).getText().toString());
    }

    @Test
    public void eventDetailShowsSessionsAndRunsAndOpensLinkPictureMapAndCalendar() {
        ZooCalMainActivity calendar = Robolectric.buildActivity(ZooCalMainActivity.class, new Intent(app, ZooCalMainActivity.class)).setup().get();
        ListView list = calendar.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = next(ZooCalendarDetailActivity.class);
        // The detail is opened by the event's id alone.
        assertEquals("E101", open.getStringExtra("titleId"));

        ZooCalendarDetailActivity detail = Robolectric.buildActivity(ZooCalendarDetailActivity.class, open).setup().get();
        LinearLayout sessions = detail.findViewById(R.id.timeLayout);
        // Waits for both session rows and the run dates, which fill in separately.
        StandIn.waitUntil(() -> sessions.getChildCount() == 2 && text(detail, R.id.activityTime).length() > 0);
        LocalDate today = StandInServer.today();
        assertEquals("大貓熊保育講座", text(detail, R.id.title_name));
        assertEquals("臺北市文山區新光路二段30號", text(detail, R.id.address));
        assertEquals(today + " - " + today.plusDays(2), text(detail, R.id.s_date));
        assertEquals("14:00 14:30", ((TextView) sessions.getChildAt(1).findViewById(R.id.startTime)).getText() + " "
                + ((TextView) sessions.getChildAt(1).findViewById(R.id.endTime)).getText());
        // Each run is start and end date, one per line, and the last line also ends with a
        // newline.
        assertEquals(today + " - " + today.plusDays(2) + "\n" + today.plusDays(14) + " - " + today.plusDays(15) + "\n",
                text(detail, R.id.activityTime));
        assertEquals("由保育員介紹大貓熊的日常照顧與健康檢查。", text(detail, R.id.brief));

        // Link, picture, map and add-to-calendar are all shown for this event; each tap starts its
        // own screen.
        detail.findViewById(R.id.url_link).performClick();
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/zoo-event-E101", next(ZooLinksWebViewActivity.class).getStringExtra("linkUrl"));
        detail.findViewById(R.id.image_url).performClick();
        assertEquals("大貓熊保育講座海報", next(ZooShowPicDetailActivity.class).getStringExtra("title_name"));
        detail.findViewById(R.id.coordinate).performClick();
        ZooCalendarMapActivity map = Robolectric.buildActivity(ZooCalendarMapActivity.class, next(ZooCalendarMapActivity.class)).setup().get();
        Marker marker = mapOf(map).getMarkers().get(0);
        // The event map marker carries the title and a short snippet at the event's position.
        assertEquals("大貓熊保育講座 認識大貓熊的保育工作", marker.getTitle() + " " + marker.getSnippet());
        assertEquals(24.9982, marker.getPosition().latitude, 1e-9);
        detail.findViewById(R.id.addToCal).performClick();
        Intent add = next(ZooAddToCalActivity.class);
        // The add screen receives only the title and address.
        assertEquals("大貓熊保育講座 臺北市文山區新光路二段30號", add.getStringExtra("title") + " " + add.getStringExtra("addr"));
    }

    @Test
    public void eventWithoutLinkPictureOrPlaceHidesThoseOptions() {
        // E103 has no link, picture or place, and the test opens its detail directly by id.
        Intent open = new Intent(app, ZooCalendarDetailActivity.class).putExtra("titleId", "E103");
        ZooCalendarDetailActivity detail = Robolectric.buildActivity(ZooCalendarDetailActivity.class, open).setup().get();
        StandIn.waitUntil(() -> text(detail, R.id.title_name).length() > 0 && text(detail, R.id.activityTime).length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.otherInfo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.briefLayout).getVisibility());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.timeLayout)).getChildCount());
        detail.findViewById(R.id.addToCal).performClick();
        // Without a place, the add-to-calendar tap starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void addingTheEventWritesItAndItsReminderToTheDeviceCalendar() {
        // Calendar read and write permissions are granted before the add screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Intent open = new Intent(app, ZooAddToCalActivity.class).putExtra("title", "企鵝餵食秀").putExtra("addr", "臺北市文山區新光路二段30號");
        ZooAddToCalActivity add = Robolectric.buildActivity(ZooAddToCalActivity.class, open).setup().get();
        assertEquals("企鵝餵食秀", text(add, R.id.cal_name));
        Spinner reminder = add.findViewById(R.id.cal_spinner);
        // Spinner position 3 maps to a 15-minute reminder, as the insert below shows.
        reminder.setSelection(3);
        // Idling lets the spinner's selection callback run before submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.cal_description)).setText(" 帶孩子一起看 ");
        add.findViewById(R.id.cal_submit).performClick();

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // One submit makes two inserts in order: the event, then its reminder.
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("企鵝餵食秀", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("臺北市文山區新光路二段30號", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        // The description is stored trimmed of its surrounding spaces.
        assertEquals("帶孩子一起看", event.getAsString(CalendarContract.Events.DESCRIPTION));
        // With no writable calendar set up by this test, the event goes to calendar id 1.
        assertEquals(1, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        ContentValues alarm = inserts.get(1).getContentValues();
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
        assertEquals(15, (int) alarm.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(app.getString(R.string.cal_add_ok), ShadowToast.getTextOfLatestToast());

        // "不提醒" writes the event alone.
        reminder.setSelection(0);
        // The selection callback has to run before the second submit too.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.cal_submit).performClick();
        // One more insert brings the total from 2 to 3: the event without a reminder.
        assertEquals(3, shadowOf(app.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void theEventGoesIntoTheCalendarTheDeviceLetsTheUserWriteTo() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The device's only writable calendar has id 3.
        StandIn.writableCalendar(app.getContentResolver(), 3);
        Intent open = new Intent(app, ZooAddToCalActivity.class).putExtra("title", "企鵝餵食秀").putExtra("addr", "臺北市文山區新光路二段30號");
        ZooAddToCalActivity add = Robolectric.buildActivity(ZooAddToCalActivity.class, open).setup().get();
        add.findViewById(R.id.cal_submit).performClick();
        ContentValues event = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The event is written to the id the device reports as writable, 3 here, not to the
        // default 1.
        assertEquals(3, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void mapButtonShowsTheListedEventsOnTheParkMapOnceTheParkDataIsCurrent() {
        Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup();
        // Waits for the main screen's start-up work to store the version name before the calendar
        // opens.
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        ZooCalMainActivity calendar = Robolectric.buildActivity(ZooCalMainActivity.class, new Intent(app, ZooCalMainActivity.class)).setup().get();
        ListView list = calendar.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // The first tap finds the park data out of date; the dialog's positive button starts the
        // update.
        calendar.findViewById(R.id.detailMap).performClick();
        dialog("尚未更新園區資料庫，無法開啟導覽地圖").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The update counts as done once a check date is stored and both update requests were
        // made.
        StandIn.waitUntil(() -> !ProfileStorageUtil.getInstance().getZooCheckDate().isEmpty()
                && StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2);
        // The second tap opens the map with isFromCal and the listed events.
        calendar.findViewById(R.id.detailMap).performClick();
        Intent open = next(ZooMapNavigationActivity.class);
        assertTrue(open.getBooleanExtra("isFromCal", false));
        @SuppressWarnings("unchecked")
        List<ZooCalendarData> events = (List<ZooCalendarData>) open.getSerializableExtra("calDataList");
        // Both events listed for today are handed to the map.
        assertEquals(2, events.size());

        // Location permissions and a seen readme let the map open straight onto its markers.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProfileStorageUtil.getInstance().setZooReadme(false);
        ZooMapNavigationActivity map = Robolectric.buildActivity(ZooMapNavigationActivity.class, open).setup().get();
        List<String> eventMarkers = new ArrayList<>();
        for (Marker m : mapOf(map).getMarkers()) {
            // Only markers with an icon are event markers; the colour comes from the icon's
            // drawable resource.
            if (m.getIcon() != null) {
                eventMarkers.add(m.getTitle() + " " + m.getSnippet() + " " + (m.getIcon().getResourceId() == R.drawable.marker_orange ? "orange" : "blue"));
            }
        }
        // The first listed event is drawn orange and the second blue.
        assertEquals(List.of("大貓熊保育講座 教育中心 orange", "企鵝餵食秀 企鵝館 blue"), eventMarkers);
    }

    // ---- helpers ----

    private static JsonObject event(String id) {
        // Scans the seeded events array by title_id.
        for (JsonElement e : StandInServer.seed("zoo").getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("title_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // A missing id fails the test at setup rather than later at an assertion.
        throw new AssertionError("no event " + id);
    }

    private static void search(ZooCalMainActivity calendar, String keyword) {
        EditText field = calendar.findViewById(R.id.searchActET);
        // Focus is requested on the field the way typing would give it focus.
        field.requestFocus();
        // Robolectric's activity keeps its own "current focus"; on a phone it is the field being typed in.
        shadowOf(calendar).setCurrentFocus(field);
        field.setText(keyword);
        // Acts as the keyboard's search key, which starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Each row as "title place category times". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Reads title, place, category and session times from fixed view ids in each row.
            rows.add(((TextView) row.findViewById(R.id.title_name)).getText() + " " + ((TextView) row.findViewById(R.id.location)).getText()
                    + " " + ((TextView) row.findViewById(R.id.view2)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText());
        }
        return rows;
    }

    /** The event ids the rows open, by tapping each. */
    private List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each tap starts the detail screen; next(...) reads that intent's titleId before the
            // next row is tapped.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            ids.add(next(ZooCalendarDetailActivity.class).getStringExtra("titleId"));
        }
        return ids;
    }
}
