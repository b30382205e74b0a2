/*
 * Robolectric tests for the 親子館 activity screens. They cover listing a centre's activities,
 * switching centre, the rules page, one activity, signing up, adding the result to the device
 * calendar, the sign-up rule checks, ban handling and row badges. The tests sit in the activities'
 * own package, which lets them call the calendar screen's onCreateDialog directly. Each flow
 * starts in pcdHome, which saves a member id and waits for PcdDataUtil.memberBanRecord to change.
 * From there the tests follow the intents each screen starts and feed editor results back with
 * receiveResult. Outcomes are read from views, toasts, dialogs, the requests StandInServer
 * recorded and the "pcd" seed it keeps.
 */
package com.alvavo.cloud.Pcd.activity;

import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alvavo.cloud.Pcd.PcdDataUtil;
import com.alvavo.cloud.Pcd.vo.PcdMemberBanRecord;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubs.server.StandInServer;

/**
 * Parent-child centre activities (P11-P16): a centre's activities, their rules page, one activity,
 * signing up with an adult added and edited, adding it to the device calendar; then the sign-up
 * rules, the ban dialog and hint bar and the state badge of a row.
 */
@RunWith(RobolectricTestRunner.class)
public class PcdActTest {

    /**
     * The application is used for string resources, permission grants and its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Dates are taken from the server's today, so expected date texts match what the server sends.
     */
    private final LocalDate today = StandInServer.today();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** The 親子館 home tile for a member who logged in earlier: the centre's home once its ban record came. */
    static PcdMainActivity pcdHome(String memberId) {
        StandIn.prefs().edit().putString("pcdMemberID", memberId).commit();
        Intent toPcd = StandIn.fromHomeGrid(R.string.home_function_pcd);
        assertEquals(PcdMainActivity.class.getName(), toPcd.getComponent().getClassName());
        // Compares by reference: the wait ends once the static field holds a different object,
        // meaning the ban-record answer has been stored.
        PcdMemberBanRecord before = PcdDataUtil.memberBanRecord;
        PcdMainActivity home = Robolectric.buildActivity(PcdMainActivity.class, toPcd).setup().get();
        StandIn.waitUntil(() -> PcdDataUtil.memberBanRecord != before);
        return home;
    }

