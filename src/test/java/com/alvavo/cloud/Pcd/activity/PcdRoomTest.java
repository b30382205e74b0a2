package com.alvavo.cloud.Pcd.activity;

import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.server.StandInServer;

/**
 * Parent-child centre rooms (P17-P21): a room's slots per day, its rules page, booking a slot, a
 * kid's special needs and the support services sent with a booking; then the booking limits.
 */
@RunWith(RobolectricTestRunner.class)
public class PcdRoomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDate today = StandInServer.today();

    @BeforeClass
    public static void server() {
        // Started once for all tests, so every activity built below talks to the same server.
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the ones that edit the seed directly.
        StandIn.reset();
    }

    /** 空間預約 from the centre's home: the first room's days, listed. */
    private static PCDRoomMainActivity rooms(String memberId) {
        // The tile only starts an intent; the rooms screen is then built from that intent so it
        // gets the extras the home put on it.
        PcdActTest.pcdHome(memberId).findViewById(R.id.pcdRoom).performClick();
        PCDRoomMainActivity rooms = Robolectric.buildActivity(PCDRoomMainActivity.class, next(PCDRoomMainActivity.class)).setup().get();
        ExpandableListView days = rooms.findViewById(R.id.listView);
        // The adapter is set only once the slot list comes back; reading it before then would give
        // null.
        StandIn.waitUntil(() -> days.getExpandableListAdapter() != null);
        return rooms;
    }

    /** Taps the first slot of the first day that has places: the intent to the booking screen. */
    private static Intent tapFirstFreeSlot(PCDRoomMainActivity rooms) {
        ExpandableListView days = rooms.findViewById(R.id.listView);
        ExpandableListAdapter list = days.getExpandableListAdapter();
        // Only child 0 of each day is checked: a number means places are left, while 休館 or 額滿 fail
        // the digit match. If tomorrow is a Monday, group 0 reads 休館 and group 1 is taken.
        for (int g = 0; g < list.getGroupCount(); g++) {
            View slot = list.getChildView(g, 0, false, null, days);
            if (text(slot, R.id.qty).matches("\\d+")) {
                // The group must be expanded for its child to have a flat position. With only
                // group 1 expanded, the flat positions are group 0 at 0, group 1 at 1 and its
                // first child at 2.
                days.expandGroup(g);
                int flat = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0));
                days.performItemClick(slot, flat, 0);
                return next(PCDRoomSubmitActivity.class);
            }
        }
        // Reached only when the first slot of all seven days is closed or full.
        throw new AssertionError("no free slot");
    }

    /** The booking screen of the first free slot, the member and the kids loaded. */
    private static PCDRoomSubmitActivity booking(Intent toBooking) {
        PCDRoomSubmitActivity booking = Robolectric.buildActivity(PCDRoomSubmitActivity.class, toBooking).setup().get();
        ListView kids = booking.findViewById(R.id.kidListView);
        // The kids are loaded after the screen is set up, so the adapter appears later.
        StandIn.waitUntil(() -> kids.getAdapter() != null);
        return booking;
    }

    private static View row(ListView list, int i) {
        // A fresh view from the adapter each time, with no recycled view, so it shows the
        // adapter's current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps a kid's 參加 button. */
    private static void join(PCDRoomSubmitActivity booking, int kid) {
        row(booking.findViewById(R.id.kidListView), kid).findViewById(R.id.join).performClick();
    }

    /** Taps the adults' footer row and gets back what the adult editor sends when filled in. */
    private static void addAdult(PCDRoomSubmitActivity booking, String name) {
        ListView adults = booking.findViewById(R.id.adultListView);
        // The footer is the last adapter position, count minus one.
        int footer = adults.getAdapter().getCount() - 1;
        adults.performItemClick(row(adults, footer), footer, footer);
        // Built by hand in place of running the editor screen: position -1 plus the new adult's
        // name, phone and gender.
        Intent added = new Intent().putExtra("position", -1).putExtra("name", name).putExtra("phone", "0900-000-000").putExtra("gender", "女");
        // The answer is paired with the intent the footer tap started, as Robolectric does not
        // pass results between separately built activities.
        shadowOf(booking).receiveResult(next(PCDActEditDataActivity.class), Activity.RESULT_OK, added);
    }

    /** The result dialog of a booking the stand-in took. */
    private static AlertDialog result() {
        // The title check skips any other dialog that is latest first, such as a confirmation;
        // String.valueOf keeps a null title from throwing.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "報名訊息".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static JsonObject lastRecord() {
        JsonArray records = StandInServer.seed("pcd").getAsJsonArray("records");
        // Takes the last element as the newest booking; an empty records array would make get(-1)
        // throw.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private static JsonObject room(String pfid, int area) {
        for (JsonElement e : StandInServer.seed("pcd").getAsJsonArray("centers")) {
            if (pfid.equals(e.getAsJsonObject().get("pfid").getAsString())) {
                // Gson returns the contained object itself, so edits to the returned room change
                // the seed in place.
                return e.getAsJsonObject().getAsJsonArray("areas").get(area).getAsJsonObject().getAsJsonObject("room");
            }
        }
        throw new AssertionError("no centre " + pfid);
    }

    @Test
    public void roomTileShowsAWeekOfSlotsPerDayAndArea() {
        PCDRoomMainActivity rooms = rooms("M1001");
        assertEquals("中山親子館", text(rooms, R.id.pfnameText));
        ExpandableListView days = rooms.findViewById(R.id.listView);
        ExpandableListAdapter list = days.getExpandableListAdapter();
        // Seven days, starting tomorrow.
        assertEquals(7, list.getGroupCount());
        for (int g = 0; g < 7; g++) {
            LocalDate day = today.plusDays(g + 1);
            // On Mondays the centre is closed, and every slot and the day header read 休館.
            boolean closed = day.getDayOfWeek() == DayOfWeek.MONDAY;
            View group = list.getGroupView(g, false, null, days);
            assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy-MM")), text(group, R.id.yyyymmText));
            assertEquals(closed ? "休館" : "未額滿", text(group, R.id.totalText));
            // Four slots a day in the first area, the first one from 09:00 to 10:30 with 10
            // places.
            assertEquals(4, list.getChildrenCount(g));
            View slot = list.getChildView(g, 0, false, null, days);
            assertEquals("09:00", text(slot, R.id.start));
            assertEquals("10:30", text(slot, R.id.end));
            assertEquals(closed ? "休館" : "10", text(slot, R.id.qty));
            // an event takes the afternoon slot three days on
            assertEquals(closed ? "休館" : g == 2 ? "額滿" : "10", text(list.getChildView(g, 2, false, null, days), R.id.qty));
        }

        // pfBtn lists the areas in a dialog; item 2 is the third entry.
        rooms.findViewById(R.id.pfBtn).performClick();
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("大安親子館 - 繪本區", areas.getListView().getAdapter().getItem(2).toString());
        shadowOf(areas).clickOnItem(2);
        // Compares adapter identity, so this waits until the list is rebuilt for the new area.
        StandIn.waitUntil(() -> days.getExpandableListAdapter() != list);
        assertEquals("大安親子館 - 繪本區", text(rooms, R.id.pfnameText));
        // Request 0 was the first load and request 1 follows the area change.
        StandInServer.Recorded asked = StandInServer.requestsTo("/pcd/V2/room/list2").get(1);
        assertEquals("P02", asked.params().get("pfid"));
        assertEquals("A2", asked.params().get("area"));
        ExpandableListAdapter reading = days.getExpandableListAdapter();
        // The reading area has two slots on day group 1, which is today plus two days.
        assertEquals(2, reading.getChildrenCount(1));
        // another member's three kids fill the morning two days on
        boolean closed = today.plusDays(2).getDayOfWeek() == DayOfWeek.MONDAY;
        // A closed day reads 休館 even where bookings exist.
        assertEquals(closed ? "休館" : "額滿", text(reading.getChildView(1, 0, false, null, days), R.id.qty));
        assertEquals(closed ? "休館" : "3", text(reading.getChildView(1, 1, false, null, days), R.id.qty));
    }

    @Test
    public void readmeOpensTheRoomsRules() {
        PCDRoomMainActivity rooms = rooms("M1001");
        rooms.findViewById(R.id.readme).performClick();
        // The readme tap starts the web screen with a title and a URL built for the shown centre,
        // P01.
        Intent toRules = next(PCDWebViewActivity.class);
        assertEquals("使用規則", toRules.getStringExtra("linkName"));
        String page = StandInServer.baseUrl() + "/stand-in/pcd/room-rule/P01";
        assertEquals(page, toRules.getStringExtra("linkUrl"));
        PCDWebViewActivity web = Robolectric.buildActivity(PCDWebViewActivity.class, toRules).setup().get();
        // The web view must actually load the same URL it was given.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void bookingASlotIsKeptAndTakesItsPlace() {
        PCDRoomMainActivity rooms = rooms("M1001");
        Intent toBooking = tapFirstFreeSlot(rooms);
        // Which day is free depends on today's weekday, so the date comes from the intent rather
        // than being fixed.
        String date = toBooking.getStringExtra("orderDate");
        PCDRoomSubmitActivity booking = booking(toBooking);
        assertEquals("林美華", text(booking, R.id.name));
        assertEquals(date, text(booking, R.id.orderDateText));
        assertEquals("09:00 ~ 10:30", text(booking, R.id.startEnd));
        assertEquals("請穿著襪子入館", text(booking, R.id.remark));
        // Only the first kid joins, taking one place.
        join(booking, 0);
        booking.findViewById(R.id.submit).performClick();

        AlertDialog done = result();
        assertEquals("預約成功中山親子館 中山親子館" + date + " 09:00~10:30", String.valueOf(shadowOf(done).getMessage()));
        JsonObject kept = lastRecord();
        assertEquals("1", kept.get("type").getAsString());
        assertEquals(date, kept.get("date").getAsString());
        assertEquals("09:00~10:30", kept.get("time").getAsString());
        assertEquals("K101", kept.getAsJsonArray("kids").get(0).getAsJsonObject().get("kids_id").getAsString());

        // 確定 closes the booking; the list asks again and the slot has one place less
        done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the pending dismiss and finish queued by the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(booking.isFinishing());
        // The rooms screen gets the booking's result code by hand, with no data, and then asks the
        // server for the list again.
        shadowOf(rooms).receiveResult(toBooking, shadowOf(booking).getResultCode(), null);
        ExpandableListView days = rooms.findViewById(R.id.listView);
        StandIn.waitUntil(() -> StandInServer.requestsTo("/pcd/V2/room/list2").size() == 2);
        // The day's group index is its offset from today minus one; a date three days on gives g =
        // 2.
        int g = (int) (LocalDate.parse(date).toEpochDay() - today.toEpochDay()) - 1;
        // Ten places less the one kid booked leaves 9.
        StandIn.waitUntil(() -> "9".equals(text(days.getExpandableListAdapter().getChildView(g, 0, false, null, days), R.id.qty)));
    }

    @Test
    public void kidsSpecialNeedsAreChosenAndKeptForTheKid() {
        PCDRoomSubmitActivity booking = booking(tapFirstFreeSlot(rooms("M1001")));
        ListView kids = booking.findViewById(R.id.kidListView);
        join(booking, 0);
        join(booking, 1);
        // Tapping a kid's row opens the needs screen with that kid's position.
        row(kids, 0).findViewById(R.id.itemLayout).performClick();
        Intent toNeeds = next(PCDChildObstacleActivity.class);
        assertEquals(0, toNeeds.getIntExtra("kidPosition", -1));

        PCDChildObstacleActivity needs = Robolectric.buildActivity(PCDChildObstacleActivity.class, toNeeds).setup().get();
        ListView categories = needs.findViewById(R.id.categoryListView);
        StandIn.waitUntil(() -> categories.getAdapter() != null);
        // Six categories; row 5 has a text field and is shown as 其他： followed by the typed text.
        assertEquals(6, categories.getAdapter().getCount());
        assertEquals("肢體障礙", text(row(categories, 1), R.id.snvCategoryItemText));
        row(categories, 1).findViewById(R.id.itemLayout).performClick();
        row(categories, 5).findViewById(R.id.itemLayout).performClick();
        ((EditText) row(categories, 5).findViewById(R.id.inputText)).setText("需要扶手");
        needs.findViewById(R.id.okBtn).performClick();
        assertTrue(needs.isFinishing());
        // The needs screen's result intent is handed back to the booking, which rebuilds the kid
        // rows.
        shadowOf(booking).receiveResult(toNeeds, shadowOf(needs).getResultCode(), shadowOf(needs).getResultIntent());
        assertEquals(List.of("肢體障礙", "其他：需要扶手"), texts(row(kids, 0).findViewById(R.id.childObstaclesLayout)));

        // the rebuilt rows still read 參加 for both kids in the booking
        TextView joined = row(kids, 0).findViewById(R.id.join);
        assertEquals("參加", joined.getText().toString());
        // The orange text color marks a joined kid, along with the 參加 text.
        assertEquals(Color.parseColor("#ff6e27"), joined.getCurrentTextColor());
        assertEquals("參加", text(row(kids, 1), R.id.join));
        booking.findViewById(R.id.submit).performClick();
        // With needs filled in, submit first asks in an androidx dialog, and its neutral button
        // goes on with the booking.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(String.valueOf(shadowOf(result()).getMessage()).startsWith("預約成功"));
        StandInServer.Recorded sent = StandInServer.requestsTo("/pcd/V2/room/apply").get(0);
        // The booking asks the server to keep the kid's info, which is why the member's seed kid
        // is checked below.
        assertEquals("y", sent.params().get("savekidinfo"));
        JsonArray sentKids = JsonParser.parseString(sent.params().get("kids")).getAsJsonArray();
        assertEquals(2, sentKids.size());
        assertEquals("K102", sentKids.get(1).getAsJsonObject().get("kids_id").getAsString());
        JsonObject kid = sentKids.get(0).getAsJsonObject();
        assertEquals("y", kid.get("accessible_check").getAsString());
        JsonObject saved = StandInServer.seed("pcd").getAsJsonArray("members").get(0).getAsJsonObject()
                .getAsJsonArray("kids").get(0).getAsJsonObject();
        // Rows 1 and 5 are kept as codes "1" and "5" here; in the support list, row 5 becomes "9".
        assertEquals("[\"1\",\"5\"]", saved.get("accessible").toString());
        assertEquals("需要扶手", saved.get("accessible_remark").getAsString());
    }

    @Test
    public void supportServicesAreSentWithTheBooking() {
        PCDRoomSubmitActivity booking = booking(tapFirstFreeSlot(rooms("M1001")));
        View support = booking.findViewById(R.id.supportLayout);
        // The support row shows only once the booking screen has loaded its data.
        StandIn.waitUntil(() -> support.getVisibility() == View.VISIBLE);
        support.performClick();
        Intent toSupport = next(PCDSupportActivity.class);
        PCDSupportActivity services = Robolectric.buildActivity(PCDSupportActivity.class, toSupport).setup().get();
        ListView items = services.findViewById(R.id.categoryListView);
        StandIn.waitUntil(() -> items.getAdapter() != null);
        assertEquals(6, items.getAdapter().getCount());
        assertEquals("輪椅借用", text(row(items, 1), R.id.snvCategoryItemText));
        row(items, 1).findViewById(R.id.itemLayout).performClick();
        row(items, 5).findViewById(R.id.itemLayout).performClick();
        ((EditText) row(items, 5).findViewById(R.id.inputText)).setText("推車上樓");
        services.findViewById(R.id.okBtn).performClick();
        assertTrue(services.isFinishing());
        shadowOf(booking).receiveResult(toSupport, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        assertEquals(List.of("輪椅借用", "其他：推車上樓"), texts(booking.findViewById(R.id.supportTextLayout)));

        join(booking, 0);
        booking.findViewById(R.id.submit).performClick();
        result();
        JsonObject kept = lastRecord();
        assertEquals("y", kept.get("support_check").getAsString());
        // Rows 1 and 5 are sent as codes "1" and "9", so the codes are not the row positions.
        assertEquals("[\"1\",\"9\"]", kept.get("support").toString());
        assertEquals("推車上樓", kept.get("support_other").getAsString());
    }

    @Test
    public void bookingNeedsKidsAndAdultsWithinTheRoomsLimits() {
        // three more kids for the member, three places a slot
        JsonArray kids = StandInServer.seed("pcd").getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("kids");
        // Three copies of kid 0 with ids K103 to K105 give the member five kids in all.
        for (int i = 3; i <= 5; i++) {
            JsonObject kid = kids.get(0).getAsJsonObject().deepCopy();
            kid.addProperty("kids_id", "K10" + i);
            kid.addProperty("name", "林小" + i);
            kids.add(kid);
        }
        // Caps the first area of P01 at three kids.
        room("P01", 0).addProperty("kids", 3);
        PCDRoomSubmitActivity booking = booking(tapFirstFreeSlot(rooms("M1001")));
        View submit = booking.findViewById(R.id.submit);
        ListView kidList = booking.findViewById(R.id.kidListView);
        // The join buttons are taken once and reused, so every later tap hits these same views.
        View[] joins = new View[5];
        for (int kid = 0; kid < 5; kid++) {
            joins[kid] = row(kidList, kid).findViewById(R.id.join);
        }

        // No kid has joined yet.
        submit.performClick();
        assertEquals("至少1位小孩參加", ShadowToast.getTextOfLatestToast());
        joins[0].performClick();
        // Delete mode shows a delete button on each adult row; removing row 0 leaves no adults.
        booking.findViewById(R.id.delMode).performClick();
        ListView adults = booking.findViewById(R.id.adultListView);
        row(adults, 0).findViewById(R.id.del).performClick();
        submit.performClick();
        assertEquals("空間預約需有大人陪同", ShadowToast.getTextOfLatestToast());
        // Nine adults is one more than the cap of eight.
        for (int i = 1; i <= 9; i++) {
            addAdult(booking, "陪同" + i);
        }
        submit.performClick();
        assertEquals("最多8位大人陪同", ShadowToast.getTextOfLatestToast());
        // Six deletions leave three adults for one kid, over the two-per-kid limit.
        for (int i = 0; i < 6; i++) {
            row(adults, 0).findViewById(R.id.del).performClick();
        }
        submit.performClick();
        assertEquals("1位小孩最多2位大人陪同", ShadowToast.getTextOfLatestToast());
        // Joining kids 1 to 4 makes five kids, over the cap of four.
        for (int kid = 1; kid < 5; kid++) {
            joins[kid].performClick();
        }
        submit.performClick();
        assertEquals("空間預約最多4位小孩", ShadowToast.getTextOfLatestToast());
        // A second tap on kid 4 takes it back out. Four kids pass the four-kid cap, but the room
        // was set to three above.
        joins[4].performClick();
        submit.performClick();
        assertEquals("參加人數已超過可預約空間人數", ShadowToast.getTextOfLatestToast());
        // None of the rejected submits reached the server.
        assertTrue(StandInServer.requestsTo("/pcd/V2/room/apply").isEmpty());
    }

    @Test
    public void anAreaSavedFromALongerListFallsBackToTheFirst() {
        // A saved area index of 99 is past the end of the area list.
        StandIn.prefs().edit().putString("pcdActRoomListIndex", "99").commit();
        PCDRoomMainActivity rooms = rooms("M1001");
        assertEquals("中山親子館", text(rooms, R.id.pfnameText));
        // The fallback is the first centre, P01, for the very first list request too.
        assertEquals("P01", StandInServer.requestsTo("/pcd/V2/room/list2").get(0).params().get("pfid"));
    }

    @Test
    public void aMissingRulesPageLeavesTheRoomsUsable() {
        PCDRoomMainActivity rooms = rooms("M1001");
        // the server no longer knows the shown centre (P01, the first)
        StandInServer.seed("pcd").getAsJsonArray("centers").get(0).getAsJsonObject().addProperty("pfid", "P99");
        // The readme tap now asks for P01's description, which the server no longer has.
        rooms.findViewById(R.id.readme).performClick();
        // Passes when exactly one request went out and no dialog is left showing.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/P01/desc").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the support screen from the booking, taps these rows, types the text if any, and takes its answer back. */
    private static void support(PCDRoomSubmitActivity booking, String other, int... taps) {
        booking.findViewById(R.id.supportLayout).performClick();
        Intent toSupport = next(PCDSupportActivity.class);
        PCDSupportActivity services = Robolectric.buildActivity(PCDSupportActivity.class, toSupport).setup().get();
        ListView items = services.findViewById(R.id.categoryListView);
        StandIn.waitUntil(() -> items.getAdapter() != null);
        // Each tap toggles a row, so a second call with the same rows clears them.
        for (int i : taps) {
            row(items, i).findViewById(R.id.itemLayout).performClick();
        }
        // With null, the text field keeps whatever it held.
        if (other != null) {
            ((EditText) row(items, 5).findViewById(R.id.inputText)).setText(other);
        }
        services.findViewById(R.id.okBtn).performClick();
        shadowOf(booking).receiveResult(toSupport, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
    }

    @Test
    public void supportServicesTakenBackAreNotSent() {
        PCDRoomSubmitActivity booking = booking(tapFirstFreeSlot(rooms("M1001")));
        View support = booking.findViewById(R.id.supportLayout);
        StandIn.waitUntil(() -> support.getVisibility() == View.VISIBLE);
        support(booking, "推車上樓", 1, 5);
        // The second pass taps rows 1 and 5 again, unchecking both, so nothing is left to show.
        support(booking, null, 1, 5);
        assertTrue(texts(booking.findViewById(R.id.supportTextLayout)).isEmpty());

        join(booking, 0);
        booking.findViewById(R.id.submit).performClick();
        result();
        JsonObject kept = lastRecord();
        // With nothing chosen, the booking sends "n", an empty list and empty other text, even
        // though other text was typed earlier.
        assertEquals("n", kept.get("support_check").getAsString());
        assertEquals("[]", kept.get("support").toString());
        assertEquals("", kept.get("support_other").getAsString());
    }
}
