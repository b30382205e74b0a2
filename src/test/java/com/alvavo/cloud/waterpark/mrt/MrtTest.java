/*
 * Drives the MRT screens under Robolectric against StandInServer, with a GPS fix placed by the
 * before-each step, and checks what each screen shows and which activity each tap starts. Tests
 * build an activity from an intent, wait for asynchronous loads with StandIn.waitUntil, and read
 * the started intent with next(...). Route map and fare tests call the page's JavaScript bridge
 * directly through pick, which stands in for taps inside the WebView. Server requests are checked
 * by path, so the location and station ids chosen here must match the paths asserted.
 */
package com.alvavo.cloud.waterpark.mrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The MRT screen: stations and exits near the user, the route map's station detail, the fare look-up. */
@RunWith(RobolectricTestRunner.class)
public class MrtTest {

    /**
     * Robolectric's application, used for permissions, the location service and building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the server once for the whole class; each test then relies on StandIn.reset in
     * tearDown to begin from the seeded state.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** A visitor at the water park who lets the app use the location. */
    @Before
    public void atTheWaterPark() {
        // Both location permissions are granted up front, so no test has to answer a permission
        // request before the map loads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix at latitude 25.013, longitude 121.531 becomes part of the nearby-station request
        // path, longitude first: /lnglat/121.531/25.013.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.01300);
        here.setLongitude(121.53100);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void menuOpensTheMapWithStationsAndExitsWithinOneKilometreThatOpenTheStation() {
        // Asks for the intent the drawer item "臺北捷運" would start and checks that it targets the
        // MRT main screen.
        Intent fromMenu = StandIn.fromDrawer("臺北捷運");
        assertEquals(MrtMainActivity.class.getName(), fromMenu.getComponent().getClassName());
        MrtMainActivity mrt = Robolectric.buildActivity(MrtMainActivity.class, fromMenu).setup().get();
        GoogleMap googleMap = mapOf(mrt);
        // Markers come in only after the server answers, so the test waits for one known station
        // title before it reads the rest.
        StandIn.waitUntil(() -> titles(googleMap).contains("公館"));
        // The path carries the 1000 metre radius and the fix's coordinates; ">= 1" tolerates the
        // screen asking more than once.
        assertTrue(StandInServer.requestsTo("/trf/mrt/distance/1000/lnglat/121.531/25.013/station").size() >= 1);
        List<String> titles = titles(googleMap);
        // Station markers and exit markers sit on the same map, so both kinds of title appear in
        // one list.
        assertTrue(titles.containsAll(List.of("公館", "台電大樓", "公館站 1 號出口", "公館站 4 號出口", "台電大樓站 2 號出口")));
        // These two are named in the seeded data but must not appear, which checks the
        // one-kilometre limit from the map's side.
        assertTrue(!titles.contains("萬隆") && !titles.contains("台北車站 M1 出口"));
        Marker exit = marker(googleMap, "公館站 1 號出口");
        // An exit marker uses the exit drawable, and its snippet names the station the exit
        // belongs to.
        assertEquals(R.drawable.mrt_exit1, exit.getIcon().getResourceId());
        assertEquals("公館", exit.getSnippet());

        // Tapping an exit's info window opens its station, so the exit "公館站 1 號出口" leads to
        // station id G07.
        googleMap.clickInfoWindow(exit);
        Intent open = next(MrtDetailInfoActivity.class);
        assertEquals("G07", open.getStringExtra("stationId"));
        MrtDetailInfoActivity detail = Robolectric.buildActivity(MrtDetailInfoActivity.class, open).setup().get();
        // The detail fills in after its own fetch, so the test waits for a non-empty title before
        // it checks the fields.
        StandIn.waitUntil(() -> text(detail, R.id.markerTitle).length() > 0);
        assertEquals("公館", text(detail, R.id.markerTitle));
        assertEquals("臺北市中正區羅斯福路四段 74 號", text(detail, R.id.addr));
        assertEquals("假日可攜帶", text(detail, R.id.holidayBike));
        // The floor-map button passes a single image, built on the server's base URL, to the image
        // viewer.
        detail.findViewById(R.id.floorMap).performClick();
        Intent floor = next(MrtImgWebActivity.class);
        assertEquals("平面圖", floor.getStringExtra("linkName"));
        assertEquals(List.of(StandInServer.baseUrl() + "/stand-in/img/mrt-floor-g07.png"), List.of(floor.getStringArrayExtra("imgList")));
    }

    @Test
    public void listButtonListsTheNearbyStationsWithTheirDistanceAndOpensOne() {
        MrtMainActivity mrt = open();
        GoogleMap googleMap = mapOf(mrt);
        // The list button reads the stations already loaded for the map, so the test waits for
        // them first.
        StandIn.waitUntil(() -> titles(googleMap).contains("台電大樓"));
        mrt.findViewById(R.id.listBtn).performClick();
        MrtListActivity list = Robolectric.buildActivity(MrtListActivity.class, next(MrtListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.parentListView);
        List<String> shown = new ArrayList<>();
        // Each row is rendered through the adapter with no recycled view and read as "name
        // distance", e.g. "公館 382 公尺".
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.distance)).getText());
        }
        assertEquals(List.of("公館 382 公尺", "台電大樓 888 公尺"), shown);
        // Position 1 is 台電大樓 in the order asserted above, so its click must open G06.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals("G06", next(MrtDetailInfoActivity.class).getStringExtra("stationId"));
    }

    @Test
    public void routeMapStationOpensItsDetailAndTheGondolaItsSite() throws Exception {
        MrtMainActivity mrt = open();
        // The route button shows the WebView section and loads the bundled route map page.
        mrt.findViewById(R.id.routeBtn).performClick();
        assertEquals(View.VISIBLE, mrt.findViewById(R.id.webViewSec).getVisibility());
        assertEquals("file:///android_asset/mrt.html", shadowOf((WebView) mrt.findViewById(R.id.webView)).getLastLoadedUrl());
        pick(mrt, "BL12,台北車站");
        assertEquals("BL12", next(MrtDetailInfoActivity.class).getStringExtra("stationId"));
        // The id -1 does not open the station detail; it opens the common web view with the
        // gondola site's address.
        pick(mrt, "-1,貓空纜車");
        assertEquals("http://www.gondola.taipei/", next(com.alvavo.cloud.CommonWebViewActivity.class).getStringExtra("linkUrl"));
    }

    @Test
    public void fareOfTwoPickedStationsFollowsTheirDistance() throws Exception {
        MrtMainActivity mrt = open();
        // The fare button switches picks into fare mode; searching before any pick only shows the
        // "choose start and end" toast.
        mrt.findViewById(R.id.priceBtn).performClick();
        mrt.findViewById(R.id.fareSearch).performClick();
        assertEquals("請選擇起迄點", ShadowToast.getTextOfLatestToast());

        // The first pick fills the start and the second fills the end; the looper is idled so the
        // panel updates before the checks.
        pick(mrt, "G08,萬隆");
        pick(mrt, "BL12,台北車站");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mrt.findViewById(R.id.searchLayout).getVisibility());
        assertEquals("萬隆", text(mrt, R.id.startStation));
        assertEquals("台北車站", text(mrt, R.id.endStation));
        mrt.findViewById(R.id.fareSearch).performClick();
        StandIn.waitUntil(() -> mrt.findViewById(R.id.fareLayout).getVisibility() == View.VISIBLE);
        // The fare request path takes the start id first and the end id second, and exactly one
        // request is sent for one search.
        assertEquals(1, StandInServer.requestsTo("/trf/mrt/fareInquiry/G08/BL12").size());
        assertEquals("25", text(mrt, R.id.ticketFare));
        assertEquals("10", text(mrt, R.id.sCardFare));

        // a third pick starts a new pair; a station the server doesn't know gets no fare
        pick(mrt, "G07,公館");
        pick(mrt, "X99,未知站");
        // Closing the search panel keeps the pair: the next search still asks for G07 to X99.
        mrt.findViewById(R.id.searchClose).performClick();
        mrt.findViewById(R.id.fareSearch).performClick();
        // An id the server does not know produces a failure toast, and the fare panel stays
        // hidden.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/trf/mrt/fareInquiry/G07/X99").size() == 1
                && "請稍後再試".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, mrt.findViewById(R.id.fareLayout).getVisibility());
    }

    /** A station the server doesn't know leaves the detail empty, and its map image opens nothing. */
    @Test
    public void mapImageOfAnUnknownStationOpensNothing() {
        Intent intent = new Intent(app, MrtDetailInfoActivity.class).putExtra("stationId", "X99");
        MrtDetailInfoActivity detail = Robolectric.buildActivity(MrtDetailInfoActivity.class, intent).setup().get();
        // Waits for the station request, then idles the main looper so the empty answer has been
        // handled before the tap.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/trf/mrt/station/X99").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.detailMap).performClick();
        // With no station data, tapping the map image starts no activity at all.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The MRT screen as the water park's traffic menu opens it. */
    private MrtMainActivity open() {
        // The extra marks the screen as opened from the water park's traffic menu.
        Intent intent = new Intent(app, MrtMainActivity.class).putExtra("isFromWpa", true);
        return Robolectric.buildActivity(MrtMainActivity.class, intent).setup().get();
    }

    /** A tap on a station of the route map page: the page calls AndroidFunction.getStationId("id,name"). */
    private static void pick(MrtMainActivity mrt, String station) throws Exception {
        // Fetches the object the screen registered under the name the page uses; its class is
        // unknown here, so it is held as Object.
        Object bridge = shadowOf((WebView) mrt.findViewById(R.id.webView)).getJavascriptInterface("AndroidFunction");
        // Reflection reaches getStringId's sibling getStationId on that object; setAccessible lets
        // the call go through even if the class is not public.
        Method m = bridge.getClass().getMethod("getStationId", String.class);
        m.setAccessible(true);
        m.invoke(bridge, station);
        // Runs whatever the bridge call posted to the main looper, so the started activity and
        // view changes are in place before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Walks a copy of the marker collection because titles runs inside waitUntil while the
        // screen may still be adding markers.
        for (Marker m : new ArrayList<>(map.getMarkers())) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * Returns the first marker with exactly this title; a missing marker fails the test with its
     * title in the message.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }
}