    /** 活動報名 from the centre's home: the first centre's activities, listed. */
    private static PCDActMainActivity activities(String memberId) {
        pcdHome(memberId).findViewById(R.id.pcdAct).performClick();
        PCDActMainActivity acts = Robolectric.buildActivity(PCDActMainActivity.class, next(PCDActMainActivity.class)).setup().get();
        ListView list = acts.findViewById(R.id.parentListView);
        // Waits only for an adapter to be set, not for rows; the rows must then already be present
        // when callers read them.
        StandIn.waitUntil(() -> list.getAdapter() != null);
        return acts;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the activity with this title: the intent to its page. */
    private static Intent tap(PCDActMainActivity acts, String title) {
        ListView list = acts.findViewById(R.id.parentListView);
        // Matches the title view exactly. If no row has the title, an AssertionError names the
        // missing activity.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (title.equals(text(row, R.id.title))) {
                list.performItemClick(row, i, i);
                return next(PCDActInfoActivity.class);
            }
        }
        throw new AssertionError("no activity " + title);
    }

    /** The activity's page with 我要報名 tapped: the sign-up screen, the member and the kids loaded. */
    private static PCDActSubmitActivity signUp(Intent toInfo) {
        PCDActInfoActivity info = Robolectric.buildActivity(PCDActInfoActivity.class, toInfo).setup().get();
        // Tapping 我要報名 on the activity page starts the sign-up screen.
        info.findViewById(R.id.submit).performClick();
        PCDActSubmitActivity submit = Robolectric.buildActivity(PCDActSubmitActivity.class, next(PCDActSubmitActivity.class)).setup().get();
        ListView kids = submit.findViewById(R.id.kidListView);
        // The kid list's adapter is set once the member and kids have loaded.
        StandIn.waitUntil(() -> kids.getAdapter() != null);
        return submit;
    }

    /** Taps the kid's 參加 on the sign-up screen. */
    private static void join(PCDActSubmitActivity submit, int kid) {
        ListView kids = submit.findViewById(R.id.kidListView);
        View row = row(kids, kid);
        // Tapping a kid row marks that kid as joining; signUpWithAnAddedAndEditedAdultIsKept shows
        // the row then reading 參加.
        kids.performItemClick(row, kid, kid);
    }

    /** Taps the adults' footer row and gets back what the adult editor sends when filled in. */
    private static void addAdult(PCDActSubmitActivity submit, String name) {
        ListView adults = submit.findViewById(R.id.adultListView);
        // The last row of the adult list is the footer that adds an adult.
        int footer = adults.getAdapter().getCount() - 1;
        adults.performItemClick(row(adults, footer), footer, footer);
        // Instead of running the editor, the result it would return is built by hand: position -1
        // marks a new adult, with a name, a phone and gender 男.
        Intent added = new Intent().putExtra("position", -1).putExtra("name", name).putExtra("phone", "0900-000-000").putExtra("gender", "男");
        // The intent the footer tap started is passed as the request, so the sign-up screen
        // handles the result as the editor's answer.
        shadowOf(submit).receiveResult(next(PCDActEditDataActivity.class), Activity.RESULT_OK, added);
    }

    /** Fills the adult editor the tap opened and sends it back to the sign-up screen. */
    private static void editAdult(PCDActSubmitActivity submit, Intent toEditor, String name, String phone, int gender) {
        // Drives a real editor built from the intent, rather than a hand-built result.
        PCDActEditDataActivity editor = Robolectric.buildActivity(PCDActEditDataActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        ((EditText) editor.findViewById(R.id.phone)).setText(phone);
        editor.findViewById(R.id.gender).performClick();
        // The gender is chosen by its index in the editor's dialog; index 0 is the one kept as 男
        // in the sign-up record.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(gender);
        editor.findViewById(R.id.submit).performClick();
        assertTrue(editor.isFinishing());
        // The editor's own result code and intent are handed to the sign-up screen, just as
        // Android would deliver them when the editor finishes.
        shadowOf(submit).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The result dialog of a sign-up the stand-in took. */
    private static AlertDialog result() {
        // Waits for the dialog titled 報名訊息. String.valueOf turns the CharSequence title into a
        // String, and a null title into "null", which does not match.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "報名訊息".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static JsonObject lastRecord() {
        // The newest sign-up is taken to be the last element of the seed's records array.
        JsonArray records = StandInServer.seed("pcd").getAsJsonArray("records");
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private static JsonObject activity(String actId) {
        // Returns the seed's own object. signUpKeepsToTheActivitysConditionAndPlacesLeft edits the
        // objects this returns before the screens load them.
        for (JsonElement e : StandInServer.seed("pcd").getAsJsonArray("activities")) {
            if (actId.equals(e.getAsJsonObject().get("act_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no activity " + actId);
    }

    @Test
    public void activityTileListsTheFirstCentresActivitiesAndAnotherOnChoice() {
        PCDActMainActivity acts = activities("M1001");
        ListView list = acts.findViewById(R.id.parentListView);
        assertEquals("活動報名", text(acts, R.id.parentTitle));
        // The first centre, P01, has seven activities.
        assertEquals(7, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("親子律動課", text(first, R.id.title));
        assertEquals("中山親子館", text(first, R.id.pfname));
        // The activity date is ten days after today; the booking window runs from two days before
        // to five days after.
        assertEquals("活動日期 " + today.plusDays(10) + " 10:00~11:00", text(first, R.id.act_date));
        assertEquals("預約日期 " + today.minusDays(2) + " ~ " + today.plusDays(5), text(first, R.id.start_date));
        // The server-time label starts with the server's today.
        assertTrue(text(acts, R.id.time).startsWith("主機時間 :  " + today));
        // The list request sends the member id and the centre id, P01 for the first centre.
        StandInServer.Recorded asked = StandInServer.requestsTo("/pcd/V2/activity/list2").get(0);
        assertEquals("M1001", asked.params().get("member_id"));
        assertEquals("P01", asked.params().get("pfid"));

        acts.findViewById(R.id.pfBtn).performClick();
        AlertDialog venues = ShadowAlertDialog.getLatestAlertDialog();
        // The centre chooser lists three centres, and index 1 is the second.
        assertEquals(3, venues.getListView().getCount());
        assertEquals("大安親子館", venues.getListView().getAdapter().getItem(1).toString());
        shadowOf(venues).clickOnItem(1);
        // Waits until the first row shows the second centre's only activity.
        StandIn.waitUntil(() -> "積木創意營".equals(text(row(list, 0), R.id.title)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("大安親子館", text(row(list, 0), R.id.pfname));
        assertEquals("P02", StandInServer.requestsTo("/pcd/V2/activity/list2").get(1).params().get("pfid"));
        // The chosen index is saved as the string "1" under pcdActPfListIndex1.
        assertEquals("1", StandIn.prefs().getString("pcdActPfListIndex1", ""));
    }

    @Test
    public void centreChosenInAnEarlierSessionPastTheListFallsBackToTheFirst() {
        // A saved index of 7 lies past the three centres. The request still asks for P01 and seven
        // rows are listed.
        StandIn.prefs().edit().putString("pcdActPfListIndex1", "7").commit();
        ListView list = activities("M1001").findViewById(R.id.parentListView);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("P01", StandInServer.requestsTo("/pcd/V2/activity/list2").get(0).params().get("pfid"));
    }

    @Test
    public void rulesLinkOpensTheCentresActivityRules() {
        PCDActMainActivity acts = activities("M1001");
        View rules = acts.findViewById(R.id.actRule);
        // The rules link gets its click listener only after it has been set up from the loaded
        // data, so the test waits for it.
        StandIn.waitUntil(rules::hasOnClickListeners);
        rules.performClick();
        Intent toRules = next(PCDNewsWebViewActivity.class);
        assertEquals("活動規則", toRules.getStringExtra("linkName"));
        // The rules page address ends with the centre id.
        String page = StandInServer.baseUrl() + "/stand-in/pcd/act-rule/P01";
        assertEquals(page, toRules.getStringExtra("url"));
        PCDNewsWebViewActivity web = Robolectric.buildActivity(PCDNewsWebViewActivity.class, toRules).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void activityPageShowsItsTermsAndOpensSignUp() {
        Intent toInfo = tap(activities("M1001"), "親子律動課");
        assertEquals("P01", toInfo.getStringExtra("pfid"));
        PCDActInfoActivity info = Robolectric.buildActivity(PCDActInfoActivity.class, toInfo).setup().get();
        assertEquals("親子律動課", text(info, R.id.title));
        // The limit reads "10組", and the next lines check the date, the condition, the age range
        // and the place as the page shows them.
        assertEquals("10組", text(info, R.id.limit));
        assertEquals(today.plusDays(10) + " 10:00~11:00", text(info, R.id.act_date));
        assertEquals("一位大人最多二位小孩", text(info, R.id.condition));
        assertEquals("一歲 ~ 四歲", text(info, R.id.ageLimit));
        assertEquals("中山親子館 二樓教室", text(info, R.id.address));
        assertEquals("我要報名", text(info, R.id.submit));

        info.findViewById(R.id.submit).performClick();
        Intent toSignUp = next(PCDActSubmitActivity.class);
        // The sign-up screen receives the activity id, the centre name and the age range as
        // extras.
        assertEquals("A101", toSignUp.getStringExtra("act_id"));
        assertEquals("中山親子館", toSignUp.getStringExtra("pfname"));
        assertEquals("一歲 ~ 四歲", toSignUp.getStringExtra("ageLimit"));
    }

    @Test
    public void signUpWithAnAddedAndEditedAdultIsKept() {
        PCDActSubmitActivity submit = signUp(tap(activities("M1001"), "繪本共讀時間"));
        assertEquals("林美華", text(submit, R.id.name));
        // The place count reads 不限制 for this activity.
        assertEquals("不限制", text(submit, R.id.qtyText));
        ListView kids = submit.findViewById(R.id.kidListView);
        assertEquals(2, kids.getAdapter().getCount());
        View kid = row(kids, 0);
        assertEquals("林小安", text(kid, R.id.name));
        // The tap turns the kid's join text to 參加.
        kids.performItemClick(kid, 0, 0);
        assertEquals("參加", text(kid, R.id.join));

        // the footer row adds an adult, a filled row edits it
        ListView adults = submit.findViewById(R.id.adultListView);
        // Row 1 is the footer while the adult list holds only the member, so this tap adds an
        // adult.
        adults.performItemClick(row(adults, 1), 1, 1);
        Intent toAdd = next(PCDActEditDataActivity.class);
        // The add path opens the editor with mode "add".
        assertEquals("add", toAdd.getStringExtra("mode"));
        editAdult(submit, toAdd, "林大明", "0911-222-333", 0);
        // After adding, row 1 holds the new adult and the footer moves one row down.
        View added = row(adults, 1);
        assertEquals("林大明", text(added, R.id.name));
        adults.performItemClick(added, 1, 1);
        Intent toEdit = next(PCDActEditDataActivity.class);
        assertEquals("edit", toEdit.getStringExtra("mode"));
        // The edit path sends mode "edit" along with the adult's current values, including the
        // phone.
        assertEquals("0911-222-333", toEdit.getStringExtra("phone"));
        editAdult(submit, toEdit, "林大明", "0911-555-666", 0);
        // The edited phone replaces the old one in the same row, rather than adding another adult.
        assertEquals("0911-555-666", text(row(adults, 1), R.id.phone));

        submit.findViewById(R.id.submit).performClick();
        String message = String.valueOf(shadowOf(result()).getMessage());
        // The success message begins with 報名成功, the title and the activity date eight days after
        // today.
        assertTrue(message, message.startsWith("報名成功\n繪本共讀時間\n活動日期：" + today.plusDays(8)));
        JsonObject kept = lastRecord();
        assertEquals("A102", kept.get("act_id").getAsString());
        assertEquals("M1001", kept.get("member_id").getAsString());
        assertEquals("K101", kept.getAsJsonArray("kids").get(0).getAsJsonObject().get("kids_id").getAsString());
        // Element 1 of "adult" is the adult added in this test; element 0 is a different entry.
        JsonObject second = kept.getAsJsonArray("adult").get(1).getAsJsonObject();
        assertEquals("林大明", second.get("name").getAsString());
        assertEquals("0911-555-666", second.get("phone").getAsString());
        assertEquals("男", second.get("gender").getAsString());
    }

    @Test
    public void signedUpActivityGoesIntoTheDeviceCalendar() {
        PCDActSubmitActivity submit = signUp(tap(activities("M1001"), "親子律動課"));
        // Marks kid 0 as joining before submitting.
        join(submit, 0);
        submit.findViewById(R.id.submit).performClick();
        // The negative button of the result dialog leads to the calendar screen.
        result().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent toCalendar = next(PCDAddToCalActivity.class);
        assertEquals("親子律動課", toCalendar.getStringExtra("title"));

        PCDAddToCalActivity calendar = Robolectric.buildActivity(PCDAddToCalActivity.class, toCalendar).setup().get();
        assertEquals("中山親子館 二樓教室", text(calendar, R.id.cal_addr));
        LocalDate day = today.plusDays(10);
        // The casts below show that ids 0 and 1 are date dialogs; both are set to the activity
        // day. updateDate takes a month from 0 to 11, hence the minus one.
        for (int id : new int[]{0, 1}) {
            DatePickerDialog date = (DatePickerDialog) calendar.onCreateDialog(id, null);
            date.show();
            date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs work the button click posted before the next dialog is
            // created.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int id : new int[]{2, 3}) {
            TimePickerDialog time = (TimePickerDialog) calendar.onCreateDialog(id, null);
            time.show();
            // Id 2 is set to 10:00 and id 3 to 11:00; the inserted event is later checked to start
            // at 10 and last one hour.
            time.updateTime(id == 2 ? 10 : 11, 0);
            time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The date button shows year/month/day without zero padding, and the end-time button shows
        // "11 : 0" with no padding on the minutes.
        assertEquals(day.getYear() + "/" + day.getMonthValue() + "/" + day.getDayOfMonth(), text(calendar, R.id.cal_start_datepickerbutton));
        assertEquals("11 : 0", text(calendar, R.id.cal_end_timepickerbutton));
        ((Spinner) calendar.findViewById(R.id.cal_spinner)).setSelection(5);
        // The spinner is set to position 5 and the main looper idled; the reminder inserted below
        // has 60 minutes.
        shadowOf(Looper.getMainLooper()).idle();
        // WRITE_CALENDAR is granted before submitting, and the test then expects the inserts to
        // have happened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        calendar.findViewById(R.id.cal_submit).performClick();

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Two inserts: the event first, then its reminder.
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("親子律動課", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).startsWith("活動日期：" + day + " 10:00~11:00"));
        Calendar start = Calendar.getInstance(TimeZone.getDefault());
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(day, start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        // The end minus the start must equal one hour, within 60000 ms.
        assertEquals(60 * 60 * 1000L, event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART), 60_000);
        assertEquals(60, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(app.getString(R.string.cal_add_ok), ShadowToast.getTextOfLatestToast());
        // After a successful insert the screen shows cal_add_ok and finishes.
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void signUpKeepsToTheActivitysConditionAndPlacesLeft() {
        // every activity of the first centre open, the shared reading (condition 6) with one place
        for (String id : new String[]{"A101", "A102", "A103", "A105", "A106", "A107"}) {
            // Each activity's start date is set to "{today-1}" in the seed's own form, with quota
            // 10 and the "closed" key removed.
            activity(id).addProperty("start_date", "{today-1}");
            activity(id).addProperty("quota", 10);
            activity(id).remove("closed");
        }
        // A quota of 1 for A102 gives the last case its 剩餘名額不足 message when two kids join.
        activity("A102").addProperty("quota", 1);
        PCDActMainActivity acts = activities("M1001");
        // In the kids column each digit is a kid row index, so "01" joins kids 0 and 1 and ""
        // joins none. The adults column counts footer adds.
        String[][] cases = {
                // title, kids to join, adults to add, the message
                {"家長講座：幼兒營養", "", "1", "該活動僅需求1位大人參加"},
                {"手作黏土", "", "0", "該活動僅1位大人與1位小孩參加"},
                {"親子律動課", "0", "1", "該活動需1位大人且至少1~2位小孩參加"},
                {"寶寶按摩", "1", "2", "該活動需1位小孩且至少1~2位大人參加"},
                {"週末音樂會", "0", "2", "該活動需1~2位小孩且至少1~2位大人參加"},
                {"繪本共讀時間", "", "0", "該活動需至少1位大人與1位小孩參加"},
                {"繪本共讀時間", "01", "0", "剩餘名額不足"},
        };
        for (String[] c : cases) {
            PCDActSubmitActivity submit = signUp(tap(acts, c[0]));
            for (char kid : c[1].toCharArray()) {
                // Subtracting '0' turns a digit character into a row index, for example '1' into
                // 1.
                join(submit, kid - '0');
            }
            for (int i = 0; i < Integer.parseInt(c[2]); i++) {
                addAdult(submit, "陪同" + i);
            }
            submit.findViewById(R.id.submit).performClick();
            // The activity title is the failure message, so a failing case is named.
            assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case sent an apply request: every refusal came from the app's own checks.
        assertTrue(StandInServer.requestsTo("/pcd/V2/activity/apply").isEmpty());
    }

    @Test
    public void suspendedCentreAsksToLeaveAndOthersShowTheHintBar() {
        // parent02 is suspended at the second centre only
        PCDActMainActivity acts = activities("M1002");
        // The member is banned only at another centre, so the first centre shows the hint bar and
        // no open dialog.
        assertEquals(View.VISIBLE, acts.findViewById(R.id.topBanHintLayout).getVisibility());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        acts.findViewById(R.id.pfBtn).performClick();
        AlertDialog venues = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser prefixes the banned centre with [停權].
        assertEquals("[停權] 大安親子館", venues.getListView().getAdapter().getItem(1).toString());
        shadowOf(venues).clickOnItem(1);
        AlertDialog ban = StandIn.dialog(app.getString(R.string.pcd_ban_alert_msg_this_area));
        // At the banned centre the hint bar is hidden and the ban dialog shows instead, with the
        // detail button as its negative button.
        assertEquals(View.GONE, acts.findViewById(R.id.topBanHintLayout).getVisibility());
        assertEquals(app.getString(R.string.pcd_ban_alert_btn_detail), ban.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ban.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // back from the member's records the dialog is there again; 返回 leaves
        shadowOf(acts).receiveResult(next(PCDAccountInfoActivity.class), Activity.RESULT_OK, null);
        // Once the member info screen returns RESULT_OK, the ban dialog is shown again. Its
        // positive button, 返回, finishes the screen after the looper runs.
        StandIn.dialog(app.getString(R.string.pcd_ban_alert_msg_this_area)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(acts.isFinishing());
    }

    @Test
    public void rowBadgeTellsTheSignUpState() {
        ListView list = activities("M1001").findViewById(R.id.parentListView);
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            badges.add(text(row, R.id.title) + " " + text(row, R.id.view1));
        }
        // Each row's badge is expected in list order and states the activity's sign-up state, such
        // as open, not yet started, ended or full.
        assertEquals(List.of("親子律動課 報名中", "繪本共讀時間 報名中", "手作黏土 尚未開始", "夏日水上遊戲 報名結束",
                "家長講座：幼兒營養 報名中", "週末音樂會 額滿", "寶寶按摩 報名額滿"), badges);
    }
}
