/*
 * Drives the water-outage screens under Robolectric: registering addresses for outage alerts,
 * listing current outages, and opening an outage's detail and its map area. It also covers
 * incomplete or unknown addresses and unregistering after the last one. Registered addresses are
 * kept in preferences as a JSON array under "waterNotificationJson", with "msgWaterSys" marking
 * alerts as on. The main list shows them above a footer row that opens the address picker.
 * Registration sends the list as JSON and a Base64 tokenId that decodes to the profile's auth
 * code. Maps are read through StandIn.mapOf.
 */
package com.alvavo.cloud.HomeService.water.activity;

import static com.alvavo.cloud.StandIn.fromDrawer;
import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.prefs;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubs.server.StandInServer;

/** Water outages: register an address for outage alerts, open an outage's detail and area; the rules. */
@RunWith(RobolectricTestRunner.class)
public class WaterMessageMainActivityTest {

    /**
     * Used only to build the detail intent for the test that opens it directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once, before the first activity of the class is built.
        StandIn.start();
    }

    /** A fresh install: the push service issues the token and the device registers for push. */
    @Before
    public void device() {
        // Runs before every test, ahead of any screen being built.
        StandIn.pushTokenIssued();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test body throws, so reset follows every test.
        StandIn.reset();
    }

    @Test
    public void settingAnAreaStreetAndNumberRegistersTheAddressForOutageAlerts() {
        WaterMessageMainActivity main = openFromMenu();
        ListView list = main.findViewById(R.id.listView);
        // With no address saved, position 0 is the footer, and clicking it opens the picker for a
        // result.
        View footer = list.getAdapter().getView(0, null, list);
        list.performItemClick(footer, 0, 0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clears the starts recorded on the application so they do not mix with the ones looked up
        // later.
        shadowOf(app).clearNextStartedActivities();

        WaterSetAreaStreetActivity address = Robolectric.buildActivity(WaterSetAreaStreetActivity.class, pick).setup().get();
        // The picker loads streets for its default area; it is ready once that single street
        // request has been made.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/trf/rbs/address/A/A01/street").size() == 1);
        // The street is clicked on each poll until a dialog appears, since a click may show
        // nothing before the streets arrive.
        StandIn.waitUntil(() -> {
            address.findViewById(R.id.street).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals("中正區", text(address, R.id.area));
        // Picks the first street; with number 122 this gives the full address checked on the map.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) address.findViewById(R.id.no)).setText("122");

        // the map shows where the address lies, then OK hands the same address back
        address.findViewById(R.id.searchMap).performClick();
        Intent[] map = new Intent[1];
        StandIn.waitUntil(() -> (map[0] = shadowOf(address).getNextStartedActivity()) != null);
        WaterMapActivity mapScreen = Robolectric.buildActivity(WaterMapActivity.class, map[0]).setup().get();
        Marker marker = mapOf(mapScreen).getMarkers().get(0);
        assertEquals("臺北市中正區重慶南路一段122號", marker.getSnippet());
        // Compared within 1e-6, since the position is a double.
        assertEquals(25.04072, marker.getPosition().latitude, 1e-6);
        address.findViewById(R.id.ok).performClick();
        assertTrue(address.isFinishing());
        // OK looks the address up once through /tas/addressing and finishes with it as the result.
        assertEquals(1, StandInServer.requestsTo("/tas/addressing").size());
        Intent picked = shadowOf(address).getResultIntent();
        assertEquals("臺北市中正區重慶南路一段122號", StandInServer.requestsTo("/tas/addressing").get(0).params().get("address"));

        // The result is delivered against the footer's intent; the main screen then registers the
        // list and shows 加入成功.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        StandIn.waitUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("地址 1 臺北市中正區重慶南路一段122號", text(row, R.id.addrTitle) + " " + text(row, R.id.addr));
        StandInServer.Recorded register = StandInServer.requestsTo("/wps/register").get(0);
        // The latitude is sent as text with six decimals, "25.040720".
        assertEquals("25.040720", JsonParser.parseString(register.params().get("content")).getAsJsonArray()
                .get(0).getAsJsonObject().get("lat").getAsString());
        assertEquals(ProfileStorageUtil.getInstance().getAuthCode(), new String(Base64.decode(register.params().get("tokenId"), Base64.DEFAULT), StandardCharsets.UTF_8).trim());
        // The third request to /nms/AppService carries ch_sn "204", and msgWaterSys is switched
        // on.
        assertEquals("204", StandInServer.requestsTo("/nms/AppService").get(2).params().get("ch_sn"));
        assertTrue(prefs().getBoolean("msgWaterSys", false));
    }

    @Test
    public void theCurrentOutagesAreListedAndOneOpensItsDetail() {
        WaterMessageMainActivity main = openFromMenu();
        ListView topics = main.findViewById(R.id.topicListView);
        StandIn.waitUntil(() -> topics.getAdapter() != null);
        // Two outages; row 1 is W1002, out of service from 09:00 to 17:00 three days after the
        // server's today.
        assertEquals(2, topics.getAdapter().getCount());
        View row = topics.getAdapter().getView(1, null, topics);
        assertEquals("停水時間：" + StandInServer.today().plusDays(3) + " 09:00~" + StandInServer.today().plusDays(3) + " 17:00",
                text(row, R.id.water_item_time));
        // The click hands the outage's topicId and description to the detail screen.
        topics.performItemClick(row, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WaterDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("W1002", detail.getStringExtra("topicId"));
        assertEquals("大安區和平東路二段一帶，因消防栓維修降壓供水。", detail.getStringExtra("description"));
    }

    @Test
    public void anOutageDetailShowsItsTimeAndPlaceAndItsAreaOnTheMap() {
        Intent intent = new Intent(app, WaterDetailInfoActivity.class)
                .putExtra("description", "中正區停水").putExtra("topicId", "W1001");
        WaterDetailInfoActivity detail = Robolectric.buildActivity(WaterDetailInfoActivity.class, intent).setup().get();
        // The detail loads asynchronously, so the test waits for the releasing body's text.
        StandIn.waitUntil(() -> !text(detail, R.id.waterRelease).isEmpty());
        assertEquals("臺北自來水事業處", text(detail, R.id.waterRelease));
        // The span crosses midnight: 22:00 the day after today until 05:00 the day after that.
        assertEquals(StandInServer.today().plusDays(1) + " 22:00~" + StandInServer.today().plusDays(2) + " 05:00",
                text(detail, R.id.waterDuringTime));

        detail.findViewById(R.id.detailMap).performClick();
        Intent area = shadowOf(detail).getNextStartedActivity();
        assertEquals("W1001", area.getStringExtra("topicId"));
        GovWaterDetailActivity mapScreen = Robolectric.buildActivity(GovWaterDetailActivity.class, area).setup().get();
        Polygon polygon = mapOf(mapScreen).getPolygons().get(0);
        // the area is a closed ring; its repeated last point is left to the map to close
        assertEquals(4, polygon.getPoints().size());
        // The first and fourth corners of the ring, as the map holds them.
        assertEquals(new LatLng(25.0380, 121.5105), polygon.getPoints().get(0));
        assertEquals(new LatLng(25.0380, 121.5170), polygon.getPoints().get(3));
    }

    @Test
    public void incompleteOrUnknownAddressesAreNotTakenAndRemovingTheLastOneUnregisters() {
        // Built with no extras; it waits for the default street list as in the first test.
        WaterSetAreaStreetActivity address = Robolectric.buildActivity(WaterSetAreaStreetActivity.class).setup().get();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/trf/rbs/address/A/A01/street").size() == 1);
        address.findViewById(R.id.ok).performClick();
        // OK with nothing chosen lists each missing field on its own line.
        assertEquals("<道路>尚未選擇\n<號>尚未選擇\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((TextView) address.findViewById(R.id.street)).setText("不存在路");
        ((EditText) address.findViewById(R.id.no)).setText("1");
        address.findViewById(R.id.ok).performClick();
        // The lookup finds nothing, so a toast shows and the screen stays open.
        StandIn.waitUntil(() -> "查無地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(address.isFinishing());

        // Two registered addresses are seeded directly.
        prefs().edit().putString("waterNotificationJson", "[{\"addr\":\"臺北市中正區重慶南路一段122號\",\"lat\":\"25.040720\",\"lng\":\"121.514640\"},"
                + "{\"addr\":\"臺北市信義區市府路1號\",\"lat\":\"25.037510\",\"lng\":\"121.564520\"}]").commit();
        WaterMessageMainActivity main = Robolectric.buildActivity(WaterMessageMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        // delMode shows delete buttons; deleting the first re-registers the remaining one, so the
        // content array has one element.
        main.findViewById(R.id.delMode).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.del).performClick();
        StandIn.waitUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, JsonParser.parseString(StandInServer.requestsTo("/wps/register").get(0).params().get("content")).getAsJsonArray().size());
        // Deleting the last address unregisters instead, shows 取消成功, turns msgWaterSys off and
        // stores the list as "[]".
        list.getAdapter().getView(0, null, list).findViewById(R.id.del).performClick();
        StandIn.waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("msgWaterSys", true));
        assertEquals("[]", prefs().getString("waterNotificationJson", ""));
        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());  // the footer only
    }

    /**
     * Finds the entry by its drawer title and checks it targets the outage screen before building
     * it.
     */
    private WaterMessageMainActivity openFromMenu() {
        Intent intent = fromDrawer("停水通知");
        assertEquals(WaterMessageMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WaterMessageMainActivity.class, intent).setup().get();
    }
}
