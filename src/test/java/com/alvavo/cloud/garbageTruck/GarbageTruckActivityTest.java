/*
 * Tests the garbage-truck screen with a device location set by StandIn.locatedAt and a map reached
 * through StandIn.mapOf. It covers the list of nearest collection points, the markers for points
 * and trucks, the route drawn when a point marker is tapped, the announcement icon, and daily
 * reminders chosen in GarbageReminderActivity and scheduled with AlarmManager. Point markers carry
 * their list position as tag and truck markers carry none, which the helpers use to tell them
 * apart. Reminders are checked end to end: the scheduled alarm's PendingIntent is sent and the
 * posted notification read. A boot broadcast must schedule a stored reminder again.
 */
package com.alvavo.cloud.garbageTruck;

import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.garbageTruck.broadcase.GtsAlarmHandler;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.StandInServer;

/** The garbage-truck map: collection points and trucks near the user, routes, announcements, daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class GarbageTruckActivityTest {

    /** Where the device is; seed/gts.json places its collection points and trucks around it. */
    private static final double LAT = 25.0400;
    private static final double LNG = 121.5600;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gps() throws ReflectiveOperationException {
        // GtsAlarmHandler keeps the first AlarmManager it is given; each test has its own application.
        Field kept = GtsAlarmHandler.class.getDeclaredField("gtsAlarmMgr");
        kept.setAccessible(true);
        kept.set(null, null);
        // Sets the device location before any screen asks for it.
        StandIn.locatedAt(LAT, LNG);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void homeIconShowsCollectionPointsAndTrucksNearTheUser() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.gts_bottom_icon).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GarbageTruckActivity.class.getName(), open.getComponent().getClassName());

        GarbageTruckActivity gts = Robolectric.buildActivity(GarbageTruckActivity.class, open).setup().get();
        GoogleMap map = mapOf(gts);
        RecyclerView list = gts.findViewById(R.id.gtsRecycler);
        // Four list rows for the collection points and six markers, four points plus two trucks;
        // both come from responses, so the test waits for them.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 4 && map.getMarkers().size() == 6);

        // The route request carries radius 200, then longitude before latitude, each as Java
        // prints a double, so 121.5600 appears as 121.56; exactly one such request has been made.
        assertEquals(1, StandInServer.requestsTo("/CSCP_API/les/gts/route/200/" + LNG + "/" + LAT + "/topic").size());
        List<String> rows = new ArrayList<>();
        // row binds each row with the adapter directly, so rows are read whether or not they are
        // on screen.
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.name) + "|" + text(row, R.id.number) + "|" + text(row, R.id.time) + "|" + text(row, R.id.distance));
        }
        // Rows are ordered by distance, nearest first.
        assertEquals(List.of("忠孝東路四段553巷口|KEA-0101|19:30 - 19:35|距離 52 公尺",
                "基隆路一段與永吉路口|KEB-0202|17:10 - 17:15|距離 115 公尺",
                "永吉路30巷口|KEB-0202|17:00 - 17:05|距離 150 公尺",
                "松山路與忠孝東路口|KEA-0101|19:40 - 19:45|距離 152 公尺"), rows);

        List<String> points = new ArrayList<>();
        List<String> trucks = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getTag() != null) {
                points.add(m.getTag() + " " + m.getTitle());
            } else {
                trucks.add(m.getTitle() + " " + m.getSnippet() + " " + m.getRotation());
            }
        }
        // Tags are list positions 0 to 3 and titles the arrival start times, in the same order as
        // the rows.
        assertEquals(List.of("0 19:30", "1 17:10", "2 17:00", "3 19:40"), points);
        // A truck marker's title is its district and line, its snippet the plate number, and its
        // rotation the heading in degrees.
        assertEquals(List.of("信義區 A01 線 KEA-0101 90.0", "信義區 B02 線 KEB-0202 0.0"), trucks);
        assertEquals(View.GONE, gts.findViewById(R.id.gtsNoData).getVisibility());
    }

    @Test
    public void tappingAPointDrawsItsTrucksRoute() {
        GarbageTruckActivity gts = open();
        GoogleMap map = mapOf(gts);
        StandIn.waitUntil(() -> map.getMarkers().size() == 6);

        // Tapping point 2 asks for the coordinates of its collection id B02-01 and draws one
        // polyline of four points.
        map.clickMarker(pointMarker(map, 2));
        StandIn.waitUntil(() -> map.getPolylines().size() == 1);
        JsonObject body = JsonParser.parseString(StandInServer.requestsTo("/i/GTS/coordinates").get(0).body()).getAsJsonObject();
        assertEquals("[\"B02-01\"]", body.get("collectionId").toString());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(4, route.size());
        assertEquals(new LatLng(25.0380, 121.5590), route.get(0));

        // Another point replaces the drawn route with its own.
        map.clickMarker(pointMarker(map, 0));
        // A second coordinates request, with still one polyline but now of five points, shows the
        // first route was taken off the map.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/i/GTS/coordinates").size() == 2 && map.getPolylines().size() == 1
                && map.getPolylines().get(0).getPoints().size() == 5);
    }

    @Test
    public void newAnnouncementsLightTheIconUntilRead() {
        GarbageTruckActivity gts = open();
        RecyclerView announcements = gts.findViewById(R.id.announceRecycler);
        StandIn.waitUntil(() -> announcements.getAdapter().getItemCount() == 2);
        ImageView icon = gts.findViewById(R.id.announcement);
        // getCreatedFromResId tells which drawable resource the icon shows: the new-announcement
        // picture while unread.
        assertEquals(R.drawable.gts_announce_new, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View newest = row(announcements, 0);
        assertEquals("連假期間垃圾車照常清運，除夕當日提前於 17:00 收運。", text(newest, R.id.content));
        // The release date shown is the day before today, put into the resource's pattern.
        assertEquals(String.format(app.getString(R.string.announce_release_time), StandInServer.today().minusDays(1)),
                text(newest, R.id.date));

        icon.performClick();
        assertEquals(R.drawable.gts_announce_old, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Reading stores the newest announcement's date; a screen built afterwards compares
        // against it and shows the read icon.
        assertEquals(StandInServer.today().minusDays(1).toString(), ProfileStorageUtil.getInstance().getGtsUpdateDate());

        GarbageTruckActivity again = open();
        RecyclerView list = again.findViewById(R.id.announceRecycler);
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        ImageView read = again.findViewById(R.id.announcement);
        assertEquals(R.drawable.gts_announce_old, shadowOf(read.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bellSetsADailyReminderBeforeTheTruckArrivesAndItNotifies() throws Exception {
        GarbageTruckActivity gts = open();
        RecyclerView list = gts.findViewById(R.id.gtsRecycler);
        // shown lays the list out so the four holders exist before one is fetched by position.
        StandIn.waitUntil(() -> shown(list) == 4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remind).performClick();
        // The bell opens the reminder choice for a result, passing the point's id, arrival time
        // and name.
        Intent ask = shadowOf(gts).getNextStartedActivityForResult().intent;
        assertEquals(GarbageReminderActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("A01-03 19:30 忠孝東路四段553巷口", ask.getStringExtra("id") + " " + ask.getStringExtra("arriveTime")
                + " " + ask.getStringExtra("name"));

        GarbageReminderActivity reminder = Robolectric.buildActivity(GarbageReminderActivity.class, ask).setup().get();
        RecyclerView choices = reminder.findViewById(R.id.remindRecycle);
        StandIn.waitUntil(() -> shown(choices) == 4);
        // The fourth choice's title is built from the arrival time 19:30.
        assertEquals(String.format(app.getString(R.string.gts_hour_remind), "19:30"),
                text(choices.findViewHolderForAdapterPosition(3).itemView, R.id.remindTitle));
        // Choice 1 is the ten-minute one, as the result extra shows; with arrival at 19:30 the
        // alarm falls at 19:20 today.
        choices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remindLayout).performClick();
        reminder.findViewById(R.id.done).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 19);
        at.set(Calendar.MINUTE, 20);
        at.set(Calendar.SECOND, 0);
        // Compared in whole seconds, because both times keep the milliseconds of the moment each
        // was read.
        assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(reminder.isFinishing());
        Intent result = shadowOf(reminder).getResultIntent();
        assertEquals(app.getString(R.string.gts_10_minute), result.getStringExtra("remind"));

        // Feeding the result back makes the screen toast, store the id in the JSON array of
        // reminded points and light the bell.
        shadowOf(gts).receiveResult(ask, Activity.RESULT_OK, result);
        assertEquals(String.format(app.getString(R.string.gts_remind_open), app.getString(R.string.gts_10_minute)),
                ShadowToast.getTextOfLatestToast());
        assertEquals("[\"A01-03\"]", ProfileStorageUtil.getInstance().getGtsId());
        assertEquals(R.drawable.gts_remind_open, bell(list, 0));

        // At the time, the alarm's broadcast posts the reminder.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(String.format(app.getString(R.string.gts_take_trash), "19:30"),
                posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("忠孝東路四段553巷口", posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void reminderFollowsItsPointWhenTheListChangesAndTheBellCancelsIt() {
        // A reminder set on an earlier visit, when the point was another row of the list.
        ProfileStorageUtil.getInstance().setGtsId("[\"A01-04\"]");
        // Schedules an alarm for A01-04, using the id's hashCode as request code, as a reminder
        // set on an earlier visit would have been.
        GtsAlarmHandler.sendReminder(app, "A01-04", String.format(app.getString(R.string.gts_take_trash), "19:40"),
                "松山路與忠孝東路口", System.currentTimeMillis(), "A01-04".hashCode());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        GarbageTruckActivity gts = open();
        GoogleMap map = mapOf(gts);
        RecyclerView list = gts.findViewById(R.id.gtsRecycler);
        StandIn.waitUntil(() -> shown(list) == 4);
        assertEquals(R.drawable.gts_remind_open, bell(list, 3)); // 松山路與忠孝東路口, 4th nearest here

        // A real map reports an idle camera once it has first drawn; the stand-in's map only after
        // moves, so a move to where the camera already is stands in for that first report.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 17));
        shadowOf(Looper.getMainLooper()).idle();
        // Panning east past 200 m offers a new search; there the point is the nearest.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.0401, 121.5625), 17));
        shadowOf(Looper.getMainLooper()).idle();
        View searchHere = gts.findViewById(R.id.refreshLayout);
        assertEquals(View.VISIBLE, searchHere.getVisibility());
        searchHere.performClick();
        // The new search uses the camera centre, longitude 121.5625 and latitude 25.0401; two
        // points lie within 200 m there.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/les/gts/route/200/121.5625/25.0401/topic").size() == 1
                && list.getAdapter().getItemCount() == 2 && shown(list) == 2);
        assertEquals("松山路與忠孝東路口", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));
        assertEquals("松山路119巷口", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.name));
        // The bell follows the point's id, not its row, so it now shows on row 0.
        assertEquals(R.drawable.gts_remind_open, bell(list, 0));

        // Tapping a lit bell cancels the reminder: a toast, an empty stored id list and no alarm
        // left.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remind).performClick();
        assertEquals(app.getString(R.string.gts_remind_close), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", ProfileStorageUtil.getInstance().getGtsId());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.gts_remind_close, bell(list, 0));
    }

    @Test
    public void aReminderIsSetAgainWhenTheDeviceRestarts() throws Exception {
        // A reminder set yesterday for a minute before now; a restart drops the device's alarms.
        long set = System.currentTimeMillis() - AlarmManager.INTERVAL_DAY - 60_000;
        String title = String.format(app.getString(R.string.gts_take_trash), "19:40");
        GtsAlarmHandler.sendReminder(app, "A01-04", title, "松山路與忠孝東路口", set, "A01-04".hashCode());
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Removing the alarm leaves nothing scheduled, so any alarm found after the boot broadcast
        // was made by the boot handling.
        manager.cancel(shadowOf(manager).getScheduledAlarms().get(0).operation);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(manager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The reminder was set a day and a minute ago, so set plus one day passed a minute ago and
        // the next firing is set plus two days, a day less a minute from now.
        assertEquals(set + 2 * AlarmManager.INTERVAL_DAY, alarms.get(0).getTriggerAtMs()); // the next one to come
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(title, shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void everyTwentySecondsTheTrucksAndPointsAreFetchedAgain() {
        GarbageTruckActivity gts = open();
        GoogleMap map = mapOf(gts);
        StandIn.waitUntil(() -> map.getMarkers().size() == 6);
        TextView countdown = gts.findViewById(R.id.updateTime);
        String trucksHere = "/les/gts/truck/400/" + LNG + "/" + LAT + "/topic";

        // Changes the first seeded truck before the next refresh: a new longitude and heading 180.
        JsonObject truck = StandInServer.seed("gts").getAsJsonArray("trucks").get(0).getAsJsonObject();
        truck.addProperty("lng", 121.5600);
        truck.addProperty("carDirection", "180");
        // 10.6 s into the 20 s cycle, the countdown shows 10 seconds left and only the first truck
        // request has gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_600));
        assertEquals(String.format(app.getString(R.string.update_time), 10), countdown.getText().toString());
        assertEquals(1, StandInServer.requestsTo(trucksHere).size());

        // 9.6 s more passes the 20 s mark and starts the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_600));
        // The points and the trucks are asked on threads of their own, so both are waited for.
        StandIn.waitUntil(() -> StandInServer.requestsTo(trucksHere).size() == 2
                && truckMarker(map, "KEA-0101") != null && truckMarker(map, "KEA-0101").getRotation() == 180f
                && StandInServer.requestsTo("/les/gts/route/200/" + LNG + "/" + LAT + "/topic").size() == 2);
        // The marker has moved to the updated seed's longitude.
        assertEquals(new LatLng(25.0398, 121.5600), truckMarker(map, "KEA-0101").getPosition());
    }

    // ---- helpers ----

    /** The screen as the home's garbage-truck icon opens it (no extras). */
    private GarbageTruckActivity open() {
        return Robolectric.buildActivity(GarbageTruckActivity.class, new Intent(app, GarbageTruckActivity.class)).setup().get();
    }

    private static Marker pointMarker(GoogleMap map, int pos) {
        for (Marker m : map.getMarkers()) {
            // Point markers carry an Integer tag holding their list position; truck markers carry
            // none.
            if (m.getTag() != null && (int) m.getTag() == pos) {
                return m;
            }
        }
        throw new AssertionError("no marker " + pos);
    }

    private static Marker truckMarker(GoogleMap map, String number) {
        for (Marker m : map.getMarkers()) {
            if (m.getTag() == null && number.equals(m.getSnippet())) {
                return m;
            }
        }
        // Returning null lets waitUntil keep polling until the marker appears.
        return null;
    }

    /** Lays the list out as on a phone screen; gives the number of rows shown. */
    private static int shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount();
    }

    /** The bell's picture on shown row i. */
    private static int bell(RecyclerView list, int i) {
        shown(list);
        ImageView bell = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.remind);
        return shadowOf(bell.getDrawable()).getCreatedFromResId();
    }

    /** Row i of a list, made and bound by its adapter as the list would show it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder for the position, so no scrolling or layout of the list
        // is needed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
