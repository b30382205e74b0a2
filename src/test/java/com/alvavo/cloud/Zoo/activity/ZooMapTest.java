/*
 * Drives ZooMapNavigationActivity under Robolectric and checks what it puts on the GoogleMap: tile
 * overlays, markers, polylines and camera. Every map is reached through mapIntent. That helper
 * starts ZooMainActivity, waits for the park data download, confirms its dialog and captures the
 * intent the zoo screen then starts, so each test sees the map exactly as that screen opens it.
 * StandIn.start runs once per class and StandIn.reset after each test. atTheGate grants location
 * and sets a last known fix before every test. The helpers turn map and list state into plain
 * strings and lists so the assertions compare values.
 */
package com.alvavo.cloud.Zoo.activity;

import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.Zoo.vo.ZooCalendarData;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.StandInServer;

/** The park map: pavilions, service points by category, the night map, themed routes, staying over the park. */
@RunWith(RobolectricTestRunner.class)
public class ZooMapTest {

    /**
     * Shared by every shadowOf call in a test; a fresh test instance gets it again for each test
     * method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Static and run once for the whole class; per-test cleanup is left to tearDown.
        StandIn.start();
    }

    /** A visitor at the zoo's gate who lets the app use the location. */
    @Before
    public void atTheGate() {
        // Both permissions are granted before each test so the map's location path runs; the
        // calendar test revokes them again by calling denyPermissions inside the test, after this
        // has run.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The camera test expects the my-location button to move the camera to exactly this fix,
        // so this point must count as inside the park.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location(24.9988, 121.5811));
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so seed edits and recorded requests from
        // one test do not reach the next.
        StandIn.reset();
    }

    @Test
    public void firstMapShowsTheReadmeThenTheParkTilesAndPavilionsWhichOpenTheirAnimals() {
        // The readme flag is not preset here, so the first-visit readme shows and no pavilion
        // markers exist yet.
        ZooMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        assertEquals(View.VISIBLE, map.findViewById(R.id.readmeLayout).getVisibility());
        assertTrue(googleMap.getMarkers().isEmpty());

        map.findViewById(R.id.closeReadme).performClick();
        // Lets the work posted by the close click run before the readme's visibility and the
        // markers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.readmeLayout).getVisibility());
        // Closing stores the flag as false; openReadMap presets the same value to skip the readme.
        assertEquals(false, ProfileStorageUtil.getInstance().getZooReadme());
        // tileUrl asks for x=3, y=5, zoom=17, and the park provider builds the path as zoom/y/x,
        // giving 17/5/3.
        assertEquals("http://arcgis.tpgos.gov.taipei/arcgis/rest/services/GWH3857/ZooTile_512_Gate/MapServer/tile/17/5/3",
                tileUrl(googleMap, 0));
        assertEquals(List.of("臺灣動物區", "非洲動物區", "教育中心", "大貓熊館", "無尾熊館", "企鵝館", "穿山甲特展"), titles(googleMap));
        // The park's default view: the centre latitude, zoom 15.3 and bearing 146.5, which turns
        // the map to the park's layout.
        CameraPosition camera = googleMap.getCameraPosition();
        assertEquals(24.994314, camera.target.latitude, 1e-9);
        assertEquals(15.3f, camera.zoom, 1e-6);
        assertEquals(146.5f, camera.bearing, 1e-6);
        // The first pavilion's info window is opened automatically.
        assertEquals("臺灣動物區", googleMap.getInfoWindowMarker().getTitle());

        // A pavilion's info window opens its animal list, passing the marker title as "title".
        googleMap.clickInfoWindow(marker(googleMap, "大貓熊館"));
        Intent animals = next(ZooMapAnimalListActivity.class);
        assertEquals("大貓熊館", animals.getStringExtra("title"));
    }

