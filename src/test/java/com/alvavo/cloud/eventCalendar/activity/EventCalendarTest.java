/*
 * Exercises the event calendar list, its category, date and district filter panels, its paging,
 * the event detail page and the home screen's event teasers. It checks both what the screens show
 * and the request paths StandInServer recorded. The helpers share the field screen, which open
 * sets, so panel, click, pick, tapDay and day act on the most recently opened list and must follow
 * a call to open. Each simulated tap is followed by layout, which drains the main looper and lays
 * the window out, because adapter views and the calendar create their child views only during
 * layout. Expected dates are built from StandInServer.today, so paths and texts follow the
 * server's seed.
 */
package com.alvavo.cloud.eventCalendar.activity;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.EncodeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.LocalDate;

import stubs.server.StandInServer;

/** The event calendar: the list and its filters, paging, the event page, and the home screen's teasers. */
@RunWith(RobolectricTestRunner.class)
public class EventCalendarTest {

    /**
     * Every list request path ends with this suffix; listAsked uses it to pick the list requests
     * out of all those recorded.
     */
    private static final String LIST = "/listByPagging2019";
    /**
     * The categories the list asks for when the user has chosen none; the category tests start
     * from these three.
     */
    private static final String DEFAULT_CATEGORIES = "[\"acl01\",\"acl02\",\"acl06\"]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDate today = StandInServer.today();
    /**
     * The list screen last built by open; the filter helpers act on it.
     */
    private EventCalendarActivity screen;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void listAddressIsEncodedAndANonAddressComesBackAsGiven() {
        // Only the bracket and quote characters in the path are percent-encoded ([ to %5B, " to
        // %22, ] to %5D), while scheme, host and slashes stay; a string that is not a full address
        // comes back unchanged.
        assertEquals("http://host/acl/%5B%22acl01%22%5D/1", EncodeUtil.encodeUrl("http://host/acl/[\"acl01\"]/1"));
        assertEquals("acl/list", EncodeUtil.encodeUrl("acl/list"));
    }

    @Test
    public void homeMoreImageOpensTodaysEventsOfTheDefaultCategories() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the starts made while the home was set up, so the next started activity is the one
        // the more image sends.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.home_more_image).performClick();
        RecyclerView list = open(shadowOf(app).getNextStartedActivity());

