/*
 * Robolectric tests of the reminder path. Each test calls AlarmBroadcastReceiver.setAlarm, then
 * uses ShadowAlarmManager to inspect and fire the alarm. It then idles the main looper so the
 * receiver runs, and reads the posted notification and the vibrator through shadows.
 * StandIn.start() runs once for the class and StandIn.reset() runs after each test.
 */
package com.alvavo.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.msgSetting.activity.NotificationMsgActivity;
import com.alvavo.cloud.utils.NotificationUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

/** The local reminder: setAlarm schedules it, and when it fires the receiver posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow over the app's alarm manager, used to read and fire scheduled alarms instead of
     * waiting for their time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void aReminderFiresAtItsTimeAndItsNotificationOpensTheTargetScreen() {
        // Seven minutes ahead (7 × 60000 = 420000 ms), so the trigger time can be compared exactly
        // with the scheduled alarm.
        long at = System.currentTimeMillis() + 7 * 60_000;
        // Arguments are id 12, the channel, the title, the text, the target activity class name, a
        // true flag, and the trigger time. The last assertion ties the true flag to a 500 ms
        // vibration.
        AlarmBroadcastReceiver.setAlarm(app, 12, NotificationUtil.BUS_CHANNEL_ID, "公車動態到站提醒",
                "307 捷運西門站 約 2 分鐘到站", MainActivity.class.getName(), true, at);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        // Firing sends the alarm's broadcast, and idling the main looper runs the receiver before
        // the notification is read.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up by the same id that was passed to setAlarm.
        Notification shown = shadowOf(notifications).getNotification(12);
        assertEquals(NotificationUtil.BUS_CHANNEL_ID, shown.getChannelId());
        assertEquals("公車動態到站提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("307 捷運西門站 約 2 分鐘到站", shadowOf(shown).getContentText().toString());
        // The content intent must open the class named in setAlarm.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(500, vibrator().getMilliseconds());
    }

    @Test
    public void remindersWithOtherIdsAreKeptApart() {
        long now = System.currentTimeMillis();
        // Ids 0 and 1 on the same channel, one and two days out (86400000 ms per day), both with
        // the flag false.
        AlarmBroadcastReceiver.setAlarm(app, 0, NotificationUtil.IVC_CHANNEL_ID, "疫苗接種提醒-小明", "B型肝炎疫苗第二劑",
                MainActivity.class.getName(), false, now + 86_400_000L);
        AlarmBroadcastReceiver.setAlarm(app, 1, NotificationUtil.IVC_CHANNEL_ID, "疫苗接種提醒-小明", "五合一疫苗第一劑",
                NotificationMsgActivity.class.getName(), false, now + 2 * 86_400_000L);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // A count of two shows that the second call did not replace the first.
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B型肝炎疫苗第二劑", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
        assertEquals("五合一疫苗第一劑", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
        // With the flag false for both reminders, no vibration is running.
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void aReminderForAScreenThatIsNotThereStillShows() {
        // A class name that resolves to no activity.
        AlarmBroadcastReceiver.setAlarm(app, 3, NotificationUtil.BUS_CHANNEL_ID, "公車動態到站提醒", "236 即將到站",
                "com.alvavo.cloud.NoSuchScreen", true, System.currentTimeMillis() + 1000);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("236 即將到站", shadowOf(shown).getContentText().toString());
        // The notification is still posted, but it has no content intent.
        assertNull(shown.contentIntent);
    }

    private ShadowVibrator vibrator() {
        // Shadow of the system vibrator, read for the last vibration length and for whether one is
        // running.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }
}
