/*
 * Exercises the vaccination reminder flow across three screens, with helpers that chain them in a
 * fixed order. openMain builds IVCMainActivity from the home tile and waits for the schedule to
 * arrive. openEdit clicks the edit button and builds IVCBabyEditActivity from the intent started
 * for a result. input opens IVCDataInputActivity from each such intent and hands its result back
 * with receiveResult, as the framework would. remind picks an option from a baby's reminder
 * dialog, and alarms reads what the shadow AlarmManager holds. Calendar permissions are granted
 * before reminders are set. A birthday is always entered before a reminder, because without one
 * only a message appears.
 */
package com.alvavo.cloud.healthcare.activity;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.AlarmBroadcastReceiver;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.utils.CommonUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.StandInServer;

/** Vaccination reminders: the schedule from the server, babies with their birthdays, calendar reminders. */
@RunWith(RobolectricTestRunner.class)
public class IVCMainActivityTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * RecyclerView creates child views only during layout, so the list is measured and laid out at
     * a fixed 1000x4000 size before any getChildAt lookup; without this, children may be missing
     * or stale after an update.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Opens the vaccination screen from the drawer and waits for the schedule. */
    private static IVCMainActivity openMain() {
        Intent intent = StandIn.fromHomeGrid(R.string.home_function_ivc);
        IVCMainActivity main = Robolectric.buildActivity(IVCMainActivity.class, intent).setup().get();
        // The schedule is filled asynchronously from the server response, so the helper polls
        // until the adapter has at least one row rather than reading it right after setup.
        StandIn.waitUntil(() -> ((RecyclerView) main.findViewById(R.id.ivc_content_recycler)).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Types into the input page opened by this intent, confirms, and hands the result to the edit page. */
    private static void input(IVCBabyEditActivity edit, Intent ask, String name, Calendar birthday) {
        IVCDataInputActivity input = Robolectric.buildActivity(IVCDataInputActivity.class, ask).setup().get();
        // A non-null name means the name page with a text field; otherwise the page opens a date
        // picker on setup, which is fetched as the latest dialog.
        if (name != null) {
            ((EditText) input.findViewById(R.id.ivc_name_edit)).setText(name);
        } else {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the date-set callback posted by the positive button run
            // before confirm is pressed; otherwise the date may not be stored yet.
            shadowOf(Looper.getMainLooper()).idle();
        }
        input.findViewById(R.id.ivc_data_confirm_btn).performClick();
        // Finishing proves confirm accepted the input; the empty-name case below checks the
        // opposite.
        assertTrue(input.isFinishing());
        // Delivers the input page's result code and data to the edit page under the original
        // request intent, standing in for the framework's onActivityResult.
        shadowOf(edit).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** Picks the reminder option at this index for the baby at this row. */
    private static void remind(IVCBabyEditActivity edit, int baby, int option) {
        RecyclerView babies = laidOut(edit, R.id.ivc_baby_data_recycler);
        babies.getChildAt(baby).findViewById(R.id.notification_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reminder dialog may be a framework dialog with a list under android.R.id.list or an
        // appcompat AlertDialog, so both ways of finding the list are tried.
        ListView items = dialog.findViewById(android.R.id.list) != null ? dialog.findViewById(android.R.id.list)
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The item view comes from the adapter at the option index, and position and id are both
        // that index, matching a tap on that entry.
        items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // All alarms scheduled through the application's AlarmManager, across every baby, so
        // counts below add up per baby.
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    private static IVCBabyEditActivity openEdit(IVCMainActivity main) {
        main.findViewById(R.id.ivc_edit_btn).performClick();
        // getNextStartedActivityForResult consumes the pending request, so each click must be
        // followed by exactly one such read.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(IVCBabyEditActivity.class.getName(), ask.getComponent().getClassName());
        return Robolectric.buildActivity(IVCBabyEditActivity.class, ask).setup().get();
    }

    @Test
    public void addBabySeesScheduleWithOneReminderPerVaccine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        IVCMainActivity main = openMain();
        // doses is the number of ivcInfo entries in the first seeded row; one schedule row and,
        // later, one alarm are expected per dose.
        int doses = StandInServer.seed("ivc").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("ivcInfo").size();
        RecyclerView schedule = laidOut(main, R.id.ivc_content_recycler);
        assertEquals(doses, schedule.getAdapter().getItemCount());
        // Before a birthday is known, each schedule row shows a placeholder instead of a date.
        assertEquals("尚未設定生日", text(schedule.getChildAt(0), R.id.ivcName1));
        assertEquals(2, laidOut(main, R.id.ivc_remark_recycler).getAdapter().getItemCount());

        IVCBabyEditActivity edit = openEdit(main);
        RecyclerView babies = laidOut(edit, R.id.ivc_baby_data_recycler);
        assertEquals(1, babies.getAdapter().getItemCount());
        babies.getChildAt(0).findViewById(R.id.name_layout).performClick();
        // Each field click starts its own input request, so the name and the birthday are entered
        // in two rounds.
        input(edit, shadowOf(edit).getNextStartedActivityForResult().intent, "小安", null);
        Calendar birthday = Calendar.getInstance();
        birthday.set(2026, Calendar.MARCH, 5);
        laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0).findViewById(R.id.birthday_layout).performClick();
        input(edit, shadowOf(edit).getNextStartedActivityForResult().intent, null, birthday);
        // The edit page shows the birthday without zero padding, while the schedule rows below use
        // a padded year/month/day form.
        assertEquals("2026/3/5", text(laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0), R.id.birthday_input));

        remind(edit, 0, 1); // 當天
        // Alarms are scheduled asynchronously, so the test polls until the count equals doses.
        StandIn.waitUntil(() -> alarms().size() == doses);
        List<String> vaccines = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Every alarm's title is a fixed prefix plus the baby's name, and its content is the
            // vaccine name.
            assertEquals("疫苗接種提醒-小安", fired.getStringExtra(AlarmBroadcastReceiver.EXTRA_TITLE));
            vaccines.add(fired.getStringExtra(AlarmBroadcastReceiver.EXTRA_CONTENT));
        }
        assertTrue(vaccines.contains("卡介苗"));

        edit.findViewById(R.id.com_bar_back_btn).performClick();
        // Pressing back finishes the edit page with a result; delivering it to main makes main
        // re-date the schedule from the new birthday.
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小安", text(main, R.id.ivc_baby_name));
        schedule = laidOut(main, R.id.ivc_content_recycler);
        assertEquals("2026/03/05", text(schedule.getChildAt(0), R.id.ivcName1)); // 出生當天
        assertEquals("2026/04/05", text(schedule.getChildAt(1), R.id.ivcName1)); // 30 天 = 1 個月
    }

    @Test
    public void reminderNeedsBirthdayAndFallsTheChosenDaysBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        IVCMainActivity main = openMain();
        IVCBabyEditActivity edit = openEdit(main);

        // No birth date yet: a message, no reminder.
        laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0).findViewById(R.id.notification_layout).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertNull(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView());
        assertTrue(alarms().isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        Calendar birthday = Calendar.getInstance();
        birthday.set(2026, Calendar.JANUARY, 10);
        laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0).findViewById(R.id.birthday_layout).performClick();
        input(edit, shadowOf(edit).getNextStartedActivityForResult().intent, null, birthday);

        remind(edit, 0, 3); // 前三天
        // Eight alarms are expected from the seeded schedule with this birthday.
        StandIn.waitUntil(() -> alarms().size() == 8);
        // The earliest trigger time belongs to the first dose, on the birth day itself, moved back
        // by the chosen three days.
        long first = Long.MAX_VALUE;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            first = Math.min(first, alarm.triggerAtTime);
        }
        // Worked example: the tenth minus three days is the seventh; parsing it with SDF_YMD gives
        // midnight, so the alarm fires at the start of that day.
        assertEquals(CommonUtil.SDF_YMD.parse("2026/01/07").getTime(), first);

        // Empty name is refused: the input page stays open.
        laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0).findViewById(R.id.name_layout).performClick();
        IVCDataInputActivity input = Robolectric.buildActivity(IVCDataInputActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // Confirm with an empty name field is refused, and isFinishing stays false.
        input.findViewById(R.id.ivc_data_confirm_btn).performClick();
        assertFalse(input.isFinishing());
    }

    @Test
    public void aSecondBabysRemindersKeepTheFirstBabysOnes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        IVCMainActivity main = openMain();
        int doses = StandInServer.seed("ivc").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("ivcInfo").size();
        IVCBabyEditActivity edit = openEdit(main);
        // The add button appends a second baby with a default name before the loop sets both
        // birthdays.
        edit.findViewById(R.id.ivc_add_btn).performClick();
        Calendar birthday = Calendar.getInstance();
        birthday.set(2026, Calendar.MARCH, 5);
        for (int baby = 0; baby < 2; baby++) {
            laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(baby).findViewById(R.id.birthday_layout).performClick();
            input(edit, shadowOf(edit).getNextStartedActivityForResult().intent, null, birthday);
            remind(edit, baby, 1); // 當天
            // The count is cumulative: doses after the first baby and twice doses after the
            // second. Waiting for the progress dialog to close keeps the next click from landing
            // while saving is still under way.
            int count = (baby + 1) * doses;
            StandIn.waitUntil(() -> alarms().size() == count && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        }
        List<String> titles = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            titles.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmBroadcastReceiver.EXTRA_TITLE));
        }
        // Exactly doses alarms carry the second baby's default-name title, so the second round
        // added alarms without replacing those of the first baby.
        assertEquals(doses, titles.stream().filter("疫苗接種提醒-寶寶2"::equals).count());
    }

    @Test
    public void noReminderOrDeletingTheBabyCancelsItsAlarms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        IVCMainActivity main = openMain();
        int doses = StandInServer.seed("ivc").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("ivcInfo").size();
        IVCBabyEditActivity edit = openEdit(main);
        Calendar birthday = Calendar.getInstance();
        birthday.set(2026, Calendar.MARCH, 5);
        laidOut(edit, R.id.ivc_baby_data_recycler).getChildAt(0).findViewById(R.id.birthday_layout).performClick();
        input(edit, shadowOf(edit).getNextStartedActivityForResult().intent, null, birthday);
        remind(edit, 0, 1); // 當天
        StandIn.waitUntil(() -> alarms().size() == doses && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        // Option 0 cancels every alarm of this baby; the empty check waits until the progress
        // dialog has gone.
        remind(edit, 0, 0); // 不提醒
        StandIn.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(alarms().isEmpty());

        remind(edit, 0, 1);
        StandIn.waitUntil(() -> alarms().size() == doses && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        RecyclerView babies = laidOut(edit, R.id.ivc_baby_data_recycler);
        // Reminders are set again first, so that deleting the baby is what must cancel them.
        babies.getChildAt(0).findViewById(R.id.delete).performClick();
        StandIn.waitUntil(() -> babies.getAdapter().getItemCount() == 0);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void babiesAddedAndDeletedOneByOne() {
        IVCBabyEditActivity edit = openEdit(openMain());
        edit.findViewById(R.id.ivc_add_btn).performClick();
        RecyclerView babies = laidOut(edit, R.id.ivc_baby_data_recycler);
        // A baby added by the button gets a default name numbered by its row.
        assertEquals("寶寶2", text(babies.getChildAt(1), R.id.name_input));

        babies.getChildAt(0).findViewById(R.id.delete).performClick();
        StandIn.waitUntil(() -> babies.getAdapter().getItemCount() == 1);
        laidOut(edit, R.id.ivc_baby_data_recycler);
        // After the first row is deleted, the remaining baby moves up to row 0, which is why the
        // list is laid out again before reading it.
        assertEquals("寶寶2", text(babies.getChildAt(0), R.id.name_input));
        babies.getChildAt(0).findViewById(R.id.delete).performClick();
        StandIn.waitUntil(() -> babies.getAdapter().getItemCount() == 0);
        // Deleting the last baby removes the saved list from preferences entirely instead of
        // storing an empty one.
        assertNull(StandIn.prefs().getString("babyListContent", null));
    }
}
