/*
 * Drives the service counter screens under Robolectric against the StandIn server, with the device
 * placed at fixed coordinates. Each test opens the menu activity and clicks a tile. It then takes
 * the intent the app started from the application's queue and builds the next activity from that
 * intent. Checks cover rows, extras and the requests recorded under each path. Office lists,
 * contacts and web tabs fill asynchronously, so every read of loaded data first waits on
 * StandIn.waitUntil. The server starts once for the class, the location is set before each test
 * and StandIn.reset runs after each, which keeps per-test request counts such as exactly 1
 * meaningful.
 */
package com.alvavo.cloud.servicecounter;

import static com.alvavo.cloud.StandIn.fromHomeGrid;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** Counter queue numbers: the five tiles, the office lists nearest first, contacts, guides and reservation pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ServiceCounterTest {

    /**
     * Robolectric's application; shadowOf(app).getNextStartedActivity hands back, one at a time,
     * the intents the code under test started, and the tests use each to build the next screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * The coordinates set here reappear in every office path as longitude then latitude, e.g.
     * /lnglat/121.5654/25.033/all, so changing them means changing every asserted path too.
     */
    @Before
    public void fix() {
        // near the city hall
        StandIn.locatedAt(25.033, 121.5654);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void landTileListsOfficesNearestFirstAndOpensTheirContact() {
        // The test starts from the intent fromHomeGrid gives for the tile with this label, so the
        // menu is built with the same intent the home grid would send.
        Intent toMenu = fromHomeGrid(R.string.home_function_service_counter);
        assertEquals(ServiceCounterMainActivity.class.getName(), toMenu.getComponent().getClassName());
        ServiceCounterMainActivity menu = Robolectric.buildActivity(ServiceCounterMainActivity.class, toMenu).setup().get();
        assertEquals("地政櫃檯", text(menu.findViewById(R.id.sc_item_land), R.id.itemTitle));
        menu.findViewById(R.id.sc_item_land).performClick();
        // openList asserts that this exact path was requested once, i.e. the land list asks for
        // offices around longitude 121.5654, latitude 25.033.
        ServiceCounterActivity list = openList(shadowOf(app).getNextStartedActivity(), "/tgi/cgs/lnglat/121.5654/25.033/all");

        RecyclerView rows = list.findViewById(R.id.service_counter_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns only rows that are laid out; the h1600dp
        // qualifier gives a tall screen so all three rows exist after openList's wait.
        View nearest = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        View third = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("松山地政事務所 古亭地政事務所 中山地政事務所", text(nearest, R.id.sc_department) + " "
                + text(second, R.id.sc_department) + " " + text(third, R.id.sc_department));
        // The distance is matched by pattern with two decimals, so only the whole-kilometre part
        // is fixed; the actual text is the assert message when it fails.
        assertTrue(text(nearest, R.id.sc_distance), text(nearest, R.id.sc_distance).matches("距離 2\\.\\d\\d 公里"));
        // service joins a slot's name, current number and waiting count, here 登記 at number 1052
        // with 6 waiting.
        assertEquals("登記 1052 6", service(nearest, R.id.sc_1));
        // Slot 4 is gone for the nearest office but visible for the second, which has five
        // services, so a row shows slots only as far as its office has services.
        assertEquals(View.GONE, nearest.findViewById(R.id.sc_4).getVisibility());
        // five services: four slots; an empty number shows 0
        assertEquals("測量 0 1", service(second, R.id.sc_2));
        assertEquals(View.VISIBLE, second.findViewById(R.id.sc_4).getVisibility());
        // no service now: red, without the waiting count
        TextView closed = third.findViewById(R.id.sc_2).findViewById(R.id.sc_current_no);
        assertEquals("暫無服務", closed.getText().toString());
        assertEquals(Color.RED, closed.getCurrentTextColor());
        assertEquals(View.GONE, third.findViewById(R.id.sc_2).findViewById(R.id.sc_waiting_sec).getVisibility());

        nearest.findViewById(R.id.sc_contact_info).performClick();
        Intent toContact = shadowOf(app).getNextStartedActivity();
        // The contact intent carries type 11 and department code AA; the contact activity built
        // from it asks /tgi/cgs/contact/AA, counted below.
        assertEquals(11, toContact.getIntExtra("EXTRA_SC_TYPE", 0));
        assertEquals("AA", toContact.getStringExtra("EXTRA_SC_DEPARTMENT_CODE"));
        ServiceCounterActivity contact = Robolectric.buildActivity(ServiceCounterActivity.class, toContact).setup().get();
        // The name field fills only when the contact reply arrives, so this wait must come before
        // reading any contact field.
        StandIn.waitUntil(() -> text(contact, R.id.sc_dep_name).length() > 0);
        assertEquals(1, StandInServer.requestsTo("/tgi/cgs/contact/AA").size());
        assertEquals("松山地政事務所 02-2760-2244 02-2760-2277", text(contact, R.id.sc_dep_name) + " "
                + text(contact, R.id.sc_dep_tel) + " " + text(contact, R.id.sc_dep_fax));
        // The contact screen reads 距離 2公里, without the two decimals the list row shows.
        assertEquals("距離 2公里", text(contact, R.id.sc_dep_distance));
        assertEquals(View.VISIBLE, contact.findViewById(R.id.sc_dep_email_layout).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.sc_dep_fb_layout).getVisibility());
        // CALL_PHONE is granted before the click, yet the started intent is ACTION_DIAL with the
        // telephone number as a tel: URI.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.sc_dep_call_layout).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-2760-2244", dial.getDataString());
        // The URL view starts a page whose linkUrl extra is the server base URL plus this
        // department's page path.
        contact.findViewById(R.id.sc_dep_url).performClick();
        assertEquals(StandInServer.baseUrl() + "/stand-in/tgi/page/cgs-AA",
                shadowOf(app).getNextStartedActivity().getStringExtra("linkUrl"));
    }

    @Test
    public void townshipAndEmploymentAskTheirOwnKindAndOpenTheirInfoPage() {
        // Each row holds the tile id, the EXTRA_SC_TYPE the tile sends and the type its info page
        // receives; kinds and texts are read with the same index i.
        int[][] tiles = {{R.id.sc_item_township, 3, 23}, {R.id.sc_item_employment, 5, 25}};
        String[] kinds = {"/tgi/dos/lnglat/121.5654/25.033/all", "/tgi/eso/lnglat/121.5654/25.033/all"};
        int[] texts = {R.string.town_ship_info_text, R.string.employment_ship_info_text};
        for (int i = 0; i < tiles.length; i++) {
            // A fresh menu per round; each click's intent is taken from the started-activity queue
            // in turn.
            ServiceCounterMainActivity menu = Robolectric.buildActivity(ServiceCounterMainActivity.class).setup().get();
            menu.findViewById(tiles[i][0]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(tiles[i][1], intent.getIntExtra("EXTRA_SC_TYPE", 0));
            ServiceCounterActivity list = openList(intent, kinds[i]);

            // The right button of the list's bar starts the info page for the same kind; on the
            // info page that button is gone.
            list.findViewById(R.id.com_bar_with_img_btn_right).performClick();
            Intent toInfo = shadowOf(app).getNextStartedActivity();
            assertEquals(tiles[i][2], toInfo.getIntExtra("EXTRA_SC_TYPE", 0));
            ServiceCounterActivity info = Robolectric.buildActivity(ServiceCounterActivity.class, toInfo).setup().get();
            // The info screen shows the string resource for its kind, town_ship_info_text or
            // employment_ship_info_text.
            assertEquals(app.getString(texts[i]), text(info, R.id.service_counter_text));
            assertEquals(View.GONE, info.findViewById(R.id.com_bar_with_img_btn_right).getVisibility());
        }
    }

    @Test
    public void householdAndTaxTabsShowNumbersGuidesAndReservationPages() {
        ServiceCounterMainActivity menu = Robolectric.buildActivity(ServiceCounterMainActivity.class).setup().get();
        menu.findViewById(R.id.sc_item_household).performClick();
        ServiceCounterHouseholdActivity household = Robolectric.buildActivity(ServiceCounterHouseholdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ExpandableListView guide = household.findViewById(R.id.sc_business_list);
        // Both the guide adapter and a loaded web tab arrive asynchronously, so the wait covers
        // both before either is read.
        StandIn.waitUntil(() -> guide.getExpandableListAdapter() != null && loaded(household) != null);
        assertEquals(3, ((ViewPager) household.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("戶籍登記", guide.getExpandableListAdapter().getGroup(0));
        guide.expandGroup(0);
        // getChildView builds the second child of group 0 straight from the adapter, so the click
        // does not depend on the list laying out the expanded group.
        View child = guide.getExpandableListAdapter().getChildView(0, 1, false, null, guide);
        child.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/tgi/page/guide-move", page.getStringExtra("linkUrl"));
        // loaded gives the first web tab's URL, which for the household screen is the reservation
        // page.
        assertEquals(StandInServer.baseUrl() + "/stand-in/tgi/page/hrs-reservation", loaded(household));

        menu.findViewById(R.id.sc_item_tax).performClick();
        ServiceCounterTaxActivity tax = Robolectric.buildActivity(ServiceCounterTaxActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The tax screen requests two URLs, loads them into two web tabs and asks for nearby tax
        // offices; waiting on all four keeps every assert below from racing a reply.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/tax/reservation_url").size() == 1
                && StandInServer.requestsTo("/tax/booking_url").size() == 1 && loadedAll(tax).split(" ").length == 2
                && !StandInServer.requestsTo("/tgi/tax/lnglat/121.5654/25.033/all").isEmpty());
        // contains checks each URL wherever it sits in the joined string.
        assertTrue(loadedAll(tax).contains("/stand-in/tgi/page/tax-booking"));
        assertTrue(loadedAll(tax).contains("/stand-in/tgi/page/tax-reservation"));
        // Exactly one office request, even with the two URL requests made alongside it.
        assertEquals(1, StandInServer.requestsTo("/tgi/tax/lnglat/121.5654/25.033/all").size());
    }

    /** Opens a counter list with the intent its tile sent and waits for the offices. */
    private ServiceCounterActivity openList(Intent intent, String path) {
        // Fails early if the tile started a screen other than the counter list.
        assertEquals(ServiceCounterActivity.class.getName(), intent.getComponent().getClassName());
        ServiceCounterActivity list = Robolectric.buildActivity(ServiceCounterActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.service_counter_list);
        // The wait needs an adapter, at least one row and a bound holder at position 0, so callers
        // can read row views at once.
        StandIn.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0
                && rows.findViewHolderForAdapterPosition(0) != null);
        // Once rows show, the path must have been requested exactly once; a second load would
        // raise the count.
        assertEquals(1, StandInServer.requestsTo(path).size());
        return list;
    }

    /** The URL the first web tab loaded, or null. */
    private static String loaded(FragmentActivity screen) {
        // Takes the first space-separated token of loadedAll; an empty string maps to null so
        // waitUntil conditions can test for null.
        String all = loadedAll(screen);
        return all.isEmpty() ? null : all.split(" ")[0];
    }

    /**
     * Walks the fragments in the manager's order, skips those with no view or no webView, and
     * joins each last loaded URL with one space; two tabs give "urlA urlB", which split(" ") turns
     * back into two entries.
     */
    private static String loadedAll(FragmentActivity screen) {
        StringBuilder sb = new StringBuilder();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            WebView web = f.getView() == null ? null : f.getView().findViewById(R.id.webView);
            if (web != null && shadowOf(web).getLastLoadedUrl() != null) {
                sb.append(sb.length() == 0 ? "" : " ").append(shadowOf(web).getLastLoadedUrl());
            }
        }
        return sb.toString();
    }

    /**
     * Reads one service slot through the ids its child views share and joins name, current number
     * and waiting count with spaces, e.g. "測量 0 1".
     */
    private static String service(View row, int slot) {
        View s = row.findViewById(slot);
        return text(s, R.id.sc_service_name) + " " + text(s, R.id.sc_current_no) + " " + text(s, R.id.sc_waiting_count);
    }
}
