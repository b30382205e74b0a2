/*
 * Drives the zoo app's animal-finding screens end to end under Robolectric against StandInServer,
 * checking both what the screens show and which server paths were requested. Each screen is built
 * by hand from the intent the previous one started, which next(...) returns for a given activity
 * class. The map tests go through openMap, which answers the park-data prompt before the map can
 * open. They also go through pickFromSpeciesList, which runs the species screen and returns its
 * result to the map. The server is started once for the class, the visitor's location is set
 * before each test, and StandIn is reset after each.
 */
package com.alvavo.cloud.Zoo.activity;

import static com.alvavo.cloud.StandIn.mapOf;
import static com.alvavo.cloud.StandIn.next;
import static com.alvavo.cloud.StandIn.text;
import static com.alvavo.cloud.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.Zoo.GoogleMapUtil;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** Finding animals: near me on the map, in a pavilion, by keyword; and reading about one. */
@RunWith(RobolectricTestRunner.class)
public class ZooAnimalTest {

    /**
     * Robolectric's application, used as the context for hand-built intents and, through its
     * shadow, to read activities started outside next(...).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Started once for the whole class; tearDown resets it after each test instead of starting
        // it again.
        StandIn.start();
    }

    /** A visitor at the zoo's gate who lets the app use the location. */
    @Before
    public void atTheGate() {
        // Latitude first, then longitude; the server paths asserted below carry them the other way
        // round, as in .../121.5811/24.9988/name.
        StandIn.locatedAt(24.9988, 121.5811);
    }

    @After
    public void tearDown() {
        // Undoes what each test set up, so the per-test request counts asserted with
        // requestsTo(...).size() do not carry over.
        StandIn.reset();
    }

    @Test
    public void animalsNearMeListsPavilionsByDistanceAndPutsTheChosenAnimalOnTheMap() {
        ZooMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.zooMenu).performClick();
        map.findViewById(R.id.animal).performClick();
        // Waiting for a view inside the dialog, not just for any dialog, ensures its layout is in
        // place before title and list are read.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.orderByDistance) != null);
        Dialog pavilions = ShadowDialog.getLatestDialog();
        assertEquals("動物探索", ((TextView) pavilions.findViewById(R.id.title)).getText().toString());
        // Opening the dialog makes exactly one request, ordered by name, at the visitor's
        // longitude and latitude.
        assertEquals(1, StandInServer.requestsTo("/zoo/map/animal/121.5811/24.9988/name").size());
        ListView list = pavilions.findViewById(R.id.listview);
        assertEquals(6, list.getAdapter().getCount());

        pavilions.findViewById(R.id.orderByDistance).performClick();
        // rows() joins each row's texts with a space, so after the distance reorder the nearest
        // pavilion reads "name 146m" and comes first, 297m second.
        StandIn.waitUntil(() -> rows(list).get(0).equals("無尾熊館 146m"));
        assertEquals("大貓熊館 297m", rows(list).get(1));
        // The row view comes from the adapter itself so the item-click listener receives a real
        // row at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The map starts the species list with the pavilion's name and id as extras; both feed the
        // POI request later.
        Intent choose = next(ZooMapPlantAndAnimalListActivity.class);
        assertEquals("無尾熊館", choose.getStringExtra("pavilion_name"));
        assertEquals("13", choose.getStringExtra("pavilion_id"));

        // That pavilion has more than one species, so the helper reorders by distance before
        // tapping the koala row.
        Intent result = pickFromSpeciesList(choose, "無尾熊 146m");
        assertEquals("A006", result.getStringExtra("c_id"));
        // Feeds the species list's result back to the map as the answer to the intent the map
        // started.
        shadowOf(map).receiveResult(choose, Activity.RESULT_OK, result);
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        // The marker is fetched by pavilion id 13 and species c_id A006, the two values carried by
        // the intents above.
        assertEquals(1, StandInServer.requestsTo("/zoo/map/animal/13/A006/poi").size());
        Marker koala = googleMap.getMarkers().get(0);
        assertEquals("無尾熊 只吃尤加利葉", koala.getTitle() + " " + koala.getSnippet());
        // The chosen marker's info window is already open without a tap, and the map's mask is
        // hidden.
        assertEquals(koala, googleMap.getInfoWindowMarker());
        assertEquals(View.GONE, map.findViewById(R.id.maskView).getVisibility());

