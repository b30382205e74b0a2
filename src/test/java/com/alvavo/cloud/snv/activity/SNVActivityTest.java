/*
 * Exercises the nearby-facility map activity against the StandIn server and the map that mapOf
 * returns. A test opens the activity bare, which shows the category grid, or with a getCategory
 * extra, which goes straight to results. It picks a category and waits until markers, polygons or
 * list rows reach the expected counts. Each search is a recorded request to a poi2019 path, and
 * the test asserts its form fields: category, data type, distance, record cap and coordinates.
 * Marker titles and icon resources show the order and state the activity derived from the reply,
 * and list rows are built through the adapter by row.
 */
package com.alvavo.cloud.snv.activity;

import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** The nearby-facility map: categories from the grid, YouBike and Wi-Fi from the home, sub-types, search here, rally areas. */
@RunWith(RobolectricTestRunner.class)
public class SNVActivityTest {

    /** Where the device is: the city-hall bus station (seed/snv.json places its facilities around it). */
    static final double LAT = 25.0330;
    /**
     * LAT and LNG are compared with the lat and lng form fields to within 1e-9, and the
     * search-here test moves the camera relative to them.
     */
    static final double LNG = 121.5654;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void gps() {
        fix(app, LAT, LNG);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void homeMapImageOpensTheGridAndACategoryListsNearbyPlacesNearestFirst() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home map image starts SNVActivity with no category, which shows the grid and keeps
        // the result panel hidden.
        home.findViewById(R.id.content_main_map_service_image).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SNVActivity.class.getName(), open.getComponent().getClassName());

