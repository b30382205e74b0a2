/*
 * Opens TBDActivity from the home grid tile and checks the POI list it builds from the
 * /locapi/get_floor answer. It also checks the rows stored through tbdPoiListDao, the live
 * filtering done by the search box, the toast shown when an answer fails, and the extras handed to
 * OGMapsActivity. rows() lays out the RecyclerView by hand so its children can be read. Tests poll
 * it until all seven rows of ALL appear. The server starts once for the class, and StandIn is
 * reset after each test.
 */
package com.alvavo.cloud.tbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.google.gson.JsonArray;
import com.soltavex.omninavi.OGMapsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** City-hall indoor navigation: the POI list by floor, search, and handing a POI to the navigation engine. */
@RunWith(RobolectricTestRunner.class)
public class TBDActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    private TBDActivity open() {
        Intent intent = StandIn.fromHomeGrid(R.string.home_function_tbd);
        // Asserting the tile's target first makes a wrong home-grid mapping fail here, not later
        // inside TBDActivity.
        assertEquals(TBDActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TBDActivity.class, intent).setup().get();
    }

    /** "floor poi" of each row on screen. */
    private static List<String> rows(TBDActivity activity) {
        RecyclerView list = activity.findViewById(R.id.tbd_content_recycler);
        // An explicit measure and layout binds the adapter's rows into child views. The 4000-pixel
        // height leaves room for every row, so getChildCount covers the whole list and not only a
        // first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each entry is the floor and the POI name joined by a space, for example "1F 服務台".
            rows.add(StandIn.text(list.getChildAt(i), R.id.tbd_floor_name) + " "
                    + StandIn.text(list.getChildAt(i), R.id.tbd_poi_name));
        }
        return rows;
    }

    private void assertNoNavigation() {
        Intent started;
        // Drains every started intent and fails on any aimed at OGMapsActivity. Intents with no
        // component pass.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(OGMapsActivity.class.getName()));
        }
    }

    /**
     * This is the expected screen order: B1 rows, then 1F, then 2F.
     */
    private static final List<String> ALL = List.of("B1 員工餐廳", "B1 郵局", "1F 服務台", "1F 聯合服務中心",
            "1F 無障礙廁所", "2F 市政資料館", "2F 哺集乳室");

    @Test
    public void homeTileListsPoisByFloor() {
        TBDActivity activity = open();
        // Polls until seven rows are on screen, since the list fills after the server answers.
        StandIn.waitUntil(() -> rows(activity).size() == ALL.size());

        assertEquals(ALL, rows(activity));
        // The request asks for building "2", the same key the error tests edit in the "tbd" seed.
        assertEquals("2", StandInServer.requestsTo("/locapi/get_floor").get(0).params().get("b"));
        // One stored row per POI, seven in all, which is what lets a later open skip the server.
        assertEquals(7, ITaipeiDatabase.getInstance(app).tbdPoiListDao().getCount());
    }

    @Test
    public void searchAndPickNavigatesToThePoi() {
        // The position is set before the activity is built, so it is in place before a POI is
        // tapped.
        StandIn.locatedAt(25.0375, 121.5637);
        TBDActivity activity = open();
        StandIn.waitUntil(() -> rows(activity).size() == ALL.size());

        ((EditText) activity.findViewById(R.id.tbd_input_edit)).setText("廁所");
        // Only the text is set and no search action is sent, so filtering follows the typed text.
        // Only one of the seven names matches.
        assertEquals(List.of("1F 無障礙廁所"), rows(activity));
        ((RecyclerView) activity.findViewById(R.id.tbd_content_recycler)).getChildAt(0).performClick();

        // The single remaining row was tapped, so its POI ID, name, building, floor and plan ID
        // travel as OGMapsActivity extras.
        Intent navigation = StandIn.next(OGMapsActivity.class);
        assertEquals("1103", navigation.getStringExtra(OGMapsActivity.EXTRA_POI_ID));
        assertEquals("無障礙廁所", navigation.getStringExtra(OGMapsActivity.EXTRA_POI_NAME));
        assertEquals("1", navigation.getStringExtra(OGMapsActivity.EXTRA_BUILDING));
        assertEquals("1F", navigation.getStringExtra(OGMapsActivity.EXTRA_FLOOR_NAME));
        assertEquals("cityhall-1f", navigation.getStringExtra(OGMapsActivity.EXTRA_PLAN_ID));
    }

    /** After one import the list comes from the database; a search with no hits keeps the list, clearing it restores all. */
    @Test
    public void secondOpenUsesTheStoredListAndSearchRules() {
        TBDActivity first = open();
        StandIn.waitUntil(() -> rows(first).size() == ALL.size());

        TBDActivity second = open();
        StandIn.waitUntil(() -> rows(second).size() == ALL.size());
        // Two full lists but one get_floor request: the second open read its rows from the
        // database.
        assertEquals(1, StandInServer.requestsTo("/locapi/get_floor").size());

        EditText search = second.findViewById(R.id.tbd_input_edit);
        search.setText("2F");
        // "2F" matches the floor name, so both 2F rows are kept.
        assertEquals(List.of("2F 市政資料館", "2F 哺集乳室"), rows(second));
        search.setText("沒有這個地點");
        // A query with no hits leaves the last filtered rows on screen instead of emptying the
        // list.
        assertEquals(List.of("2F 市政資料館", "2F 哺集乳室"), rows(second));
        search.setText("");
        // An empty query brings back all seven rows.
        assertEquals(ALL, rows(second));
    }

    /** An answer without floors is an error: a toast, nothing stored, and the next open asks again. */
    @Test
    public void emptyAnswerIsReportedAndRetried() {
        // The seed is changed before open, so the first answer for building "2" carries an empty
        // floor array.
        StandInServer.seed("tbd").getAsJsonObject("buildings").add("2", new JsonArray());
        TBDActivity activity = open();
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("連線逾時，請稍後在試", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(activity).isEmpty());
        // A count of 0 shows the failed answer stored nothing, which is why the next open asks the
        // server again.
        assertEquals(0, ITaipeiDatabase.getInstance(app).tbdPoiListDao().getCount());

        open();
        // A second get_floor request is the retry made by the new open.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/locapi/get_floor").size() == 2);
    }

    /** A building the service does not know is refused: the loading dialog closes and the error is shown. */
    @Test
    public void refusedAnswerClosesTheLoadingDialog() {
        // With building "2" gone from the seed, the answer for it is a refusal.
        StandInServer.seed("tbd").getAsJsonObject("buildings").remove("2");
        TBDActivity activity = open();
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("連線逾時，請稍後在試", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the loading dialog, which must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows(activity).isEmpty());
    }

    /** Navigation needs location permission (asked with code 203) and GPS on (else the GPS dialog). */
    @Test
    public void navigationNeedsPermissionAndGps() {
        TBDActivity activity = open();
        StandIn.waitUntil(() -> rows(activity).size() == ALL.size());
        RecyclerView list = activity.findViewById(R.id.tbd_content_recycler);

        list.getChildAt(0).performClick();
        // With no location permission granted, the tap only asks for it.
        assertEquals(203, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNoNavigation();

        // Permission is now granted but the GPS provider is off, so the next tap must show the GPS
        // dialog and still not navigate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        list.getChildAt(0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNoNavigation();
    }
}
