/*
 * Drives the zoo's visiting-guide screens under Robolectric against StandInServer, which is
 * started once for the class and reset after every test. Most tests first call zooWithParkData so
 * the park data is downloaded and kept through ProfileStorageUtil. They then build each guide
 * activity from the intent the previous screen started, taken with next, and check what it shows.
 * Other tests seed the stored data or the server themselves to reach the paths where data is
 * missing or empty, or where the in-memory copy is gone. Asynchronous loads are awaited with
 * StandIn.waitUntil or by idling the main looper before any view is read.
 */
package com.alvavo.cloud.Zoo.activity;

import static com.alvavo.cloud.StandIn.dialog;
import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.Zoo.ContainerUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** The visiting guide read from the downloaded park data (pages, pavilions, lockers, links, about) and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class ZooGuideTest {

    /**
     * Context for the plain intents of activities that a test opens directly rather than through
     * another screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Called after every test, since tests here overwrite the stored park data and edit the
        // server's seed.
        StandIn.reset();
    }

    @Test
    public void guideMenuOpensEachVisitingPageFromTheDownloadedData() {
        // The zoo screen downloads the park data first, and the guide pages below read it from
        // storage.
        ZooMainActivity zoo = zooWithParkData();
        zoo.findViewById(R.id.zooIntro).performClick();
        // Built from the intent the intro button started, so this also checks that the button
        // opens ZooIntroActivity.
        ZooIntroActivity intro = Robolectric.buildActivity(ZooIntroActivity.class, next(ZooIntroActivity.class)).setup().get();

        // A LinkedHashMap keeps insertion order, so the collected headings line up with the
        // expected list in the order of the six buttons.
        Map<Integer, Class<? extends Activity>> pages = new LinkedHashMap<>();
        pages.put(R.id.openTime, ZooOpenTimeActivity.class);
        pages.put(R.id.guestPay, ZooGuestPayActivity.class);
        pages.put(R.id.preferent, ZooPreferentActivity.class);
        pages.put(R.id.notice, ZooNoticeActivity.class);
        pages.put(R.id.babyCar, ZooBabyCarActivity.class);
        pages.put(R.id.visitPark, ZooVisitParkActivity.class);
        List<String> headings = new ArrayList<>();
        for (Map.Entry<Integer, Class<? extends Activity>> page : pages.entrySet()) {
            intro.findViewById(page.getKey()).performClick();
            // Each click starts one page, and the built page loads its HTML into the web view with
            // a base URL, which the shadow records.
            Activity screen = Robolectric.buildActivity(page.getValue(), next(page.getValue())).setup().get();
            String html = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
            // Takes the text between the first <h3> and </h3>, with the 4 skipping the opening
            // tag: for "<h3>A</h3>" the start is 0 + 4 = 4, the end is 5, and the heading is "A".
            headings.add(html.substring(html.indexOf("<h3>") + 4, html.indexOf("</h3>")));
        }
        assertEquals(List.of("開放時間", "參觀票價", "優惠措施", "參觀須知", "娃娃車、輪椅", "遊園列車"), headings);
        // Six pages were opened and there was still one download, so the pages read the stored
        // data instead of requesting it again.
        assertEquals(1, StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size());
    }

    @Test
    public void pageWithoutDownloadedDataOffersTheDownloadAndThenShowsIt() {
        // Opened with nothing stored, because no zoo start ran first, so the page has nothing to
        // show and asks to download.
        ZooGuestPayActivity page = Robolectric.buildActivity(ZooGuestPayActivity.class, new Intent(app, ZooGuestPayActivity.class)).setup().get();
        // Accepting starts the download, and the web view is filled only after it finishes, hence
        // the wait.
        dialog("尚未更新園區資料庫").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebView web = page.findViewById(R.id.webView);
        StandIn.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全票 60 元"));
        // The toast uses a custom layout, so its text is read from the core_toast_text view.
        assertEquals("資料更新完成",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.core_toast_text)).getText().toString());
        // The download is also kept in storage, so later pages can read it without asking.
        assertTrue(ProfileStorageUtil.getInstance().getZooAllInfoData().contains("參觀票價"));
    }

    @Test
    public void pagesWithEmptySectionsInTheKeptDataOfferTheDownloadInsteadOfCrashing() {
        // Every section in the stored data is an empty list, and each page must treat that like
        // missing data and show the download dialog.
        ProfileStorageUtil.getInstance().setZooAllInfoData("[{\"visit_notice_collection\": [], \"opening_hours_collection\": [], \"locker_collection\": [], \"visit_discount_collection\": []}]");
        Robolectric.buildActivity(ZooNoticeActivity.class, new Intent(app, ZooNoticeActivity.class)).setup();
        // The negative button closes the dialog without downloading, so the next page finds the
        // same empty data.
        dialog("尚未更新園區資料庫").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robolectric.buildActivity(ZooOpenTimeActivity.class, new Intent(app, ZooOpenTimeActivity.class)).setup();
        dialog("尚未更新園區資料庫").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robolectric.buildActivity(ZooPreferentActivity.class, new Intent(app, ZooPreferentActivity.class)).setup();
        // For this page only the dialog's presence is checked.
        dialog("尚未更新園區資料庫");
        Intent position = new Intent(app, ZooPositionIndicateActivity.class).putExtra("lockerId", "1");
        ZooPositionIndicateActivity lockers = Robolectric.buildActivity(ZooPositionIndicateActivity.class, position).setup().get();
        // Two seconds of idling run the position screen's delayed work, and with no lockers
        // stored, text1 stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", text(lockers, R.id.text1));
    }

    @Test
    public void pavilionGuideListsPavilionsByRegionAndOpensOneWithItsLinkAndMap() {
        zooWithParkData();
        ZooAreaInfoMainActivity areas = Robolectric.buildActivity(ZooAreaInfoMainActivity.class, new Intent(app, ZooAreaInfoMainActivity.class)).setup().get();
        // The pavilions fall into three sections, each its own layout, and titles reads them in
        // child order.
        assertEquals(List.of("教育中心", "大貓熊館", "無尾熊館", "企鵝館"), titles(areas.findViewById(R.id.inSideLayout)));
        assertEquals(List.of("臺灣動物區", "非洲動物區"), titles(areas.findViewById(R.id.outSideLayout)));
        assertEquals(List.of("穿山甲特展"), titles(areas.findViewById(R.id.specicalLayout)));

        ((ViewGroup) areas.findViewById(R.id.inSideLayout)).getChildAt(1).findViewById(R.id.title).performClick();
        Intent open = next(ZooAreaInfoDetailActivity.class);
        assertEquals("11", open.getStringExtra("pavilion_id"));
        ZooAreaInfoDetailActivity detail = Robolectric.buildActivity(ZooAreaInfoDetailActivity.class, open).setup().get();
        assertEquals("大貓熊館", text(detail, R.id.pavilion_name));
        assertEquals("室內區", text(detail, R.id.region_name));
        assertEquals("大貓熊室內外展場與保育教育展示。", text(detail, R.id.tour));
        assertEquals("假日採號碼牌入館\n館內禁止使用閃光燈", text(detail, R.id.remark));

        detail.findViewById(R.id.related_links).performClick();
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/zoo-panda", next(ZooLinksWebViewActivity.class).getStringExtra("linkUrl"));
        detail.findViewById(R.id.mapInfo).performClick();
        ZooCalendarMapActivity map = Robolectric.buildActivity(ZooCalendarMapActivity.class, next(ZooCalendarMapActivity.class)).setup().get();
        Marker marker = mapOf(map).getMarkers().get(0);
        assertEquals("大貓熊館", marker.getTitle());
        assertEquals("假日採號碼牌入館", marker.getSnippet());
        assertEquals(24.9965, marker.getPosition().latitude, 1e-9);
        assertEquals(121.5826, marker.getPosition().longitude, 1e-9);

        // The process was killed in the background and the system restores the detail screen alone.
        ContainerUtil.zooAreaInfoDataList = null;
        // Passing a Bundle to setup hands the activity a saved instance state, as a system restore
        // does, instead of null.
        ZooAreaInfoDetailActivity restored = Robolectric.buildActivity(ZooAreaInfoDetailActivity.class, open).setup(new Bundle()).get();
        assertEquals("大貓熊館", text(restored, R.id.pavilion_name));
    }

    @Test
    public void lockerListShowsCountsAndOpensLocationMapAndPositionGuide() {
        zooWithParkData();
        ZooLockerActivity lockers = Robolectric.buildActivity(ZooLockerActivity.class, new Intent(app, ZooLockerActivity.class)).setup().get();
        ListView list = lockers.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Builds row 1, the second locker, without a recycled view, as the list itself would.
        View row = list.getAdapter().getView(1, null, list);
        // Joins id, location, large and small counts with spaces, so one assertion covers all four
        // columns.
        assertEquals("2 大貓熊館 8 16", ((TextView) row.findViewById(R.id.locker_id)).getText() + " "
                + ((TextView) row.findViewById(R.id.locker_location)).getText() + " "
                + ((TextView) row.findViewById(R.id.locker_large)).getText() + " "
                + ((TextView) row.findViewById(R.id.locker_small)).getText());

        row.findViewById(R.id.map2).performClick();
        Intent map = next(ZooCalendarMapActivity.class);
        assertEquals("位於 大貓熊館", map.getStringExtra("title_name"));
        // The extra key is spelled spinnet, and the row's two counts are set into a fixed
        // sentence.
        assertEquals("大型數量:8個,小型數量:16個", map.getStringExtra("spinnet"));
        assertEquals(24.9964, map.getDoubleExtra("lat", 0), 1e-9);
        // The map1 button opens the position guide with the same locker id as a string.
        row.findViewById(R.id.map1).performClick();
        Intent position = next(ZooPositionIndicateActivity.class);
        assertEquals("2", position.getStringExtra("lockerId"));
        // The position guide for locker 2 must start without throwing, and nothing on it is
        // checked.
        Robolectric.buildActivity(ZooPositionIndicateActivity.class, position).setup();

        lockers.findViewById(R.id.info).performClick();
        ZooLockeInforActivity info = Robolectric.buildActivity(ZooLockeInforActivity.class, next(ZooLockeInforActivity.class)).setup().get();
        assertEquals("寄物櫃採投幣式，當日閉園前請取回物品。", text(info, R.id.locker_desc));
    }

    @Test
    public void relatedLinksOpenInTheZooWebViewAndAboutShowsTheThreeSections() {
        zooWithParkData();
        ZooLinksActivity links = Robolectric.buildActivity(ZooLinksActivity.class, new Intent(app, ZooLinksActivity.class)).setup().get();
        ListView list = links.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick with the row view and position 0 runs the list's item click listener as
        // a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = next(ZooLinksWebViewActivity.class);
        assertEquals("動物認養", open.getStringExtra("linkName"));
        // This screen takes its title from linkName and loads the URL itself, while the guide
        // pages load HTML data.
        ZooLinksWebViewActivity web = Robolectric.buildActivity(ZooLinksWebViewActivity.class, open).setup().get();
        assertEquals("動物認養", text(web, R.id.title));
        assertEquals(StandInServer.baseUrl() + "/stand-in/page/zoo-adopt",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        ZooAboutActivity about = Robolectric.buildActivity(ZooAboutActivity.class, new Intent(app, ZooAboutActivity.class)).setup().get();
        assertEquals("歷史沿革 園區簡介 保育任務", text(about, R.id.titleName1) + " " + text(about, R.id.titleName2) + " "
                + text(about, R.id.titleName3));
        assertEquals("推動野生動物保育、研究與環境教育。", text(about, R.id.intro3));
    }

    @Test
    public void aboutWithOnlyTwoSectionsShowsThoseTwo() {
        // Dropping index 2 removes the third about section from the seed before the download, so
        // the screen gets only two.
        StandInServer.seed("zoo").getAsJsonArray("about").remove(2);
        zooWithParkData();
        ZooAboutActivity about = Robolectric.buildActivity(ZooAboutActivity.class, new Intent(app, ZooAboutActivity.class)).setup().get();
        assertEquals("歷史沿革 園區簡介", text(about, R.id.titleName1) + " " + text(about, R.id.titleName2));
    }

    @Test
    public void faqListsQuestionsByCategoryAndOpensTheAnswer() {
        // The FAQ is fetched on demand, so no park download is needed before it.
        ZooIntroActivity intro = Robolectric.buildActivity(ZooIntroActivity.class, new Intent(app, ZooIntroActivity.class)).setup().get();
        intro.findViewById(R.id.qa).performClick();
        ZooQAActivity qa = Robolectric.buildActivity(ZooQAActivity.class, next(ZooQAActivity.class)).setup().get();
        ExpandableListView list = qa.findViewById(R.id.listView);
        // The adapter is set only after the questions arrive.
        StandIn.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        list.expandGroup(0);
        // Idling lets the list apply the expansion, so the child rows exist in its flat adapter.
        shadowOf(Looper.getMainLooper()).idle();
        // Converts group 0, child 1 into a flat position that also counts group rows: with no list
        // headers, group 0 is at 0 and its children at 1 and 2, so flat is 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // getAdapter returns the flat adapter holding both group and child rows, so its view at
        // flat is the second question's row.
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
        Intent open = next(ZooQADetailActivity.class);
        assertEquals("Q02", open.getStringExtra("question_id"));

        ZooQADetailActivity detail = Robolectric.buildActivity(ZooQADetailActivity.class, open).setup().get();
        // The detail screen fetches the question after it starts, so the test waits for the name
        // to appear.
        StandIn.waitUntil(() -> text(detail, R.id.question_name).length() > 0);
        assertEquals("園內可以使用空拍機嗎？", text(detail, R.id.question_name));
        assertEquals("聯絡電話 02-2938-2300", text(detail, R.id.telephone));
        assertEquals("發布機關／臺北市立動物園", text(detail, R.id.publish_organ));
        assertEquals("<p>園區全面禁止施放空拍機。</p>",
                shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    // ---- helpers ----

    /** The first start of the zoo screen, after its download of the park data. */
    private ZooMainActivity zooWithParkData() {
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        // The stored version name becoming 17.0 marks the end of the first download.
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        return zoo;
    }

    /**
     * Returns each child row's title in order, and every child must hold a TextView with the title
     * id.
     */
    private static List<String> titles(LinearLayout section) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            titles.add(((TextView) section.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
