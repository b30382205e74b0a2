/*
 * Robolectric tests of GovCityMessageActivity against the "pps" seed. They cover the category bar,
 * timeline rows by message type, template replies, opening pictures and links, audio playback,
 * paging, and empty or failing categories. open and openFromMenu both pass through loaded, which
 * waits for the first category's six messages. row scrolls a position into view and idles so its
 * holder is bound, and player reads the screen's playerAdapter.mediaPlayer field by reflection.
 * Teardown resets StandIn and ShadowMediaPlayer static state, so media infos registered in one
 * test don't carry over to the next.
 */
package com.alvavo.cloud.HomeService.PPS.activity;

import static com.alvavo.cloud.StandIn.fromDrawer;
import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import stubs.server.StandInServer;

/** City messages: the timeline by category, paging, and what tapping a message does. */
@RunWith(RobolectricTestRunner.class)
public class GovCityMessageActivityTest {

    /**
     * Used only to read the expected failure string resource.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
        // Clears the media infos that tests register with addMediaInfo.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void menuOpensTheFirstCategoryNewestFirstAndTheBarSwitchesCategory() {
        GovCityMessageActivity screen = openFromMenu();

        LinearLayout bar = screen.findViewById(R.id.gov_city_msg_category_bar);
        // The bar lists the three seeded categories in order with the first one selected, after
        // exactly one request for category 1, page 1, size 10.
        assertEquals(List.of("市政新聞", "活動快訊", "防災資訊"), texts(bar));
        assertTrue(bar.getChildAt(0).isSelected());
        assertEquals(1, StandInServer.requestsTo("/tgi/pps/categories/1/1/10/topics").size());
        View first = row(screen, 0);
        // Newest first: row 0 is today's 09:10 message.
        assertEquals("市政新聞 " + StandInServer.today() + " 09:10", text(first, R.id.text_timeline_category)
                + " " + text(first, R.id.text_timeline_datetime));
        // a text message shows the link it holds as a preview
        assertTrue(texts((ViewGroup) first.findViewById(R.id.link_preview_layout))
                .contains(StandInServer.baseUrl() + "/stand-in/page/pps-senior-card"));
        // Row 1 is a template message, row 2 a picture, and row 5 carries two link previews.
        assertEquals("市民意見調查", text(row(screen, 1), R.id.template_title));
        assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.img_content).getVisibility());
        assertEquals(2, ((ViewGroup) row(screen, 5).findViewById(R.id.link_preview_layout)).getChildCount());

        // Selecting the second category fetches it; the two items it holds replace the list and
        // the selection moves.
        bar.getChildAt(1).performClick();
        StandIn.waitUntil(() -> timeline(screen).getAdapter().getItemCount() == 2);
        assertTrue(bar.getChildAt(1).isSelected() && !bar.getChildAt(0).isSelected());
        assertEquals("週末河濱音樂季，歡迎闔家參加。", text(row(screen, 0), R.id.text_timeline_content));
        assertEquals("市立圖書館暑期閱讀活動開始報名。", text(row(screen, 1), R.id.text_timeline_content));
        assertEquals("活動快訊", text(row(screen, 1), R.id.text_timeline_category));
    }

    @Test
    public void templateButtonsReplyInTheTimelineOrOpenTheirPage() {
        GovCityMessageActivity screen = open();
        LinearLayout actions = row(screen, 1).findViewById(R.id.template_actions_layout);
        assertEquals(List.of("滿意", "填寫問卷"), texts(actions));

        // Tapping the first template action inserts a reply at the top, giving seven items. Its
        // title is the category name plus the chosen action in parentheses, and its category label
        // is hidden. The template moves down to row 2.
        actions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, timeline(screen).getAdapter().getItemCount());
        View reply = row(screen, 0);
        assertEquals("市政新聞(滿意)", text(reply, R.id.template_click_title));
        assertEquals("謝謝您的回覆，我們會繼續努力。", text(reply, R.id.text_timeline_content));
        assertEquals(View.GONE, reply.findViewById(R.id.text_timeline_category).getVisibility());

        actions = row(screen, 2).findViewById(R.id.template_actions_layout);
        actions.getChildAt(1).performClick();
        // The second action opens the web view for the survey page with isOpenSubscriptionPage
        // false.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(GovCitySubscriptionWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(page.getBooleanExtra("isOpenSubscriptionPage", true));
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/pps-survey", page.getStringExtra("linkUrl"));
    }

    @Test
    public void pictureLinkAndAudioMessagesOpenOrPlayTheirMedia() {
        String audio = StandInServer.baseUrl() + "/stand-in/media/pps-mayor-talk.mp3";
        // Registers a 90,000 ms duration with no preparation delay, so the row's time reads 01:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        GovCityMessageActivity screen = open();

        // Tapping the picture opens the viewer with the large image URL, and its close button
        // finishes the viewer.
        row(screen, 2).findViewById(R.id.img_content).performClick();
        Intent picture = shadowOf(screen).getNextStartedActivity();
        assertEquals(PPSImageViewerActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/img/pps-poster-large.png", picture.getStringExtra("imageUrl"));
        PPSImageViewerActivity viewer = Robolectric.buildActivity(PPSImageViewerActivity.class, picture).setup().get();
        viewer.findViewById(R.id.close_btn).performClick();
        assertTrue(viewer.isFinishing());

        ((ViewGroup) row(screen, 5).findViewById(R.id.link_preview_layout)).getChildAt(0).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(GovCitySubscriptionWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/pps-meeting", link.getStringExtra("linkUrl"));

        View sound = row(screen, 3);
        // Idles so the audio row can load its duration before the time is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:30", text(sound, R.id.play_time));
        ImageView play = sound.findViewById(R.id.play_stop_btn);
        // Each tap toggles both the icon and the player state: the first tap shows pause and
        // starts the player, the second shows play and pauses it.
        play.performClick();
        assertEquals(R.drawable.icon_audio_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(screen)).getState());
        play.performClick();
        assertEquals(R.drawable.icon_audio_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player(screen)).getState());

        // The right bar button opens the subscription page, this time with the flag true.
        screen.findViewById(R.id.com_bar_with_img_btn_right).performClick();
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(GovCitySubscriptionWebViewActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("isOpenSubscriptionPage", false));
    }

    @Test
    public void eachVoiceMessagePlaysItsOwnRecordingAndCountsInItsRow() {
        String[] audio = {StandInServer.baseUrl() + "/stand-in/media/pps-river-music.mp3",
                StandInServer.baseUrl() + "/stand-in/media/pps-library-talk.mp3"};
        for (int i = 0; i < 2; i++) {
            // Durations are 60,000 and 120,000 ms. The dates become today 11:00 for i=0 and 10:00
            // for i=1, so voice 0 sorts above voice 1 in the newest-first list. Category 2 then
            // holds four items.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio[i]), new ShadowMediaPlayer.MediaInfo(60_000 * (i + 1), 0));
            JsonObject topic = new JsonObject();
            topic.addProperty("category_id", "2");
            topic.addProperty("type", "4");
            topic.addProperty("date", "{today} 1" + (1 - i) + ":00");
            topic.addProperty("message", "語音 " + i);
            topic.addProperty("mediaUrl", audio[i]);
            StandInServer.seed("pps").getAsJsonArray("topics").add(topic);
        }
        GovCityMessageActivity screen = open();
        ((LinearLayout) screen.findViewById(R.id.gov_city_msg_category_bar)).getChildAt(1).performClick();
        StandIn.waitUntil(() -> timeline(screen).getAdapter().getItemCount() == 4);
        View upper = row(screen, 0);
        View lower = row(screen, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("02:00", text(lower, R.id.play_time));

        upper.findViewById(R.id.play_stop_btn).performClick();
        // After 3.5 s of playback only the playing row counts up, to 00:03; the lower row keeps
        // its full 02:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(DataSource.toDataSource(audio[0]), shadowOf(player(screen)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(screen)).getState());
        assertEquals("00:03", text(upper, R.id.play_time));
        assertEquals("02:00", text(lower, R.id.play_time));

        // a tap on the other message plays that one
        ImageView lowerPlay = lower.findViewById(R.id.play_stop_btn);
        // Switches the player to the second recording and starts it. The upper row's icon returns
        // to play.
        lowerPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(audio[1]), shadowOf(player(screen)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(screen)).getState());
        assertEquals(R.drawable.icon_audio_pause, shadowOf(lowerPlay.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_audio_play,
                shadowOf(((ImageView) upper.findViewById(R.id.play_stop_btn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAnEmptyCategorySaysSo() {
        JsonArray topics = StandInServer.seed("pps").getAsJsonArray("topics");
        // Adds twelve messages dated ten days back at 01:00 through 12:00. With category 2's two
        // existing messages that makes 14.
        for (int i = 1; i <= 12; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("category_id", "2");
            topic.addProperty("type", "1");
            topic.addProperty("date", "{today-10} " + String.format("%02d", i) + ":00");
            topic.addProperty("message", "舊訊息 " + i);
            topics.add(topic);
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("category_id", "9");
        empty.addProperty("category_name", "交通管制");
        StandInServer.seed("pps").getAsJsonArray("categories").add(empty);

        GovCityMessageActivity screen = open();
        LinearLayout bar = screen.findViewById(R.id.gov_city_msg_category_bar);
        bar.getChildAt(1).performClick();
        RecyclerView list = timeline(screen);
        // The first page shows 10 items, and no page-2 request has been made yet.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(StandInServer.requestsTo("/tgi/pps/categories/2/2/10/topics").isEmpty());

        // Scrolling to the last loaded item triggers page 2, which adds the remaining 4 for a
        // total of 14. Exactly one page-2 request is made, and the oldest message (01:00) ends up
        // last, at row 13.
        list.smoothScrollToPosition(9);
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 14;
        });
        assertEquals(1, StandInServer.requestsTo("/tgi/pps/categories/2/2/10/topics").size());
        assertEquals("舊訊息 1", text(row(screen, 13), R.id.text_timeline_content));
        assertEquals(View.GONE, screen.findViewById(R.id.gov_city_msg_empty).getVisibility());

        // Child 3 is the added category 9. Its first page is empty, so the list is cleared and the
        // empty view appears.
        bar.getChildAt(3).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/tgi/pps/categories/9/1/10/topics").size() == 1
                && screen.findViewById(R.id.gov_city_msg_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // a category the server no longer knows: the server answers 404, the screen says the read failed
        StandInServer.seed("pps").getAsJsonArray("categories").remove(3);
        // Switching to child 2 first (one item) makes the next tap on child 3 a fresh load. That
        // load fails, shows the failure toast and leaves the empty view visible.
        bar.getChildAt(2).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        bar.getChildAt(3).performClick();
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.pps_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gov_city_msg_empty).getVisibility());
    }

    /** Opens the screen from the drawer's menu item, as the home does. */
    private GovCityMessageActivity openFromMenu() {
        // Takes the intent that the drawer item starts. It must target this activity and carry no
        // extras, so both open helpers build the same screen.
        Intent intent = fromDrawer("市政訊息");
        assertEquals(GovCityMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        return loaded(Robolectric.buildActivity(GovCityMessageActivity.class, intent).setup().get());
    }

    private static GovCityMessageActivity open() {
        return loaded(Robolectric.buildActivity(GovCityMessageActivity.class).setup().get());
    }

    private static GovCityMessageActivity loaded(GovCityMessageActivity screen) {
        // Six is the size of the first category in the seed; every test starts from this state.
        StandIn.waitUntil(() -> timeline(screen).getAdapter().getItemCount() == 6);
        return screen;
    }

    private static RecyclerView timeline(GovCityMessageActivity screen) {
        return screen.findViewById(R.id.gov_city_msg_recycler_view);
    }

    /** The row at a position, scrolled into view and bound. */
    private static View row(GovCityMessageActivity screen, int position) {
        RecyclerView list = timeline(screen);
        // Scrolling and idling bind the holder; the assert message names the position if the row
        // is still unbound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The media player behind the screen's audio messages. */
    private static MediaPlayer player(GovCityMessageActivity screen) {
        // Two reflective reads: first the playerAdapter field of the screen, then its mediaPlayer
        // field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "playerAdapter"), "mediaPlayer");
    }
}
