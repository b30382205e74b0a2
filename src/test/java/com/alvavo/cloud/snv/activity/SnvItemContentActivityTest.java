/*
 * Opens SnvItemContentActivity with the extras a list row sends and checks the page against what
 * StandInServer answers for that category and row ID. The server starts once for the class. Each
 * test fixes a GPS position first and resets StandIn afterwards. The details load after setup, so
 * each test waits for a non-empty title before asserting. The second test builds two pages in
 * turn: one with no image and no phone of its own, and one camera page that is given an image URL.
 */
package com.alvavo.cloud.snv.activity;

import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.snv.activity.SNVActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubs.server.StandInServer;

/** A facility's page, opened from a row of the nearby map's list. */
@RunWith(RobolectricTestRunner.class)
public class SnvItemContentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gps() {
        // The fix is set before any test body runs, so the page already has a position when it is
        // built.
        SNVActivityTest.fix(app, SNVActivityTest.LAT, SNVActivityTest.LNG);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so StandIn is reset after every test.
        StandIn.reset();
    }

    @Test
    public void facilityPageShowsItsDetailsAndDialsItsNumber() {
        SnvItemContentActivity page = open("Toilets", "T001", "170", null);
        View root = page.getWindow().getDecorView();
        // The details arrive from the server after setup() returns, so asserting before this wait
        // would race an empty page.
        StandIn.waitUntil(() -> text(root, R.id.snv_item_content_title).length() > 0);

        // The request path is built from the extras: open("Toilets", "T001", ...) gives GET
        // /CSCP_API/snv/Toilets/T001/row2016.
        assertEquals("GET /CSCP_API/snv/Toilets/T001/row2016", StandInServer.requestsTo("/row2016").get(0).toString());
        assertEquals("市府轉運站公廁", text(root, R.id.snv_item_content_have_image_title));
        // The distance shown is the "170" extra passed to open, placed between the district and
        // the snv_meter string.
        assertEquals("信義區 ‧ 170 " + app.getString(R.string.snv_meter), text(root, R.id.snv_item_content_have_image_distance));
        assertEquals("特優級", text(root, R.id.snv_item_content_remark));
        assertEquals("02-27208889", text(root, R.id.snv_item_content_tel));
        // T001 has an image, so the image layout is shown and the banner holds one item.
        assertEquals(View.VISIBLE, root.findViewById(R.id.snv_item_content_have_image_layout).getVisibility());
        assertEquals(1, ((BGABanner) root.findViewById(R.id.snv_item_content_banner)).getItemCount());
        RecyclerView extras = root.findViewById(R.id.snv_item_content_recycler);
        assertEquals(2, extras.getAdapter().getItemCount()); // the empty 親子廁所 row is left out
        // Row 1 is read by joining its title and text with a space.
        assertEquals("無障礙廁所 2 間", text(row(extras, 1), R.id.snv_content_item_recycler_title) + " "
                + text(row(extras, 1), R.id.snv_content_item_recycler_text));

        // The call layout of the image page starts ACTION_DIAL with a tel: URI of the number shown
        // on the page.
        root.findViewById(R.id.snv_item_content_have_call_layout).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-27208889", dial.getDataString());
    }

    @Test
    public void numberFromTheExtrasAndCameraVideoAreUsedWhenThePlaceHasNone() {
        SnvItemContentActivity toilet = open("Toilets", "T002", "240", null);
        View root = toilet.getWindow().getDecorView();
        StandIn.waitUntil(() -> text(root, R.id.snv_item_content_title).length() > 0);
        // T002 has no image, so the no-image layout is shown and its tel and remark layouts are
        // hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.snv_item_content_no_image_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.snv_item_contetnt_tel_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.snv_item_content_remark_layout).getVisibility());
        // The call layout of the no-image page dials a number other than T001's, taken from the
        // extras rows.
        root.findViewById(R.id.snv_item_content_call_layout).performClick();
        assertEquals("tel:02-27598888", shadowOf(app).getNextStartedActivity().getDataString());

        // A still image on the server, passed as the imageUrl extra, is what fills the camera
        // page's banner.
        String still = StandInServer.baseUrl() + "/stand-in/img/snv-camera-c001.png";
        SnvItemContentActivity camera = open("ConstructionCamera", "C001", "340", still);
        View cameraRoot = camera.getWindow().getDecorView();
        StandIn.waitUntil(() -> text(cameraRoot, R.id.snv_item_content_title).length() > 0);
        // A camera page shows a play button in place of the call button.
        assertEquals(View.VISIBLE, cameraRoot.findViewById(R.id.snv_item_content_have_play_layout).getVisibility());
        assertEquals(View.GONE, cameraRoot.findViewById(R.id.snv_item_content_have_call_layout).getVisibility());
        assertEquals(1, ((BGABanner) cameraRoot.findViewById(R.id.snv_item_content_banner)).getItemCount());
        cameraRoot.findViewById(R.id.snv_item_content_have_play_layout).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(StandInServer.baseUrl() + "/stand-in/video/camera-c001.m3u8", play.getStringExtra("videoUrl"));
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(0, play.getIntExtra("videoFormat", -1));
    }

    /** The page as a row of the map's list opens it. */
    private SnvItemContentActivity open(String category, String rowId, String distance, String imageUrl) {
        Intent intent = new Intent(app, SnvItemContentActivity.class)
                .putExtra("snvCategoryId", category).putExtra("rowID", rowId).putExtra("distance", distance);
        // The extra is only added when a URL is given, so the toilet pages get no imageUrl extra
        // at all.
        if (imageUrl != null) {
            intent.putExtra("imageUrl", imageUrl);
        }
        // setup() drives the activity through create, start and resume, so its window and views
        // exist when the test reads them.
        return Robolectric.buildActivity(SnvItemContentActivity.class, intent).setup().get();
    }
}
