/*
 * Checks the water-park screens with Robolectric. Each test builds an activity, clicks its views,
 * and then checks either the intent that was started or the state of the GoogleMap, against
 * StandInServer data. Before each test the app holds location permission and a GPS fix inside the
 * park. The map and search request paths carry that fix as longitude/latitude. openMap, mapOf and
 * touristSpots wait on the main looper and on asynchronous callbacks, so their assertions read
 * settled screens. firstTexts reads the first text of each list row.
 */
package com.alvavo.cloud.waterpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.StandIn.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.CommonMapActivity;
import com.alvavo.cloud.CommonWebViewActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.waterpark.mrt.MrtMainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.UrlTileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The water park: hub, intro pages, news, traffic menu, the park map with its categories, spots and search. */
@RunWith(RobolectricTestRunner.class)
public class WpaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /** A visitor inside the park who lets the app use the location. */
    @Before
    public void inThePark() {
        // This fix is what the request paths show: 25.01300, 121.53100 appears as /121.531/25.013/
        // in the map and search URLs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.01300);
        here.setLongitude(121.53100);
        // The fix is stamped with the current time. The reservoir test sets its own fix one second
        // later for the same provider.
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void homeTileOpensTheHubWhoseTilesOpenTrafficMapNewsAndIntro() {
        Intent fromHome = StandIn.fromHomeGrid(R.string.home_function_wpa);
        // The home tile is checked to target the hub before the hub is built from that intent.
        assertEquals(WpaMainActivity.class.getName(), fromHome.getComponent().getClassName());
        WpaMainActivity hub = Robolectric.buildActivity(WpaMainActivity.class, fromHome).setup().get();
        // Each tile click is checked straight after it with next, so every check matches the
        // intent of the click just made.
        hub.findViewById(R.id.wpaTrafficInfo).performClick();
        next(WpaTrafficActivity.class);
        hub.findViewById(R.id.wpaMapNavigation).performClick();
        next(WpaMapNavigationActivity.class);
        hub.findViewById(R.id.wpaCalendar).performClick();
        next(WpaActMainActivity.class);
        hub.findViewById(R.id.wpaIntro).performClick();
        next(WpaIntroActivity.class);
    }

    @Test
    public void introButtonsOpenTheirPagesOfTheServer() {
        WpaIntroActivity intro = Robolectric.buildActivity(WpaIntroActivity.class).setup().get();
        intro.findViewById(R.id.ticketBtn).performClick();
        Intent page = next(CommonWebViewActivity.class);
        // The ticket page URL is the server base plus the brief ID F02. The study button uses F06.
        assertEquals(StandInServer.baseUrl() + "/CSCP_API/wpa/brief/F02/mobile/staticpage", page.getStringExtra("linkUrl"));
        intro.findViewById(R.id.studyBtn).performClick();
        assertTrue(next(CommonWebViewActivity.class).getStringExtra("linkUrl").endsWith("/wpa/brief/F06/mobile/staticpage"));
    }

    @Test
    public void newsListNewestFirstOpensTheArticle() {
        WpaActMainActivity news = Robolectric.buildActivity(WpaActMainActivity.class).setup().get();
        ListView list = news.findViewById(R.id.listView);
        // The news loads asynchronously, so the list has no adapter until the answer arrives.
        StandIn.waitUntil(() -> list.getAdapter() != null);
        // The list shows the newest item first.
        assertEquals(List.of("夏日親水體驗開放", "園區導覽解說時段調整", "淨水場參觀預約說明"), firstTexts(list));
        // Clicking position 1 picks the second article, whose ID N002 is passed as dataId.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = next(WpaActDetailActivity.class);
        assertEquals("N002", open.getStringExtra("dataId"));

        WpaActDetailActivity detail = Robolectric.buildActivity(WpaActDetailActivity.class, open).setup().get();
        StandIn.waitUntil(() -> text(detail, R.id.titleTV).length() > 0);
        assertEquals("園區導覽解說時段調整", text(detail, R.id.titleTV));
        // The date is counted back from the server's today, so the check does not depend on the
        // calendar day.
        assertEquals(StandInServer.today().minusDays(9).toString(), text(detail, R.id.dateTV));
    }

    @Test
    public void trafficMenuOpensMrtBusAndMapsOfThePark() {
        WpaTrafficActivity traffic = Robolectric.buildActivity(WpaTrafficActivity.class).setup().get();
        traffic.findViewById(R.id.mrtMenu).performClick();
        // A false default means a missing isFromWpa extra fails the check.
        assertTrue(next(MrtMainActivity.class).getBooleanExtra("isFromWpa", false));
        traffic.findViewById(R.id.riverMenu).performClick();
        Intent river = next(CommonMapActivity.class);
        CommonMapActivity map = Robolectric.buildActivity(CommonMapActivity.class, river).setup().get();
        GoogleMap googleMap = StandIn.mapOf(map);
        // The river map is centred on the park marker at latitude 25.013380 with zoom 15.
        assertEquals("自來水園區", googleMap.getMarkers().get(0).getTitle());
        assertEquals(25.013380, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0);
    }

    @Test
    public void liveTrafficDrawsTheRoadsOfTheKmlZip() {
        WpaTrafficActivity traffic = Robolectric.buildActivity(WpaTrafficActivity.class).setup().get();
        traffic.findViewById(R.id.roadMenu).performClick();
        Intent road = next(RealTrafficActivity.class);
        assertEquals("即時路況", road.getStringExtra("EXTRA_MAP_TITLE"));
        RealTrafficActivity map = Robolectric.buildActivity(RealTrafficActivity.class, road).setup().get();
        assertEquals("即時路況", text(map, R.id.com_bar_title));
        // The wait runs in stages: first the zip download, then the KML unpacked under the
        // external files dir, then the three polylines drawn from it.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/kml/traffic.zip").size() == 1);
        java.io.File kml = new java.io.File(map.getExternalFilesDir(null), "unZip/traffic.kml");
        StandIn.waitUntil(kml::exists);
        GoogleMap googleMap = StandIn.mapOf(map);
        StandIn.waitUntil(() -> googleMap.getPolylines().size() == 3);
        // The roads run at 18, 42 and 65 km/h: one red line and two green; the layer adds them in no fixed order.
        assertEquals(List.of(0xff00c800, 0xff00c800, 0xffff0000), googleMap.getPolylines().stream()
                .map(line -> line.getColor()).sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void medicalCategoryDrawsItsPointsAndOpensTheirDetail() {
        WpaMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        // The title-bar image opens the category menu, and the mask shows while the menu is open.
        map.findViewById(R.id.mapNavigationTitleBarImage).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.maskView).getVisibility());
        map.findViewById(R.id.medical).performClick();
        // The sub-category dialog is built after the tap, so the test polls until it has its list.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("醫護急救", ((TextView) choose.findViewById(R.id.title)).getText().toString());
        ListView subs = choose.findViewById(R.id.listview);
        assertEquals(List.of("醫護站", "AED"), firstTexts(subs));
        // Position 1 is AED, which asks for sub-category M02 of medical.
        subs.performItemClick(subs.getAdapter().getView(1, null, subs), 1, 1);

        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 2);
        assertEquals(1, StandInServer.requestsTo("/wpa/map/medical/M02/services/poi").size());
        // Picking a sub-category closes the menu, so the mask is hidden again.
        assertEquals(View.GONE, map.findViewById(R.id.maskView).getVisibility());
        Marker aed = googleMap.getMarkers().get(0);
        assertEquals("AED 自動體外心臟去顫器", aed.getTitle());
        // The marker and the icon in its info window both come from marker_orange, and the window
        // opens on the first marker.
        assertEquals(R.drawable.marker_orange, aed.getIcon().getResourceId());
        assertEquals(aed, googleMap.getInfoWindowMarker());
        android.widget.ImageView icon = googleMap.getInfoWindowView().findViewById(R.id.image1);
        assertEquals(R.drawable.marker_orange, shadowOf(icon.getDrawable()).getCreatedFromResId());

        googleMap.clickInfoWindow(aed);
        Intent open = next(WpaMapNavigationDetailActivity.class);
        // From a map marker, showExpand is "N". The search list passes "Y" instead.
        assertEquals("N", open.getStringExtra("showExpand"));
        WpaMapNavigationDetailActivity detail = Robolectric.buildActivity(WpaMapNavigationDetailActivity.class, open).setup().get();
        assertEquals("AED 自動體外心臟去顫器", text(detail, R.id.title));
        assertEquals("醫療 > AED", text(detail, R.id.category_name));
        assertEquals("售票處內", text(detail, R.id.location));
    }

    @Test
    public void drinkingWaterNeedsNoSubCategory() {
        WpaMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.mapNavigationTitleBarImage).performClick();
        map.findViewById(R.id.machine).performClick();
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        // The drinking category has no sub-category dialog. Its path holds "null" in the
        // sub-category slot, and the test expects two such requests.
        assertEquals(2, StandInServer.requestsTo("/wpa/map/drinking/null/services/poi").size());
        assertEquals("飲水機 (觀音山蓄水池)", googleMap.getMarkers().get(0).getTitle());
    }

    @Test
    public void touristSpotsListByDistanceAndShowTheChosenSpot() {
        WpaMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        Dialog spots = touristSpots(map);
        // The spots list first loads in name order for the current fix.
        assertTrue(StandInServer.requestsTo("/wpa/map/tourist/A01/list/121.531/25.013/name").size() == 1);
        spots.findViewById(R.id.orderByDistance).performClick();
        ListView list = spots.findViewById(R.id.listview);
        // The wait needs both the distance request and the reordered first row, since the adapter
        // may still hold the name order for a moment.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/list/121.531/25.013/distance").size() == 1
                && list.getAdapter() != null && list.getAdapter().getCount() == 2
                && "唧筒室 (自來水博物館)".equals(firstTexts(list).get(0)));
        assertEquals(List.of("唧筒室 (自來水博物館)", "觀音山蓄水池"), firstTexts(list));
        // Position 1 in distance order is the reservoir, so that spot becomes the single marker.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        assertEquals("觀音山蓄水池", googleMap.getMarkers().get(0).getTitle());
        googleMap.clickInfoWindow(googleMap.getMarkers().get(0));
        next(WpaMapNavigationDetaiForPlaceActivity.class);
    }

    @Test
    public void keywordSearchListsHitsAndOpensTheServicePoint() {
        WpaMapSearchListActivity search = Robolectric.buildActivity(WpaMapSearchListActivity.class).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        box.setText("醫護");
        // Setting the text alone sends nothing. The search action triggers the keyword request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, StandInServer.requestsTo("/wpa/map/keyword/醫護/list/121.531/25.013/name").size());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = next(WpaMapNavigationDetailActivity.class);
        assertEquals("Y", open.getStringExtra("showExpand"));
        assertEquals("醫護站", open.getStringExtra("infoTitle"));
        // Opening a hit also fetches that point's content for S02 and nav_2.
        assertEquals(1, StandInServer.requestsTo("/wpa/map/keyword/poi/S02/nav/nav_2/content").size());
    }

    /** Near the reservoir the distance order differs from the name order; the spot tapped is the one shown. */
    @Test
    public void spotTappedAfterSortingByDistanceIsTheOneShown() {
        // This fix near the reservoir replaces the one set before the test, so distance order puts
        // the reservoir first.
        Location reservoir = new Location(LocationManager.GPS_PROVIDER);
        reservoir.setLatitude(25.01070);
        reservoir.setLongitude(121.53380);
        reservoir.setTime(System.currentTimeMillis() + 1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, reservoir);
        WpaMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        Dialog spots = touristSpots(map);
        ListView list = spots.findViewById(R.id.listview);
        spots.findViewById(R.id.orderByDistance).performClick();
        StandIn.waitUntil(() -> list.getAdapter() != null && "觀音山蓄水池".equals(firstTexts(list).get(0)));
        // Position 0 after sorting is the reservoir, which catches any mix-up with the name order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        assertEquals("觀音山蓄水池", googleMap.getMarkers().get(0).getTitle());
    }

    /** A search without hits keeps the earlier rows, which still open their point. */
    @Test
    public void rowOfAnEarlierSearchStillOpensAfterASearchWithoutHits() {
        WpaMapSearchListActivity search = Robolectric.buildActivity(WpaMapSearchListActivity.class).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        ListView list = search.findViewById(R.id.listView);
        box.setText("醫護");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        box.setText("纜車");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The no-hit search only shows a toast, so the adapter from the first search stays in
        // place.
        StandIn.waitUntil(() -> "目前查無相關點位資料".equals(ShadowToast.getTextOfLatestToast()));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("醫護站", next(WpaMapNavigationDetailActivity.class).getStringExtra("infoTitle"));
    }

    /** A search hit's expanded map shows the water park's tiles with the camera and back-to-target on the hit. */
    @Test
    public void expandedMapOfASearchHitShowsItOnTheWaterPark() {
        WpaMapSearchListActivity search = Robolectric.buildActivity(WpaMapSearchListActivity.class).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        box.setText("醫護");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WpaMapNavigationDetailActivity detail = Robolectric.buildActivity(WpaMapNavigationDetailActivity.class,
                next(WpaMapNavigationDetailActivity.class)).setup().get();
        // The returned map is not kept. The call waits until the detail's map is ready before
        // showExpand is clicked.
        StandIn.mapOf(detail);
        detail.findViewById(R.id.showExpand).performClick();
        WpaMapExpandDetailActivity expand = Robolectric.buildActivity(WpaMapExpandDetailActivity.class,
                next(WpaMapExpandDetailActivity.class)).setup().get();
        GoogleMap map = StandIn.mapOf(expand);
        // Tile x=3, y=5, zoom=17 gives a URL ending tile/17/5/3, which is zoom, then y, then x.
        assertTrue(((UrlTileProvider) map.getTileOverlays().get(0).getTileProvider()).getTileUrl(3, 5, 17).toString()
                .endsWith("/WaterTile_512/MapServer/tile/17/5/3"));
        // The expanded map opens centred on the hit with its info window showing.
        assertEquals(new LatLng(25.01301, 121.53105), map.getCameraPosition().target);
        assertEquals("醫護站", map.getInfoWindowMarker().getTitle());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.01200, 121.53200), 17f));
        expand.findViewById(R.id.zooPoint).performClick();
        // The zooPoint click moves the camera through posted work, so the main looper is idled
        // before the camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(25.01301, 121.53105), map.getCameraPosition().target);
    }

    /** The point's detail map lets the user pan inside the park and brings a pan outside it back to the point. */
    @Test
    public void pointDetailMapStaysOverTheWaterPark() {
        WpaMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.mapNavigationTitleBarImage).performClick();
        map.findViewById(R.id.machine).performClick();
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        googleMap.clickInfoWindow(googleMap.getMarkers().get(0));
        WpaMapNavigationDetailActivity detail = Robolectric.buildActivity(WpaMapNavigationDetailActivity.class,
                next(WpaMapNavigationDetailActivity.class)).setup().get();
        GoogleMap detailMap = StandIn.mapOf(detail);
        // The detail map starts on the drinking fountain's point.
        assertEquals(25.01080, detailMap.getCameraPosition().target.latitude, 1e-9);

        detailMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.01200, 121.53200), 17f));
        shadowOf(Looper.getMainLooper()).idle();
        // A pan to a spot inside the park is kept as made, with zoom 17.
        assertEquals(25.01200, detailMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17f, detailMap.getCameraPosition().zoom, 0);

        detailMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.99431, 121.58515), 12f));
        shadowOf(Looper.getMainLooper()).idle();
        // A pan to 24.99431, 121.58515 at zoom 12 is outside the park, so the camera returns to
        // the point at zoom 15.
        assertEquals(25.01080, detailMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.53370, detailMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, detailMap.getCameraPosition().zoom, 0);
    }

    // ---- helpers ----

    /** The map's place menu, its first sub-category: the dialog listing the tourist spots. */
    private static Dialog touristSpots(WpaMapNavigationActivity map) {
        // Opens the menu, taps the place category, and picks its first sub-category. It then waits
        // for the spots dialog, which is the one with orderByName.
        map.findViewById(R.id.mapNavigationTitleBarImage).performClick();
        map.findViewById(R.id.place).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView subs = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        subs.performItemClick(subs.getAdapter().getView(0, null, subs), 0, 0);
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.orderByName) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The park map as the hub opens it. */
    private static WpaMapNavigationActivity openMap() {
        WpaMapNavigationActivity map = Robolectric.buildActivity(WpaMapNavigationActivity.class).setup().get();
        // Idling the main looper runs the work posted while the activity was created.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static GoogleMap mapOf(WpaMapNavigationActivity activity) {
        // A one-element array lets the callback lambda store the map. The test polls until the
        // callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.googleMap)).getMapAsync(m -> map[0] = m);
        StandIn.waitUntil(() -> map[0] != null);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The first text of each row. */
    private static List<String> firstTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called with a null convert view, so every row is inflated fresh and none
            // of the views on screen are reused.
            rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return rows;
    }
}