    @Test
    public void serviceCategoryShowsItsPointsAsColouredMarkersThatOpenTheirDetailAndStreetView() {
        ZooMapNavigationActivity map = openReadMap();
        GoogleMap googleMap = mapOf(map);
        // Opening the menu shows the mask; picking a subcategory later hides it again.
        map.findViewById(R.id.zooMenu).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.maskView).getVisibility());
        map.findViewById(R.id.desk).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("諮詢售票", ((TextView) choose.findViewById(R.id.title)).getText().toString());
        ListView subcategories = choose.findViewById(R.id.listview);
        assertEquals(List.of("售票口", "服務台"), rows(subcategories));
        // Row 0 is the first subcategory; the view comes from the adapter because performItemClick
        // needs a row view.
        subcategories.performItemClick(subcategories.getAdapter().getView(0, null, subcategories), 0, 0);

        // Points load asynchronously, so the test waits for the single marker, then checks that
        // the first subcategory fetched the D01 points exactly once.
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        assertEquals(1, StandInServer.requestsTo("/zoo/map/desk/D01/services/poi").size());
        assertEquals(View.GONE, map.findViewById(R.id.maskView).getVisibility());
        Marker booth = googleMap.getMarkers().get(0);
        // The marker's title and snippet are joined with one space to compare both at once.
        assertEquals("大門售票口 全票60元", booth.getTitle() + " " + booth.getSnippet());
        assertEquals(R.drawable.marker_blue, booth.getIcon().getResourceId());
        assertEquals(booth, googleMap.getInfoWindowMarker());

        googleMap.clickInfoWindow(booth);
        Intent open = next(ZooMapNavigationDetailActivity.class);
        // "N" makes the detail screen hide its expand control, as asserted below.
        assertEquals("N", open.getStringExtra("showExpand"));
        assertEquals("大門售票口", open.getStringExtra("infoTitle"));
        // The captured intent is built into a real detail activity so its screen is checked with
        // the same extras.
        ZooMapNavigationDetailActivity detail = Robolectric.buildActivity(ZooMapNavigationDetailActivity.class, open).setup().get();
        // Images arrive asynchronously; one child in imageLayout means the point's single image
        // was added.
        StandIn.waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.imageLayout)).getChildCount() == 1);
        assertEquals("大門售票口", text(detail, R.id.title));
        // The category line is "category > subcategory".
        assertEquals("諮詢售票 > 售票口", text(detail, R.id.category_name));
        assertEquals("園區大門", text(detail, R.id.location));
        assertEquals(View.GONE, detail.findViewById(R.id.showExpand).getVisibility());
        assertEquals("大門售票口", mapOf(detail).getMarkers().get(0).getTitle());
        detail.findViewById(R.id.activeRelation).performClick();
        next(ZooGuestPayActivity.class);

        detail.findViewById(R.id.streetView).performClick();
        Intent street = next(ZooMapStreetViewActivity.class);
        ZooMapStreetViewActivity streetView = Robolectric.buildActivity(ZooMapStreetViewActivity.class, street).setup().get();
        assertEquals("大門售票口", text(streetView, R.id.title));
        // The street-view page embeds the point's coordinates from the detail intent as
        // "LatLng(lat, lng)"; formatting with %f under Locale.US gives six decimals and a '.'
        // separator, matching the page text.
        assertTrue(shadowOf((WebView) streetView.findViewById(R.id.webView)).getLastLoadData().data.contains(String.format(
                Locale.US, "LatLng(%f, %f)", open.getDoubleExtra("lat", 0), open.getDoubleExtra("lng", 0))));
    }

    @Test
    public void nightOpeningSwapsTheParkTilesForTheNightMap() {
        ZooMapNavigationActivity map = openReadMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.zooMenu).performClick();
        map.findViewById(R.id.infrastructure).performClick();
        ListView subcategories = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(List.of("哺乳室", "寄物櫃", "夜間開放"), rows(subcategories));
        // Index 2 is the third subcategory, the night opening.
        subcategories.performItemClick(subcategories.getAdapter().getView(2, null, subcategories), 2, 2);

        // Still exactly one overlay: the night tiles replace the park tiles instead of stacking on
        // them, and that provider takes zoom, x and y as query parameters.
        assertEquals(1, googleMap.getTileOverlays().size());
        assertEquals("http://tile.tpgos.alvavo.gov.tw:8080/geoserver/gwc/service/gmaps?layers=tpzoo:G97_A_ZOMAP1RN_T_512&format=image/png&zoom=17&x=3&y=5",
                tileUrl(googleMap, 0));
        // Both night-area markers arrive asynchronously; each must carry the same title and the
        // yellow icon.
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 2);
        for (Marker m : googleMap.getMarkers()) {
            assertEquals("夜間開放區", m.getTitle());
            assertEquals(R.drawable.marker_yellow, m.getIcon().getResourceId());
        }
    }

    @Test
    public void themedRouteDrawsItsLineAndNumberedStopsThatOpenThePavilion() {
        ZooMapNavigationActivity map = openReadMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.zooMenu).performClick();
        map.findViewById(R.id.route).performClick();
        // The route list loads from the server before its dialog appears.
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog routes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("臺灣特有種之旅", "貓熊與企鵝"), List.of(shadowOf(routes).getItems()).stream().map(Object::toString).toList());
        // Item 0 is the first route, whose content comes from R01, fetched once.
        shadowOf(routes).clickOnItem(0);

        StandIn.waitUntil(() -> googleMap.getPolylines().size() == 1);
        assertEquals(1, StandInServer.requestsTo("/zoo/map/travel/route/R01/content").size());
        Polyline line = googleMap.getPolylines().get(0);
        // The route line has 5 points, is red and sits at z-index 5.
        assertEquals(5, line.getPoints().size());
        assertEquals(Color.RED, line.getColor());
        assertEquals(5f, line.getZIndex(), 0);
        List<String> stops = new ArrayList<>();
        // Marker i must carry number icon i+1; stops.size() works as the counter because it grows
        // by one after each check. With only four icons, a fifth marker would throw
        // ArrayIndexOutOfBoundsException.
        int[] numbers = {R.drawable.zoo_navigation_1, R.drawable.zoo_navigation_2, R.drawable.zoo_navigation_3, R.drawable.zoo_navigation_4};
        for (Marker m : googleMap.getMarkers()) {
            assertEquals(numbers[stops.size()], m.getIcon().getResourceId());
            stops.add(m.getTitle() + "/" + m.getSnippet());
        }
        assertEquals(List.of("教育中心/館區", "臺灣動物區/館區", "石虎觀察點/景點", "穿山甲特展/館區"), stops);

        // A stop whose snippet marks a pavilion with animals opens the animal list.
        googleMap.clickInfoWindow(marker(googleMap, "臺灣動物區"));
        assertEquals("臺灣動物區", next(ZooMapAnimalListActivity.class).getStringExtra("title"));
        // The education centre instead opens the area detail, with pavilion_id "9".
        googleMap.clickInfoWindow(marker(googleMap, "教育中心"));
        assertEquals("9", next(ZooAreaInfoDetailActivity.class).getStringExtra("pavilion_id"));
        // A scenic-spot stop starts no activity at all.
        googleMap.clickInfoWindow(marker(googleMap, "石虎觀察點"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cameraIsKeptOverTheParkAndMyLocationButtonWorksOnlyInsideIt() {
        ZooMapNavigationActivity map = openReadMap();
        GoogleMap googleMap = mapOf(map);
        // The camera is moved far outside the park at zoom 12. After the looper idles, the app has
        // pulled it back to the park centre at zoom 15.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.0478, 121.5170), 12f));
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = googleMap.getCameraPosition();
        assertEquals(24.994314, camera.target.latitude, 1e-9);
        assertEquals(121.5851516, camera.target.longitude, 1e-9);
        assertEquals(15f, camera.zoom, 1e-6);

        // Inside the park, the button centres the camera on the last known fix set in atTheGate.
        map.findViewById(R.id.getCurrentLocation).performClick();
        assertEquals(24.9988, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.5811, googleMap.getCameraPosition().target.longitude, 1e-9);

        // A new fix outside the park is delivered and the looper idled so the app's listener
        // receives it. The button then only warns, and the camera stays on the previous fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(25.0340, 121.5645));
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.getCurrentLocation).performClick();
        AlertDialog outside = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的位置不在動物園地圖範圍！", shadowOf(outside).getMessage().toString());
        assertEquals(24.9988, googleMap.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void mapFromTheCalendarWithoutLocationShowsTheParkAndEventsThenOnlyTheChosenPoints() {
        // Without location and with the readme skipped, the map must still open with its tiles and
        // default camera.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProfileStorageUtil.getInstance().setZooReadme(false);
        Intent open = mapIntent();
        // isFromCal with one calendar event, parsed from JSON with a single coordinate, adds that
        // event's marker after the seven pavilions.
        open.putExtra("isFromCal", true);
        open.putExtra("calDataList", new ArrayList<>(List.of(new Gson().fromJson("{\"title_name\": \"企鵝餵食秀\", \"location\": \"企鵝館\", "
                + "\"point_color\": \"blue\", \"coordinate\": [{\"latitude\": 24.9925, \"longitude\": 121.5857}]}", ZooCalendarData.class))));
        ZooMapNavigationActivity map = Robolectric.buildActivity(ZooMapNavigationActivity.class, open).setup().get();
        GoogleMap googleMap = mapOf(map);
        assertEquals(1, googleMap.getTileOverlays().size());
        assertEquals(24.994314, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(List.of("臺灣動物區", "非洲動物區", "教育中心", "大貓熊館", "無尾熊館", "企鵝館", "穿山甲特展", "企鵝餵食秀"), titles(googleMap));
        googleMap.clickInfoWindow(marker(googleMap, "大貓熊館"));
        assertEquals("大貓熊館", next(ZooMapAnimalListActivity.class).getStringExtra("title"));

        map.findViewById(R.id.zooMenu).performClick();
        map.findViewById(R.id.desk).performClick();
        ListView subcategories = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        subcategories.performItemClick(subcategories.getAdapter().getView(0, null, subcategories), 0, 0);
        // The wait needs both the request and the new marker, because the request is recorded
        // before the markers are drawn. Afterwards only the chosen points remain; pavilions and
        // the event are cleared.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/map/desk/D01/services/poi").size() == 1 && titles(googleMap).contains("大門售票口"));
        assertEquals(List.of("大門售票口"), titles(googleMap));
    }

    // ---- helpers ----

    private static Location location(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Gives the fix a current timestamp instead of zero.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** The map as the zoo screen opens it for a returning visitor who has seen the readme. */
    private ZooMapNavigationActivity openReadMap() {
        // With the readme already seen, the pavilions load at once; waiting for any marker ensures
        // the map is populated before a test starts.
        ProfileStorageUtil.getInstance().setZooReadme(false);
        ZooMapNavigationActivity map = openMap();
        StandIn.waitUntil(() -> !mapOf(map).getMarkers().isEmpty());
        return map;
    }

    /** Downloads the park data, confirms it as current (the zoo screen's first map tap) and opens the map. */
    private ZooMapNavigationActivity openMap() {
        return Robolectric.buildActivity(ZooMapNavigationActivity.class, mapIntent()).setup().get();
    }

    /** The intent with which the zoo screen opens the map, once the park data is downloaded and confirmed. */
    private Intent mapIntent() {
        // The zoo screen's startup stores the version name "17.0"; waiting for it ensures that
        // startup finished before the map button is tapped.
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        // The first tap asks to download the park data. The positive button confirms it, and the
        // wait lasts until the update endpoint has been requested twice.
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2);
        // Clears the confirm dialog, so later waits on getLatestAlertDialog only see dialogs the
        // map itself opens.
        ShadowAlertDialog.reset();
        // The second tap, with data now current, starts the map; next returns that intent.
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        return next(ZooMapNavigationActivity.class);
    }

    private static String tileUrl(GoogleMap map, int i) {
        // Arguments are x=3, y=5, zoom=17 for every tile URL asserted in this class.
        return ((UrlTileProvider) map.getTileOverlays().get(i).getTileProvider()).getTileUrl(3, 5, 17).toString();
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * Returns the first marker with that title; a missing one fails the test and names the title.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The texts of each row, joined by spaces. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The texts of each row's views are joined with single spaces, one string per adapter
            // row.
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
