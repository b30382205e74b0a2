/*
 * Robolectric tests for the 親子館 member screens. Each test starts from the intent the home grid
 * fires and builds every later screen from the intent the previous one started, using
 * StandIn.next. It then checks views, toasts, dialogs, the saved "pcdMemberID" preference and the
 * requests StandInServer recorded. A test either logs in through the form or writes the member
 * straight into preferences with loggedIn before opening any screen. The helpers main, centre and
 * rows block on StandIn.waitUntil, so assertions only read a screen after its server answer has
 * been applied.
 */
package com.alvavo.cloud.Pcd;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alvavo.cloud.Pcd.activity.PCDAccountCenterActivity;
import com.alvavo.cloud.Pcd.activity.PCDAccountDelayActivity;
import com.alvavo.cloud.Pcd.activity.PCDAccountInfoActivity;
import com.alvavo.cloud.Pcd.activity.PCDAccountMainActivity;
import com.alvavo.cloud.Pcd.activity.PCDRecordDetailActivity;
import com.alvavo.cloud.Pcd.activity.PCDRecordListActivity;
import com.alvavo.cloud.Pcd.activity.PCDWebViewActivity;
import com.alvavo.cloud.Pcd.activity.PcdMainActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.format.DateTimeFormatter;
import java.util.List;

import stubs.server.StandInServer;

