/*
 * Runs the app's launch under Robolectric. It first reads the bus favourite groups already in the
 * database, before any screen opens. It then moves the main looper's clock to let the splash
 * screen's delayed start of MainActivity run, or to show that destroying the splash drops it.
 * Finally it builds the home screen from the intent the splash sent and reads what it shows once
 * the server data has arrived. StandIn.start runs once for the class and StandIn.reset after each
 * test.
 */
package com.alvavo.cloud.activity;

import static com.alvavo.cloud.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusFavoriteGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The start: application, splash, and the home screen filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application of the running test; its shadow records every activity started,
     * which is how the splash's hand-off to the home is seen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void splashLeftBeforeThreeSecondsOpensNoHome() {
        ActivityController<LogoMainActivity> splash = Robolectric.buildActivity(LogoMainActivity.class).setup();
        // Waits until the splash has work queued on the main looper, pending now or scheduled
        // later, so the teardown below comes after the delayed start has been posted.
        StandIn.waitUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle()
                || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // Tearing the splash down before its delay ends is the case under test; the 3100 ms that
        // follow pass the three-second mark, so a start still queued would surface.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startSeedsBusGroupsThenSplashOpensHomeFilledFromServer() {
        List<String> groups = new ArrayList<>();
        // Each group is formatted as "id name" so the whole seeded set compares in one assertion;
        // the four rows exist before any screen is built.
        for (BusFavoriteGroup group : ITaipeiDatabase.getInstance(app).busFavoriteGroupDao().loadAll()) {
            groups.add(group.getId() + " " + group.getGroupName());
        }
        assertEquals(List.of("1 " + app.getString(R.string.bus_no_category), "2 " + app.getString(R.string.bus_work),
                "3 " + app.getString(R.string.bus_after_work), "4 " + app.getString(R.string.bus_holiday_group)), groups);

        LogoMainActivity splash = Robolectric.buildActivity(LogoMainActivity.class).setup().get();
        StandIn.waitUntil(() -> !shadowOf(Looper.getMainLooper()).isIdle()
                || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // 2900 ms falls short of the splash's delay and 200 ms more passes it, so the pair pins
        // the delay between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Raises the seeded AQI to 120 before the home is built, so the home's request receives
        // that value; the expected text below is what the screen shows for 120.
        StandInServer.seed("home").getAsJsonObject("air").addProperty("aqi", 120);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView events = home.findViewById(R.id.home_event_news_recycler_view);
        // The news list fills only when a response arrives, so the test waits for a non-empty
        // adapter before reading the weather fields.
        StandIn.waitUntil(() -> events.getAdapter() != null && events.getAdapter().getItemCount() > 0);
        assertEquals("對敏感族群不健康", ((TextView) home.findViewById(R.id.home_weather_aqi_value)).getText().toString());
        assertEquals("中量級", ((TextView) home.findViewById(R.id.home_weather_uvi_value)).getText().toString());
        assertEquals(4, events.getAdapter().getItemCount());
        // A RecyclerView creates its rows only during layout; measuring and laying it out at 1000
        // by 2000 makes the children exist for texts to read.
        events.measure(0, 0);
        events.layout(0, 0, 1000, 2000);
        assertTrue(texts(events).contains("河濱音樂季開幕演出"));

        ExpandableListView drawer = home.findViewById(R.id.nav_menu_list_view);
        // The expected count is read from the raw menu JSON, so the drawer must have one group per
        // top-level entry of that file.
        JsonArray menu = JsonParser.parseReader(new InputStreamReader(app.getResources().openRawResource(R.raw.menu))).getAsJsonArray();
        assertEquals(menu.size(), drawer.getExpandableListAdapter().getGroupCount());
    }
}