        // The path carries, in order, the dates array, the categories array, the district (null
        // when none), the page index counted from 0 and the page size 20.
        assertEquals("/CSCP_API/acl/[\"" + today + "\"]/" + DEFAULT_CATEGORIES + "/null/0/20" + LIST,
                listAsked(1));
        // After one full page of 20 events, the adapter holds one item more than the events.
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("地圖與城市展 展覽 南港區 " + today.minusDays(25),
                text(first, R.id.calendar_main_recycler_title) + " " + text(first, R.id.calendar_main_recycler_category_name)
                        + " " + text(first, R.id.calendar_main_recycler_area) + " " + text(first, R.id.calendar_main_recycler_date));
        // The category count appears later than the list, so it is awaited; 3 is the number of
        // default categories.
        StandIn.waitUntil(() -> screen.findViewById(R.id.event_calendar_category_search_count).getVisibility() == View.VISIBLE);
        assertEquals("3", text(screen, R.id.event_calendar_category_search_count));
    }

    @Test
    public void categoryDateAndDistrictNarrowTheList() {
        RecyclerView list = open(new Intent(app, EventCalendarActivity.class));

        panel(R.id.event_calendar_category_search_layout);
        // With acl01, acl02 and acl06 preselected, these two taps leave only acl06 in the request
        // asserted below.
        pick(R.id.calendar_category_listView, 0);
        pick(R.id.calendar_category_listView, 1);
        click(R.id.calendar_category_done_text);
        panel(R.id.event_calendar_date_search_layout);
        // Today is already chosen on open, so adding today plus 9 gives two dates, which the date
        // count shows as 2.
        tapDay(today.plusDays(9));
        click(R.id.calendar_date_done_text);
        panel(R.id.event_calendar_location_search_layout);
        // The district grid gets its adapter from a separate response, so it is awaited before
        // position 5 is tapped; the request shows that choice as district 108.
        StandIn.waitUntil(() -> ((AdapterView<?>) screen.findViewById(R.id.calendar_location_gridView)).getAdapter() != null);
        pick(R.id.calendar_location_gridView, 5);
        click(R.id.calendar_location_done_text);

        // The fourth list request: one from opening, then one for each of the three done buttons.
        assertEquals("/CSCP_API/acl/[\"" + today + "\",\"" + today.plusDays(9) + "\"]/[\"acl06\"]/[\"108\"]/0/20" + LIST,
                listAsked(4));
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("城市綠生活講座", text(row(list, 0), R.id.calendar_main_recycler_title));
        assertEquals("古蹟夜間導覽 講座 萬華區", text(row(list, 1), R.id.calendar_main_recycler_title) + " "
                + text(row(list, 1), R.id.calendar_main_recycler_category_name) + " " + text(row(list, 1), R.id.calendar_main_recycler_area));
        // Each of the three search buttons reflects its panel: the chosen category's name, the
        // number of dates and the district's name.
        assertEquals("講座 2 萬華區", text(screen, R.id.event_calendar_category_search_text)
                + " " + text(screen, R.id.event_calendar_date_search_count)
                + " " + text(screen, R.id.event_calendar_location_search_text));
    }

    @Test
    public void rowOpensTheEventPageWhosePictureOpensTheViewer() {
        RecyclerView list = open(new Intent(app, EventCalendarActivity.class));
        View row = row(list, 2);
        assertEquals("老物件生活展", text(row, R.id.calendar_main_recycler_title));
        row.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EventCalendarContentActivity.class.getName(), intent.getComponent().getClassName());

        EventCalendarContentActivity page = content(intent);
        // The detail request path ends with the function id acl, the row id A2009 and /row.
        assertEquals("/CSCP_API/acl/acl/A2009/row", StandInServer.requestsTo("/row").get(0).path());
        assertEquals("展覽 北投溫泉博物館 臺北市北投區中山路 2 號 免費入場 " + today.minusDays(18) + "~" + today.plusDays(21),
                text(page, R.id.event_calendar_content_category) + " " + text(page, R.id.event_calendar_content_location) + " "
                        + text(page, R.id.event_calendar_content_address) + " " + text(page, R.id.event_calendar_content_admission)
                        + " " + text(page, R.id.event_calendar_content_date));
        String summary = text(page, R.id.event_calendar_content_summary);
        // The summary must show HTML entities and escaped carriage returns already turned into
        // text; the message argument prints the whole summary if the check fails.
        assertTrue(summary, summary.startsWith("老物件生活展，地點在北投溫泉博物館。") && !summary.contains("&lt;") && !summary.contains("\\r"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.event_calendar_content_image_layout).getVisibility());

        page.findViewById(R.id.event_calendar_content_image).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(SnvImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives an absolute image address: the server's base address joined with the
        // image path.
        assertEquals(StandInServer.baseUrl() + "/stand-in/img/acl-exhibit.png", viewer.getStringExtra("imageUrl"));
    }

    @Test
    public void homeTeaserOpensItsEventPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView teasers = home.findViewById(R.id.home_event_news_recycler_view);
        StandIn.waitUntil(() -> teasers.getAdapter() != null && teasers.getAdapter().getItemCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        // The teaser at position 1 carries function id acl and row id A1002; the page built from
        // these extras must show that event's title and dates.
        row(teasers, 1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("acl A1002", intent.getStringExtra("function_id") + " " + intent.getStringExtra("row_id"));

        EventCalendarContentActivity page = content(intent);
        assertEquals("城市藝術節：當代版畫展 " + today + "~" + today.plusDays(14),
                text(page, R.id.event_calendar_content_title) + " " + text(page, R.id.event_calendar_content_date));
        page.findViewById(R.id.event_calendar_content_image).performClick();
        assertEquals(StandInServer.baseUrl() + "/stand-in/img/acl-print-2.png",
                shadowOf(app).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    @Test
    public void nextPageIsAskedOnlyAfterAFullPage() {
        RecyclerView list = open(new Intent(app, EventCalendarActivity.class));
        assertEquals(1, StandInServer.requestsTo(LIST).size());
        // Scrolling to position 20, the item just after the first 20 events, asks for the next
        // page; the wait then sees 24 items, the 20 events plus 4 more.
        row(list, 20);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 20 + 4);
        // The second request repeats the first, except for page index 1.
        assertEquals("/CSCP_API/acl/[\"" + today + "\"]/" + DEFAULT_CATEGORIES + "/null/1/20" + LIST,
                listAsked(2));
        assertEquals("科普天文講座", text(row(list, 20), R.id.calendar_main_recycler_title));
        assertEquals("週末午後爵士", text(row(list, 23), R.id.calendar_main_recycler_title));
        // Still exactly two list requests: the second page brought 4 events, fewer than 20, so
        // laying out its rows asks for no third page.
        assertEquals(2, StandInServer.requestsTo(LIST).size());
    }

    @Test
    public void datesStayBetweenOneAndFive() {
        open(new Intent(app, EventCalendarActivity.class));
        panel(R.id.event_calendar_date_search_layout);
        // Today is chosen on open, so the fifth tap would make six dates; it is refused, as the
        // next assertion shows.
        for (int i = 1; i <= 5; i++) {
            tapDay(today.plusDays(i));
        }
        assertFalse(day(today.plusDays(5)).isChecked());
        click(R.id.calendar_date_done_text);
        // The request holds today and the next four days, five dates in all, in the order they
        // were chosen.
        assertTrue(listAsked(2).startsWith("/CSCP_API/acl/[\"" + today + "\",\"" + today.plusDays(1) + "\",\"" + today.plusDays(2)
                + "\",\"" + today.plusDays(3) + "\",\"" + today.plusDays(4) + "\"]/"));
        assertEquals("5", text(screen, R.id.event_calendar_date_search_count));

        panel(R.id.event_calendar_date_search_layout);
        // Reset clears the chosen dates, so tapping today chooses it alone; a single date that is
        // today makes the button read the today label.
        click(R.id.calendar_date_reset_text);
        tapDay(today);
        assertTrue(day(today).isChecked());
        click(R.id.calendar_date_done_text);
        assertTrue(listAsked(3).startsWith("/CSCP_API/acl/[\"" + today + "\"]/"));
        assertEquals(app.getString(R.string.event_calendar_today),
                text(screen, R.id.event_calendar_date_search_text));
    }

    @Test
    public void categoriesKeepAtMostThreeDroppingTheOldest() {
        open(new Intent(app, EventCalendarActivity.class));
        panel(R.id.event_calendar_category_search_layout);
        // One tap on top of the three defaults yields acl02, acl06, acl03: the oldest, acl01, is
        // dropped and the new one appended, so three remain.
        pick(R.id.calendar_category_listView, 2);
        click(R.id.calendar_category_done_text);
        assertTrue(listAsked(2).contains("/[\"acl02\",\"acl06\",\"acl03\"]/null/0/"));

        panel(R.id.event_calendar_category_search_layout);
        pick(R.id.calendar_category_listView, 5);
        pick(R.id.calendar_category_listView, 2);
        pick(R.id.calendar_category_listView, 1);
        click(R.id.calendar_category_done_text);
        // After three more taps only acl02 remains, and the category text then shows that one
        // category's name.
        assertTrue(listAsked(3).contains("/[\"acl02\"]/null/0/"));
        assertEquals("音樂", text(screen, R.id.event_calendar_category_search_text));
    }

    @Test
    public void unknownEventLeavesThePageUnfilled() {
        // A9999 is a row the server answers with status 404.
        Intent intent = new Intent(app, EventCalendarContentActivity.class)
                .putExtra("function_id", "acl").putExtra("row_id", "A9999");
        EventCalendarContentActivity page = Robolectric.buildActivity(EventCalendarContentActivity.class, intent).setup().get();
        // The failed load shows only as an error line logged under this tag, so the test waits for
        // it; the page keeps an empty title and a hidden image.
        StandIn.waitUntil(() -> ShadowLog.getLogsForTag("EventCalendarActivity").stream()
                .anyMatch(log -> log.msg.equals("error status = 404")));
        assertEquals("", text(page, R.id.event_calendar_content_title));
        assertEquals(View.GONE, page.findViewById(R.id.event_calendar_content_image_layout).getVisibility());
    }

    /** Opens the calendar with the intent the home sends and waits for its first list. */
    private RecyclerView open(Intent intent) {
        // Checks the intent targets the list screen, since open is also given intents captured
        // from the home.
        assertEquals(EventCalendarActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(EventCalendarActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.event_calendar_main_recycler);
        // Waits for both the list's adapter and the category list's adapter, so the panel helpers
        // find items to tap.
        StandIn.waitUntil(() -> list.getAdapter() != null
                && ((AdapterView<?>) screen.findViewById(R.id.calendar_category_listView)).getAdapter() != null);
        return list;
    }

    private EventCalendarContentActivity content(Intent intent) {
        EventCalendarContentActivity page = Robolectric.buildActivity(EventCalendarContentActivity.class, intent).setup().get();
        // A non-empty title shows the detail response has been applied to the page.
        StandIn.waitUntil(() -> !text(page, R.id.event_calendar_content_title).isEmpty());
        return page;
    }

    /** The path of the n-th list request (from 1), once the stand-in has it. */
    private static String listAsked(int n) {
        // Requests are recorded as they arrive, so this waits until at least n exist; n counts
        // from 1.
        StandIn.waitUntil(() -> StandInServer.requestsTo(LIST).size() >= n);
        return StandInServer.requestsTo(LIST).get(n - 1).path();
    }

    /** Opens a filter panel by its search button. */
    private void panel(int searchButton) {
        screen.findViewById(searchButton).performClick();
        layout();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        layout();
    }

    /** Taps the position-th item of a list or grid of the open panel. */
    private void pick(int id, int position) {
        AdapterView<?> view = screen.findViewById(id);
        // getChildAt takes an index among the laid-out children, so the first visible position is
        // subtracted; an item not laid out gives null and fails the assertion.
        View item = view.getChildAt(position - view.getFirstVisiblePosition());
        assertNotNull("no item " + position, item);
        // performItemClick runs the same item-click listener a tap would, passing the adapter's id
        // for that position.
        view.performItemClick(item, position, view.getItemIdAtPosition(position));
        layout();
    }

    private void tapDay(LocalDate date) {
        day(date).performClick();
        layout();
    }

    /** The shown, enabled day (a DayView, package-private in the library) of the calendar panel for the date. */
    private CheckedTextView day(LocalDate date) {
        // CalendarDay.from takes months counted from 0, so 1 is taken off the java.time month.
        CheckedTextView day = findDay(screen.findViewById(R.id.event_date_calendar_view),
                CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()));
        assertNotNull("no day " + date, day);
        return day;
    }

    private static CheckedTextView findDay(View view, CalendarDay date) {
        // Only shown, enabled checked text views are candidates, so hidden or disabled day cells
        // are never returned.
        if (view instanceof CheckedTextView && view.getVisibility() == View.VISIBLE && view.isEnabled()) {
            try {
                // getDate is looked up on the runtime class and made accessible before the call;
                // any reflection failure becomes a test failure.
                Method getDate = view.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                // A day cell for another date yields null, so the search goes on with the
                // remaining siblings.
                return date.equals(getDate.invoke(view)) ? (CheckedTextView) view : null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first search through the children; the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckedTextView day = findDay(((ViewGroup) view).getChildAt(i), date);
                if (day != null) {
                    return day;
                }
            }
        }
        return null;
    }

    private void layout() {
        // Runs queued main-thread work, such as click handlers and posted updates, before
        // measuring, so the layout reflects their results.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }

    /** The holder view at position, after scrolling the list there. */
    private static View row(RecyclerView list, int position) {
        // Scroll, then idle, then layout: the scroll takes effect during layout, and
        // findViewHolderForAdapterPosition finds only rows attached after it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }
}
