/*
 * Robolectric tests that drive BUSMainActivity, BusSettingActivity and BusAddFavoriteActivity
 * against the "bus" seed of StandInServer. They check shown text, database row counts and the
 * requests the server recorded. StandIn.start runs once for the class and StandIn.reset runs after
 * each test. Before each test the app gets location permission, an enabled GPS provider with a
 * last known fix at BusJobsTest.LAT/LNG, and a server clock of 08:00:00. Every activity is built
 * through open, which calls BusJobsTest.routeTableStored after setup. search and favourites wait
 * for the list state that each assertion needs.
 */
package com.alvavo.cloud.Bus.activity;

import static com.alvavo.cloud.Bus.activity.BusJobsTest.chooseItem;
import static com.alvavo.cloud.Bus.activity.BusJobsTest.layout;
import static com.alvavo.cloud.Bus.activity.BusJobsTest.row;
import static com.alvavo.cloud.Bus.activity.BusJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.utils.DateUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.server.StandInServer;

/** The rules the bus jobs rest on: daily route table, keypad patterns, search range and keyword, favourite states. */
@RunWith(RobolectricTestRunner.class)
public class BusRulesTest {

    /**
     * The Robolectric application, used to grant permissions, reach the location service, build
     * intents and read the next started activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gpsAndClock() {
        // Grants both location permissions up front, so the nearby-stop search can read the
        // location without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(BusJobsTest.LAT);
        location.setLongitude(BusJobsTest.LNG);
        location.setTime(System.currentTimeMillis());
        // This fix is what the nearby-stop search uses: the 1000 m request asserted in
        // searchRangeAndStopsNearAKeyword is built from these same LNG and LAT values.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Sets the default server clock for every test. favouriteStatesAndDuplicates overrides it
        // with 03:00:00 before opening, and aClosedGroupShowsTheTimesRefreshedWhileItWasClosed
        // moves it to 08:02:00 partway through.
        StandInServer.seed("bus").addProperty("clock", "08:00:00");
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void theRouteTableIsFetchedOnceADayAndOnRequest() {
        // With the stored update time set to now, opening the main screen must not fetch the route
        // table, so zero requests reach the topics_all2 path.
        ProfileStorageUtil.getInstance().setBusUpdateTime(DateUtil.sdfHMS.format(new Date()));
        open(new Intent(app, BUSMainActivity.class));
        assertEquals(0, StandInServer.requestsTo("/trf/bus/%/topics_all2").size());

        // 86,400,000 ms is 24 hours, so the stored time falls on yesterday. Opening then fetches
        // once, and the wait holds until the stored time starts with today's yyyy/MM/dd, meaning
        // the screen rewrote it after the fetch.
        ProfileStorageUtil.getInstance().setBusUpdateTime(DateUtil.sdfHMS.format(new Date(System.currentTimeMillis() - 86_400_000L)));
        open(new Intent(app, BUSMainActivity.class));
        StandIn.waitUntil(() -> ProfileStorageUtil.getInstance().getBusUpdateTime()
                .startsWith(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        assertEquals(1, StandInServer.requestsTo("/trf/bus/%/topics_all2").size());

        // The settings page shows the stored route count (seven seeded routes). Pressing update
        // fetches again even though today's fetch is done, giving a second request and still seven
        // rows.
        BusSettingActivity setting = Robolectric.buildActivity(BusSettingActivity.class).setup().get();
        TextView count = setting.findViewById(R.id.updateCount);
        StandIn.waitUntil(() -> "7 筆".equals(text(count)));
        setting.findViewById(R.id.updateBtn).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/trf/bus/%/topics_all2").size() == 2
                && ITaipeiDatabase.getInstance(app).busRouteDao().getTableCount() == 7);
    }

    @Test
    public void keypadPatterns() {
        // Waits for the seven routes in the local table before pressing keys, since the key search
        // lists routes from that table.
        BUSMainActivity bus = open(new Intent(app, BUSMainActivity.class));
        StandIn.waitUntil(() -> ITaipeiDatabase.getInstance(app).busRouteDao().getTableCount() == 7);
        ListView routes = bus.findViewById(R.id.buslist);

        // Keys combine in order: btnBusOther1 followed by btnBus1 narrows the list to a single
        // route, while btnBusSmall alone gives the same route.
        assertEquals(List.of("市民小巴1"), search(bus, R.id.btnBusOther1, R.id.btnBus1));
        assertEquals(List.of("敦化幹線"), search(bus, R.id.btnBusOther3));
        assertEquals(List.of("市民小巴1"), search(bus, R.id.btnBusSmall));
        // nothing found: one "no detail" row that opens nothing
        assertEquals(List.of("目前沒有訊息"), search(bus, R.id.btnBusBlue, R.id.btnBus9));
        // The single row shown when nothing matches starts no activity when tapped, so the next
        // started activity is null.
        routes.performItemClick(row(routes, 0), 0, 0);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Clear empties the route list and puts the prompt text back in the search number field.
        bus.findViewById(R.id.btnBusClear).performClick();
        StandIn.waitUntil(() -> routes.getAdapter().getCount() == 0);
        assertEquals("請輸入公車路線", text(bus.findViewById(R.id.busSearchNumber)));
    }

    @Test
    public void aNightRouteByItsNumber() {
        // The night route is added to the seed before the screen opens, so the fetched table holds
        // eight routes and the wait checks for 8 rather than 7.
        JsonObject night = new JsonObject();
        night.addProperty("routeId", "1008");
        night.addProperty("routeNameZh", "212夜");
        night.addProperty("departureZh", "北門");
        night.addProperty("destinationZh", "動物園");
        night.addProperty("city", "Taipei");
        StandInServer.seed("bus").getAsJsonArray("routes").add(night);
        BUSMainActivity bus = open(new Intent(app, BUSMainActivity.class));
        StandIn.waitUntil(() -> ITaipeiDatabase.getInstance(app).busRouteDao().getTableCount() == 8);

        assertEquals(List.of("212夜"), search(bus, R.id.btnBusOther6, R.id.btnBus2));
    }

    @Test
    public void searchRangeAndStopsNearAKeyword() {
        BUSMainActivity bus = open(new Intent(app, BUSMainActivity.class));
        // The stop search starts at the default 500 m range around the GPS fix, which finds two
        // stops in the seed.
        bus.findViewById(R.id.stationSearch).performClick();
        TextView title = bus.findViewById(R.id.stationTitle);
        StandIn.waitUntil(() -> "500 公尺內的站牌共 2 個".equals(text(title)));

        // button1 opens the range chooser. Picking 1000 m refetches at the device coordinates,
        // which gives exactly one such request and four stops.
        bus.findViewById(R.id.button1).performClick();
        chooseItem("1000 公尺");
        StandIn.waitUntil(() -> "1000 公尺內的站牌共 4 個".equals(text(title)));
        assertEquals(1, StandInServer.requestsTo("/trf/bus/distance/1000/lnglat/" + BusJobsTest.LNG + "/" + BusJobsTest.LAT + "/stations").size());

        bus.findViewById(R.id.keywordSearch).performClick();
        ((EditText) bus.findViewById(R.id.searchEdit)).setText(" 公館 ");
        bus.findViewById(R.id.searchBtn).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "您指的地點是".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(Arrays.asList("捷運公館站"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).stream()
                .map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        // Choosing the place lists the stops within 1000 m of that place's coordinates (longitude
        // first in the path), not of the GPS fix. The range chosen earlier stays in force. Rows 1
        // to 3 hold the stop names.
        chooseItem("捷運公館站");
        ListView stops = bus.findViewById(R.id.searchListView);
        StandIn.waitUntil(() -> stops.getAdapter().getCount() == 4);
        assertEquals("捷運公館站", text(row(stops, 1), R.id.bus_keyword_stop_name));
        assertEquals("自來水園區", text(row(stops, 2), R.id.bus_keyword_stop_name));
        assertEquals("捷運台電大樓站", text(row(stops, 3), R.id.bus_keyword_stop_name));
        assertEquals(1, StandInServer.requestsTo("/trf/bus/distance/1000/lnglat/121.5343/25.0148/stations").size());
    }

    @Test
    public void theZooOpensTheStopsAroundTheZoo() {
        Intent intent = new Intent(app, BUSMainActivity.class);
        // With isFromZoo the search centres on the fixed coordinates in the request below at 500
        // m, ignoring the GPS fix. Row 1 joins the stop's routes with "、".
        intent.putExtra("isFromZoo", true);
        BUSMainActivity bus = open(intent);
        TextView title = bus.findViewById(R.id.stationTitle);
        StandIn.waitUntil(() -> "500 公尺內的站牌共 1 個".equals(text(title)));
        assertEquals(1, StandInServer.requestsTo("/trf/bus/distance/500/lnglat/121.5786792/24.9984879/stations").size());
        assertEquals("236、棕6、貓空左線", text(row(bus.findViewById(R.id.stationListView), 1), R.id.bus_keyword_routes));
    }

    @Test
    public void favouriteStatesAndDuplicates() {
        // Moves the clock before the screen opens, so the first favourites load already sees
        // 03:00.
        StandInServer.seed("bus").addProperty("clock", "03:00:00");
        ITaipeiDatabase db = ITaipeiDatabase.getInstance(app);
        // Two favourites go into group 1: route 1001 with the same stop and bus_index as the add
        // intent below, and route 9999, which the existing comment further down marks as unknown
        // to the server.
        db.busFavoriteDataDao().insert(new BusFavoriteData(1, "1001", "紅3", "Taipei", "捷運古亭站", "臺北車站", "-2", "1001002", "讀取中", "0"));
        db.busFavoriteDataDao().insert(new BusFavoriteData(1, "9999", "停駛路線", "Taipei", "市政府", "北門", "-2", "9999001", "讀取中", "0"));

        Intent add = new Intent(app, BusAddFavoriteActivity.class);
        add.putExtra("routeId", "1001");
        add.putExtra("routeNameZh", "紅3");
        add.putExtra("city", "Taipei");
        add.putExtra("station", "捷運古亭站");
        add.putExtra("directionPlace", "臺北車站");
        add.putExtra("bus_index", "1001002");
        add.putExtra("goBackStatus", "0");
        BusAddFavoriteActivity adding = Robolectric.buildActivity(BusAddFavoriteActivity.class, add).setup().get();
        // Lays out the add screen so the group RecyclerView has child views to click.
        layout(adding);
        RecyclerView groups = adding.findViewById(R.id.bus_favorite_group_recycler);
        // Selects the first group and saves with the right bar button. Group 1 already holds this
        // stop, so a dialog reports the duplicate. OK keeps the screen open and leaves two rows in
        // the table.
        groups.getChildAt(0).findViewById(R.id.bus_favorite_item_layout).performClick();
        adding.findViewById(R.id.com_bar_right).performClick();
        androidx.appcompat.app.AlertDialog repeat = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("此群組已有相同的站牌", ((TextView) repeat.findViewById(android.R.id.message)).getText().toString());
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!adding.isFinishing());
        assertEquals(2, db.busFavoriteDataDao().countAll());

        // Waits until child 1 shows the not-started text; child 2 is the route 9999 row checked
        // below.
        RecyclerView list = favourites("未發車").findViewById(R.id.fav_bus_recycler);
        // before the first bus the route has not started; a route the server does not know has no data
        assertEquals("無資料", text(list.getChildAt(2), R.id.fav_time));
    }

    @Test
    public void aClosedGroupShowsTheTimesRefreshedWhileItWasClosed() {
        ITaipeiDatabase db = ITaipeiDatabase.getInstance(app);
        // One favourite in each of two groups, so one group can be closed while the other stays
        // open.
        db.busFavoriteDataDao().insert(new BusFavoriteData(1, "1001", "紅3", "Taipei", "捷運古亭站", "臺北車站", "-2", "1001002", "讀取中", "0"));
        db.busFavoriteDataDao().insert(new BusFavoriteData(2, "1002", "236", "Taipei", "捷運古亭站", "臺北車站", "-2", "1002003", "讀取中", "0"));
        // At 08:00 the first stop row shows 6.
        BUSMainActivity favourites = favourites("6");
        RecyclerView list = favourites.findViewById(R.id.fav_bus_recycler);

        // Tapping child 0's group_layout closes group 1.
        list.getChildAt(0).findViewById(R.id.group_layout).performClick();
        StandInServer.seed("bus").addProperty("clock", "08:02:00");
        // Advancing the main looper by 60 seconds runs any delayed tasks due within that minute,
        // so a refresh can fire against the 08:02 clock.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // group 2 shows the refreshed time; group 1, closed meanwhile, shows its own when opened again
        StandIn.waitUntil(() -> {
            // Lays out again on every poll so the RecyclerView's children reflect the latest data
            // before the text is read.
            layout(favourites);
            return "10".equals(text(list.getChildAt(2), R.id.fav_time));
        });
        // Reopening group 1 must show 4, the time fetched while it was closed, rather than the 6
        // it showed before.
        list.getChildAt(0).findViewById(R.id.group_layout).performClick();
        layout(favourites);
        assertEquals("4", text(list.getChildAt(1), R.id.fav_time));
    }

    // ---- helpers

    private BUSMainActivity open(Intent intent) {
        // setup takes the activity through create, start and resume. BusJobsTest.routeTableStored
        // is then called after every build, for each test.
        BUSMainActivity bus = Robolectric.buildActivity(BUSMainActivity.class, intent).setup().get();
        BusJobsTest.routeTableStored();
        return bus;
    }

    /** Opens the favourites page as the drawer's item does, once its first stop shows the given time. */
    private BUSMainActivity favourites(String firstTime) {
        // The isFromMenuFavBus extra is what distinguishes this intent from a plain open.
        Intent menu = new Intent(app, BUSMainActivity.class);
        menu.putExtra("isFromMenuFavBus", true);
        BUSMainActivity favourites = open(menu);
        RecyclerView list = favourites.findViewById(R.id.fav_bus_recycler);
        StandIn.waitUntil(() -> {
            layout(favourites);
            // Requires more than two children so that the rows at positions 1 and 2, which callers
            // read, exist.
            return list.getChildCount() > 2 && firstTime.equals(text(list.getChildAt(1), R.id.fav_time));
        });
        return favourites;
    }

    /** Presses the keys one after another, as a user does, and returns the route names listed. */
    private static List<String> search(BUSMainActivity bus, int... keys) {
        ListView routes = bus.findViewById(R.id.buslist);
        for (int key : keys) {
            // Removing the adapter before each key means the wait can only be met by the adapter
            // set in answer to this key. Without it, the previous key's adapter would satisfy the
            // wait at once.
            routes.setAdapter(null);
            bus.findViewById(key).performClick();
            StandIn.waitUntil(() -> routes.getAdapter() != null);
        }
        return names(routes);
    }

    private static List<String> names(ListView routes) {
        List<String> names = new java.util.ArrayList<>();
        // Reads the route name in every row currently in the adapter, using BusJobsTest.row.
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            names.add(text(row(routes, i), R.id.trf_bus_name));
        }
        return names;
    }
}
