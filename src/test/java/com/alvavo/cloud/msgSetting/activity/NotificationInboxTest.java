/*
 * Robolectric tests of the notification inbox against the "nms" seed of StandInServer. A test
 * first registers a device, by adding a device record with its channels to the seed and storing
 * the same token and auth code in `ProfileStorageUtil`. It then opens the inbox either from the
 * home drawer or directly. `loaded` waits until the bottom text starts with 共 and no dialog shows,
 * then lays the window out. Rows are read in two ways: `rows` gives the laid-out child views to
 * click, and `subjects` reads every adapter position. Reopening through pause, stop, restart and
 * resume makes the screen fetch again, which shows up as a further getNewMsg/ack request.
 */
package com.alvavo.cloud.msgSetting.activity;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.msgSetting.vo.MsgListVo;
import com.alvavo.cloud.utils.ProfileStorageUtil;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The notification inbox from the drawer: fetch, list, read, delete, filter, and the paths around them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationInboxTest {

    /**
     * The Robolectric application of the current test; its shared preferences, database and
     * started-activity queue are what the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void inboxListsNewMessagesNewestFirstAndOpeningOneMarksItRead() {
        // This device is subscribed to channels 201 and 204, so only messages of those channels
        // reach the inbox.
        registeredDevice("tok-inbox", "AC-INBOX", "201", "204");
        ActivityController<NotificationMsgActivity> inbox = openFromDrawer();

        assertEquals(List.of("市民路跑嘉年華開放報名", "停水通知", "颱風警報停班停課資訊"), subjects(inbox.get()));
        assertEquals("共 3 筆， 3 筆未讀", bottom(inbox.get()));
        View first = rows(inbox.get()).get(0);
        assertEquals("市府公告 路跑報名開始", text(first, R.id.channelText) + " " + text(first, R.id.nof_content));
        // `LocalDate.toString` gives yyyy-MM-dd, so replacing the hyphens builds the list's
        // yyyy/MM/dd date for the day before StandInServer's today.
        assertEquals(StandInServer.today().minusDays(1).toString().replace("-", "/") + " 14:05:00", text(first, R.id.nof_date));
        // The fetch and its acknowledgement both post the device token as a form body.
        assertEquals("token_id=tok-inbox", StandInServer.requestsTo("/nms/getNewMsg").get(0).body());
        assertEquals("token_id=tok-inbox", StandInServer.requestsTo("/nms/getNewMsg/ack").get(0).body());

        ListView list = inbox.get().findViewById(R.id.notification_msg_list);
        // Opening the row marks it read; the unread count checked after the reopen falls from 3 to
        // 2.
        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NoficationDetailActivity.class.getName(), open.getComponent().getClassName());
        NoficationDetailActivity detail = Robolectric.buildActivity(NoficationDetailActivity.class, open).setup().get();
        assertEquals("市民路跑嘉年華開放報名", text(detail, R.id.title));
        assertEquals("市民路跑嘉年華即日起開放報名，名額有限（100%額滿即止）。", text(detail, R.id.content));
        assertEquals("市府公告", text(detail, R.id.parentTitle));
        assertTrue(text(detail, R.id.data_time).endsWith(" 14:05:00"));
        assertEquals(View.GONE, detail.findViewById(R.id.openServiceBtn).getVisibility());
        detail.findViewById(R.id.openUrlBtn).performClick();
        // The URL button starts a view intent for the message's link, served from StandInServer's
        // base URL.
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/activity-3", shadowOf(app).getNextStartedActivity().getDataString());

        // Back in the inbox: the server has nothing new (all acknowledged), the stored list stays.
        inbox.pause().stop().restart().resume();
        // One ack request is made per fetch, so a count of 2 means the reopen has fetched and
        // finished.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/nms/getNewMsg/ack").size() == 2 && !busy());
        assertEquals("共 3 筆， 2 筆未讀", bottom(inbox.get()));
    }

    @Test
    public void laterMessagesJoinTheKeptOnesWithTheirReadState() {
        registeredDevice("tok-later", "AC-LATER", "201");
        // Finds the seeded message N201009; it stays null, and the later `addProperty` fails, if
        // the seed lacks it.
        JsonObject scheduled = null;
        for (JsonElement m : StandInServer.seed("nms").getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("nmsId").getAsString().equals("N201009")) {
                scheduled = m.getAsJsonObject();
            }
        }
        ActivityController<NotificationMsgActivity> inbox = open();
        // With its seeded CreateTime, N201009 is not among the two messages the first fetch lists.
        assertEquals("共 2 筆， 2 筆未讀", bottom(inbox.get()));
        ListView list = inbox.get().findViewById(R.id.notification_msg_list);
        list.performItemClick(rows(inbox.get()).get(1), 1, 1);

        // After its CreateTime is set to the day before, the next fetch returns this message along
        // with the kept ones.
        scheduled.addProperty("CreateTime", "{today-1} 23:59:59 +0800");
        inbox.pause().stop().restart().resume();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/nms/getNewMsg/ack").size() == 2 && !busy());
        // The new message sorts first. The message opened before stays read, which is why the
        // count shows 2 unread of 3 rather than 3.
        assertEquals(List.of("預約發送的公告", "市民路跑嘉年華開放報名", "颱風警報停班停課資訊"), subjects(inbox.get()));
        assertEquals("共 3 筆， 2 筆未讀", bottom(inbox.get()));
        assertEquals(3, ITaipeiDatabase.getInstance(app).notificationMsgDao().getAllCount());
    }

    @Test
    public void editModeDeletesTheChosenMessage() {
        registeredDevice("tok-edit", "AC-EDIT", "201", "204");
        NotificationMsgActivity inbox = open().get();
        TextView edit = inbox.findViewById(R.id.com_bar_with_txt_btn);
        assertEquals("編輯", edit.getText().toString());
        // The header button switches into edit mode and changes its text from 編輯 to 完成.
        edit.performClick();
        // Lays the window out again so the rows are rebound in edit mode and show their delete
        // boxes.
        layout(inbox);
        assertEquals("完成", edit.getText().toString());
        View row = rows(inbox).get(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_item).getVisibility());
        ((CheckBox) row.findViewById(R.id.delete_item)).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.selected_delete_item).getVisibility());
        // The delete control appears only after the box is checked, and tapping it removes the
        // message at once.
        row.findViewById(R.id.selected_delete_item).performClick();
        layout(inbox);

        assertEquals(List.of("市民路跑嘉年華開放報名", "颱風警報停班停課資訊"), subjects(inbox));
        assertEquals("共 2 筆， 2 筆未讀", bottom(inbox));
        // Edit mode stays on after a deletion.
        assertEquals("完成", edit.getText().toString());
        List<String> stored = new ArrayList<>();
        for (MsgListVo m : ITaipeiDatabase.getInstance(app).notificationMsgDao().getMsgList()) {
            stored.add(m.getBatchID());
        }
        // The database keeps only the two remaining batch IDs, in the order its list query returns
        // them.
        assertEquals(List.of("N201002", "N201001"), stored);
    }

    @Test
    public void filterLeavesOutTheChannelsSwitchedOffAndKeepsTheChoice() {
        registeredDevice("tok-filter", "AC-FILTER", "201", "203");
        NotificationMsgActivity inbox = open().get();
        assertEquals(List.of("市民路跑嘉年華開放報名", "動物園夜間開園", "颱風警報停班停課資訊"), subjects(inbox));

        MsgFilterActivity filter = filter(inbox);
        assertTrue(((CheckBox) filter.findViewById(R.id.checkBox03)).isChecked());
        filter.findViewById(R.id.check03).performClick();
        back(inbox, filter);
        // The read defaults to true, so this passes only if the filter actually wrote false under
        // msgChannel03.
        assertFalse(app.getSharedPreferences("CSCP", 0).getBoolean("msgChannel03", true));
        assertEquals(List.of("市民路跑嘉年華開放報名", "颱風警報停班停課資訊"), subjects(inbox));
        // The filter hides a channel's rows but not its messages: the bottom still counts all
        // three, all unread.
        assertEquals("共 3 筆， 3 筆未讀", bottom(inbox));

        // A second visit to the filter shows the saved choice: channel 01 still on, 03 off.
        // Tapping 03 again brings its message back.
        filter = filter(inbox);
        assertTrue(((CheckBox) filter.findViewById(R.id.checkBox01)).isChecked());
        assertFalse(((CheckBox) filter.findViewById(R.id.checkBox03)).isChecked());
        filter.findViewById(R.id.check03).performClick();
        back(inbox, filter);
        assertEquals(List.of("市民路跑嘉年華開放報名", "動物園夜間開園", "颱風警報停班停課資訊"), subjects(inbox));
    }

    @Test
    public void aDeviceWithOnlyAPushTokenRegistersOnTheFirstVisit() {
        // Only a push token is stored, with no auth code, so the first visit has to register with
        // the server.
        ProfileStorageUtil.getInstance().setDeviceToken("tok-new");
        ActivityController<NotificationMsgActivity> inbox = Robolectric.buildActivity(NotificationMsgActivity.class).setup();
        // The visit settles once registered: it asks to retry later, or fetches if the auth code came first.
        String retry = app.getString(R.string.notification_no_message_retry);
        StandIn.waitUntil(() -> !ProfileStorageUtil.getInstance().getAuthCode().isEmpty() && !busy()
                && (ShadowToast.showedToast(retry) || !StandInServer.requestsTo("/nms/getNewMsg/ack").isEmpty()));
        // The registration goes to AppService with device type C, the stored token and channel
        // 201.
        StandInServer.Recorded reg = StandInServer.requestsTo("/nms/AppService").get(0);
        assertEquals("registerDeviceToken C tok-new 201", reg.params().get("ask") + " " + reg.params().get("device_type")
                + " " + reg.params().get("device_token") + " " + reg.params().get("ch_sn"));

        // The reopen fetches with the auth code now stored, and lists the messages of channel 201.
        inbox.pause().stop().restart().resume();
        StandIn.waitUntil(() -> bottom(inbox.get()).startsWith("共") && !busy());
        assertEquals(List.of("市民路跑嘉年華開放報名", "颱風警報停班停課資訊"), subjects(inbox.get()));
    }

    @Test
    public void aTokenTheServerDoesNotKnowGetsNoAckAndAnEmptyInbox() {
        ProfileStorageUtil.getInstance().setDeviceToken("tok-unknown");
        ProfileStorageUtil.getInstance().setAuthCode("AC-UNKNOWN");
        NotificationMsgActivity inbox = open().get();
        // The server knows neither the token nor the auth code, so the inbox shows zero messages
        // with the list hidden, and the fetch is made once without an ack.
        assertEquals("共 0 筆", bottom(inbox));
        assertEquals(View.GONE, inbox.findViewById(R.id.notification_msg_list).getVisibility());
        assertEquals(app.getString(R.string.no_detail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInServer.requestsTo("/nms/getNewMsg").size());
        assertTrue(StandInServer.requestsTo("/nms/getNewMsg/ack").isEmpty());
    }

    // ---- helpers

    /** Taps the toolbar's funnel and starts the filter screen it asks a result of. */
    private static MsgFilterActivity filter(NotificationMsgActivity inbox) {
        inbox.findViewById(R.id.com_bar_with_img_btn).performClick();
        // `peek` leaves the intent in the queue, so `back` can still take it with
        // `getNextStartedActivityForResult` when it delivers the result.
        ShadowActivity.IntentForResult forResult = shadowOf(inbox).peekNextStartedActivityForResult();
        assertEquals(MsgFilterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MsgFilterActivity.class, forResult.intent).setup().get();
    }

    /** Presses back on the filter, which saves and finishes, and hands its result to the inbox. */
    private static void back(NotificationMsgActivity inbox, MsgFilterActivity filter) {
        // The filter saves its choices and finishes on the back key, which is why the result is
        // read only after this.
        filter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The inbox's own request intent is paired with the filter's result intent, so its result
        // callback reloads the list with the new channels.
        shadowOf(inbox).receiveResult(shadowOf(inbox).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(filter).getResultIntent());
    }

    /** The state the app keeps after registering: its token and auth code, known to the server with its channels. */
    private static void registeredDevice(String token, String authCode, String... channels) {
        JsonObject device = new JsonObject();
        device.addProperty("device_token", token);
        device.addProperty("auth_code", authCode);
        JsonArray list = new JsonArray();
        for (String c : channels) {
            list.add(c);
        }
        device.add("channels", list);
        // The device is added to the seed and stored in the profile with the same token and auth
        // code, so the app and the server agree before the inbox opens.
        StandInServer.seed("nms").getAsJsonArray("devices").add(device);
        ProfileStorageUtil.getInstance().setDeviceToken(token);
        ProfileStorageUtil.getInstance().setAuthCode(authCode);
    }

    /** Opens the drawer's inbox entry on the home and starts the screen it asks for. */
    private ActivityController<NotificationMsgActivity> openFromDrawer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears anything the home started during setup, so the intent read next is the one from
        // the drawer click.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.nav_footer_btn_notification_msg).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NotificationMsgActivity.class.getName(), intent.getComponent().getClassName());
        return loaded(Robolectric.buildActivity(NotificationMsgActivity.class, intent).setup());
    }

    private ActivityController<NotificationMsgActivity> open() {
        return loaded(Robolectric.buildActivity(NotificationMsgActivity.class).setup());
    }

    private static ActivityController<NotificationMsgActivity> loaded(ActivityController<NotificationMsgActivity> inbox) {
        // The bottom text starts with 共 only after a fetch has ended, with or without messages.
        // The loader check waits for its dialog to close as well.
        StandIn.waitUntil(() -> bottom(inbox.get()).startsWith("共") && !busy());
        layout(inbox.get());
        return inbox;
    }

    /** True while the inbox's loading dialog shows. */
    private static boolean busy() {
        // Any latest dialog that is still showing counts as busy, not only the inbox's own loader.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080×1920. Robolectric does not lay out the
        // window by itself here, and without this the ListView has no child rows for `rows` to
        // return.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs the work the layout posted, such as list updates, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> rows(Activity inbox) {
        layout(inbox);
        ListView list = inbox.findViewById(R.id.notification_msg_list);
        List<View> rows = new ArrayList<>();
        // Only the rows the layout made into children are returned. At 1920 pixels high, the lists
        // in these tests come out with all their rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> subjects(Activity inbox) {
        List<String> subjects = new ArrayList<>();
        ListView list = inbox.findViewById(R.id.notification_msg_list);
        // Reads every adapter position with fresh views, so the subjects list does not depend on
        // layout and includes only rows that pass the channel filter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            subjects.add(text(list.getAdapter().getView(i, null, list), R.id.nof_title));
        }
        return subjects;
    }

    private static String bottom(Activity inbox) {
        return text(inbox, R.id.notification_msg_bottom_text);
    }
}