/** 親子館 member jobs: open from the home, log in and out, sign-up page, account centre, member info and bans, no-shows, records, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class PcdAccountTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Runs after every test, whether it passed or failed, so each test begins from whatever state
     * StandIn.reset leaves.
     */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** The home tile's 親子館 screen, once its ban-record answer is in (its loading dialog closed). */
    private static PcdMainActivity main() {
        Intent toPcd = StandIn.fromHomeGrid(R.string.home_function_pcd);
        // Fails early if the home tile targets another screen, before anything is built from the
        // intent.
        assertEquals(PcdMainActivity.class.getName(), toPcd.getComponent().getClassName());
        PcdMainActivity main = Robolectric.buildActivity(PcdMainActivity.class, toPcd).setup().get();
        // The wait needs both conditions: the ban-record request must already be recorded, and the
        // latest dialog must be hidden. Checking only the dialog could end the wait before loading
        // had even started.
        StandIn.waitUntil(() -> !StandInServer.requestsTo("/member/banRecord").isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** The member as the app keeps one after logging in. */
    private static void loggedIn(String memberId, String account) {
        // commit() writes synchronously, so the next screen built already sees the member. These
        // keys match the ones the login flow fills, as homeTileOpensTheCentreAndAMemberLogsIn
        // shows with "M1001".
        StandIn.prefs().edit().putString("pcdMemberID", memberId).putString("pcdMemberName", account).commit();
    }

    /** Types the account and password on the login screen and taps 登入. */
    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.id)).setText(account);
        ((EditText) login.findViewById(R.id.ps)).setText(password);
        // Only taps the button; each caller checks the outcome itself through a toast, a dialog or
        // the next intent.
        login.findViewById(R.id.login).performClick();
    }

    /** The logged-in member's account centre, opened from the 親子館 screen, with the member's name shown. */
    private static PCDAccountCenterActivity centre() {
        // With a member saved, the account tile leads to the account centre rather than the login
        // screen, so StandIn.next expects PCDAccountCenterActivity.
        main().findViewById(R.id.pcdAccount).performClick();
        PCDAccountCenterActivity centre = Robolectric.buildActivity(PCDAccountCenterActivity.class,
                StandIn.next(PCDAccountCenterActivity.class)).setup().get();
        // The name view stays empty until the member answer arrives, so it serves as the signal
        // that loading has finished.
        StandIn.waitUntil(() -> !text(centre, R.id.name).isEmpty());
        return centre;
    }

    /** The rows of a list screen once its answer is in. */
    private static ListView rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        // Returns only once the adapter holds at least one row, so it suits only lists expected to
        // be non-empty.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String date(int daysFromToday) {
        // Relative to the server's today, not the device clock, in yyyy-MM-dd form. For example,
        // date(4) is four days after the server's today, which is the same text the record rows
        // show.
        return StandInServer.today().plusDays(daysFromToday).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    @Test
    public void homeTileOpensTheCentreAndAMemberLogsIn() {
        PcdMainActivity main = main();
        assertEquals("親子館", text(main, R.id.parentTitle));
        // With no member saved, the logout button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());

        main.findViewById(R.id.pcdAccount).performClick();
        Activity login = Robolectric.buildActivity(PCDAccountMainActivity.class,
                StandIn.next(PCDAccountMainActivity.class)).setup().get();
        // These credentials belong to the seeded member M1001, which line-by-line checks below
        // confirm through the saved preference.
        logIn(login, "parent01", "Pcd-2468");

        Intent toCentre = StandIn.next(PCDAccountCenterActivity.class);
        // The intent to the centre carries isFromPcdLogin set to true on this path.
        assertTrue(toCentre.getBooleanExtra("isFromPcdLogin", false));
        assertEquals("M1001", StandIn.prefs().getString("pcdMemberID", ""));
        // A successful login finishes the login screen itself.
        assertTrue(login.isFinishing());
        // the password went Base64, as the server reads it
        assertEquals("UGNkLTI0Njg=", StandInServer.requestsTo("/member/login").get(0).params().get("password").trim());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        PcdMainActivity main = main();
        main.findViewById(R.id.pcdAct).performClick();
        Activity login = Robolectric.buildActivity(PCDAccountMainActivity.class,
                StandIn.next(PCDAccountMainActivity.class)).setup().get();

        // A password of a single space is refused like an empty one; the same toast appears for an
        // empty account.
        logIn(login, "parent01", " ");
        assertEquals("請輸入帳號密碼", ShadowToast.getTextOfLatestToast());
        logIn(login, "", "Pcd-2468");
        assertEquals("請輸入帳號密碼", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server: the checks happen before any login request is sent.
        assertTrue(StandInServer.requestsTo("/member/login").isEmpty());

        // A wrong password gets the server's error in a dialog. Nothing is saved and the login
        // screen stays open.
        logIn(login, "parent01", "Pcd-0000");
        StandIn.dialog("帳號或密碼錯誤");
        assertEquals("", StandIn.prefs().getString("pcdMemberID", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void joinOpensTheSignUpPage() {
        main().findViewById(R.id.pcdAccount).performClick();
        Activity login = Robolectric.buildActivity(PCDAccountMainActivity.class,
                StandIn.next(PCDAccountMainActivity.class)).setup().get();
        // the sign-up address has come when the loading dialog closes
        StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The join button uses the address the server sent, which is why the loading dialog had to
        // close first.
        login.findViewById(R.id.join).performClick();
        Intent toPage = StandIn.next(PCDWebViewActivity.class);
        // The address handed over as linkUrl is built on StandInServer.baseUrl, so it points at
        // the test server.
        assertEquals(StandInServer.baseUrl() + "/stand-in/pcd/page/member", toPage.getStringExtra("linkUrl"));
        Activity page = Robolectric.buildActivity(PCDWebViewActivity.class, toPage).setup().get();
        assertEquals("加入會員", text(page, R.id.title));
        // The web view loads exactly the linkUrl it was given.
        assertEquals(toPage.getStringExtra("linkUrl"),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logoutForgetsTheMember() {
        loggedIn("M1001", "parent01");
        PcdMainActivity main = main();
        View logout = main.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // Logging out hides the button again, shows a toast and sets the member id to "". Passing
        // null as the default shows that the key holds an empty string rather than being removed.
        logout.performClick();
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("會員已登出", ShadowToast.getTextOfLatestToast());
        assertEquals("", StandIn.prefs().getString("pcdMemberID", null));
        // member-only tiles ask for a login again
        main.findViewById(R.id.pcdRoom).performClick();
        // Requiring the next intent to be the login screen is the check that the room tile now
        // asks for a login.
        StandIn.next(PCDAccountMainActivity.class);
    }

    @Test
    public void accountCentreShowsTheMember() {
        loggedIn("M1001", "parent01");
        PCDAccountCenterActivity centre = centre();
        assertEquals("林美華", text(centre, R.id.name));
        // The account view prefixes the account name with "會員帳號 ".
        assertEquals("會員帳號 parent01", text(centre, R.id.account));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.account).getVisibility());
    }

    @Test
    public void memberWithABanIsToldAtLoginAndSeesItInMemberInfo() {
        // Logs in through the form as a member with a ban, so the centre opened after login shows
        // the ban alert.
        main().findViewById(R.id.pcdAccount).performClick();
        Activity login = Robolectric.buildActivity(PCDAccountMainActivity.class,
                StandIn.next(PCDAccountMainActivity.class)).setup().get();
        logIn(login, "parent02", "Pcd-1357");
        PCDAccountCenterActivity centre = Robolectric.buildActivity(PCDAccountCenterActivity.class,
                StandIn.next(PCDAccountCenterActivity.class)).setup().get();

        // StandIn.dialog returns the dialog showing this message. Its negative button leads to the
        // member info screen.
        AlertDialog ban = StandIn.dialog(centre.getString(R.string.pcd_ban_alert_msg));
        ban.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent toInfo = StandIn.next(PCDAccountInfoActivity.class);
        PCDAccountInfoActivity info = Robolectric.buildActivity(PCDAccountInfoActivity.class, toInfo).setup().get();
        assertEquals("陳志豪", text(info, R.id.name));
        assertEquals("0922-111-333", text(info, R.id.phone));
        assertEquals("parent02@mail.example", text(info, R.id.email));
        // The ban section is shown because this member has bans.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ban_info_layout).getVisibility());
        // only the running ban of 大安親子館; the one at 中山 ended two months ago
        ListView bans = rows(info, R.id.pcd_ban_list_layout);
        assertEquals(1, bans.getAdapter().getCount());
        View row = bans.getAdapter().getView(0, null, bans);
        assertEquals("大安親子館", text(row, R.id.ban_pfname));
        assertEquals("預約後未到館累計三次", text(row, R.id.ban_reason));
        // The running ban ends 25 days after the server's today.
        assertEquals(date(25), text(row, R.id.ban_end_date));
    }

    @Test
    public void noShowRecordsListTheMissedBookingAndActivity() {
        loggedIn("M1001", "parent01");
        centre().findViewById(R.id.memberDelay).performClick();
        Activity delay = Robolectric.buildActivity(PCDAccountDelayActivity.class,
                StandIn.next(PCDAccountDelayActivity.class)).setup().get();
        ListView list = rows(delay, R.id.parentListView);
        // One no-show row is for an activity and one is for a space booking.
        assertEquals(2, list.getAdapter().getCount());
        // Texts from both rows are pooled, so the checks hold whichever order the rows come in.
        List<String> all = StandIn.texts(list.getAdapter().getView(0, null, list));
        all.addAll(StandIn.texts(list.getAdapter().getView(1, null, list)));
        assertTrue(all.toString(), all.contains("夏日水上遊戲"));
        // The booking row's text begins with the centre name and ends with 空間預約.
        assertTrue(all.toString(), all.stream().anyMatch(t -> t.startsWith("中山親子館") && t.endsWith("空間預約")));
        assertTrue(all.toString(), all.contains("09:00") && all.contains("10:30"));
    }

    /** The centre's 預約紀錄 list. */
    private static PCDRecordListActivity bookings() {
        centre().findViewById(R.id.memberOrder).performClick();
        Intent toList = StandIn.next(PCDRecordListActivity.class);
        // "1" selects the booking list; the sign-up list opened from memberRec carries "2".
        assertEquals("1", toList.getStringExtra("type"));
        return Robolectric.buildActivity(PCDRecordListActivity.class, toList).setup().get();
    }

    /** The row of the list whose texts contain this text. */
    private static int rowWith(ListView list, String text) {
        // Builds each row fresh by passing null as the convertView and matches any text containing
        // the given text. It returns -1 when no row matches, which the cancel test uses to prove a
        // booking is gone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StandIn.texts(list.getAdapter().getView(i, null, list)).stream().anyMatch(t -> t.contains(text))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void recordListsShowTheMembersBookingsAndSignUps() {
        loggedIn("M1001", "parent01");
        PCDRecordListActivity list = bookings();
        assertEquals("預約紀錄", text(list, R.id.parentTitle));
        ListView rows = rows(list, R.id.parentListView);
        // Three bookings in all; the upcoming one is found by its date rather than its position.
        assertEquals(3, rows.getAdapter().getCount());
        View upcoming = rows.getAdapter().getView(rowWith(rows, date(4)), null, rows);
        assertEquals("大安親子館 - 遊戲室", text(upcoming, R.id.pfname));
        assertEquals("預約時段  10:30", text(upcoming, R.id.start));

        // Finishes the booking list before opening a fresh centre, and with it the sign-up list.
        list.finish();
        centre().findViewById(R.id.memberRec).performClick();
        Intent toSignUps = StandIn.next(PCDRecordListActivity.class);
        assertEquals("2", toSignUps.getStringExtra("type"));
        PCDRecordListActivity signUps = Robolectric.buildActivity(PCDRecordListActivity.class, toSignUps).setup().get();
        ListView signUpRows = rows(signUps, R.id.parentListView);
        assertEquals(1, signUpRows.getAdapter().getCount());
        assertEquals("夏日水上遊戲", text(signUpRows.getAdapter().getView(0, null, signUpRows), R.id.name));
    }

    @Test
    public void tappingABookingShowsIt() {
        loggedIn("M1001", "parent01");
        PCDRecordListActivity list = bookings();
        ListView rows = rows(list, R.id.parentListView);
        int row = rowWith(rows, date(4));
        // Position and id are both passed as the row index.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);

        PCDRecordDetailActivity detail = Robolectric.buildActivity(PCDRecordDetailActivity.class,
                StandIn.next(PCDRecordDetailActivity.class)).setup().get();
        assertEquals("空間預約紀錄", text(detail, R.id.title1));
        // t1_1 holds the booking date and t2_1 its time range.
        assertEquals(date(4), text(detail, R.id.t1_1));
        assertEquals("10:30~12:00", text(detail, R.id.t2_1));
        assertEquals("大安親子館 - 遊戲室", text(detail, R.id.pfname));
        List<String> people = StandIn.texts(detail.findViewById(R.id.kidLayout));
        assertTrue(people.toString(), people.contains("林小安 (男,3歲)") && people.contains("林小晴 (女,1歲)"));
        assertTrue(StandIn.texts(detail.findViewById(R.id.adultLayout)).contains("林美華 (女)"));
        // The fifth hint row is the string resource for room bookings.
        assertEquals(detail.getString(R.string.pcd_hint_room_row_5), text(detail, R.id.hint_info_row5));
    }

    @Test
    public void cancellingABookingRemovesItFromTheList() {
        loggedIn("M1001", "parent01");
        PCDRecordListActivity list = bookings();
        ListView rows = rows(list, R.id.parentListView);
        // delMode switches the rows into cancel mode, where each row may show its del button.
        list.findViewById(R.id.delMode).performClick();
        // only the upcoming booking can be cancelled
        View past = rows.getAdapter().getView(rowWith(rows, date(-10)), null, rows);
        assertEquals(View.GONE, past.findViewById(R.id.del).getVisibility());
        View upcoming = rows.getAdapter().getView(rowWith(rows, date(4)), null, rows);
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.del).getVisibility());

        // The current adapter is kept so the wait can tell when the list has been replaced after
        // the cancel. The count then drops from 3 to 2.
        Object before = rows.getAdapter();
        upcoming.findViewById(R.id.del).performClick();
        StandIn.waitUntil(() -> rows.getAdapter() != before && rows.getAdapter().getCount() == 2);
        // The cancel path carries the member id, the record type "1" and the record id R9004.
        assertEquals("/CSCP_API/pcd/V2/M1001/1/R9004/record/cancel",
                StandInServer.requestsTo("/record/cancel").get(0).path());
        assertEquals(-1, rowWith(rows, date(4)));
    }
}