        // Tapping the info window opens the detail screen. The distance travels as display text,
        // position as doubles, and the species through the static GoogleMapUtil.animalPlantData.
        googleMap.clickInfoWindow(koala);
        Intent detail = next(ZooMapNavigationDetaiForAnimalPlantlActivity.class);
        assertEquals("146m", detail.getStringExtra("dist"));
        assertEquals(24.9976, detail.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("無尾熊", GoogleMapUtil.animalPlantData.getChinese_name());
    }

    @Test
    public void aSpotShowingSeveralAnimalsOpensTheirListFirst() {
        ZooMapNavigationActivity map = openMap();
        GoogleMap googleMap = mapOf(map);
        map.findViewById(R.id.zooMenu).performClick();
        map.findViewById(R.id.animal).performClick();
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The row is found by its text because the name order is not asserted in this test.
        int row = rows(list).indexOf("臺灣動物區 386m");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent choose = next(ZooMapPlantAndAnimalListActivity.class);

        Intent result = pickFromSpeciesList(choose, "黑面琵鷺 397m");
        shadowOf(map).receiveResult(choose, Activity.RESULT_OK, result);
        StandIn.waitUntil(() -> googleMap.getMarkers().size() == 1);
        Marker pond = googleMap.getMarkers().get(0);
        // A spot holding several species gets a marker titled with the spot, not the chosen
        // species, with an empty snippet.
        assertEquals("水鳥池", pond.getTitle());
        assertEquals("", pond.getSnippet());
        // Tapping such a marker opens the multi-species list instead of the detail screen.
        googleMap.clickInfoWindow(pond);

        ZooMapPlantAndAnimalMultiListActivity animals = Robolectric.buildActivity(ZooMapPlantAndAnimalMultiListActivity.class,
                next(ZooMapPlantAndAnimalMultiListActivity.class)).setup().get();
        assertEquals("水鳥池", text(animals, R.id.title));
        ListView birds = animals.findViewById(R.id.listView);
        assertEquals(List.of("黑面琵鷺", "鴛鴦"), rows(birds));
        // Position 1 is the second bird; the detail then carries that bird's own coordinates, not
        // the spot's.
        birds.performItemClick(birds.getAdapter().getView(1, null, birds), 1, 1);
        Intent detail = next(ZooMapNavigationDetaiForAnimalPlantlActivity.class);
        assertEquals(24.9962, detail.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.5838, detail.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("鴛鴦", GoogleMapUtil.animalPlantData.getChinese_name());
    }

    @Test
    public void animalOfAPavilionShowsItsDetailPictureLinksAndAudioGuide() {
        // The main screen is built only for its start-up work; waiting for the stored version name
        // 17.0 lets that work finish before the pavilion list opens.
        Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup();
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        // The pavilion list is chosen by the title extra alone.
        Intent pavilion = new Intent(app, ZooMapAnimalListActivity.class).putExtra("title", "大貓熊館");
        ZooMapAnimalListActivity animals = Robolectric.buildActivity(ZooMapAnimalListActivity.class, pavilion).setup().get();
        ListView list = animals.findViewById(R.id.listView);
        assertEquals(List.of("大貓熊"), rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = next(ZooMapNavigationDetaiForAnimalPlantlActivity.class);
        // The tap fetches the species' content from the keyword POI path (A005, nav_6) before the
        // detail starts, and the started intent carries isList Y.
        assertEquals(1, StandInServer.requestsTo("/zoo/map/keyword/poi/A005/nav/nav_6/content").size());
        assertEquals("Y", open.getStringExtra("isList"));

        ZooMapNavigationDetaiForAnimalPlantlActivity detail = Robolectric.buildActivity(ZooMapNavigationDetaiForAnimalPlantlActivity.class, open).setup().get();
        // Waits for the one picture row, which shows the content has reached the screen.
        StandIn.waitUntil(() -> ((LinearLayout) detail.findViewById(R.id.imageLayout)).getChildCount() == 1);
        assertEquals("大貓熊 大貓熊館 熊貓 Giant Panda Ailuropoda melanoleuca", text(detail, R.id.title) + " " + text(detail, R.id.pavilion_name)
                + " " + text(detail, R.id.aliases) + " " + text(detail, R.id.english_name) + " " + text(detail, R.id.scientific_name));
        // The classification levels are shown one per line.
        assertEquals("脊索動物門\n哺乳綱\n食肉目\n熊科\n大貓熊屬", text(detail, R.id.kpcorfgs));
        // The modify date is built from the server's today, six days back at 14:30:00, so the
        // assertion holds on any run date.
        assertEquals(StandInServer.today().minusDays(6) + " 14:30:00", text(detail, R.id.modify_date));
        GoogleMap detailMap = mapOf(detail);
        assertEquals("大貓熊", detailMap.getMarkers().get(0).getTitle());
        assertEquals(24.9964, detailMap.getCameraPosition().target.latitude, 1e-9);

        ((LinearLayout) detail.findViewById(R.id.addPdfLayout)).getChildAt(0).findViewById(R.id.pdf_description).performClick();
        // PDF links are opened through a document-viewer URL prefix followed by the server's own
        // address.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + StandInServer.baseUrl() + "/stand-in/page/zoo-panda-pdf",
                next(ZooLinksWebViewActivity.class).getStringExtra("linkUrl"));
        detail.findViewById(R.id.adopt_species).performClick();
        assertEquals("http://www.zoo.gov.tw/adopt", next(ZooLinksWebViewActivity.class).getStringExtra("linkUrl"));
        ((LinearLayout) detail.findViewById(R.id.addVoiceLayout)).getChildAt(0).findViewById(R.id.voice_description).performClick();
        // Starting the audio guide shows the bottom player bar with the guide's name and a pause
        // button.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("大貓熊語音導覽", text(detail, R.id.voice_description1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPauseUrl).getVisibility());

        detail.findViewById(R.id.youtube).performClick();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("外部連結確認", shadowOf(leave).getTitle().toString());
        // On this confirm dialog, the negative button is the one that leaves for the external
        // link; idling the main looper lets the posted click work run.
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow because this is a view intent carrying a data URL,
        // not an intent for an app activity.
        assertEquals("https://www.youtube.com/watch?v=zoo-panda", shadowOf(app).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.showExpand).performClick();
        // The expanded map shows the same species with its snippet and its info window already
        // open.
        ZooMapExpandDetailActivity expand = Robolectric.buildActivity(ZooMapExpandDetailActivity.class, next(ZooMapExpandDetailActivity.class)).setup().get();
        GoogleMap big = mapOf(expand);
        assertEquals("大貓熊 以竹子為主食", big.getMarkers().get(0).getTitle() + " " + big.getMarkers().get(0).getSnippet());
        assertEquals(big.getMarkers().get(0), big.getInfoWindowMarker());
    }

    @Test
    public void keywordSearchListsAnimalsByNameOrDistanceAndOpensTheOneTapped() {
        ZooMapSearchListActivity search = Robolectric.buildActivity(ZooMapSearchListActivity.class, new Intent(app, ZooMapSearchListActivity.class)).setup().get();
        ListView list = search.findViewById(R.id.listView);
        search(search, "熊");
        StandIn.waitUntil(() -> list.getAdapter() != null);
        // The default order is by name, with the keyword first in the path and the location after
        // it.
        assertEquals(1, StandInServer.requestsTo("/zoo/map/keyword/熊/list/121.5811/24.9988/name").size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.orderByLayout).getVisibility());
        List<String> byName = rows(list);
        assertEquals(3, byName.size());
        // Name order is only checked by size and membership here, not by position.
        assertTrue(byName.containsAll(List.of("大貓熊 312m", "無尾熊 146m", "臺灣黑熊 400m")));

        search.findViewById(R.id.orderByDistance).performClick();
        // Both conditions are needed: the distance request must have been made and the list must
        // hold its rows, since the adapter still shows the name order until then.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/map/keyword/熊/list/121.5811/24.9988/distance").size() == 1
                && rows(list).get(0).startsWith("無尾熊"));
        assertEquals(List.of("無尾熊 146m", "大貓熊 312m", "臺灣黑熊 400m"), rows(list));
        // After the distance reorder, position 1 is the panda.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = next(ZooMapNavigationDetaiForAnimalPlantlActivity.class);
        // A search hit opens through the same content path as the pavilion list did for this
        // species.
        assertEquals(1, StandInServer.requestsTo("/zoo/map/keyword/poi/A005/nav/nav_6/content").size());
        assertEquals(24.9964, detail.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("大貓熊", GoogleMapUtil.animalPlantData.getChinese_name());
    }

