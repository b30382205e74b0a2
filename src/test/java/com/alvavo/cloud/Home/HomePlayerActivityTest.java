/*
 * Tests HomePlayerActivity as it is reached from the city-message timeline. videoFromTimeline
 * opens GovCityMessageActivity, taps the video message at position 4 and returns the intent that
 * was started; each test builds the player from that intent. The first test covers the title, the
 * video path, the expand button appearing once the video is prepared, and the full-screen
 * ElgVideoPlayer it opens. The second fires the video's error listener and checks that the
 * dialog's positive button finishes the player.
 */
package com.alvavo.cloud.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.HomeService.PPS.activity.GovCityMessageActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubs.server.StandInServer;

/** A city-message video: the player opened from the timeline, its full-screen player, and a video that can't play. */
@RunWith(RobolectricTestRunner.class)
public class HomePlayerActivityTest {

    /**
     * Appended to StandInServer.baseUrl(). The timeline extra, the player's video path and the
     * full-screen videoUrl must all equal that same URL.
     */
    private static final String VIDEO = "/stand-in/media/pps-press.mp4";

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void videoMessagePlaysUnderItsCategoryAndExpandsToFullScreen() {
        HomePlayerActivity player = Robolectric.buildActivity(HomePlayerActivity.class, videoFromTimeline()).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        View expand = player.findViewById(R.id.learning_resources_elg_expand);
        assertEquals("市政新聞", ((TextView) player.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals(StandInServer.baseUrl() + VIDEO, shadowOf(video).getVideoPath());
        assertEquals(View.GONE, expand.getVisibility());

        // Robolectric does not prepare video by itself, so the prepared listener is invoked by
        // hand with null. The player then starts, shows the expand button and hides the loading
        // view.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.VISIBLE, expand.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_loading).getVisibility());

        // Expand opens ElgVideoPlayer with the same URL and isHideControll set to true. Building
        // that activity confirms it loads the same path into its own VideoView.
        expand.performClick();
        Intent full = shadowOf(player).getNextStartedActivity();
        assertEquals(ElgVideoPlayer.class.getName(), full.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + VIDEO, full.getStringExtra("videoUrl"));
        assertTrue(full.getBooleanExtra("isHideControll", false));
        ElgVideoPlayer elg = Robolectric.buildActivity(ElgVideoPlayer.class, full).setup().get();
        assertEquals(StandInServer.baseUrl() + VIDEO, shadowOf((VideoView) elg.findViewById(R.id.learning_resources_elg_videoView)).getVideoPath());
    }

    @Test
    public void videoThatCannotPlayClosesThePlayerAfterTheNotice() {
        HomePlayerActivity player = Robolectric.buildActivity(HomePlayerActivity.class, videoFromTimeline()).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        // The error listener, called with what 1 and extra 0, must return true (error handled) and
        // show an AlertDialog.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work from the button click before checking that the player is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    /** The intent the timeline sends when the user taps the video message. */
    private static Intent videoFromTimeline() {
        GovCityMessageActivity screen = Robolectric.buildActivity(GovCityMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.gov_city_msg_recycler_view);
        // Waits until all six messages of the first category are loaded, so that position 4
        // exists.
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // Scrolls and idles so the holder at position 4 is bound; otherwise
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.video_layout).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + VIDEO, intent.getStringExtra("govCityMessageVideoUrl"));
        return intent;
    }
}
