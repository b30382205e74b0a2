/*
 * Robolectric tests that drive the city radio screens, starting from the home grid, against
 * StandInServer, whose "tbs" seed the tests edit to pin the station's clock, drop programmes or
 * empty the news. Media players are shadowed. A create listener collects every player the app
 * makes, and a media-info provider can hold live streams on a latch, so a test can check the
 * screen before playback starts. Each test opens the radio through openRadio, which waits until
 * the on-air label is filled. It then follows the started intents into further screens built with
 * Robolectric and checks the server's recorded request paths. tearDown opens the latch and calls
 * StandIn.reset, so no held stream, queued request, dialog or database outlives the test.
 */
package com.alvavo.cloud.Tbs.activity;

import static com.alvavo.cloud.StandIn.fromHomeGrid;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.Tbs.adapter.CalendarAdapter;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.TbsAlert;
import com.alvavo.cloud.utils.CommonUtil;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/**
 * The city radio, opened from the home's function grid: live FM/AM, programme reminders in the
 * calendar, call-in, station links and volume, news, the programme table with each programme's
 * recordings, and the recordings of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class TbsMainActivityTest {

    /**
     * The Robolectric application of the running test, used for permission grants, the queue of
     * started intents and resource strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The players the app creates after the test starts (the recordings' players). */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    /** While closed (holdStreams), a live stream connects only when the test opens it (connectStreams). */
    private volatile CountDownLatch streams = new CountDownLatch(0);

    /**
     * Runs once for the class; every test talks to the same server, and StandIn.reset clears what
     * it recorded between tests.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void mediaPlayers() {
        // Called for each MediaPlayer created after this point. The recording screens make their
        // own players, so assertPlays and the noneMatch checks scan this list rather than
        // CommonUtil's live player. The copy-on-write list can be iterated while a player is being
        // added.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Consulted whenever a player's data source is set. Only live-stream URLs wait on the
        // latch; recordings pass straight through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.toString().contains("/stand-in/tbs/live/")) {
                try {
                    // With the default latch (count 0) this returns at once. After holdStreams it
                    // blocks until connectStreams or tearDown counts down, or for at most ten
                    // seconds, so a test that never connects still moves on.
                    streams.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, and then still answers with
                    // media info.
                    Thread.currentThread().interrupt();
                }
            }
            // Every source reports a duration of 60,000 ms and no preparation delay, so prepare
            // completes as soon as the looper runs.
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
    }

    @After
    public void tearDown() {
        // Releases a stream still held by holdStreams, so no player thread stays blocked into the
        // next test, before StandIn.reset clears the server, queue, dialog and database.
        streams.countDown();
        StandIn.reset();
    }

    @Test
    public void homeTilePlaysTheFmProgrammeOnAirAndTheAmTabSwitchesTheStream() {
        // Tuesday 10:30 falls inside the FM programme that runs 09:00–12:00 on the seeded
        // schedule.
        pinClock(DayOfWeek.TUESDAY, "10:30");
        // The stream is held, so the labels below are checked after the screen has loaded the
        // schedule but before the live player has connected.
        holdStreams();
        TbsMainActivity radio = openRadio();
        assertEquals("城市生活 - 王大明", text(radio, R.id.program));
        assertEquals("09:00 - 12:00", text(radio, R.id.time));
        assertEquals("FM 93.1" + app.getString(R.string.tbs_fm_channel), text(radio, R.id.channelType));
        connectStreams();
        // The live stream plays on CommonUtil's shared instance, not on a player from the players
        // list.
        MediaPlayer live = CommonUtil.getMediaPlayerInstance();
        StandIn.waitUntil(live::isPlaying);
        assertEquals(DataSource.toDataSource(StandInServer.baseUrl() + "/stand-in/tbs/live/FM"), shadowOf(live).getDataSource());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.stop).getVisibility());
        // The marquee joins the news titles, each followed by two spaces; only its start is
        // checked.
        StandIn.waitUntil(() -> text(radio, R.id.message).startsWith("夏日河濱音樂會現場直播  颱風期間收聽防災資訊  "));

        // The AM tap starts a new stream on the same player, so it is held again to check the AM
        // labels first.
        holdStreams();
        radio.findViewById(R.id.am).performClick();
        assertEquals("族語學堂 - 伊娜", text(radio, R.id.program));
        assertEquals("AM 1134" + app.getString(R.string.tbs_am_channel), text(radio, R.id.channelType));
        connectStreams();
        // Both conditions are needed because the reused player was already playing FM; only the
        // data source shows that the switch took effect.
        StandIn.waitUntil(() -> live.isPlaying()
                && shadowOf(live).getDataSource().equals(DataSource.toDataSource(StandInServer.baseUrl() + "/stand-in/tbs/live/AM")));
    }

    @Test
    public void onAirLabelFollowsTheScheduleEveryHalfMinute() {
        // Saturday 11:50 is still inside the morning programme; at 12:10 the noon news is on air.
        pinClock(DayOfWeek.SATURDAY, "11:50");
        TbsMainActivity radio = openRadio();
        assertEquals("親子時間 - 蔡宜君", text(radio, R.id.program));
        // The station's clock moves while the screen stays open. Nothing changes until the screen
        // asks the server again.
        pinClock(DayOfWeek.SATURDAY, "12:10");
        // 29 seconds of main-looper time pass first, then the loop steps 100 ms at a time until
        // the periodic refresh shows the new programme.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(radio, R.id.program).equals("午間新聞 - 新聞部");
        });
        assertEquals("12:00 - 13:00", text(radio, R.id.time));
        // Two requests: one when the screen opened and one from the refresh.
        assertEquals(2, StandInServer.requestsTo("/tbs/2/live").size());
    }

    @Test
    public void heartAddsAWeeklyCalendarReminderOnceCalendarAccessIsGranted() {
        pinClock(DayOfWeek.TUESDAY, "10:30");
        TbsMainActivity radio = openRadio();
        radio.findViewById(R.id.favorite).performClick();
        // The confirm message gives the on-air time range and the fixed ten-minute reminder note.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("「09:00 ~ 12:00」 城市生活\n(本節目每次開始前10分鐘提醒)", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming first asks the server about the programme's days, then requests calendar
        // access with code 201; the wait covers the round trip.
        StandIn.waitUntil(() -> shadowOf(radio).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest ask = shadowOf(radio).getLastRequestedPermission();
        assertEquals(201, ask.requestCode);
        // The path carries channel, programme name and start time.
        assertEquals("/CSCP_API/tbs/play/FM/城市生活/09:00/weekday", StandInServer.requestsTo("/weekday").get(0).path());

        // Permissions are granted on the application, and the result is then delivered by hand, as
        // the system would after the user's answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Both entries are 0, which is PackageManager.PERMISSION_GRANTED.
        radio.onRequestPermissionsResult(201, ask.requestedPermissions, new int[]{0, 0});
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(radio.getContentResolver()).getInsertStatements();
        // One insert for the event and one for its reminder, in that order.
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("content://com.android.calendar/events", inserts.get(0).getUri().toString());
        assertEquals("城市生活收聽提醒", event.getAsString(CalendarContract.Events.TITLE));
        // The weekly rule lists Monday to Friday for this weekday programme.
        assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=MO,TU,WE,TH,FR", event.getAsString(CalendarContract.Events.RRULE));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        // 9 × 60 = 540 minutes after midnight, so the event starts at 09:00 local time.
        assertEquals(9 * 60, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        ContentValues reminder = inserts.get(1).getContentValues();
        assertEquals(10, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(app.getString(R.string.cal_add_ok), ShadowToast.getTextOfLatestToast());
        // The alert row is written off the main thread, hence the wait.
        StandIn.waitUntil(() -> ITaipeiDatabase.getInstance(app).tbsAlertDao().getAll().size() == 1);
        TbsAlert saved = ITaipeiDatabase.getInstance(app).tbsAlertDao().getAll().get(0);
        // The saved eventId must match the EVENT_ID of the inserted reminder; the fields are
        // joined into one string so a mismatch shows all of them at once.
        assertEquals(reminder.getAsLong(CalendarContract.Reminders.EVENT_ID) + " 城市生活 王大明 09:00 12:00", saved.getEventId()
                + " " + saved.getProgram_name() + " " + saved.getDj_name() + " " + saved.getPlay_time_s() + " " + saved.getPlay_time_e());

        // A fresh radio screen shows the saved-hint because the programme on air is already in the
        // database.
        TbsMainActivity again = openRadio();
        StandIn.waitUntil(() -> again.findViewById(R.id.favoriteHint).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.favorite).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().endsWith("(本節目已收藏)"));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap only shows "already saved" and sends no further /weekday request, so the
        // count stays at one.
        assertEquals(1, StandInServer.requestsTo("/weekday").size());
    }

    @Test
    public void programmeDroppedFromTheScheduleGetsNoReminder() {
        // Calendar access is granted up front, so confirming goes straight on to the server check.
        pinClock(DayOfWeek.MONDAY, "19:00");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TbsMainActivity radio = openRadio();
        assertEquals("藝文沙龍 - 吳雅婷", text(radio, R.id.program));
        // The seed is edited after the screen has shown the programme, so the confirm-time lookup
        // no longer finds it. The loop walks backwards so removing an entry does not skip the one
        // after it.
        JsonArray programs = StandInServer.seed("tbs").getAsJsonArray("programs");
        for (int i = programs.size() - 1; i >= 0; i--) {
            if (programs.get(i).getAsJsonObject().get("program_name").getAsString().equals("藝文沙龍")) {
                programs.remove(i);
            }
        }
        radio.findViewById(R.id.favorite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lookup failing ends in this toast, with nothing written to the calendar or the
        // database.
        StandIn.waitUntil(() -> "目前取不到資訊，請稍候再試".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(radio.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(ITaipeiDatabase.getInstance(app).tbsAlertDao().getAll().isEmpty());
    }

    @Test
    public void savedRemindersListDeletesAReminderWithItsCalendarEvent() {
        // A reminder saved beforehand with calendar event id 41, for the 09:00–12:00 programme.
        TbsAlert alert = new TbsAlert();
        alert.setEventId("41");
        alert.setProgram_name("城市生活");
        alert.setDj_name("王大明");
        alert.setPlay_time_s("09:00");
        alert.setPlay_time_e("12:00");
        ITaipeiDatabase.getInstance(app).tbsAlertDao().insert(alert);
        // Wednesday 09:15 falls inside 09:00–12:00, so the saved programme is on air and its hint
        // shows.
        pinClock(DayOfWeek.WEDNESDAY, "09:15");
        TbsMainActivity radio = openRadio();
        StandIn.waitUntil(() -> radio.findViewById(R.id.favoriteHint).getVisibility() == View.VISIBLE);

        radio.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        // The saved-reminders list is opened for a result with request code 999.
        ShadowActivity.IntentForResult open = shadowOf(radio).getNextStartedActivityForResult();
        assertEquals(999, open.requestCode);
        TbsAlertRecordMainActivity saved = Robolectric.buildActivity(TbsAlertRecordMainActivity.class, open.intent).setup().get();
        ListView list = saved.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("城市生活 王大明 09:00 12:00", text(row, R.id.program_name) + " " + text(row, R.id.dj_name) + " "
                + text(row, R.id.play_time_s) + " " + text(row, R.id.play_time_e));
        // Delete buttons stay hidden until edit mode is switched on.
        assertEquals(View.GONE, row.findViewById(R.id.del).getVisibility());

        saved.findViewById(R.id.com_bar_with_txt_btn).performClick();
        // The row is drawn again because the old view does not follow edit mode.
        row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.del).getVisibility());
        row.findViewById(R.id.del).performClick();
        // Deleting removes the calendar event by the stored id (41) as well as the database row.
        assertEquals("content://com.android.calendar/events/41",
                shadowOf(saved.getContentResolver()).getDeleteStatements().get(0).getUri().toString());
        StandIn.waitUntil(() -> ITaipeiDatabase.getInstance(app).tbsAlertDao().getAll().isEmpty()
                && list.getAdapter().getCount() == 0);

        // Leaving the list returns RESULT_OK. That result is handed to the radio, which then
        // checks its saved state again and hides the hint.
        saved.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
        shadowOf(radio).receiveResult(open.intent, Activity.RESULT_OK, null);
        StandIn.waitUntil(() -> radio.findViewById(R.id.favoriteHint).getVisibility() == View.GONE);
    }

    @Test
    public void callInDialsTheNumberOfTheChosenChannelAndPausesTheRadio() {
        // Thursday 18:30 with phone permission granted, so the call starts without a permission
        // prompt.
        pinClock(DayOfWeek.THURSDAY, "18:30");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        holdStreams();
        TbsMainActivity radio = openRadio();
        connectStreams();
        MediaPlayer live = CommonUtil.getMediaPlayerInstance();
        StandIn.waitUntil(live::isPlaying);
        // Empties the queue so the next intent read is the call, not one from opening the screen.
        shadowOf(app).clearNextStartedActivities();

        radio.findViewById(R.id.callin).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您確定要現場Call in (02)2555-0100", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run so the call intent and the pause are both in place before checking.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0225550100", call.getDataString());
        // Calling pauses the live player and brings back the play button.
        assertFalse(live.isPlaying());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());

        // After switching to AM, call-in uses the AM channel's own number.
        radio.findViewById(R.id.am).performClick();
        radio.findViewById(R.id.callin).performClick();
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您確定要現場Call in (02)2555-0200", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:0225550200", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void stationLinksOpenInTheAppsBrowser() {
        TbsMainActivity radio = openRadio();
        radio.findViewById(R.id.facebook).performClick();
        // The local next takes the very next started intent and checks its class; it does not wait
        // or skip others.
        Intent page = next(CommonWebViewActivity.class);
        assertEquals("臺北廣播電台 Facebook https://m.facebook.com/tbs.alvavo",
                page.getStringExtra("linkName") + " " + page.getStringExtra("linkUrl"));
        radio.findViewById(R.id.www).performClick();
        page = next(CommonWebViewActivity.class);
        assertEquals("臺北廣播電台官網 https://www.tbs.alvavo.gov.tw/", page.getStringExtra("linkName") + " " + page.getStringExtra("linkUrl"));
    }

    @Test
    public void volumeBarAndKeysSetTheMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 5 is set before the screen opens, so the bar must start at 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        TbsMainActivity radio = openRadio();
        SeekBar bar = radio.findViewById(R.id.soundBar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(5, bar.getProgress());
        // The bar's change listener writes the music stream volume.
        bar.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Volume-up raises the stream by one step, from 2 to 3, and the bar follows.
        radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(3, bar.getProgress());
    }

    @Test
    public void newsMarqueeOpensTheNewsPagedToTheEndAndEachItemsContent() {
        TbsMainActivity radio = openRadio();
        // Waits for the marquee to fill, since a tap on it opens the news only when there are news
        // items.
        StandIn.waitUntil(() -> !text(radio, R.id.message).isEmpty());
        radio.findViewById(R.id.message).performClick();
        TbsNewsMainActivity news = Robolectric.buildActivity(TbsNewsMainActivity.class, next(TbsNewsMainActivity.class)).setup().get();
        ListView list = news.findViewById(R.id.parentListView);
        // Ten news rows plus one extra row; after the next page arrives there are 12 + 1.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
        assertEquals("夏日河濱音樂會現場直播", text(row(list, 0), R.id.ente_cate_text));

        scrollToEnd(list);
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("春節特別節目表", text(row(list, 11), R.id.ente_cate_text));
        scrollToEnd(list);
        // When a page brings nothing new, the extra row is dropped, leaving 12.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 12);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is requested twice (once by the radio's marquee, once by the news screen), then
        // pages 1 and 2. The last scroll adds no request once the extra row is gone.
        assertEquals(List.of("/CSCP_API/tbs/news/0/page", "/CSCP_API/tbs/news/0/page", "/CSCP_API/tbs/news/1/page",
                "/CSCP_API/tbs/news/2/page"), paths("/page"));

        list.performItemClick(row(list, 2), 2, 2);
        Intent open = next(TbsNewsContentActivity.class);
        // The third row carries topic id N2099.
        assertEquals("N2099", open.getStringExtra("topicId"));
        TbsNewsContentActivity content = Robolectric.buildActivity(TbsNewsContentActivity.class, open).setup().get();
        StandIn.waitUntil(() -> !text(content, R.id.topicName).isEmpty());
        assertEquals("族語學堂新學期開課", text(content, R.id.topicName));
        // The post date is four days before the server's today.
        assertEquals(StandInServer.today().minusDays(4).toString(), text(content, R.id.postDate));
        assertEquals("AM 1134 族語學堂新學期每週一至週五上午十點播出。", text(content, R.id.content).trim());
    }

    @Test
    public void withoutNewsTheMarqueeOpensNothing() {
        // An empty news array means the marquee has nothing to open.
        StandInServer.seed("tbs").add("news", new JsonArray());
        TbsMainActivity radio = openRadio();
        // Waits until the radio's single news request has been answered before tapping.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/tbs/news/0/page").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        radio.findViewById(R.id.message).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void programmeTableByChannelAndWeekdayLeadsToTheProgrammesRecordings() {
        // The device's clock decides today; the chosen weekday is always a different one, so
        // tapping it causes a new request.
        Calendar now = Calendar.getInstance();
        boolean tuesday = now.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY;
        // a weekday other than today's, and its evening programme
        DayOfWeek day = tuesday ? DayOfWeek.WEDNESDAY : DayOfWeek.TUESDAY;
        String week = tuesday ? "三" : "二";
        String evening = tuesday ? "健康生活" : "市政論壇";
        // The station's now is pinned to the day after the chosen weekday, so its latest
        // recordings are from the day before that date.
        pinClock(day.plus(1), "08:00");
        TbsMainActivity radio = openRadio();
        // Entry 0 of the search dialog opens the programme table with request code 222.
        TbsProgramMainActivity table = Robolectric.buildActivity(TbsProgramMainActivity.class, search(radio, 0, 222)).setup().get();
        ListView list = table.findViewById(R.id.listView);
        // Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes this string. For
        // example, Tuesday is 3, which picks "二". The table opens on the device's weekday.
        String today = String.valueOf("日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1));
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 7);
        assertEquals("/CSCP_API/tbs/FM/" + today + "/program", paths("/program").get(0));

        table.findViewById(R.id.am).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 6);
        // Request 1 is the AM tab; returning to FM makes request 2, and the weekday tap makes
        // request 3.
        assertEquals("/CSCP_API/tbs/AM/" + today + "/program", paths("/program").get(1));
        assertEquals("00:00 ~ 06:00 部落之聲 巴奈", text(row(list, 0), R.id.start_time) + " "
                + text(row(list, 0), R.id.program_name) + " " + text(row(list, 0), R.id.dj_name));
        assertTrue(text(table, R.id.channelText).startsWith("AM 1134 喔海洋原住民頻道"));
        table.findViewById(R.id.fm).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() >= 7);

        table.findViewById(tuesday ? R.id.day3 : R.id.day2).performClick();
        // The chosen day has eight FM rows, and its seventh row (index 6) is the evening
        // programme.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 8 && text(row(list, 6), R.id.program_name).equals(evening));
        assertEquals("/CSCP_API/tbs/FM/" + week + "/program", paths("/program").get(3));
        assertEquals("18:00 ~ 21:00", text(row(list, 6), R.id.start_time));

        list.performItemClick(row(list, 6), 6, 6);
        TbsProgramRecordActivity records = Robolectric.buildActivity(TbsProgramRecordActivity.class,
                next(TbsProgramRecordActivity.class)).setup().get();
        assertEquals("FM節目收聽", text(records, R.id.com_bar_title));
        ListView recordList = records.findViewById(R.id.listView);
        StandIn.waitUntil(() -> recordList.getAdapter() != null);
        assertEquals("{channel=FM, week=" + week + ", program=" + evening + "}",
                StandInServer.requestsTo("/tbs/collection/records").get(0).params().toString());
        // Example: if the chosen day is Tuesday, now is pinned to a Wednesday, and last is the
        // Tuesday before it. The recordings are that day and the three weeks before.
        LocalDate last = StandInServer.today().with(TemporalAdjusters.previousOrSame(day.plus(1))).minusDays(1);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < recordList.getAdapter().getCount(); i++) {
            dates.add(text(row(recordList, i), R.id.play_date));
        }
        assertEquals(List.of(last.toString(), last.minusDays(7).toString(), last.minusDays(14).toString(),
                last.minusDays(21).toString()), dates);

        recordList.performItemClick(row(recordList, 1), 1, 1);
        // Row 1 is one week before last; the recording file is named by the programme's 18:00
        // start.
        assertPlays(records, evening, "FM/" + last.minusDays(7) + "/1800.wav");
    }

    @Test
    public void recordingsOfTheChosenDayPlayOnEitherChannel() {
        // The clock is set to the real today at 12:30, because clickDay picks a day of the
        // device's current month.
        StandInServer.seed("tbs").addProperty("now", LocalDate.now() + "T12:30");
        TbsMainActivity radio = openRadio();
        TbsRecordMainActivity records = Robolectric.buildActivity(TbsRecordMainActivity.class, search(radio, 1, 223)).setup().get();
        clickDay(records, LocalDate.now().getDayOfMonth());
        assertEquals("原音重現 - " + LocalDate.now(), text(records, R.id.recordTitle));
        ListView list = records.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        // The request path is spelled "reocrd", as the server route is.
        assertEquals("/CSCP_API/tbs/FM/" + LocalDate.now() + "/reocrd", paths("/reocrd").get(0));
        // Three FM recordings up to noon, with the last ending at 12:00, since now is 12:30.
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("深夜音樂 陳靜文 " + LocalDate.now() + " 00:00 06:00", text(first, R.id.program_name) + " "
                + text(first, R.id.dj_name) + " " + text(first, R.id.play_date) + " " + text(first, R.id.play_time_s)
                + " " + text(first, R.id.play_time_e));
        assertEquals("12:00", text(row(list, 2), R.id.play_time_e));

        records.findViewById(R.id.am).performClick();
        StandIn.waitUntil(() -> text(row(list, 0), R.id.program_name).equals("部落之聲"));
        assertEquals("/CSCP_API/tbs/AM/" + LocalDate.now() + "/reocrd", paths("/reocrd").get(1));
        list.performItemClick(row(list, 1), 1, 1);
        // The second AM row is the 06:00 programme, and its file is 0600.wav.
        assertPlays(records, "早安部落", "AM/" + LocalDate.now() + "/0600.wav");
    }

    @Test
    public void recordingThatFailsToStreamLeavesThePlayButtonDoingNothing() {
        StandInServer.seed("tbs").addProperty("now", LocalDate.now() + "T12:30");
        // Setting this data source throws IOException; it is the first FM recording of the day,
        // the row tapped below.
        ShadowMediaPlayer.addException(DataSource.toDataSource(StandInServer.baseUrl() + "/stand-in/tbs/record/FM/"
                + LocalDate.now() + "/0000.wav"), new IOException("unreachable"));
        TbsMainActivity radio = openRadio();
        TbsRecordMainActivity records = Robolectric.buildActivity(TbsRecordMainActivity.class, search(radio, 1, 223)).setup().get();
        clickDay(records, LocalDate.now().getDayOfMonth());
        ListView list = records.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(row(list, 0), 0, 0);
        // The failed stream ends in this toast. The play button is still shown, but tapping it
        // starts nothing.
        StandIn.waitUntil(() -> "串流失敗，請稍後再試！".equals(ShadowToast.getTextOfLatestToast()));
        View play = records.findViewById(R.id.play);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));
    }

    @Test
    public void recordSearchNeedsAChosenDayThatHasRecordings() {
        StandInServer.seed("tbs").addProperty("now", LocalDate.now() + "T12:30");
        TbsMainActivity radio = openRadio();
        TbsRecordMainActivity records = Robolectric.buildActivity(TbsRecordMainActivity.class, search(radio, 1, 223)).setup().get();
        // Switching channel with no day chosen only toasts and sends no request.
        records.findViewById(R.id.am).performClick();
        assertEquals("請先選擇日期", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInServer.requestsTo("/reocrd").isEmpty());

        // nextDate moves the calendar on by one month; its day 1 has no recordings.
        records.findViewById(R.id.nextDate).performClick();
        clickDay(records, 1);
        ListView list = records.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // With no recordings the list holds a single placeholder row, and tapping it leaves the
        // play panel hidden.
        assertEquals(app.getString(R.string.no_detail), text(row(list, 0), R.id.program_name));
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, records.findViewById(R.id.playLayout).getVisibility());
        assertTrue(players.stream().noneMatch(MediaPlayer::isPlaying));
    }

    // ---------------------------------------------------------------------------------------------

    /** Taps the radio tile of the home's function grid and opens the screen it starts. */
    private TbsMainActivity openRadio() {
        // fromHomeGrid builds a new MainActivity on each call and returns the intent its radio
        // tile started.
        Intent open = fromHomeGrid(R.string.home_function_radio);
        assertEquals(TbsMainActivity.class.getName(), open.getComponent().getClassName());
        TbsMainActivity radio = Robolectric.buildActivity(TbsMainActivity.class, open).setup().get();
        // A " - " in the label means the live programme answer has been applied.
        StandIn.waitUntil(() -> text(radio, R.id.program).contains(" - "));
        // Clears the queue so later next() calls see only intents started by the test.
        shadowOf(app).clearNextStartedActivities();
        return radio;
    }

    /** Chooses an entry of the radio's search dialog and returns the intent, checking its request code. */
    private static Intent search(TbsMainActivity radio, int item, int requestCode) {
        radio.findViewById(R.id.search).performClick();
        // Clicks the dialog's list entry at this index (0 for the programme table, 1 for the
        // recordings).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult open = shadowOf(radio).getNextStartedActivityForResult();
        assertEquals(requestCode, open.requestCode);
        // Clears the application's queue as well, so a later next() starts from empty.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return open.intent;
    }

    /** Live streams wait to connect until connectStreams, so the app has set up its player by then. */
    private void holdStreams() {
        // Replaces the latch with one of count 1; the field is volatile, so the media-info
        // provider's thread sees the new latch.
        streams = new CountDownLatch(1);
    }

    private void connectStreams() {
        streams.countDown();
    }

    /** The next activity started, which must be of the given class. */
    private Intent next(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sets the station's clock to the given time on the latest such weekday (today included). */
    private static void pinClock(DayOfWeek day, String time) {
        // previousOrSame returns today if it already is that weekday; otherwise it returns the
        // latest earlier one. The value is written as date T time, for example the date followed
        // by "T10:30".
        LocalDate date = StandInServer.today().with(TemporalAdjusters.previousOrSame(day));
        StandInServer.seed("tbs").addProperty("now", date + "T" + time);
    }

    /** Taps the given day of the month shown in the record screen's calendar. */
    private static void clickDay(TbsRecordMainActivity records, int day) {
        GridView grid = records.findViewById(R.id.gridview);
        CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
        // Finds the first calendar cell whose text is that number; the result is -1 if the month
        // shows no such day.
        int position = List.of(days.days).indexOf(String.valueOf(day));
        // The tap uses a view freshly drawn by the adapter for that cell.
        grid.performItemClick(days.getView(position, null, grid), position, 0);
    }

    /** Checks that the play panel shows the programme and a player of the app plays the recording (CHANNEL/DATE/FILE). */
    private void assertPlays(Activity screen, String program, String recording) {
        DataSource source = DataSource.toDataSource(StandInServer.baseUrl() + "/stand-in/tbs/record/" + recording);
        // Any collected player may be the one, so it waits until a player is playing with exactly
        // this data source.
        StandIn.waitUntil(() -> players.stream().anyMatch(p -> p.isPlaying() && source.equals(shadowOf(p).getDataSource())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playLayout).getVisibility());
        assertEquals(program, text(screen.findViewById(R.id.playLayout), R.id.program_name));
    }

    /** Scrolls to the last row and lets the list come to rest. */
    private static void scrollToEnd(ListView list) {
        // After selecting the last row, a fixed 480 × 800 measure and layout updates the list's
        // positions, and the idle scroll state is then sent straight to the screen's scroll
        // listener, which is what asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A row of the list as its adapter draws it for that position. */
    private static View row(ListView list, int position) {
        // Each call draws a new unattached view, so texts read from it reflect the adapter's data
        // at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the paths of the recorded requests ending with pathEnd, in the order the server
     * recorded them.
     */
    private static List<String> paths(String pathEnd) {
        List<String> paths = new ArrayList<>();
        for (StandInServer.Recorded r : StandInServer.requestsTo(pathEnd)) {
            paths.add(r.path());
        }
        return paths;
    }
}
