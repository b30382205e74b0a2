package com.alvavo.cloud.Bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The bus jobs (公車動態): a route from the keypad with its live arrivals, the stops near the user,
 * a favourite stop saved into a group and shown on the favourites page, an arrival reminder and the
 * stops of a route on a map. The stand-in's clock is set to 08:00, so the 紅3 route (a bus every 10
 * minutes from 05:30, 3 minutes between stops) has a bus at its first stop and the next stops 3, 6,
 * 9 and 12 minutes away.
 */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {

    /**
     * The fixed GPS position. The request paths checked below put longitude before latitude, so
     * they contain ".../Taipei/121.5172/25.0475/500/".
     */
    static final double LAT = 25.0475;
    static final double LNG = 121.5172;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gpsAndClock() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        // The fix is stamped with the current time; it is set as the last known location, so it is
        // available without waiting for updates.
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        StandInServer.seed("bus").addProperty("clock", "08:00:00");
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void aRouteFromTheKeypadShowsItsLiveArrivals() {
        BUSMainActivity bus = openFromHomeTile();
        // Opening the bus screen starts the route table download; the keypad search needs those 7
        // stored routes.
        StandIn.waitUntil(() -> ITaipeiDatabase.getInstance(app).busRouteDao().getTableCount() == 7);

        // Tapping the red key and then 3 builds the route name "紅3", which the search field shows.
        bus.findViewById(R.id.btnBusRed).performClick();
        bus.findViewById(R.id.btnBus3).performClick();
        ListView routes = bus.findViewById(R.id.buslist);
        // The adapter stays null until the search answer arrives, so both the adapter and its
        // first row's name are polled.
        StandIn.waitUntil(() -> routes.getAdapter() != null && "紅3".equals(text(row(routes, 0), R.id.trf_bus_name)));
        assertEquals("紅3", text(bus.findViewById(R.id.busSearchNumber)));
        assertEquals(1, routes.getAdapter().getCount());
        assertEquals("捷運公館站 - 臺北車站", text(row(routes, 0), R.id.trf_bus_depart));

        routes.performItemClick(row(routes, 0), 0, 0);
        TrfBusDetailActivity detail = openDetail("1001");
        assertEquals("紅3", text(detail.findViewById(R.id.com_bar_title)));
        assertEquals("捷運公館站", text(detail.findViewById(R.id.departure)));
        assertEquals("臺北車站", text(detail.findViewById(R.id.destination)));
        // Exactly one request to the dynamic-info path with route 1001, the city, the fix and a
        // 500 radius means the detail loaded its arrivals once on opening.
        assertEquals(1, StandInServer.requestsTo("/trf/bus/body/bus/dynamicInfo/stations/topics/1001/Taipei/"
                + LNG + "/" + LAT + "/500/").size());

        ListView go = detail.findViewById(R.id.bus_list_detail_go);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < go.getAdapter().getCount(); i++) {
            shown.add(arrival(row(go, i)));
        }
        // Each entry is built by arrival(): stop name, status text and the plates of the buses
        // shown on that row.
        assertEquals(List.of("捷運公館站 進站中 EAA-0301", "捷運台電大樓站   3分", "捷運古亭站   6分",
                "臺大醫院   9分 EAA-0303", "臺北車站   2分"), shown);
        // The last row's status image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.bus_near_icon, shadowOf(((android.widget.ImageView) row(go, 4).findViewById(R.id.statusImg))
                .getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BusInfoActivity.class.getName(), open.getComponent().getClassName());
        BusInfoActivity info = Robolectric.buildActivity(BusInfoActivity.class, open).setup().get();
        StandIn.waitUntil(() -> "紅3".equals(text(info.findViewById(R.id.routeNameZh))));
        // Departure and operator are joined with a space for one comparison.
        assertEquals("捷運公館站 - 臺北車站 臺北市公共運輸處", text(info.findViewById(R.id.departureZh))
                + " " + text(info.findViewById(R.id.pb_organization)));
    }

    @Test
    public void theStopsAroundTheUserAndTheRoutesPassingThem() {
        BUSMainActivity bus = openFromMenu(false);
        bus.findViewById(R.id.stationSearch).performClick();
        ListView stations = bus.findViewById(R.id.stationListView);
        TextView title = bus.findViewById(R.id.stationTitle);
        // The title shows the count of stops within 500 metres once the nearby-stops answer is
        // shown.
        StandIn.waitUntil(() -> "500 公尺內的站牌共 2 個".equals(text(title)));
        assertEquals(1, StandInServer.requestsTo("/trf/bus/distance/500/lnglat/" + LNG + "/" + LAT + "/stations").size());
        // position 0 is the header
        assertEquals("臺北車站", text(row(stations, 1), R.id.bus_keyword_stop_name));
        assertEquals("紅3、236、藍28", text(row(stations, 1), R.id.bus_keyword_routes));
        assertEquals("臺北車站(忠孝)", text(row(stations, 2), R.id.bus_keyword_stop_name));

        stations.performItemClick(row(stations, 1), 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BusStationRoutesActivity.class.getName(), open.getComponent().getClassName());
        BusStationRoutesActivity passing = Robolectric.buildActivity(BusStationRoutesActivity.class, open).setup().get();
        assertEquals("臺北車站", text(passing.findViewById(R.id.com_bar_title)));
        ListView list = passing.findViewById(R.id.listview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(row(list, i), R.id.route) + " " + text(row(list, i), R.id.departureZh));
        }
        // Each route through the stop is listed twice, once for each direction, with its
        // destination.
        assertEquals(List.of("紅3 往 - 臺北車站", "紅3 往 - 捷運公館站", "236 往 - 臺北車站", "236 往 - 動物園",
                "藍28 往 - 臺北車站", "藍28 往 - 北門"), shown);

        list.performItemClick(row(list, 1), 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TrfBusDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("routeId"));
        assertEquals("紅3", detail.getStringExtra("routeNameZh"));
        // The second row, 紅3 toward 捷運公館站, sends gobackStatus "1" along with the route id and
        // name.
        assertEquals("1", detail.getStringExtra("gobackStatus"));
    }

    @Test
    public void aStopSavedIntoAGroupShowsOnTheFavouritesPage() {
        TrfBusDetailActivity detail = detailOf("1001", "紅3");
        ListView go = detail.findViewById(R.id.bus_list_detail_go);
        // Row 2 of the outbound list is 捷運古亭站; tapping a stop opens a menu of actions that
        // chooseItem picks from.
        go.performItemClick(row(go, 2), 2, 2);
        chooseItem("加入常用公車");
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(BusAddFavoriteActivity.class.getName(), add.getComponent().getClassName());

        BusAddFavoriteActivity adding = Robolectric.buildActivity(BusAddFavoriteActivity.class, add).setup().get();
        RecyclerView groups = adding.findViewById(R.id.bus_favorite_group_recycler);
        layout(adding);
        // Child 1 of the group list is 上班; choosing it saves the favourite with group id 2.
        assertEquals("上班", text(groups.getChildAt(1), R.id.favorite_group_title));
        groups.getChildAt(1).findViewById(R.id.bus_favorite_item_layout).performClick();
        adding.findViewById(R.id.com_bar_right).performClick();
        // The confirmation is an androidx AlertDialog, unlike the platform AlertDialog used by the
        // stop menu and read through ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("捷運古亭站已加入常用群組", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler finish the activity before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adding.isFinishing());
        List<BusFavoriteData> saved = ITaipeiDatabase.getInstance(app).busFavoriteDataDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getGroupId());
        assertEquals("1001002", saved.get(0).getBus_index());

        BUSMainActivity favourites = openFromMenu(true);
        RecyclerView list = favourites.findViewById(R.id.fav_bus_recycler);
        // The favourites page asks the status endpoint for the saved stops; the 5 adapter items
        // include group headers as well as the saved entry.
        StandIn.waitUntil(() -> !StandInServer.requestsTo("/cms/mybus/status").isEmpty()
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The bus_param value is compared as parsed JSON, so key order and spacing in the sent
        // text do not matter.
        assertEquals(JsonParser.parseString("[{\"routeId\":\"1001\",\"stopId\":\"1001002\",\"city\":\"Taipei\"}]"),
                JsonParser.parseString(StandInServer.requestsTo("/cms/mybus/status").get(0).params().get("bus_param")));
        layout(favourites);
        // The entry is read from child 2, after the 上班 header at child 1.
        View entry = list.getChildAt(2);
        // At 08:00 the third 紅3 stop is 6 minutes away, and the arrival time fills in after the
        // status answer arrives.
        StandIn.waitUntil(() -> "6".equals(text(entry, R.id.fav_time)));
        assertEquals("上班", text(list.getChildAt(1), R.id.group_favorite_title));
        assertEquals("紅3(往 - 臺北車站)", text(entry, R.id.fav_bus_name));
        assertEquals("捷運古亭站", text(entry, R.id.fav_station));
    }

    @Test
    public void anArrivalReminderFiresBeforeTheBusComes() {
        TrfBusDetailActivity detail = detailOf("1001", "紅3");
        ListView go = detail.findViewById(R.id.bus_list_detail_go);
        // Row 3 is 臺大醫院, whose bus is 9 minutes away at the seeded clock.
        go.performItemClick(row(go, 3), 3, 3);
        chooseItem("加入到站提醒");
        // The before and after times bracket the click, so the alarm must fall between before +
        // 240000 and after + 240000 ms whatever time the click took.
        long before = System.currentTimeMillis();
        chooseItem("到站前5分提醒");
        long after = System.currentTimeMillis();

        // the bus is 9 minutes away: a reminder 5 minutes before it comes fires in 4 minutes
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 4 * 60_000 && alarm.getTriggerAtMs() <= after + 4 * 60_000);
        // Firing the alarm by hand and idling runs the reminder's receiver, which posts the
        // notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001003);
        assertEquals("公車動態到站提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("紅3 - 臺大醫院", shadowOf(shown).getContentText().toString());
        // Tapping the notification is expected to open the bus main screen.
        assertEquals(BUSMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theStopsOfARouteOnAMap() {
        TrfBusDetailActivity detail = detailOf("1002", "236");
        ListView go = detail.findViewById(R.id.bus_list_detail_go);
        go.performItemClick(row(go, 0), 0, 0);
        chooseItem("沿線站牌資訊");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BusRouteMapActivity.class.getName(), open.getComponent().getClassName());

        BusRouteMapActivity routeMap = Robolectric.buildActivity(BusRouteMapActivity.class, open).setup().get();
        GoogleMap map = map(routeMap);
        // Markers are added once the route's stops arrive, so their count of 16 is polled; marker
        // 8 is the stop 動物園.
        StandIn.waitUntil(() -> map.getMarkers().size() == 16);
        Marker zoo = map.getMarkers().get(8);
        assertEquals("動物園", zoo.getTitle());
        assertEquals("[236] - 臺北車站", zoo.getSnippet());
        // Clicking the marker's info window opens the routes passing that stop, with its stop id
        // in the intent.
        map.clickInfoWindow(zoo);
        Intent passing = shadowOf(app).getNextStartedActivity();
        assertEquals(BusStationRoutesActivity.class.getName(), passing.getComponent().getClassName());
        assertEquals("1002000", passing.getStringExtra("stopId"));

        BusStationRoutesActivity routes = Robolectric.buildActivity(BusStationRoutesActivity.class, passing).setup().get();
        ListView list = routes.findViewById(R.id.listview);
        // Six routes pass stop 1002000; the third, 棕6, opens route 1003.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
        assertEquals("棕6", text(row(list, 2), R.id.route));
        list.performItemClick(row(list, 2), 2, 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("1003", next.getStringExtra("routeId"));
        assertEquals("棕6", next.getStringExtra("routeNameZh"));
    }

    @Test
    public void theRouteDetailKeepsItsDirectionAndItsRefreshes() {
        TrfBusDetailActivity detail = detailOf("1001", "紅3");
        ViewPager pager = detail.findViewById(R.id.bus_viewpager);
        // The detail is switched to its second page to check that the timed refresh leaves the
        // page as it was.
        pager.setCurrentItem(1);
        String dynamic = "/trf/bus/body/bus/dynamicInfo/stations/topics/1001/Taipei/" + LNG + "/" + LAT + "/500/";
        // Advancing the main looper by 20 seconds lets the periodic refresh run; its completion
        // toast is awaited before the page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        StandIn.waitUntil(() -> "更新完畢".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, pager.getCurrentItem());

        // a refresh that fails closes the loading view and the next one still comes
        StandInServer.seed("bus").getAsJsonArray("routes").remove(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        StandIn.waitUntil(() -> StandInServer.requestsTo(dynamic).size() == 3);
        // The loading dialog must be closed even after the failed refresh.
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        StandIn.waitUntil(() -> StandInServer.requestsTo(dynamic).size() == 4);
    }

    // ---- helpers

    /** Taps the 公車動態 tile of the home's function grid and opens the screen it starts. */
    BUSMainActivity openFromHomeTile() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_function_grid_recycler_view);
        // The grid is measured and laid out by hand so its tiles exist as children before they are
        // searched by title.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        // Earlier started intents are cleared so the next one read is the tile's; every tile
        // titled 公车 entry 公車動態 is clicked.
        shadowOf(app).clearNextStartedActivities();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.home_function_title).equals("公車動態")) {
                grid.getChildAt(i).performClick();
            }
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BUSMainActivity.class.getName(), open.getComponent().getClassName());
        BUSMainActivity bus = Robolectric.buildActivity(BUSMainActivity.class, open).setup().get();
        routeTableStored();
        // Clearing again leaves only intents that the test's own taps start afterwards.
        shadowOf(app).clearNextStartedActivities();
        return bus;
    }

    /** Opens the bus screen as the drawer's 公車動態 / 我的常用公車 items do. */
    BUSMainActivity openFromMenu(boolean favourites) {
        Intent intent = new Intent(app, BUSMainActivity.class);
        if (favourites) {
            // The favourites extra is only added when requested; without it the intent matches the
            // drawer's plain 公車動態 item.
            intent.putExtra("isFromMenuFavBus", true);
        }
        BUSMainActivity bus = Robolectric.buildActivity(BUSMainActivity.class, intent).setup().get();
        routeTableStored();
        return bus;
    }

    /** Waits for the day's route table download that opening the bus screen starts. */
    static void routeTableStored() {
        // The stored bus update time stays "-" until the route table download is saved, so it is
        // polled and the main looper is then idled to run queued results.
        StandIn.waitUntil(() -> !"-".equals(ProfileStorageUtil.getInstance().getBusUpdateTime()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the route detail from the intent the previous screen sent and waits for its lists. */
    TrfBusDetailActivity openDetail(String routeId) {
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TrfBusDetailActivity.class.getName(), open.getComponent().getClassName());
        // The route id in the intent is checked before the detail is built from that same intent.
        assertEquals(routeId, open.getStringExtra("routeId"));
        return detail(open);
    }

    /** The route detail as a route row (路線 tab, favourites, routes of a stop) sends it. */
    TrfBusDetailActivity detailOf(String routeId, String name) {
        Intent intent = new Intent(app, TrfBusDetailActivity.class);
        intent.putExtra("routeId", routeId);
        intent.putExtra("routeNameZh", name);
        intent.putExtra("city", "Taipei");
        intent.putExtra("status", "0");
        return detail(intent);
    }

    TrfBusDetailActivity detail(Intent intent) {
        TrfBusDetailActivity detail = Robolectric.buildActivity(TrfBusDetailActivity.class, intent).setup().get();
        // Each poll lays the screen out again, because the ViewPager's list only exists and fills
        // after layout and the arrivals answer.
        StandIn.waitUntil(() -> {
            layout(detail);
            ListView go = detail.findViewById(R.id.bus_list_detail_go);
            return go != null && go.getAdapter() != null && go.getAdapter().getCount() > 0;
        });
        return detail;
    }

    /**
     * Finds the item by its label in the latest platform AlertDialog, clicks it and idles the main
     * looper; a missing label fails the test with that label.
     */
    static void chooseItem(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** A list row as the adapter makes it. */
    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Passing a null convertView makes the adapter build a fresh row each call, so rows can be
        // read whatever is on screen. Measuring at width 1080 with an unspecified height sizes the
        // row without attaching it to the list.
        View view = adapter.getView(position, null, list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    /** "stop  status/minutes  buses" of a route-detail row, from the views that are shown. */
    static String arrival(View row) {
        String status;
        // The status text comes from whichever status view is visible: 進站中 for status0, the
        // estimate text for status1, and 未發車 when neither is visible.
        if (row.findViewById(R.id.status0).getVisibility() == View.VISIBLE) {
            status = "進站中";
        } else if (row.findViewById(R.id.status1).getVisibility() == View.VISIBLE) {
            status = text(row, R.id.estimatetime);
        } else {
            status = "未發車";
        }
        StringBuilder s = new StringBuilder(text(row, R.id.stopNameZh) + " " + status);
        LinearLayout buses = row.findViewById(R.id.busIdInfoLayout);
        // Each child of the bus layout is a TextView holding one bus plate, appended after the
        // status.
        for (int i = 0; i < buses.getChildCount(); i++) {
            s.append(" ").append(((TextView) buses.getChildAt(i)).getText());
        }
        return s.toString();
    }

    static void layout(android.app.Activity activity) {
        // Two rounds of idling and laying out at 1080x1920 let views added by the first pass get
        // measured in the second.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    static GoogleMap map(androidx.fragment.app.FragmentActivity activity) {
        // A one-element array holds the map because the callback lambda cannot assign a local
        // variable; the wait then polls until getMapAsync has delivered it.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportMapFragment) {
                ((SupportMapFragment) f).getMapAsync(m -> map[0] = m);
            }
        }
        StandIn.waitUntil(() -> map[0] != null);
        return map[0];
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
