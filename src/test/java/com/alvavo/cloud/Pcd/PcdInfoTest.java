/*
 * Robolectric tests for the 親子館 information screens. They open the 親子館 screen from its home tile,
 * tap a tile, and build the screen that tile starts from the captured intent. List checks wait
 * through names until the adapter has rows. Map checks read the markers of the screen's GoogleMap.
 * Web pages are checked through the URL or data the shadow WebView was last given. StandIn.start
 * runs once per class and StandIn.reset runs after each test.
 */
package com.alvavo.cloud.Pcd;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvavo.cloud.Pcd.activity.PCDCenterFriendlyDetailActivity;
import com.alvavo.cloud.Pcd.activity.PCDCenterFriendlyDetailMapActivity;
import com.alvavo.cloud.Pcd.activity.PCDCenterFriendlyMainActivity;
import com.alvavo.cloud.Pcd.activity.PCDCenterFriendlyMapAllActivity;
import com.alvavo.cloud.Pcd.activity.PCDFAQActivity;
import com.alvavo.cloud.Pcd.activity.PCDFriendlyWebVIewActivity;
import com.alvavo.cloud.Pcd.activity.PCDInfoMainActivity;
import com.alvavo.cloud.Pcd.activity.PCDNewsDetailActivity;
import com.alvavo.cloud.Pcd.activity.PCDNewsMainActivity;
import com.alvavo.cloud.Pcd.activity.PCDNewsWebViewActivity;
import com.alvavo.cloud.Pcd.activity.PCDWebViewActivity;
import com.alvavo.cloud.Pcd.activity.PcdMainActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** 親子館 information: centres and friendly parks, one centre, the map, news, one news item, the FAQ, the Facebook page. */
@RunWith(RobolectricTestRunner.class)
public class PcdInfoTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Opens the 親子館 screen from its home tile and taps the tile with this id: the screen it starts, set up. */
    private static <T extends Activity> T fromPcd(int tile, Class<T> screen) {
        Intent toPcd = StandIn.fromHomeGrid(R.string.home_function_pcd);
        // Unlike the helper in PcdAccountTest, this does not wait for the ban record or a loading
        // dialog before tapping the tile.
        PcdMainActivity main = Robolectric.buildActivity(PcdMainActivity.class, toPcd).setup().get();
        main.findViewById(tile).performClick();
        return Robolectric.buildActivity(screen, StandIn.next(screen)).setup().get();
    }

    /** The names of the list's rows once its answer is in. */
    private static List<String> names(ListView list, int nameId) {
        // Waits until the adapter has at least one row, then reads the nameId text of each row in
        // adapter order.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), nameId));
        }
        return names;
    }

    private static void tapRow(ListView list, int row) {
        // Position and id are both passed as the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void centresAndFriendlyParksNearTheCityCentre() {
        PCDCenterFriendlyMainActivity centres = fromPcd(R.id.pcdLocation, PCDCenterFriendlyMainActivity.class);
        assertEquals("各地親子館", text(centres, R.id.parentTitle));
        ListView list = centres.findViewById(R.id.parentListView);
        // nearest first
        assertEquals(List.of("中山親子館", "大安親子館", "信義親子館"), names(list, R.id.name));
        // The first, nearest row also shows its address.
        assertEquals("臺北市中山區玉門街1號", text(list.getAdapter().getView(0, null, list), R.id.address));

        // The old adapter is kept so the wait notices when the park list replaces it.
        Object centresAdapter = list.getAdapter();
        centres.findViewById(R.id.parkBtn).performClick();
        StandIn.waitUntil(() -> list.getAdapter() != centresAdapter);
        // the park 50 km away in 竹北 is not listed
        List<String> parks = names(list, R.id.name);
        // Two parks are listed, in whatever order they come.
        assertEquals(2, parks.size());
        assertTrue(parks.toString(), parks.contains("森林公園育兒友善園") && parks.contains("花博公園育兒友善園"));
        // The parks request carries a 50000 m radius and then the longitude and latitude the
        // distances are measured from. It is sent exactly once.
        assertEquals(1, StandInServer.requestsTo("/lbs/FR/distance/50000/lnglat/121.515442/25.046582/list").size());
    }

    /** The detail of 大安親子館, opened from the centres list. */
    private static PCDCenterFriendlyDetailActivity daan() {
        PCDCenterFriendlyMainActivity centres = fromPcd(R.id.pcdLocation, PCDCenterFriendlyMainActivity.class);
        ListView list = centres.findViewById(R.id.parentListView);
        // The row is located by name, so a change in distance order does not change which centre
        // is opened.
        tapRow(list, names(list, R.id.name).indexOf("大安親子館"));
        Intent toDetail = StandIn.next(PCDCenterFriendlyDetailActivity.class);
        // The intent names the centre by its id, P02.
        assertEquals("P02", toDetail.getStringExtra("pcdPfid"));
        PCDCenterFriendlyDetailActivity detail = Robolectric.buildActivity(PCDCenterFriendlyDetailActivity.class, toDetail).setup().get();
        // markerTitle is filled only when the centre's answer arrives.
        StandIn.waitUntil(() -> !text(detail, R.id.markerTitle).isEmpty());
        return detail;
    }

    @Test
    public void oneCentreShowsItsContactsAndIntroduction() {
        PCDCenterFriendlyDetailActivity detail = daan();
        assertEquals("大安親子館", text(detail, R.id.markerTitle));
        assertEquals("臺北市大安區新生南路二段1號", text(detail, R.id.addr));
        assertEquals("02-2700-2001", text(detail, R.id.tel));
        // The centre has no fax, so the whole fax row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.faxLayout).getVisibility());
        assertEquals("daan@pcd.example", text(detail, R.id.email));
        // The label is trimmed before comparing, so surrounding whitespace in the view does not
        // matter.
        assertEquals("資料來源：大安親子館", text(detail, R.id.data_from).trim());

        detail.findViewById(R.id.summary).performClick();
        // The introduction opens PCDFriendlyWebVIewActivity with linkName and linkUrl extras, and
        // the page loads that linkUrl.
        Intent toIntro = StandIn.next(PCDFriendlyWebVIewActivity.class);
        assertEquals("親子館簡介", toIntro.getStringExtra("linkName"));
        Activity intro = Robolectric.buildActivity(PCDFriendlyWebVIewActivity.class, toIntro).setup().get();
        assertEquals(toIntro.getStringExtra("linkUrl"), shadowOf((WebView) intro.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(toIntro.getStringExtra("linkUrl").startsWith(StandInServer.baseUrl()));
    }

    @Test
    public void mapShowsTheCentresAndOpensOne() {
        PCDCenterFriendlyMainActivity centres = fromPcd(R.id.pcdLocation, PCDCenterFriendlyMainActivity.class);
        // Called only to wait for the centres to load before the map button is tapped.
        names(centres.findViewById(R.id.parentListView), R.id.name);
        centres.findViewById(R.id.allPoint).performClick();
        PCDCenterFriendlyMapAllActivity map = Robolectric.buildActivity(PCDCenterFriendlyMapAllActivity.class,
                StandIn.next(PCDCenterFriendlyMapAllActivity.class)).setup().get();
        // StandIn.mapOf gives the GoogleMap the screen draws on, so its markers can be read and
        // clicked.
        GoogleMap google = StandIn.mapOf(map);
        assertEquals(3, google.getMarkers().size());
        Marker xinyi = google.getMarkers().stream().filter(m -> m.getTitle().equals("信義親子館")).findFirst().get();
        // Coordinates are compared with a tolerance of 1e-6 degrees.
        assertEquals(25.039, xinyi.getPosition().latitude, 1e-6);
        assertEquals(121.567, xinyi.getPosition().longitude, 1e-6);

        // A marker click followed by an info-window click opens that centre's detail. For this
        // marker that is centre id P03.
        google.clickMarker(xinyi);
        google.clickInfoWindow(xinyi);
        assertEquals("P03", StandIn.next(PCDCenterFriendlyDetailActivity.class).getStringExtra("pcdPfid"));

        // one centre's own map
        PCDCenterFriendlyDetailActivity detail = daan();
        // The location button on one centre's detail opens a map with only that centre's marker.
        detail.findViewById(R.id.locationBtn).performClick();
        PCDCenterFriendlyDetailMapActivity own = Robolectric.buildActivity(PCDCenterFriendlyDetailMapActivity.class,
                StandIn.next(PCDCenterFriendlyDetailMapActivity.class)).setup().get();
        List<Marker> markers = StandIn.mapOf(own).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("大安親子館", markers.get(0).getTitle());
        // The latitude is checked at the same 1e-6 tolerance.
        assertEquals(25.0268, markers.get(0).getPosition().latitude, 1e-6);
    }

    /** The news list of the first centre, 中山親子館. */
    private static ListView news(PCDNewsMainActivity screen) {
        ListView list = screen.findViewById(R.id.parentListView);
        // names is called only to wait for the titles to load; the list itself is returned.
        names(list, R.id.title);
        return list;
    }

    @Test
    public void newsListOfACentre() {
        PCDNewsMainActivity screen = fromPcd(R.id.pcdStar, PCDNewsMainActivity.class);
        assertEquals("最新消息", text(screen, R.id.parentTitle));
        ListView list = news(screen);
        assertEquals(List.of("親子律動課開放報名", "週一休館公告"), names(list, R.id.title));
        View fresh = list.getAdapter().getView(0, null, list);
        // Only the first item shows the hot badge; the second has it hidden.
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.hot).getVisibility());
        assertTrue(text(fresh, R.id.pfnamemcname).contains("活動訊息"));
        // The first item's start date is the server's yesterday.
        assertTrue(text(fresh, R.id.startdt).contains(
                StandInServer.today().minusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE)));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.hot).getVisibility());
    }

    @Test
    public void newsCentreChosenInAnEarlierSessionPastTheListFallsBackToTheFirst() {
        // A saved index of 7 lies past the list of centres, yet the first centre's news is listed,
        // as with no saved index.
        StandIn.prefs().edit().putString("pcdNewsPfListIndex", "7").commit();
        ListView list = news(fromPcd(R.id.pcdStar, PCDNewsMainActivity.class));
        assertEquals(List.of("親子律動課開放報名", "週一休館公告"), names(list, R.id.title));
    }

    @Test
    public void oneNewsItemWithItsPictureAndAttachments() {
        PCDNewsMainActivity screen = fromPcd(R.id.pcdStar, PCDNewsMainActivity.class);
        tapRow(news(screen), 0);
        Intent toItem = StandIn.next(PCDNewsDetailActivity.class);
        // The item is passed on by its id in the message_id extra.
        assertEquals("N101", toItem.getStringExtra("message_id"));
        PCDNewsDetailActivity item = Robolectric.buildActivity(PCDNewsDetailActivity.class, toItem).setup().get();
        StandIn.waitUntil(() -> !text(item, R.id.title).isEmpty());
        assertEquals("親子律動課開放報名", text(item, R.id.title));
        assertEquals("活動訊息", text(item, R.id.mcname));
        assertEquals("02-2599-1001", text(item, R.id.telephone));
        // Only as many attachment buttons are shown as the item has files: file2 is visible and
        // file3 is gone.
        assertEquals(View.VISIBLE, item.findViewById(R.id.file2).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.file3).getVisibility());
        // The body goes into the web view as data rather than as a URL, so the check reads the
        // data given to loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) item.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("親子律動課即日起開放線上報名"));

        item.findViewById(R.id.picpath).performClick();
        Intent toPicture = StandIn.next(PCDNewsWebViewActivity.class);
        // The picture opens PCDNewsWebViewActivity with the image URL in the url extra.
        assertEquals(StandInServer.baseUrl() + "/stand-in/pcd/img/news-N101.png", toPicture.getStringExtra("url"));
        item.findViewById(R.id.file2).performClick();
        Intent toFile = StandIn.next(PCDNewsWebViewActivity.class);
        assertTrue(toFile.getStringExtra("url"), toFile.getStringExtra("url").endsWith("news-N101-2"));
        Activity page = Robolectric.buildActivity(PCDNewsWebViewActivity.class, toFile).setup().get();
        // The attachment page takes the title 附件連結 and loads the url extra unchanged.
        assertEquals("附件連結", text(page, R.id.title));
        assertEquals(toFile.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void faqFromTheInfoButton() {
        PCDInfoMainActivity info = fromPcd(R.id.info, PCDInfoMainActivity.class);
        info.findViewById(R.id.question_and_answer).performClick();
        PCDFAQActivity faq = Robolectric.buildActivity(PCDFAQActivity.class, StandIn.next(PCDFAQActivity.class)).setup().get();
        ExpandableListView list = faq.findViewById(R.id.exLV);
        // The adapter is set only when the FAQ answer arrives.
        StandIn.waitUntil(() -> list.getExpandableListAdapter() != null);
        // Four question groups. The answer checked is the first child of group 1, not of group 0.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("如何成為會員？", StandIn.texts(list.getExpandableListAdapter().getGroupView(0, false, null, list)).get(0));
        assertEquals("可預約明天起七天內的時段。",
                StandIn.texts(list.getExpandableListAdapter().getChildView(1, 0, true, null, list)).get(0));
    }

    @Test
    public void facebookPageOpensInTheAppsBrowser() {
        PCDWebViewActivity page = fromPcd(R.id.pcdFb, PCDWebViewActivity.class);
        assertEquals("Facebook粉絲頁", text(page, R.id.title));
        // The Facebook tile loads a fixed external address inside the app's own web view.
        assertEquals("https://m.facebook.com/taipei.parent.child",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
