/*
 * Robolectric tests drive the hospital registration screens against StandInServer, which is
 * started once for the class and reset after each test, so one test's seeded changes do not reach
 * the next. Each test builds a screen and clicks through its pickers. `open` builds the child
 * screen from the intent the app just started, and `back` returns that child's result to the
 * parent. Many steps depend on data from the server, so `StandIn.waitUntil` polls until a list or
 * dialog shows it. The tests then check dialog texts, list rows, calendar cell colours and the
 * parameters StandInServer recorded for each request.
 */
package com.alvavo.cloud.hospital.legacy;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.hospital.HlcHptActivity;
import com.alvavo.cloud.hospital.HospitalActivity;
import com.alvavo.cloud.hospital.vo.HospitalsHidData;
import com.alvavo.cloud.hospital.vo.RegDoctorData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.viewpager.widget.ViewPager;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** Hospital registration: registering at skh and tah, a doctor's other dates, my registrations and cancelling, and the rules. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The calendar's first-week cell ids run Sunday first: index 0 is day1_7, then day1_1 to
     * day1_6. This matches `DayOfWeek.getValue() % 7`, which gives 0 for Sunday (7) and keeps 1 to
     * 6 for Monday to Saturday. For example, a Wednesday has value 3 and maps to `R.id.day1_3`.
     */
    private static final int[] THIS_WEEK = {R.id.day1_7, R.id.day1_1, R.id.day1_2, R.id.day1_3, R.id.day1_4, R.id.day1_5, R.id.day1_6};
    /**
     * Three calendar pages of seven cells, laid out like THIS_WEEK. `WEEKS[week][i]` is the cell
     * for day i after that page's Sunday, which is how the calendar test walks them.
     */
    private static final int[][] WEEKS = {THIS_WEEK,
            {R.id.day2_7, R.id.day2_1, R.id.day2_2, R.id.day2_3, R.id.day2_4, R.id.day2_5, R.id.day2_6},
            {R.id.day3_7, R.id.day3_1, R.id.day3_2, R.id.day3_3, R.id.day3_4, R.id.day3_5, R.id.day3_6}};

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Builds the screen of this class that the app started last. */
    private static <T extends Activity> T open(Class<T> screen) {
        // Precondition: the click just before this must have started `screen`, because
        // `StandIn.next` supplies the intent for it. `setup()` runs the screen through create,
        // start and resume, so its first loads have begun when this returns.
        return Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void back(Activity parent, Activity child) {
        // The child must have finished itself before its result is handed over. `receiveResult`
        // matches the child's own start intent to the request the parent made, then delivers the
        // child's result code and data to the parent's result callback, as a real return would.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Chooses 身分證號, types the ID, sets the birth date in the screen's own picker and taps 確定. */
    private static void identify(Activity screen, Dialog picker, String id, int year, int month, int day) {
        // Item 0 of the pattern dialog that opens here is the 身分證號 choice.
        screen.findViewById(R.id.selectPattern).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) screen.findViewById(R.id.basicId)).setText(id);
        // The picker is shown first because its positive button only exists once the dialog is
        // shown. Month is zero-based in `DatePickerDialog`, so (1990, 0, 2) is 2 January 1990.
        picker.show();
        ((DatePickerDialog) picker).updateDate(year, month, day);
        ((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the date button, so the screen has taken the birth
        // date before 確定 submits it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ok).performClick();
    }

    /** Taps today's date on the screen's calendar (Monday's when today is Sunday); the day asked. */
    private static LocalDate pickDay(Activity screen) {
        // The calendar cell tapped is never a Sunday. On a Sunday (value 7) the test asks for
        // Monday, which `% 7` turns into index 1. On other days it asks for today, at index
        // `getValue()`.
        LocalDate day = LocalDate.now();
        LocalDate asked = day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day;
        // Waits until the calendar cells exist, since `findViewById` returns null until the screen
        // has built them.
        StandIn.waitUntil(() -> screen.findViewById(THIS_WEEK[0]) != null);
        screen.findViewById(THIS_WEEK[asked.getDayOfWeek().getValue() % 7]).performClick();
        return asked;
    }

    /** The first row of a list once it shows this doctor. */
    private static View doctorRow(Activity screen, String doctor) {
        ListView list = screen.findViewById(R.id.listView);
        // Waits until the adapter has rows and row 0's doctor text reads "<name> 醫師", so a stale
        // or empty list from an earlier load is not used.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && text(list.getAdapter().getView(0, null, list), R.id.duty_doctor).equals(doctor + " 醫師"));
        // Asks the adapter for a fresh row view for position 0; clicks on it reach whatever
        // listeners the adapter sets on that row.
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps 取消 on the first row of my registrations and confirms with 確定. */
    private static void cancelFirst(Activity mine) {
        ListView rows = mine.findViewById(R.id.listView);
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        // Row 0 is cancelled, and the confirmation's 確定 sits on `BUTTON_NEGATIVE` in this dialog.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cancelReg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /** skh: division and sub-division, date and doctor, identity; the number in the success dialog; 加入行事曆. */
    @Test
    public void registersAtSkhAndAddsTheVisitToTheCalendar() {
        // Position "8" is the extra the hospital screen receives here; the wait that follows shows
        // it leads to a request on the skh department path.
        HospitalActivity hospital = Robolectric.buildActivity(HospitalActivity.class,
                new Intent().putExtra("position", "8")).setup().get();
        // Continues only after the skh department request has gone out and its loading dialog has
        // closed. The header button would otherwise be tapped under the loader.
        StandIn.waitUntil(() -> StandInServer.requests().stream().anyMatch(r -> r.path().contains("/hss/skh/department/null/"))
                && !ShadowDialog.getLatestDialog().isShowing());
        hospital.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        hospital.findViewById(R.id.btnReg).performClick();
        // Accepting the HlcHptActivity screen with 確定 leads on to the skh registration screen that
        // `open` builds next.
        open(HlcHptActivity.class).findViewById(R.id.ok).performClick();
        RegSkhMainActivity reg = open(RegSkhMainActivity.class);

        reg.findViewById(R.id.divisionView).performClick();
        SkhDivisionSelectMainActivity division = open(SkhDivisionSelectMainActivity.class);
        ListView departments = division.findViewById(R.id.listView);
        StandIn.waitUntil(() -> departments.getAdapter() != null);
        // A null view is enough here: `performItemClick` only needs the position to reach the
        // list's item listener.
        departments.performItemClick(null, 0, 0);
        // The sub-division choice shows in a dialog that appears after the department loads, so
        // the test waits for that dialog's list.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView subs = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals("新陳代謝科", text(subs.getAdapter().getView(0, null, subs), R.id.sub_department_name));
        subs.performItemClick(null, 0, 0);
        back(reg, division);
        assertEquals("新陳代謝科", text(reg, R.id.division));

        reg.findViewById(R.id.regDataLayout).performClick();
        SkhRegDataMainActivity slots = open(SkhRegDataMainActivity.class);
        LocalDate day = pickDay(slots);
        doctorRow(slots, "潘俊宏").findViewById(R.id.btnReg).performClick();
        slots.findViewById(R.id.com_bar_with_txt_btn).performClick();
        back(reg, slots);

        reg.findViewById(R.id.basicInfoLayout).performClick();
        RegBasicInfoActivity basic = open(RegBasicInfoActivity.class);
        // The picker passed in is the dialog the screen itself builds for id 11, so the date goes
        // through the screen's own date callback.
        identify(basic, basic.onCreateDialog(11, null), "A123456789", 1990, 0, 2);
        back(reg, basic);

        reg.findViewById(R.id.com_bar_with_txt_btn).performClick();
        // The success dialog is recognised by its order_number view, which appears only once the
        // server has answered.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.order_number) != null);
        Dialog ok = ShadowDialog.getLatestDialog();
        String date = day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        // The visit date uses the yyyy/MM/dd form of the day picked, with the dialog's exact
        // spacing and the 上午 period of the chosen slot.
        assertEquals("看診日期    " + date + "  上午", text(ok.findViewById(android.R.id.content), R.id.lookdt));
        assertEquals("看  診  號    1", text(ok.findViewById(android.R.id.content), R.id.order_number));
        // The first request to reg_info must carry the ID and the birth date in the encoded forms
        // asserted here, rather than the text typed into the screen.
        Map<String, String> sent = StandInServer.requestsTo("/hss/skh/reg/patient/reg_info").get(0).params();
        assertEquals("QTEyMzQ1Njc4OQ==", sent.get("pid"));
        assertEquals("MDc5MDEwMg==", sent.get("birth")); // 079/01/02

        ok.findViewById(R.id.addToCal).performClick();
        RegCalActivity cal = open(RegCalActivity.class);
        // the device's only calendar the user may write to has id 3
        StandIn.writableCalendar(cal.getContentResolver(), 3);
        cal.findViewById(R.id.cal_submit).performClick();
        // the screen first asks for calendar access; once given, it writes the visit
        assertTrue(shadowOf(cal.getContentResolver()).getInsertStatements().isEmpty());
        // Reads back the permission request the submit triggered, grants it, then delivers the
        // result itself. `new int[n]` is all zeros, and 0 equals
        // `PackageManager.PERMISSION_GRANTED`, so every permission reads as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(cal).getLastRequestedPermission();
        shadowOf(cal.getApplication()).grantPermissions(asked.requestedPermissions);
        cal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // After the grant, the first insert the content resolver records is the calendar event.
        ContentValues event = (ContentValues) shadowOf(cal.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(3, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals("已預約新光醫院 / 上午 看診", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("新光醫院 / 新陳代謝科", event.getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).endsWith("看診號：1"));
    }

    /** skh, tmh, bet, sns, tah, mmh: backing out of the loader and tapping 掛號 again while the booking is on its way sends it once. */
    @Test
    public void sendsTheRegistrationOnceWhenTheLoaderIsCancelledAndRegisterTappedAgain() {
        // This one intent serves as the result for all three pickers. It carries division ids, an
        // empty `RegDoctorData` and the identity, so every screen can reach its register button
        // without network lookups.
        Intent picked = new Intent().putExtra("did", "T11").putExtra("sid", "K11").putExtra("sub_department_name", "內科")
                .putExtra("regData", new RegDoctorData()).putExtra("patternMsg", "身分證號")
                .putExtra("basicId", "A123456789").putExtra("birthDate", "1990/01/02");
        // A single branch is passed in `hidList` for the screens that expect one.
        HospitalsHidData branch = new HospitalsHidData();
        branch.setHid("1");
        branch.setHospital_name("院區");
        // `Map.of` gives no iteration order, but each hospital's screen is built fresh and only
        // its own request path is counted, so the order does not matter.
        Map<String, Class<? extends Activity>> screens = Map.of("skh", RegSkhMainActivity.class,
                "tmh", RegTmhMainActivity.class, "bet", RegBetMainActivity.class, "sns", RegSnsMainActivity.class,
                "tah", RegTahMainActivity.class, "mmh", RegMmhMainActivity.class);
        screens.forEach((hospital, screen) -> {
            Activity reg = Robolectric.buildActivity(screen, new Intent().putExtra("hospital_name", "醫院")
                    .putExtra("hidList", new ArrayList<>(List.of(branch)))).setup().get();
            // The mmh screen needs its branch chosen from the hidView dialog before it will
            // register.
            if (reg instanceof RegMmhMainActivity) {
                reg.findViewById(R.id.hidView).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            }
            for (int picker : new int[]{R.id.divisionView, R.id.regDataLayout, R.id.basicInfoLayout}) {
                reg.findViewById(picker).performClick();
                // Each picker click starts a screen. `getNextStartedActivity` removes that intent
                // from the queue and hands it back with `picked` as an OK result.
                shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_OK, picked);
            }
            View register = reg.findViewById(R.id.com_bar_with_txt_btn);
            register.performClick();
            // Cancels the loader of the first send while it is in flight, then taps register again
            // at once.
            ShadowDialog.getLatestDialog().cancel();
            register.performClick();
            // The second tap ends in this message dialog; dismissing it leaves no dialog showing
            // before the next hospital's screen is built.
            StandIn.dialog("查無此診次，請重新選擇").dismiss();
            // The filter uses `contains`, so a request to a hospital's reg_info2 path also
            // matches. Exactly one request per hospital means the repeated tap did not send the
            // booking twice.
            assertEquals(hospital, 1, StandInServer.requests().stream()
                    .filter(r -> r.path().contains("/hss/" + hospital + "/reg/patient/reg_info")).count());
        });
    }

    /** tah: a department without sub-divisions, the morning's doctor, identity; the hospital's number, then in my registrations. */
    @Test
    public void registersAtTah() {
        RegTahMainActivity reg = Robolectric.buildActivity(RegTahMainActivity.class,
                new Intent().putExtra("hospital_name", "臺安醫院")).setup().get();
        reg.findViewById(R.id.divisionView).performClick();
        TahDivisionSelectMainActivity division = open(TahDivisionSelectMainActivity.class);
        ListView departments = division.findViewById(R.id.listView);
        StandIn.waitUntil(() -> departments.getAdapter() != null);
        departments.performItemClick(null, 0, 0);
        // The department's choice still passes through the dialog list, where row 0 is taken.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        back(reg, division);

        reg.findViewById(R.id.regDataLayout).performClick();
        TahRegDataMainActivity slots = open(TahRegDataMainActivity.class);
        LocalDate day = pickDay(slots);
        // the screen first shows the period of the device's clock: once the day's doctors are in, choose the morning
        StandIn.waitUntil(() -> !StandInServer.requestsTo("/hss/tah/reg/duty_doctor/T11/" + day.format(DateTimeFormatter.BASIC_ISO_DATE)).isEmpty()
                && !ShadowDialog.getLatestDialog().isShowing());
        // The morning period is chosen explicitly, because the screen opens on the period that the
        // device clock falls in.
        slots.findViewById(R.id.morningBtn).performClick();
        doctorRow(slots, "戴志明").findViewById(R.id.btnReg).performClick();
        slots.findViewById(R.id.com_bar_with_txt_btn).performClick();
        back(reg, slots);

        reg.findViewById(R.id.basicInfoLayout).performClick();
        RegTahBasicInfoActivity basic = open(RegTahBasicInfoActivity.class);
        identify(basic, basic.onCreateDialog(11, null), "A123456789", 1990, 0, 2);
        back(reg, basic);

        reg.findViewById(R.id.com_bar_with_txt_btn).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.order_number) != null);
        View ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("看診醫院    臺安醫院", text(ok, R.id.order_hospital_name));
        assertEquals("看診醫師    戴志明", text(ok, R.id.order_doctor));
        assertEquals("看  診  號    1", text(ok, R.id.order_number));
        // tah books through reg_info2 and sends the birth date in its own encoded form, which
        // differs from the value skh sent.
        assertEquals("MTk5MDAxMDI=", StandInServer.requestsTo("/hss/tah/reg/patient/reg_info2").get(0).params().get("birth"));

        // 掛號查詢/取消 then lists the booking with its number
        RegTahCancelMainActivity query = Robolectric.buildActivity(RegTahCancelMainActivity.class,
                new Intent().putExtra("hospital_name", "臺安醫院")).setup().get();
        // The same identity that booked is entered on the query screen, whose 確定 opens the list of
        // that patient's bookings.
        identify(query, query.onCreateDialog(11, null), "A123456789", 1990, 0, 2);
        RegTahCancelDetailActivity mine = open(RegTahCancelDetailActivity.class);
        ListView rows = mine.findViewById(R.id.listView);
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        assertEquals("就診序號：1", text(rows.getAdapter().getView(0, null, rows), R.id.reqsn));
    }

    /** From the duty doctors, 其他時段 lists the doctor's clinics of the coming two weeks. */
    @Test
    public void showsADoctorsOtherDates() {
        SkhRegDataMainActivity slots = Robolectric.buildActivity(SkhRegDataMainActivity.class,
                new Intent().putExtra("sid", "K11").putExtra("hospital_name", "新光醫院")).setup().get();
        pickDay(slots);
        doctorRow(slots, "潘俊宏").findViewById(R.id.btnOtherTime).performClick();
        RegDoctorScheduleActivity schedule = open(RegDoctorScheduleActivity.class);
        ListView dates = schedule.findViewById(R.id.listView);
        StandIn.waitUntil(() -> dates.getAdapter() != null);
        assertEquals("醫師  潘俊宏", text(schedule, R.id.duty_doctor));
        // the clinic runs every day but Sunday; the list starts today (Taipei)
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Taipei"));
        // `datesUntil` excludes its end, so this counts today through today+14, which is 15 dates,
        // less their Sundays. For example, starting on a Monday, the Sundays fall at +6 and +13,
        // so 13 rows are expected.
        long days = today.datesUntil(today.plusDays(15)).filter(d -> d.getDayOfWeek() != DayOfWeek.SUNDAY).count();
        assertEquals(days, dates.getAdapter().getCount());
        // The room text of the first row shows the room number followed by 診.
        assertEquals("8 診", text(dates.getAdapter().getView(0, null, dates), R.id.room_id));
    }

    /** 掛號查詢/取消 at tah: the booking kept with its number, cancelled, and the list then empty. */
    @Test
    public void listsMyRegistrationAndCancelsIt() {
        RegTahCancelMainActivity query = Robolectric.buildActivity(RegTahCancelMainActivity.class,
                new Intent().putExtra("hospital_name", "臺安醫院")).setup().get();
        // This identity (born 20 June 1985, month index 5) has one tah booking with number 7 in
        // the server's seed.
        identify(query, query.onCreateDialog(11, null), "F226581035", 1985, 5, 20);
        RegTahCancelDetailActivity mine = open(RegTahCancelDetailActivity.class);
        ListView rows = mine.findViewById(R.id.listView);
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        assertEquals("已掛號記錄| 1 筆", text(mine, R.id.subName));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("就診序號：7", text(row, R.id.reqsn));
        assertEquals("3  戴志明 醫師", text(row, R.id.order_room));

        cancelFirst(mine);
        // The neutral button closes the success dialog. The list then reloads, and the wait checks
        // that its count falls to zero.
        StandIn.dialog("取消掛號成功").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StandIn.waitUntil(() -> text(mine, R.id.subName).equals("已掛號記錄| 0 筆"));
        // The cancel request sends the row's number as `gotno`, the same 7 that the row showed.
        assertEquals("7", StandInServer.requestsTo("/hss/tah/reg/patient/order_cancel2").get(0).params().get("gotno"));
    }

    /** sys: of two registrations, cancelling the second cancels that booking (its number sent) and leaves the first. */
    @Test
    public void cancelsTheSecondRegistrationAtSys() {
        // Adds a second sys booking for the same patient and birth date as the seed's existing
        // booking, with its own doctor, period and number.
        JsonObject second = new JsonObject();
        second.addProperty("hospital", "sys");
        second.addProperty("id", "F226581035");
        second.addProperty("birth", "1985/06/20");
        second.addProperty("doctor_id", "DR10");
        second.addProperty("period", "1");
        second.addProperty("after", 5);
        second.addProperty("number", 4);
        StandInServer.seed("hospital").getAsJsonArray("bookings").add(second);
        // The ID and birth date are passed already encoded, in the form this detail screen expects
        // in its extras.
        RegSysCancelDetailActivity mine = Robolectric.buildActivity(RegSysCancelDetailActivity.class, new Intent()
                .putExtra("basicId", "RjIyNjU4MTAzNQ==").putExtra("birthDate", "MTk4NTA2MjA=")).setup().get();
        ListView rows = mine.findViewById(R.id.listView);
        StandIn.waitUntil(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the booking added above. Its number is what the ChartSeq assertion checks, and
        // the count falling to 1 shows the other booking stayed.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.cancelReg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.dialog("取消掛號成功").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StandIn.waitUntil(() -> text(mine, R.id.subName).equals("已掛號記錄| 1 筆"));
        assertEquals("NA==", StandInServer.requestsTo("/hss/sys/reg/patient/order_cancel").get(0).params().get("ChartSeq"));
    }

    /** The hospital's refusals: an ID failing its check digit, a full clinic, a booking no longer there. */
    @Test
    public void refusesABadIdAFullClinicAndAnUnknownBooking() {
        RegSkhCancelMainActivity query = Robolectric.buildActivity(RegSkhCancelMainActivity.class,
                new Intent().putExtra("hospital_name", "新光醫院")).setup().get();
        // This ID differs from the accepted A123456789 only in its last digit.
        identify(query, query.onCreateDialog(11, null), "A123456788", 1990, 0, 2);
        StandIn.dialog("身分證號錯誤，請重新輸入");

        // Sets the limit to 0 on every seeded clinic of DR23. The 潘俊宏 row is then expected to show
        // 額滿, so this test relies on that doctor's clinics carrying DR23.
        for (JsonElement clinic : StandInServer.seed("hospital").getAsJsonArray("clinics")) {
            if (clinic.getAsJsonObject().get("doctor_id").getAsString().equals("DR23")) {
                clinic.getAsJsonObject().addProperty("limit", 0);
            }
        }
        SkhRegDataMainActivity slots = Robolectric.buildActivity(SkhRegDataMainActivity.class,
                new Intent().putExtra("sid", "K11").putExtra("hospital_name", "新光醫院")).setup().get();
        pickDay(slots);
        View full = doctorRow(slots, "潘俊宏");
        assertEquals("無法掛號原因： 額滿", text(full, R.id.schedule_status));
        // Tapping 掛號 on a full row leaves no doctor chosen, so the header button only shows the
        // toast instead of finishing.
        full.findViewById(R.id.btnReg).performClick();
        slots.findViewById(R.id.com_bar_with_txt_btn).performClick();
        assertEquals("尚未挑選看診醫師！", ShadowToast.getTextOfLatestToast());

        // two lists of the same bookings: once one has cancelled, the other's row is unknown
        RegTahCancelMainActivity tah = Robolectric.buildActivity(RegTahCancelMainActivity.class,
                new Intent().putExtra("hospital_name", "臺安醫院")).setup().get();
        identify(tah, tah.onCreateDialog(11, null), "F226581035", 1985, 5, 20);
        // Both detail screens are built from the same intent, so both load the same bookings
        // before either cancels. The second screen's cancel then targets a booking the server no
        // longer has.
        Intent toList = StandIn.next(RegTahCancelDetailActivity.class);
        RegTahCancelDetailActivity first = Robolectric.buildActivity(RegTahCancelDetailActivity.class, toList).setup().get();
        RegTahCancelDetailActivity stale = Robolectric.buildActivity(RegTahCancelDetailActivity.class, toList).setup().get();
        cancelFirst(first);
        StandIn.dialog("取消掛號成功");
        cancelFirst(stale);
        StandIn.dialog("查無此筆掛號資料，無法取消");
    }

    /** bet's and mmh's calendars: white (bookable) are exactly the days from today to today + 14, also across a month or year end. */
    @Test
    public void calendarsOfferTheFifteenDaysFromToday() {
        Activity bet = Robolectric.buildActivity(BetRegDataMainActivity.class, new Intent()
                .putExtra("sid", "B11").putExtra("hospital_name", "振興醫院")).setup().get();
        Activity mmh = Robolectric.buildActivity(MmhRegDataMainActivity.class, new Intent().putExtra("sid", "M11")
                .putExtra("hidId", "1").putExtra("hidHospitalName", "台北院區").putExtra("hospital_name", "紀念醫院")).setup().get();
        LocalDate today = LocalDate.now();
        for (Activity screen : new Activity[]{bet, mmh}) {
            ViewPager pager = screen.findViewById(R.id.calViewPager);
            int white = screen.getResources().getColor(R.color.white);
            for (int week = 0; week < 3; week++) {
                // Jumps to the page without smooth scrolling, then idles the main looper so the
                // page's cells are bound before their colours are read.
                pager.setCurrentItem(week, false);
                shadowOf(Looper.getMainLooper()).idle();
                // Finds the Sunday that starts the week holding today + 7·week. For example, if
                // today is a Wednesday, week 0's Sunday is three days back: cells 0–2 must not be
                // white and cells 3–6 must be.
                LocalDate sunday = today.plusDays(7 * week).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
                for (int i = 0; i < 7; i++) {
                    LocalDate day = sunday.plusDays(i);
                    // Both ends are inclusive, 15 days in all. today+14 falls on the same weekday
                    // two pages on, so week 2 has white cells up to that day and none after it.
                    boolean bookable = !day.isBefore(today) && !day.isAfter(today.plusDays(14));
                    View cell = screen.findViewById(WEEKS[week][i]);
                    // The message names the screen and the date, so a failure shows which calendar
                    // and which day were wrong.
                    assertEquals(screen.getLocalClassName() + " " + day, bookable,
                            ((ColorDrawable) cell.getBackground()).getColor() == white);
                }
            }
        }
    }
}
