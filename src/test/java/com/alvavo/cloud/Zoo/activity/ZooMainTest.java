/*
 * Drives the zoo home screen and the screens it opens under Robolectric, against StandInServer,
 * which is seeded per test and reset after each one. A test edits the server seed or stored
 * ProfileStorageUtil values, then starts ZooMainActivity or the home grid that opens it. It waits
 * with StandIn.waitUntil for the asynchronous loads and checks views, stored values, the intents
 * started and how many requests each server path received. Those request counts show when the park
 * data is downloaded: on the first start, which sets the stored version name to 17.0, on a start
 * that finds an older version or the update flag set, and when the map dialog is accepted.
 */
package com.alvavo.cloud.Zoo.activity;

import static com.alvavo.cloud.StandIn.dialog;
import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.snv.activity.SNVActivity;
import com.alvavo.cloud.utils.IpnMessageUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The zoo's home screen: first-run download, panda house, temperature, notice, the map gate, live info, traffic. */
@RunWith(RobolectricTestRunner.class)
public class ZooMainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // The home test waits for this static list to become non-empty, so it is replaced here to
        // keep one test's notices from satisfying the next test's wait.
        IpnMessageUtil.ipnMessage = new ArrayList<>();
        StandIn.reset();
    }

    @Test
    public void homeGridOpensTheZooWhichDownloadsTheParkDataAndShowsPandaHouseTemperatureAndNotice() {
        // The notice the zoo screen is expected to show, added to the home seed's ipn array with
        // these fields.
        JsonObject notice = new JsonObject();
        notice.addProperty("app", "2");
        notice.addProperty("fun_id", "tzo");
        notice.addProperty("cate_id", "");
        notice.addProperty("title", "動物園公告");
        notice.addProperty("content", "本週六夜間開放至晚上八點。");
        StandInServer.seed("home").getAsJsonArray("ipn").add(notice);
        // The panda house is open with draws, so the zoo screen shows a ticket count rather than
        // an explanation.
        pandaHouseOpenAllDay(true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen loads notices asynchronously, and the test waits for them before opening
        // the zoo.
        StandIn.waitUntil(() -> !IpnMessageUtil.ipnMessage.isEmpty());
        RecyclerView grid = home.findViewById(R.id.home_function_grid_recycler_view);
        // Measure and layout give the RecyclerView a size; without that it has no child rows and
        // clickRowWithText would find none.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        clickRowWithText(grid, app.getString(R.string.home_function_zoo));

        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, next(ZooMainActivity.class)).setup().get();
        // The download, the ticket count and the temperature finish independently, so the wait
        // covers all three.
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName())
                && text(zoo, R.id.ticketNo).length() > 0 && text(zoo, R.id.weatherTemp).length() > 0);
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size());
        assertTrue(ProfileStorageUtil.getInstance().getZooAllInfoData().contains("臺灣動物區"));
        // A download that parsed data leaves the update flag cleared.
        assertFalse(ProfileStorageUtil.getInstance().getZooAllInfoDataUpdate());
        assertEquals("剩餘票數", text(zoo, R.id.ticketTitle));
        assertEquals("3000", text(zoo, R.id.ticketNo));
        assertEquals("24°C", text(zoo, R.id.weatherTemp));
        // The weather is requested for the district named in the path.
        assertEquals(1, StandInServer.requestsTo("/wfp/today/area/文山區").size());
        assertEquals(View.VISIBLE, zoo.findViewById(R.id.notice_layout).getVisibility());
        assertEquals("動物園公告", text(zoo, R.id.notice_expanded_title));
        assertEquals("本週六夜間開放至晚上八點。", text(zoo, R.id.notice_expanded_content));
    }

    @Test
    public void mapButtonAsksForTheNewestParkDataThenOpensTheMapUntilTheDataChanges() {
        ZooMainActivity zoo = zooWithParkData();

        // Just after the first download, the map button still shows the dialog, and accepting it
        // downloads again and records a check date.
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        dialog("尚未更新園區資料庫，無法開啟導覽地圖").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2);
        // The check date is six days before the server's today, followed by 14:30:00.
        assertEquals(StandInServer.today().minusDays(6) + " 14:30:00", ProfileStorageUtil.getInstance().getZooCheckDate());

        zoo.findViewById(R.id.zooMapNavigation).performClick();
        assertNotNull(next(ZooMapNavigationActivity.class));
        // Each map-button click requests updatedate once, which makes two clicks and two requests
        // so far.
        assertEquals(2, StandInServer.requestsTo("/zoo/data/updatedate").size());

        // A newer animal record on the server makes the stored data stale again.
        species("A002").addProperty("modify_date", StandInServer.today() + " 08:00:00");
        // Clears the earlier dialogs, so they cannot satisfy the check after this click.
        ShadowAlertDialog.reset();
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        dialog("尚未更新園區資料庫，無法開啟導覽地圖");
        // No activity starts while the server holds a change newer than the check date.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUpdateThatFailsLeavesTheMapButtonAskingForTheNewestParkData() {
        ZooMainActivity zoo = zooWithParkData();
        // The server now fails on the park data.
        StandInServer.seed("zoo").remove("guide");

        zoo.findViewById(R.id.zooMapNavigation).performClick();
        dialog("尚未更新園區資料庫，無法開啟導覽地圖").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on the count alone could pass before the failure is handled, and the empty check
        // date shows that the failed update recorded no date.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2
                && ProfileStorageUtil.getInstance().getZooCheckDate().isEmpty());
        ShadowAlertDialog.reset();
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        dialog("尚未更新園區資料庫，無法開啟導覽地圖");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheMapButtonOffersTheOfflineMap() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();

        zoo.findViewById(R.id.zooMapNavigation).performClick();
        assertEquals(View.VISIBLE, zoo.findViewById(R.id.noNetworkTitle).getVisibility());
        dialog("目前無網路連接，是否開啟離線版地圖").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent offline = next(ZooShowPicDetailActivity.class);
        assertEquals("臺北市立動物園離線版園區地圖", offline.getStringExtra("title_name"));
        // The extra named grey carries the string grey.
        assertEquals("grey", offline.getStringExtra("grey"));
        // Offline, no download is attempted, neither at start nor from the button.
        assertTrue(StandInServer.requestsTo("/zoo/brief/area_info_manual_update").isEmpty());
    }

    @Test
    public void storedParkDataIsReloadedWhenItPredatesVersion17OrIsFlaggedForUpdate() {
        // Stored data together with version name 16.5, which is below 17.0, makes the next start
        // reload the park data.
        ProfileStorageUtil.getInstance().setZooAllInfoData("[{\"data_update_date\":\"2019-01-01\"}]");
        ProfileStorageUtil.getInstance().setAppVersionName("16.5");
        Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup();
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        StandIn.waitUntil(() -> "資料更新完成".equals(zooToastText()));
        assertTrue(ProfileStorageUtil.getInstance().getZooAllInfoData().contains("臺灣動物區"));

        Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup();
        // Each start requests the mucha info once, so the second request marks the second start's
        // load, and by then it has not downloaded again because the version is 17.0.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/mucha/info/new").size() == 2);
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size());

        // A load that parsed to nothing leaves this flag set: the next start loads again.
        ProfileStorageUtil.getInstance().setZooAllInfoDataUpdate(true);
        // The third start sees the flag, downloads again, and the wait also requires that load to
        // clear the flag.
        Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2
                && !ProfileStorageUtil.getInstance().getZooAllInfoDataUpdate());
    }

    @Test
    public void liveInfoShowsThePandaHouseTicketsAndOpensTheParkingMap() {
        pandaHouseOpenAllDay(true);
        ZooMainActivity zoo = zooWithParkData();
        // The temperature must be on screen before the click, because the live info screen
        // receives it as the weatherTemp extra.
        StandIn.waitUntil(() -> text(zoo, R.id.weatherTemp).length() > 0);
        zoo.findViewById(R.id.zooInfo).performClick();
        Intent open = next(ZooNewInfoActivity.class);
        assertEquals("24°C", open.getStringExtra("weatherTemp"));

        ZooNewInfoActivity info = Robolectric.buildActivity(ZooNewInfoActivity.class, open).setup().get();
        // The ticket section becomes visible once the panda house data has arrived.
        StandIn.waitUntil(() -> info.findViewById(R.id.showInfo).getVisibility() == View.VISIBLE);
        assertEquals("24°C", text(info, R.id.weatherTemp));
        // The entry hours come from the open and close times set in the seed.
        assertEquals("入館時間 00:00–24:00", text(info, R.id.info2));
        // 3000 tickets remain because the seed gives out none per hour.
        assertEquals("3000", text(info, R.id.info3));
        assertTrue(text(info, R.id.englishTickInfo).endsWith("Remaining Tickets of the Day : 3000"));
        WebView doc = info.findViewById(R.id.zooDoc);
        assertTrue(shadowOf(doc).getLastLoadDataWithBaseURL().data.contains("號碼牌"));

        info.findViewById(R.id.zooParking).performClick();
        Intent parking = next(SNVActivity.class);
        // The parking button opens SNVActivity with category 2 and location 1.
        assertEquals(2, parking.getIntExtra("getCategory", 0));
        assertEquals(1, parking.getIntExtra("getLocation", 0));
    }

    @Test
    public void pandaHouseClosedOrWithoutTicketDrawShowsTheServersExplanation() {
        pandaHouseOpenAllDay(false);
        // Opened with a plain intent, so there is no temperature extra.
        ZooNewInfoActivity info = Robolectric.buildActivity(ZooNewInfoActivity.class, new Intent(app, ZooNewInfoActivity.class)).setup().get();
        StandIn.waitUntil(() -> text(info, R.id.englishTickInfo).length() > 0);
        // With no draw days, the ticket section and the document view are hidden, and the server's
        // explanation fills englishTickInfo in two languages on two lines.
        assertEquals(View.GONE, info.findViewById(R.id.showInfo).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.zooDoc).getVisibility());
        assertEquals("今日免抽號碼牌，請依現場排隊入館。\nNo tickets needed today, please queue at the entrance.",
                text(info, R.id.englishTickInfo));

        // Adding today to closedDates makes the zoo screen hide the ticket title and put the
        // closing message where the count would go.
        StandInServer.seed("zoo").getAsJsonObject("panda").getAsJsonArray("closedDates").add(StandInServer.today().toString());
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        StandIn.waitUntil(() -> text(zoo, R.id.ticketNo).length() > 0);
        assertEquals(View.GONE, zoo.findViewById(R.id.ticketTitle).getVisibility());
        assertEquals("大貓熊館今日休館（每月第一個星期一），敬請見諒。", text(zoo, R.id.ticketNo));
    }

    @Test
    public void trafficMenuShowsTheZooOnTheMapAndOpensBusYouBikeAndParking() {
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        zoo.findViewById(R.id.zooTrafficInfo).performClick();
        ZooTrafficMainActivity traffic = Robolectric.buildActivity(ZooTrafficMainActivity.class, next(ZooTrafficMainActivity.class)).setup().get();

        // The map menu opens the map screen with the traffic text shown and a single marker for
        // the zoo.
        traffic.findViewById(R.id.mapMenu).performClick();
        ZooCalendarMapActivity map = Robolectric.buildActivity(ZooCalendarMapActivity.class, next(ZooCalendarMapActivity.class)).setup().get();
        GoogleMap googleMap = mapOf(map);
        assertEquals(View.VISIBLE, map.findViewById(R.id.trafficTextLayout).getVisibility());
        List<Marker> markers = googleMap.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("臺北市立動物園", markers.get(0).getTitle());
        assertEquals(24.9988539, markers.get(0).getPosition().latitude, 1e-7);
        // The marker's info window is already open, so its title shows without a tap.
        assertEquals(markers.get(0), googleMap.getInfoWindowMarker());

        traffic.findViewById(R.id.busMenu).performClick();
        // The bus screen is matched by its class name string and must receive isFromZoo as true.
        Intent bus = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alvavo.cloud.Bus.activity.BUSMainActivity", bus.getComponent().getClassName());
        assertTrue(bus.getBooleanExtra("isFromZoo", false));
        traffic.findViewById(R.id.ubikeMenu).performClick();
        Intent ubike = next(SNVActivity.class);
        // Bicycles use category 3 and parking category 2, both with location 1.
        assertEquals(3, ubike.getIntExtra("getCategory", 0));
        assertEquals(1, ubike.getIntExtra("getLocation", 0));
        traffic.findViewById(R.id.parkMenu).performClick();
        assertEquals(2, next(SNVActivity.class).getIntExtra("getCategory", 0));
    }

    // ---- helpers ----

    /** The panda house open around the clock every day, drawing tickets or not, with none given out yet. */
    private static void pandaHouseOpenAllDay(boolean draw) {
        // Changes the zoo seed's panda object in place, so only activities started after this call
        // see the new settings.
        JsonObject panda = StandInServer.seed("zoo").getAsJsonObject("panda");
        panda.addProperty("open", "00:00");
        panda.addProperty("close", "24:00");
        panda.addProperty("closedFirstMonday", false);
        panda.addProperty("issuedPerHour", 0);
        JsonArray days = new JsonArray();
        // The draw flag sits in the loop condition: with false no day is added and drawWeekdays
        // stays empty, and with true it holds 1 through 7.
        for (int d = 1; draw && d <= 7; d++) {
            days.add(d);
        }
        panda.add("drawWeekdays", days);
    }

    private static JsonObject species(String id) {
        // Searches the species array in order and returns the object itself, so editing it changes
        // what the server answers.
        for (JsonElement e : StandInServer.seed("zoo").getAsJsonArray("species")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        // An unknown id fails the test with the id named instead of returning null.
        throw new AssertionError("no species " + id);
    }

    /** A first start of the zoo screen, after its download of the park data. */
    private ZooMainActivity zooWithParkData() {
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        // The stored version becomes 17.0 when the first download ends.
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        return zoo;
    }

    private static String zooToastText() {
        // Reads the latest toast's text from the core_toast_text view of its custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.core_toast_text)).getText().toString();
    }

    private static void clickRowWithText(ViewGroup list, String text) {
        // Only the list's current child views are searched, so the rows must already be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches when any TextView inside it, at any depth, has exactly the given text.
            if (row instanceof ViewGroup && hasText((ViewGroup) row, text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Searches depth-first: a direct TextView with equal text matches, and otherwise each
            // nested group is searched in turn.
            if ((child instanceof TextView && text.equals(((TextView) child).getText().toString()))
                    || (child instanceof ViewGroup && hasText((ViewGroup) child, text))) {
                return true;
            }
        }
        return false;
    }
}