    @Test
    public void keywordOfTwoWordsFindsTheAnimalByItsEnglishName() {
        ZooMapSearchListActivity search = Robolectric.buildActivity(ZooMapSearchListActivity.class, new Intent(app, ZooMapSearchListActivity.class)).setup().get();
        ListView list = search.findViewById(R.id.listView);
        // A two-word keyword with a space still reaches the server and matches the English name.
        search(search, "Black Bear");
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("臺灣黑熊 400m"), rows(list));
    }

    @Test
    public void keywordSearchOpensAServicePointAndSaysSoWhenNothingMatches() {
        ZooMapSearchListActivity search = Robolectric.buildActivity(ZooMapSearchListActivity.class, new Intent(app, ZooMapSearchListActivity.class)).setup().get();
        ListView list = search.findViewById(R.id.listView);
        search(search, "售票");
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("大門售票口 32m"), rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A service point opens the general detail screen, not the animal and plant one, through
        // its own S501 and nav_5 path.
        Intent open = next(ZooMapNavigationDetailActivity.class);
        assertEquals(1, StandInServer.requestsTo("/zoo/map/keyword/poi/S501/nav/nav_5/content").size());
        assertEquals("Y", open.getStringExtra("showExpand"));
        assertEquals("大門售票口", open.getStringExtra("infoTitle"));
        assertEquals(24.9989, open.getDoubleExtra("lat", 0), 1e-9);
        // The tapped point is also stored in the static GoogleMapUtil.markerList.
        assertEquals("大門售票口", GoogleMapUtil.markerList.get(0).getData().getTitle());

        // Reusing the same screen, a keyword with no match shows a toast instead of a list.
        search(search, "恐龍");
        StandIn.waitUntil(() -> "目前查無相關點位資料".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** The pavilion's species list (started for result by the map): the visitor taps the row, the list returns it. */
    private Intent pickFromSpeciesList(Intent open, String row) {
        // Built from the intent the map started for a result, so the returned intent can be passed
        // back to the map.
        ZooMapPlantAndAnimalListActivity species = Robolectric.buildActivity(ZooMapPlantAndAnimalListActivity.class, open).setup().get();
        // Advances the main looper by a second so work the screen posted with a delay runs before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = species.findViewById(R.id.listView);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The header joins the strTitle and pavilion_name extras with " > ".
        assertEquals(open.getStringExtra("strTitle") + " > " + open.getStringExtra("pavilion_name"), text(species, R.id.pavilion_name));
        // A one-row list is tapped as is; the reorder and its wait on the first row only make
        // sense with two or more rows.
        if (list.getAdapter().getCount() > 1) {
            species.findViewById(R.id.orderByDistance).performClick();
            StandIn.waitUntil(() -> StandInServer.requestsTo("/distance").size() == 1 && rows(list).get(0).equals(row));
        }
        // The wanted row must be in the list; it is looked up by text because position depends on
        // the order in use.
        int i = rows(list).indexOf(row);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // A tap finishes the screen with RESULT_OK, and the result intent is what the caller gives
        // back to the map.
        assertTrue(species.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(species).getResultCode());
        return shadowOf(species).getResultIntent();
    }

    /** The map as the zoo screen opens it for a returning visitor who has seen the readme. */
    private ZooMapNavigationActivity openMap() {
        // Marks the readme as already seen, so opening the map shows no readme.
        ProfileStorageUtil.getInstance().setZooReadme(false);
        ZooMainActivity zoo = Robolectric.buildActivity(ZooMainActivity.class, new Intent(app, ZooMainActivity.class)).setup().get();
        StandIn.waitUntil(() -> "17.0".equals(ProfileStorageUtil.getInstance().getAppVersionName()));
        // The first tap finds the park data out of date and asks to update; the positive button
        // starts the update, which makes two requests.
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        StandIn.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/zoo/brief/area_info_manual_update").size() == 2);
        // Clears the recorded alert dialogs, so later lookups of the latest alert dialog do not
        // find this prompt.
        ShadowAlertDialog.reset();
        // With the data now current, the second tap starts the map.
        zoo.findViewById(R.id.zooMapNavigation).performClick();
        ZooMapNavigationActivity map = Robolectric.buildActivity(ZooMapNavigationActivity.class, next(ZooMapNavigationActivity.class)).setup().get();
        // The map is returned only once it shows markers.
        StandIn.waitUntil(() -> !mapOf(map).getMarkers().isEmpty());
        return map;
    }

    private static void search(ZooMapSearchListActivity search, String keyword) {
        EditText field = search.findViewById(R.id.searchText);
        field.setText(keyword);
        // Acts as the keyboard's search key, which is what starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of each row, joined by spaces. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // For example, a pavilion row reads "無尾熊館 146m".
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }
}
