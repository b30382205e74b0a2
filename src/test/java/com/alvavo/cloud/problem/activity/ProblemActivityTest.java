/*
 * Walks through the problem report form. ProblemActivity starts its service and description
 * screens for result; the helpers build those screens with Robolectric from the started intents
 * and hand their result intents back through receiveResult. The GPS fix is set before each test
 * and the server is reset after it. Reports the server accepted are read from
 * ProblemModule.reports, and raw requests from StandInServer.requestsTo. message() reads, closes
 * and forgets validation dialogs, while dialogAfter waits for the dialog that answers a submit.
 * Gallery stands behind the media authority and serves one picture file for every query.
 */
package com.alvavo.cloud.problem.activity;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.server.ProblemModule;
import stubs.server.StandInServer;

/** Reporting a problem with a city service: function, category, description, location, submit. */
@RunWith(RobolectricTestRunner.class)
public class ProblemActivityTest {

    private static final double LAT = 25.0375;
    private static final double LNG = 121.5637;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gps() {
        // Set before every test so a location is already known when the form opens.
        StandIn.locatedAt(LAT, LNG);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void drawerFooterOpensTheFormAndAFilledReportIsSent() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.nav_footer_btn_problem_return).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ProblemActivity.class.getName(), open.getComponent().getClassName());
        ProblemActivity form = Robolectric.buildActivity(ProblemActivity.class, open).setup().get();

        chooseFunction(form, "單車", "微笑單車");
        assertEquals("微笑單車", text(form, R.id.function_name));
        chooseCategory(form, "站點已停用");
        // Opening the category panel for the chosen service fetches that service's categories by
        // its id.
        assertEquals("GET /CSCP_API/sqr/qType/ubk", StandInServer.requestsTo("/sqr/qType/ubk").get(0).toString());
        describe(form, "松智公園站已停用，地圖仍顯示可借車。");
        form.findViewById(R.id.my_location_layout).performClick();
        // Choosing yes makes the report carry the coordinates checked below.
        form.findViewById(R.id.problem_location_yes_layout).performClick();
        assertEquals(app.getString(R.string.problem_yes), text(form, R.id.my_location));

        form.findViewById(R.id.submit_btn).performClick();
        // A null previous accepts any non-progress dialog.
        AlertDialog done = dialogAfter(null);
        assertEquals("回報完成！將儘速處理您的問題", shadowOf(done).getMessage().toString());

        Map<String, String> report = ProblemModule.reports().get(0);
        // The four fields are joined with "|" so a single assertion compares them all; appVersion
        // is expected to be 17.0.
        assertEquals("ubk|站點已停用|松智公園站已停用，地圖仍顯示可借車。|17.0", report.get("functionID") + "|" + report.get("qType")
                + "|" + report.get("qContent") + "|" + report.get("appVersion"));
        // The coordinates arrive as text, so they are compared as parsed doubles within a
        // tolerance.
        assertEquals(LAT, Double.parseDouble(report.get("lat")), 1e-9);
        assertEquals(LNG, Double.parseDouble(report.get("lng")), 1e-9);
        assertTrue(report.get("reportTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The raw multipart body is checked for a deviceVersion part, which the parsed report
        // fields above do not include.
        assertTrue(StandInServer.requestsTo("/sqr/saveInfo").get(0).body().contains("name=\"deviceVersion\""));

        // 繼續回報 empties the form for the next report.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button handler runs on the main looper, so it is idled before the emptied fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.problem_choose_service), text(form, R.id.function_name));
        assertEquals("", text(form, R.id.function_category) + text(form, R.id.function_desc));
    }

    @Test
    public void submitAsksForWhatIsMissingAndANewFunctionNeedsItsOwnCategory() {
        ProblemActivity form = open();
        // On an empty form the function name is asked for first, and the category panel refuses to
        // open until a function is chosen.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("請選擇功能名稱", message());
        form.findViewById(R.id.function_category_layout).performClick();
        assertEquals("請先選擇功能名稱", message());

        // Empty typed text leaves the service list unfiltered.
        chooseFunction(form, "", "垃圾車動態");
        chooseCategory(form, "抵達時間不準確");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("請填寫問題描述", message());

        // Another function drops the category chosen for the first one.
        chooseFunction(form, "氣象", "氣象資訊");
        assertEquals("", text(form, R.id.function_category));
        describe(form, "今日降雨機率與實際不符。");
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("請選擇問題類別", message());
        chooseCategory(form, "預報與實際不符");
        // Exactly one category fetch for this service, and nothing submitted, since validation
        // stopped every submit so far.
        assertEquals(1, StandInServer.requestsTo("/sqr/qType/wea").size());
        assertTrue(StandInServer.requestsTo("/sqr/saveInfo").isEmpty());

        // A service without categories says so.
        chooseFunction(form, "活動", "活動日曆");
        form.findViewById(R.id.function_category_layout).performClick();
        View none = form.findViewById(R.id.problem_category_no_data);
        // A service with no categories shows the no-data view once loading ends, while the list
        // stays gone.
        StandIn.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.problem_category_list).getVisibility());
    }

    @Test
    public void serverRefusalIsShownAndNoLocationIsSentWhenDeclined() {
        ProblemActivity form = open();
        chooseFunction(form, "", "周邊探索");
        chooseCategory(form, "地點資訊錯誤");
        // 301 characters pass the form's own checks; the refusal below comes from the server,
        // since a save request is recorded while ProblemModule holds no accepted report.
        describe(form, "地".repeat(301));
        form.findViewById(R.id.my_location_layout).performClick();
        form.findViewById(R.id.problem_location_no_layout).performClick();

        form.findViewById(R.id.submit_btn).performClick();
        AlertDialog refused = dialogAfter(null);
        assertEquals("問題描述請勿超過 300 字", shadowOf(refused).getMessage().toString());
        assertTrue(ProblemModule.reports().isEmpty());
        String sent = StandInServer.requestsTo("/sqr/saveInfo").get(0).body();
        // Declining location sends the lng part with an empty value: its headers, the blank line,
        // then nothing before the next CRLF.
        assertTrue(sent.contains("name=\"lng\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n\r\n"));

        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        describe(form, "地點名稱錯字。");
        form.findViewById(R.id.submit_btn).performClick();
        // Passing the refused dialog keeps dialogAfter from returning it again before the new
        // answer appears.
        AlertDialog done = dialogAfter(refused);
        assertEquals("回報完成！將儘速處理您的問題", shadowOf(done).getMessage().toString());
        assertEquals("||地點名稱錯字。", ProblemModule.reports().get(0).get("lng") + "|" + ProblemModule.reports().get(0).get("lat")
                + "|" + ProblemModule.reports().get(0).get("qContent"));

        // 退出 closes the form.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button of the completion dialog finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void photoPickedFromTheGalleryGoesWithTheReport() throws Exception {
        // A real 400×300 JPEG is written to the cache so the picked path points to a readable
        // file.
        File picture = new File(app.getCacheDir(), "IMG_0001.jpg");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", picture);
        Gallery.path = picture.getAbsolutePath();
        // Registering under the "media" authority lets MediaStore content URIs resolve to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ProblemActivity form = open();
        // Runs main-looper tasks left from setup before the photo row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.problem_select_photo_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The returned URI ends in row 1, but Gallery ignores the URI and answers every query with
        // the file above.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertEquals(View.GONE, form.findViewById(R.id.problem_select_image_text).getVisibility());

        chooseFunction(form, "", "公車動態");
        chooseCategory(form, "到站時間不準確");
        describe(form, "站牌顯示與實際到站時間差十分鐘。");
        form.findViewById(R.id.submit_btn).performClick();
        dialogAfter(null);
        // ProblemModule records the uploaded image as this name and type, not under the gallery
        // file's name.
        assertEquals("report.jpeg image/jpeg", ProblemModule.reports().get(0).get("imageFile"));
    }

    /** Typing in the service search while the list is still loading, then searching the list once it came. */
    @Test
    public void searchTypedWhileTheServiceListLoads() {
        ProblemActivity form = open();
        form.findViewById(R.id.function_name_layout).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        // Only create() runs here, so the search text is typed before start and resume, while the
        // service list has not loaded yet.
        ActivityController<ProblemServiceActivity> screen = Robolectric.buildActivity(ProblemServiceActivity.class, asked).create();
        ProblemServiceActivity services = screen.get();
        EditText search = services.findViewById(R.id.searchInput);
        search.setText("垃圾");
        screen.start().resume().visible();
        ListView list = services.findViewById(R.id.problem_service_list);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Typing again after loading must filter the now-filled list down to one service.
        search.setText("單車");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, position(list, "微笑單車"));
    }

    /** The phone's gallery: every picture is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric instantiates the provider; the test sets it before
         * registering Gallery.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One DATA column and one row, whatever URI, projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    // ---- the user's steps ----

    private ProblemActivity open() {
        return Robolectric.buildActivity(ProblemActivity.class, new Intent(app, ProblemActivity.class)).setup().get();
    }

    /** 功能名稱: the service list, filtered by typing, and a tap on the named service. */
    private void chooseFunction(ProblemActivity form, String typed, String name) {
        form.findViewById(R.id.function_name_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ProblemServiceActivity.class.getName(), asked.intent.getComponent().getClassName());
        ProblemServiceActivity services = Robolectric.buildActivity(ProblemServiceActivity.class, asked.intent).setup().get();
        ListView list = services.findViewById(R.id.problem_service_list);
        // Waits for the loaded list before typing, so the filter applies to real rows.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ((EditText) services.findViewById(R.id.searchInput)).setText(typed);
        int at = position(list, name);
        // The row view at the position serves as the clicked view, and the position doubles as the
        // row id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        assertTrue(services.isFinishing());
        // Picking a service finishes that screen; its result intent is delivered to the form as
        // RESULT_OK.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(services).getResultIntent());
    }

    /** 問題類別: opens the panel, waits for the categories, taps one. */
    private void chooseCategory(ProblemActivity form, String category) {
        ListView list = form.findViewById(R.id.problem_category_list);
        form.findViewById(R.id.function_category_layout).performClick();
        // Waits until the wanted category itself is present, not merely any row.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && position(list, category) >= 0);
        int at = position(list, category);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        assertEquals(category, text(form, R.id.function_category));
    }

    /** 問題描述: the description screen, typed text, OK. */
    private void describe(ProblemActivity form, String text) {
        form.findViewById(R.id.function_desc_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        ProblemDescActivity desc = Robolectric.buildActivity(ProblemDescActivity.class, asked.intent).setup().get();
        ((EditText) desc.findViewById(R.id.desc_input)).setText(text);
        desc.findViewById(R.id.ok_btn).performClick();
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
    }

    /** The position of the row showing the text, or -1. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Both the service list and the category list are searched here, so both row layouts
            // must hold this text view.
            if (text.equals(((TextView) row.findViewById(R.id.problem_service_item_text)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The message of the dialog just shown, which is then closed. */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing and resetting keep getLatestAlertDialog from returning this dialog to the
        // next check.
        dialog.dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    /** Waits for a message dialog (not the progress one) other than the one given. */
    private static AlertDialog dialogAfter(AlertDialog previous) {
        // ProgressDialog extends AlertDialog, so the loading dialog shown during a submit must be
        // excluded explicitly.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
