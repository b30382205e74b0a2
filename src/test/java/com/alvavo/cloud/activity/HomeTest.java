/*
 * Builds MainActivity under Robolectric against seeded server data and checks the rules the home
 * screen follows. Many tests first edit the "home" seed JSON, then build the activity and wait for
 * its asynchronous loads. They assert on started intents, alert dialogs, database rows or stored
 * profile values. StandIn.start runs once per class and StandIn.reset after each test, so seed
 * edits stay within one test. banner and clickSlide reach banner pages by laying out the pager,
 * and nextStarted fails at once if no activity was started.
 */
package com.alvavo.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.viewpager.widget.ViewPager;

import com.alvavo.cloud.AnnouncementWebActivity;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.api.ApiList;
import com.alvavo.cloud.db.ITaipeiDatabase;
import com.alvavo.cloud.db.entity.BusFavoriteData;
import com.alvavo.cloud.snv.activity.VideoPlayerActivity;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The rules the home screen rests on: old favourites, banner slides, live icon, offline notice, update, privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
    public void oldBusFavouritesMoveIntoTheDatabaseOnce() {
        // Two '@'-separated entries with '#'-separated fields. For the first, the assertion shows
        // route id b, name c, city a, station d, direction e, index g and go-back h. Group 1,
        // status -2 and the time text are not taken from these fields.
        ProfileStorageUtil.getInstance().setBusFavList("a#b#c#d#e#f#g#h@1#2#3#4#5#6#7#8#9");
        Robolectric.buildActivity(MainActivity.class).setup();

        List<BusFavoriteData> rows = ITaipeiDatabase.getInstance(app).busFavoriteDataDao().loadAll();
        assertEquals(2, rows.size());
        // Row order from loadAll is not assumed; the row is picked by route id.
        BusFavoriteData first = rows.get(0).getRouteId().equals("b") ? rows.get(0) : rows.get(1);
        assertEquals("1 b c a d e -2 g 讀取中 h", first.getGroupId() + " " + first.getRouteId() + " "
                + first.getRouteNameZh() + " " + first.getCity() + " " + first.getStation() + " "
                + first.getDirectionPlace() + " " + first.getBus_status() + " " + first.getBus_index() + " "
                + first.getTime() + " " + first.getGoBackStatus());
        // The old stored list is emptied once moved.
        assertEquals("", ProfileStorageUtil.getInstance().getBusFavList());

        // A second launch finds the list empty, so the count stays 2 and nothing is migrated
        // twice.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, ITaipeiDatabase.getInstance(app).busFavoriteDataDao().countAll());
    }

    @Test
    public void bannerSlidesOpenTheActivityPageOrTheLiveStream() {
        // Slides 1 and 2 open the two activity pages, whose URLs come from the server's base URL.
        ViewPager pager = banner(2 + 1);
        clickSlide(pager, 1);
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/activity-1", nextStarted().getDataString());
        clickSlide(pager, 2);
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/activity-2", nextStarted().getDataString());

        // With liveOn "1" and an Android live URL, where {base} becomes the server base URL, the
        // banner grows to 4 slides.
        JsonObject seed = StandInServer.seed("home").getAsJsonObject("banner");
        seed.addProperty("liveOn", "1");
        seed.addProperty("liveAndroidUrl", "{base}/stand-in/live.m3u8");
        pager = banner(1 + 1 + 2);
        // Slide 0 is then the live stream, played in VideoPlayerActivity with videoFormat 1. The
        // activity pages shift by one, so slide 2 now opens activity-1.
        clickSlide(pager, 0);
        Intent live = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/live.m3u8", live.getStringExtra("videoUrl"));
        assertEquals(1, live.getIntExtra("videoFormat", 0));
        clickSlide(pager, 2);
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/activity-1", nextStarted().getDataString());
    }

    @Test
    public void marathonIconShowsOnlyWithALiveStreamAndPlaysIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = home.findViewById(R.id.marathon_icon);
        // Both requests must be in before the icon is checked; otherwise GONE could be read before
        // the data arrives.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/amg/info").size() == 1 && !StandInServer.requestsTo("/ipn/2/message").isEmpty());
        assertEquals(View.GONE, icon.getVisibility());

        // Only the live URL is added, without liveOn, and the icon shows; clearing started
        // activities makes the click's intent the next one read.
        StandInServer.seed("home").getAsJsonObject("banner").addProperty("liveAndroidUrl", "{base}/stand-in/live.m3u8");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View liveIcon = home.findViewById(R.id.marathon_icon);
        StandIn.waitUntil(() -> liveIcon.getVisibility() == View.VISIBLE);
        shadowOf(app).clearNextStartedActivities();
        liveIcon.performClick();
        Intent marathon = nextStarted();
        assertEquals(MarathonActivity.class.getName(), marathon.getComponent().getClassName());
        // MarathonActivity is built from the captured intent and starts the player on its own,
        // asynchronously, so the started intent is polled for. The one-element array lets the
        // lambda store it.
        Robolectric.buildActivity(MarathonActivity.class, marathon).setup();
        Intent[] video = new Intent[1];
        StandIn.waitUntil(() -> (video[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoPlayerActivity.class.getName(), video[0].getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/live.m3u8", video[0].getStringExtra("videoUrl"));
        assertEquals(1, video[0].getIntExtra("videoFormat", 0));
    }

    @Test
    public void offlineNoticeReplacesTheHome() {
        // The seed key is used as spelled. Enabling it makes the home finish itself and start the
        // maintenance notice page instead.
        StandInServer.seed("home").getAsJsonObject("offline").addProperty("offlineHelpEanble", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitUntil(home::isFinishing);
        Intent notice = nextStarted();
        assertEquals(AnnouncementWebActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/maintenance", notice.getStringExtra("url"));
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() {
        // A last version of 17.1 makes the home prompt for an update; the positive button opens
        // the store's details page for this package.
        StandInServer.seed("home").getAsJsonArray("versionStatus_1").get(0).getAsJsonObject().addProperty("lastVersion", "17.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.home_update_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void backFromTheBackgroundTheScreenInFrontOffersTheUpdate() throws ReflectiveOperationException {
        StandInServer.seed("home").getAsJsonArray("versionStatus_1").get(0).getAsJsonObject().addProperty("lastVersion", "17.2");
        // The host creates the process-lifecycle provider the manifest declares.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.alvavo.cloud.lifecycle-process");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The prompt shown at launch is dismissed and the dialog record reset, so the dialog read
        // after resume is the one shown on return.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        List<String> answered = new ArrayList<>();
        // Records each request URL as it finishes, so the test can wait for the notice request
        // answered after the return.
        StandIn.queue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.add(request.getUrl());
            }
        });
        home.pause().stop();
        // Idling one second passes ProcessLifecycleOwner's stop delay, so the app counts as
        // backgrounded before it restarts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.restart().start().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // the notice asked on the return is answered and leaves the prompt
        StandIn.waitUntil(() -> answered.contains(ApiList.GET_SHOW_NOTICE));
        // After the notice is answered, the update prompt is still showing, and its context wraps
        // the home activity that came back to the front.
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.home_update_title), shadowOf(dialog).getTitle().toString());
        assertEquals(home.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void privacyPolicyOpensTheServersPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.nav_footer_btn_privacy_policy).performClick();
        Intent[] page = new Intent[1];
        // Other activities may start first, so the poll keeps taking intents until one targets
        // CommonWebViewActivity.
        StandIn.waitUntil(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null
                && page[0].getComponent() != null
                && page[0].getComponent().getClassName().equals(CommonWebViewActivity.class.getName()));
        assertTrue(page[0].getStringExtra("linkUrlData").contains("隱私權及權益說明"));
        // With '&' removed, the form body sent to /pip/show is just the platform type.
        assertEquals("platformType=mobile", StandInServer.requestsTo("/pip/show").get(0).body().replace("&", ""));
    }

    /** Opens the home and waits until its banner holds the given number of slides. */
    private ViewPager banner(int slides) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Banner banner = home.findViewById(R.id.main_slider_layout);
        // The banner's first child is its ViewPager, whose adapter appears only once the slides
        // have loaded.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        StandIn.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == slides);
        // Clears intents started while loading, so the next one read comes from a slide click.
        shadowOf(app).clearNextStartedActivities();
        return pager;
    }

    private static void clickSlide(ViewPager pager, int position) {
        // Jumps without animation, then idles so the pager updates its pages.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Laying out at 1000 by 400 places the page for adapter position p at left p × 1000; for
        // position 2 that is left 2000. This is how the page to click is found.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * 1000) {
                page.performClick();
                return;
            }
        }
        // The wanted page was not among the laid-out children.
        throw new AssertionError("no slide at " + position);
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails here when nothing was started, instead of with a NullPointerException later.
        assertNotNull(intent);
        return intent;
    }
}