        SNVActivity snv = Robolectric.buildActivity(SNVActivity.class, open).setup().get();
        GoogleMap map = mapOf(snv);
        StandIn.waitUntil(() -> snv.findViewById(R.id.snv_search_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, snv.findViewById(R.id.snv_content_layout).getVisibility());

        // choose taps a grid position, so tests depend on the grid adapter's order; the trailing
        // labels name the tile at each position.
        choose(snv, 6); // 公廁
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        // Waits for both an adapter and three markers, since rows are built from the adapter and
        // titles read from the markers.
        StandIn.waitUntil(() -> list.getAdapter() != null && map.getMarkers().size() == 3);

        // The first request asks within 1000 with a cap of 500 records; "null" here means dataType
        // was absent or sent as the text null, this category having no sub-types.
        Map<String, String> form = StandInServer.requestsTo("/snv/distance/lnglat/poi2019").get(0).params();
        assertEquals("Toilets null 1000 500", form.get("categoryId") + " " + form.get("dataType") + " "
                + form.get("distance") + " " + form.get("recordMax"));
        assertEquals(LAT, Double.parseDouble(form.get("lat")), 1e-9);
        assertEquals(LNG, Double.parseDouble(form.get("lng")), 1e-9);
        assertEquals("公廁", text(snv.getWindow().getDecorView(), R.id.snv_close_text));
        // Marker titles follow the nearest-first order, matching the first row's title below.
        assertEquals(List.of("市府轉運站公廁", "信義廣場公廁", "松壽公園公廁"), markerTitles(map));
        assertEquals(R.drawable.snv_toilet_mark_icon, map.getMarkers().get(0).getIcon().getResourceId());
        View first = row(list, 0);
        assertEquals("市府轉運站公廁", text(first, R.id.snv_normal_title));
        assertEquals("臺北市信義區忠孝東路五段6號B1", text(first, R.id.snv_normal_sub_title));
        // A row with no remark hides its remark layout.
        assertEquals(View.GONE, first.findViewById(R.id.snv_normal_remark_layout).getVisibility());

        first.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SnvItemContentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries category id, row id and the distance text exactly as the row
        // shows it.
        assertEquals("Toilets T001 " + text(first, R.id.snv_normal_distance), detail.getStringExtra("snvCategoryId")
                + " " + detail.getStringExtra("rowID") + " " + detail.getStringExtra("distance"));

        // Closing the result returns to the grid and removes every marker.
        snv.findViewById(R.id.snv_close_layout).performClick();
        assertEquals(View.VISIBLE, snv.findViewById(R.id.snv_search_layout).getVisibility());
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void youBikeTileListsStationsWithBikesAndDocks() {
        // Category 3 opens straight into YouBike results; opened with a category, the close bar
        // stays hidden.
        SNVActivity snv = open(3);
        GoogleMap map = mapOf(snv);
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        StandIn.waitUntil(() -> list.getAdapter() != null && map.getMarkers().size() == 4);

        assertEquals("YouBike", StandInServer.requestsTo("/poi2019").get(0).params().get("categoryId"));
        assertEquals(List.of("YouBike2.0_市府轉運站", "YouBike2.0_信義廣場", "YouBike2.0_信義國小", "YouBike2.0_松智公園"),
                markerTitles(map));
        // One icon per station in marker order, green, yellow, red and gray, matching rows 0 to 3
        // below: bikes and docks, no bikes to rent, no free dock, and stopped.
        assertEquals(List.of(R.drawable.snv_bike_green_icon, R.drawable.snv_bike_yellow_icon, R.drawable.snv_bike_red_icon,
                R.drawable.snv_bike_gray_icon), markerIcons(map));
        assertEquals(View.GONE, snv.findViewById(R.id.snv_close_layout).getVisibility());

        View station = row(list, 0);
        // Row 0 shows 8 and 12 in its two space fields.
        assertEquals("8 12", text(station, R.id.snv_dynamic_remark_parking_space) + " "
                + text(station, R.id.snv_dynamic_sub_remark_parking_space));
        assertEquals(app.getString(R.string.snv_no_rent), text(row(list, 1), R.id.snv_dynamic_remark_status));
        assertEquals(app.getString(R.string.snv_no_parking), text(row(list, 2), R.id.snv_dynamic_sub_remark_status));
        assertEquals(app.getString(R.string.snv_stop), text(row(list, 3), R.id.snv_dynamic_remark_status));

        // The info image starts the category's own info screen: UbkInfoActivity here,
        // TfsInfoActivity for Wi-Fi and PriInfoActivity for parking.
        snv.findViewById(R.id.snv_content_info_image).performClick();
        assertEquals(UbkInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiEntryListsHotSpotsWithTheirState() {
        // Category 13 opens the Wi-Fi results, which request FreeWiFi.
        SNVActivity snv = open(13);
        GoogleMap map = mapOf(snv);
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        StandIn.waitUntil(() -> list.getAdapter() != null && map.getMarkers().size() == 4);

        assertEquals("FreeWiFi", StandInServer.requestsTo("/poi2019").get(0).params().get("categoryId"));
        assertEquals(List.of("市府轉運站候車區", "信義廣場", "松壽公園", "市政大樓1樓大廳"), markerTitles(map));
        // Icons mark each spot's kind and state; row 2, the third marker, is the one under repair
        // and shows 維修中.
        assertEquals(List.of(R.drawable.snv_wifi_outside_mark_icon, R.drawable.snv_wifi_outside_mark_icon,
                R.drawable.snv_wifi_fix_mark_icon, R.drawable.snv_wifi_inside_mark_icon), markerIcons(map));
        View spot = row(list, 2);
        assertEquals(app.getString(R.string.snv_wifi_title) + " 維修中", text(spot, R.id.snv_normal_mark_title) + " "
                + text(spot, R.id.snv_normal_mark));

        snv.findViewById(R.id.snv_content_info_image).performClick();
        assertEquals(TfsInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subTypeChipsNarrowTheSearchToTheTypesLeftChosen() {
        SNVActivity snv = openGrid();
        GoogleMap map = mapOf(snv);
        choose(snv, 7); // 飲水設施
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        StandIn.waitUntil(() -> list.getAdapter() != null && map.getMarkers().size() == 3);
        // With two sub-types chosen, the first request lists both as dataType [1,2].
        assertEquals("[1,2]", StandInServer.requestsTo("/poi2019").get(0).params().get("dataType"));
        // While several sub-types are chosen the distance title is prefixed with the row's type
        // name; with one type left the prefix goes, as checked after the chip click.
        assertEquals("飲水台 " + app.getString(R.string.snv_distance), text(row(list, 0), R.id.snv_normal_distance_title));

        RecyclerView chips = snv.findViewById(R.id.snv_data_type_recycler);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(2, chips.getAdapter().getItemCount());
        View drinkingFountain = row(chips, 0);
        assertEquals("飲水機", text(drinkingFountain, R.id.snv_data_type_text));
        // Tapping chip 0 drops type 1, so the second request sends [2] and one place comes back.
        drinkingFountain.performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/poi2019").size() == 2 && list.getAdapter().getItemCount() == 1
                && map.getMarkers().size() == 1);
        assertEquals("[2]", StandInServer.requestsTo("/poi2019").get(1).params().get("dataType"));
        assertEquals(List.of("信義廣場飲水台"), markerTitles(map));
        assertEquals(R.drawable.snv_water_foundtain_mark_icon, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(app.getString(R.string.snv_distance), text(row(list, 0), R.id.snv_normal_distance_title));

        // The last chosen type can't be dropped.
        row(chips, 1).performClick();
        // Idling lets any request the tap might post go out before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, StandInServer.requestsTo("/poi2019").size());
    }

    @Test
    public void searchHereAppearsFarFromTheLastSearchAndSearchesAroundTheMapCentre() {
        SNVActivity snv = openGrid();
        GoogleMap map = mapOf(snv);
        choose(snv, 6); // 公廁
        StandIn.waitUntil(() -> map.getMarkers().size() == 3);
        View searchHere = snv.findViewById(R.id.snv_refresh_layout);

        // 0.005 degrees of latitude is about 550 m north, too close to the last search for the
        // search-here button.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 0.005, LNG), 15));
        // Idling runs the map's camera callbacks before the button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, searchHere.getVisibility());

        // The park is 0.0274 degrees of longitude west, about 2.8 km at this latitude, far enough
        // to show the button.
        LatLng park = new LatLng(25.0310, 121.5380);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(park, 15));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, searchHere.getVisibility());

        searchHere.performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/poi2019").size() == 2 && map.getMarkers().size() == 1);
        Map<String, String> form = StandInServer.requestsTo("/poi2019").get(1).params();
        // The second search sends the camera target, not the device position, as lat and lng.
        assertEquals(park.latitude, Double.parseDouble(form.get("lat")), 1e-9);
        assertEquals(park.longitude, Double.parseDouble(form.get("lng")), 1e-9);
        assertEquals(List.of("大安森林公園公廁"), markerTitles(map));
        // After searching here, the button hides again.
        assertEquals(View.GONE, searchHere.getVisibility());
    }

    @Test
    public void todaysRallyCasesAreDrawnAsAreasAndYesterdaysAreLeftOut() {
        SNVActivity snv = openGrid();
        GoogleMap map = mapOf(snv);
        choose(snv, 16); // 今日集會遊行
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        // Two rows but three polygons, because one case can be drawn as several areas.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && map.getPolygons().size() == 3);

        assertTrue(map.getMarkers().isEmpty());
        // Nearest first: the parade (two areas, tagged with its row 0), then the assembly (row 1).
        List<Polygon> areas = map.getPolygons();
        // Each polygon's tag is the list row of its case, which ties areas to rows.
        assertEquals(List.of(0, 0, 1), List.of(areas.get(0).getTag(), areas.get(1).getTag(), areas.get(2).getTag()));
        // Points per area in drawing order: 4 and 3 for the parade, 4 for the assembly.
        assertEquals(List.of(4, 3, 4), List.of(areas.get(0).getPoints().size(), areas.get(1).getPoints().size(),
                areas.get(2).getPoints().size()));
        assertEquals(new LatLng(25.0370, 121.5640), areas.get(2).getPoints().get(0));
        View rally = row(list, 1);
        assertEquals("市府前廣場集會", text(rally, R.id.snv_normal_title));
        // The subtitle joins the polygon label, today's date from the server and the time span;
        // only two rows appear, so yesterday's case is not listed.
        assertEquals(app.getString(R.string.snv_polygon_data) + StandInServer.today() + " 14:00-17:00",
                text(rally, R.id.snv_normal_sub_title));
        // Area rows hide the distance layout.
        assertEquals(View.GONE, rally.findViewById(R.id.snv_normal_distance_layout).getVisibility());
    }

    @Test
    public void noPlaceNearbyShowsTheNoticeWithARetryOnlyFromTheGrid() {
        SNVActivity snv = openGrid();
        choose(snv, 14); // 狗便清潔袋: none in the seed
        View none = snv.findViewById(R.id.snv_search_no_layout);
        // The notice shows once the search returns no place.
        StandIn.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        View retry = snv.findViewById(R.id.snv_search_try_text);
        // Started from the grid, the notice offers a retry, and tapping it returns to the grid and
        // hides the notice.
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(View.VISIBLE, snv.findViewById(R.id.snv_search_layout).getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        // fix runs again mid-test, moving the device before the second activity is built.
        fix(app, 25.0800, 121.5200); // far from every YouBike station of the seed
        SNVActivity youBike = open(3);
        View noneThere = youBike.findViewById(R.id.snv_search_no_layout);
        StandIn.waitUntil(() -> noneThere.getVisibility() == View.VISIBLE);
        // Opened with a category, the same notice shows no retry.
        assertEquals(View.GONE, youBike.findViewById(R.id.snv_search_try_text).getVisibility());
    }

    @Test
    public void parkingLotRowsReadCarAndMotorbikeSpacesFromTheRemark() {
        SNVActivity snv = openGrid();
        GoogleMap map = mapOf(snv);
        choose(snv, 2); // 停車場
        RecyclerView list = snv.findViewById(R.id.snv_content_recycler);
        StandIn.waitUntil(() -> list.getAdapter() != null && map.getMarkers().size() == 2);

        // Two lots, green for the one with free spaces and red for the full one.
        assertEquals(List.of(R.drawable.snv_parking_green_icon, R.drawable.snv_parking_red_icon), markerIcons(map));
        View open = row(list, 0);
        // Car and motorbike counts, 120 and 35, come from the remark; the full lot shows 0 and
        // hides both the second field and its divider.
        assertEquals("120 35", text(open, R.id.snv_dynamic_remark_parking_space) + " "
                + text(open, R.id.snv_dynamic_sub_remark_parking_space));
        View full = row(list, 1);
        assertEquals("0", text(full, R.id.snv_dynamic_remark_parking_space));
        assertEquals(View.GONE, full.findViewById(R.id.snv_dynamic_sub_remark_layout).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.snv_dynamic_divider).getVisibility());

        snv.findViewById(R.id.snv_content_info_image).performClick();
        assertEquals(PriInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Grants location (and phone calls), puts the device at the given point, GPS on. */
    static void fix(Application app, double lat, double lng) {
        // The grant is made on the shared application, so it holds for every activity built
        // afterwards; locatedAt sets the position.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        StandIn.locatedAt(lat, lng);
    }

    /** The map as the grid or the menu opens it, with their getCategory extra. */
    private SNVActivity open(int category) {
        // getCategory is the extra the grid and menu pass; e.g. 3 opens YouBike and 13 Wi-Fi in
        // the tests above.
        Intent intent = new Intent(app, SNVActivity.class).putExtra("getCategory", category);
        return Robolectric.buildActivity(SNVActivity.class, intent).setup().get();
    }

    /** The map as the home's map image opens it, once the category grid shows. */
    private SNVActivity openGrid() {
        SNVActivity snv = Robolectric.buildActivity(SNVActivity.class, new Intent(app, SNVActivity.class)).setup().get();
        // The grid may show only after setup returns, so callers get the activity once it is
        // visible.
        StandIn.waitUntil(() -> snv.findViewById(R.id.snv_search_layout).getVisibility() == View.VISIBLE);
        return snv;
    }

    /** A tap on the grid's tile at the position. */
    private static void choose(SNVActivity snv, int position) {
        GridView grid = snv.findViewById(R.id.snv_bottom_sheet_search_gridView);
        // performItemClick needs a view, so the adapter makes one for the position, and the
        // position also serves as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Row i of a list, made and bound by its adapter as the list would show it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int i) {
        // A new holder is created and bound directly, so any index below getItemCount can be read
        // even if the list has not laid it out; clicks on it still run the listeners the adapter
        // set.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /**
     * Titles in the map's marker order, which the tests compare with the list order.
     */
    private static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * Icon resource ids in marker order, compared with the drawables expected for each state.
     */
    private static List<Integer> markerIcons(GoogleMap map) {
        List<Integer> icons = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            icons.add(m.getIcon().getResourceId());
        }
        return icons;
    }
}
