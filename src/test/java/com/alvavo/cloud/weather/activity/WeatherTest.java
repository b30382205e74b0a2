/*
 * Tests the weather screen under Robolectric against StandInServer, with the device's Geocoder
 * replaced by GeocoderAt so each test decides which address a fix resolves to. The district the
 * screen asks about comes from the stored favourite, the GPS fix and its address, the picker's
 * result, or the string-resource default, and each test checks which one won by reading the path
 * of the "/all" request. open builds the screen and waits for a new weather request and the filled
 * layout. fixAt and gpsOff set the location service and geocoder before the screen starts, because
 * the screen reads them during setup.
 */
package com.alvavo.cloud.weather.activity;

import static com.alvavo.cloud.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import stubs.server.StandInServer;

/** The weather screen: favourite district, GPS district, the district picker and the star. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.GeocoderAt.class)
public class WeatherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The request path the screen uses when it falls back to the default district from the string
     * resource.
     */
    private final String defaultArea = "/CSCP_API/wfp/area/" + app.getString(R.string.service_weather_default_select_area) + "/all";
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** The device's reverse geocoder: answers every position with the addresses a test gives. */
    @Implements(Geocoder.class)
    public static class GeocoderAt {
        /**
         * Starts empty, so an unset test gets no address for any fix.
         */
        static List<Address> found = new ArrayList<>();
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Kept so a test can check that the screen passed the fix's own coordinates to the
            // geocoder.
            asked = new double[]{lat, lng};
            return found;
        }
    }

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Clears the shadow's static state so one test's address and recorded coordinates cannot
        // reach the next test.
        GeocoderAt.found = new ArrayList<>();
        GeocoderAt.asked = null;
        StandIn.reset();
    }

    @Test
    public void toolbarAirBlockOpensTheFavouriteDistrictsWeather() {
        // The favourite is stored before the home screen opens, so the weather screen reads it
        // when it starts.
        ProfileStorageUtil.getInstance().setWeatherFavoriteArea("中山區");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops anything the home screen started during setup, so the next started activity is the
        // one the click starts.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.aqi_uvi_layout).performClick();
        WeatherActivity screen = open(shadowOf(app).getNextStartedActivity());

        // The first weather request names the favourite district, not the default.
        assertEquals("/CSCP_API/wfp/area/中山區/all", StandInServer.requestsTo("/all").get(0).path());
        assertEquals("中山區 72 52 普通", text(screen, R.id.area_name) + " " + text(screen, R.id.humidity_value) + " "
                + text(screen, R.id.aqi_value) + " " + text(screen, R.id.aqi_desc));
        // The temperature is shown with one decimal place, e.g. "23.4".
        assertTrue(text(screen, R.id.temperature_value).matches("\\d+\\.\\d"));
        // The star is filled because the shown district is the stored favourite.
        assertEquals(R.drawable.icon_star_selected, star(screen));

        RecyclerView week = screen.findViewById(R.id.one_week_recycle_view);
        assertEquals(7, week.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only returns rows that have been laid out; row 0 is
        // today.
        View today = week.findViewHolderForAdapterPosition(0).itemView;
        // Today's date comes from the server's own clock, formatted as month and day, e.g.
        // "03/07".
        assertEquals(StandInServer.today().format(DateTimeFormatter.ofPattern("MM/dd")), text(today, R.id.date));
        assertEquals("18°", text(today, R.id.day_temp));
        RecyclerView sites = screen.findViewById(R.id.aqi_list_view);
        assertEquals(1, sites.getAdapter().getItemCount());
        assertEquals("中山 52", text(sites.getChildAt(0), R.id.area_name) + " " + text(sites.getChildAt(0), R.id.aqi_value));

        WebView chart = screen.findViewById(R.id.hours_24_web_view);
        assertEquals("file:///android_asset/hours_24.html", shadowOf(chart).getLastLoadedUrl());
        // Robolectric's WebView never finishes loading a page, so the test fires onPageFinished
        // itself; that is what makes the screen push the hourly data.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, shadowOf(chart).getLastLoadedUrl());
        String js = shadowOf(chart).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("passDeailyInfo(\"") && js.endsWith("\")"));
        // The argument is a quoted JavaScript string, so it is parsed once to unescape it and
        // again to read the array: passDeailyInfo("[{\"time\":...}]") yields the text
        // [{"time":...}] and then an array.
        JsonArray hours = JsonParser.parseString(JsonParser.parseString(js.substring("passDeailyInfo(".length(), js.length() - 1))
                .getAsString()).getAsJsonArray();
        assertEquals(8, hours.size());
        Set<String> keys = new TreeSet<>();
        for (JsonElement hour : hours) {
            keys.addAll(hour.getAsJsonObject().keySet());
        }
        // Collecting keys from every entry into one set checks that no entry has a key outside
        // these four.
        assertEquals(Set.of("rain", "temperature", "time", "weatherStatusCode"), keys);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hours_24_layout).getVisibility());
    }

    @Test
    public void gpsFixShowsTheDistrictThereAndHintsItToThePicker() {
        // A fix whose address line lies in 士林區 makes the screen show that district instead of the
        // default.
        fixAt(25.0928, 121.5246, "111台灣台北市士林區基河路363號");
        WeatherActivity screen = open(new Intent(app, WeatherActivity.class));

        // The geocoder must receive the fix's exact coordinates; 1e-9 only allows for
        // floating-point noise.
        assertEquals(25.0928, GeocoderAt.asked[0], 1e-9);
        assertEquals(121.5246, GeocoderAt.asked[1], 1e-9);
        assertEquals("/CSCP_API/wfp/area/士林區/all", StandInServer.requestsTo("/all").get(0).path());
        assertEquals("士林區 36", text(screen, R.id.area_name) + " " + text(screen, R.id.aqi_value));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.aqi_list_view)).getAdapter().getItemCount());
        // The GPS district is not a favourite, so the star is empty.
        assertEquals(R.drawable.icon_star_unselected, star(screen));

        screen.findViewById(R.id.select_area_btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is started for a result, and the GPS district goes along as a hint.
        assertEquals("士林區", picker.getStringExtra("locationAreaName"));
    }

    @Test
    public void pickedDistrictReplacesTheShownOne() {
        // With both providers off, no fix is read and the screen shows the default district.
        gpsOff();
        WeatherActivity screen = open(new Intent(app, WeatherActivity.class));
        assertEquals(app.getString(R.string.service_weather_default_select_area), text(screen, R.id.area_name));

        screen.findViewById(R.id.area_name).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WeatherAreaSelectActivity.class.getName(), toPicker.getComponent().getClassName());
        WeatherAreaSelectActivity picker = Robolectric.buildActivity(WeatherAreaSelectActivity.class, toPicker).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // The picker fills its list after a load, so the test waits for the adapter before it
        // counts rows.
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(12, list.getAdapter().getCount());
        // Position 8 is 北投區 in this 12-entry list; the tap finishes the picker with RESULT_OK and
        // the choice in "choiceArea".
        shadowOf(list).performItemClick(8);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("北投區", picked.getStringExtra("choiceArea"));

        // Hands the picker's result back to the weather screen as Android would, which makes it
        // ask for the chosen district.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, picked);
        StandIn.waitUntil(() -> text(screen, R.id.area_name).equals("北投區"));
        // Index 1 is the second weather request in this test; the first was for the default
        // district.
        assertEquals("/CSCP_API/wfp/area/北投區/all", StandInServer.requestsTo("/all").get(1).path());
        assertEquals("28", text(screen, R.id.aqi_value));
    }

    @Test
    public void starKeepsTheDistrictForTheNextVisitAndUnstarringForgetsIt() {
        fixAt(25.0928, 121.5246, "111台灣台北市士林區基河路363號");
        WeatherActivity first = open(new Intent(app, WeatherActivity.class));
        // Starring a GPS district stores it as the favourite right away.
        first.findViewById(R.id.favorite_image).performClick();
        assertEquals("士林區", ProfileStorageUtil.getInstance().getWeatherFavoriteArea());
        assertEquals(R.drawable.icon_star_selected, star(first));

        gpsOff();
        // With GPS off, the second visit still asks for the stored favourite rather than the
        // default.
        WeatherActivity again = open(new Intent(app, WeatherActivity.class));
        assertEquals("/CSCP_API/wfp/area/士林區/all", StandInServer.requestsTo("/all").get(1).path());
        assertEquals(R.drawable.icon_star_selected, star(again));
        // Unstarring stores an empty string, not null, as the favourite.
        again.findViewById(R.id.favorite_image).performClick();
        assertEquals("", ProfileStorageUtil.getInstance().getWeatherFavoriteArea());
        assertEquals(R.drawable.icon_star_unselected, star(again));

        // With no favourite and no fix, the third visit falls back to the default district.
        open(new Intent(app, WeatherActivity.class));
        assertEquals("/CSCP_API/wfp/area/" + app.getString(R.string.service_weather_default_select_area) + "/all",
                StandInServer.requestsTo("/all").get(2).path());
    }

    @Test
    public void fixOutsideTaipeiOrWithoutAddressGivesTheDefaultDistrict() {
        String fallback = "/CSCP_API/wfp/area/" + app.getString(R.string.service_weather_default_select_area) + "/all";
        // A fix resolving to a district outside Taipei (板橋區 in New Taipei) is not used; the
        // default is requested instead.
        fixAt(25.0143, 121.4672, "220台灣新北市板橋區中山路一段161號");
        WeatherActivity outside = open(new Intent(app, WeatherActivity.class));
        assertEquals(fallback, StandInServer.requestsTo("/all").get(0).path());
        outside.findViewById(R.id.select_area_btn).performClick();
        // In that case the picker gets no district hint, so the extra is absent rather than
        // holding the outside district.
        assertNull(shadowOf(outside).getNextStartedActivityForResult().intent.getStringExtra("locationAreaName"));

        // The same fix with no address found also falls back to the default.
        GeocoderAt.found = new ArrayList<>();
        open(new Intent(app, WeatherActivity.class));
        assertEquals(fallback, StandInServer.requestsTo("/all").get(1).path());
    }

    @Test
    public void refusedLocationGivesTheDefaultDistrictAndIsNotAskedAgainOnResume() {
        // The controller is kept so the test can pause and resume the same screen later.
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup();
        WeatherActivity screen = controller.get();
        // No permission was granted in this test, so the screen must have asked; the test expects
        // request code 203 and answers with the same code.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(203, asked.requestCode);
        // One denial for each requested permission; the screen then loads the default district
        // without a fix.
        screen.onRequestPermissionsResult(203, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        StandIn.waitUntil(() -> StandInServer.requestsTo("/all").size() == 1);
        assertEquals(defaultArea, StandInServer.requestsTo("/all").get(0).path());
        controller.pause().resume();
        // The same request object after pause and resume shows the screen did not ask for
        // permission again.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void declinedGpsWithNetworkLocationOnGivesTheDefaultDistrict() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GPS is off while network location is on, so the screen shows a dialog; declining it
        // leads to the default district.
        Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.waitUntil(() -> StandInServer.requestsTo("/all").size() == 1);
        assertEquals(defaultArea, StandInServer.requestsTo("/all").get(0).path());
    }

    /** Opens the weather screen with the intent the home sends and waits until its weather shows. */
    private WeatherActivity open(Intent intent) {
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        // The count before building lets the wait require a new request, since earlier visits in
        // the same test already made some.
        int asked = StandInServer.requestsTo("/all").size();
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        // The screen is ready only when the request has gone out, the main layout is visible and
        // the site list has its adapter.
        StandIn.waitUntil(() -> StandInServer.requestsTo("/all").size() > asked
                && screen.findViewById(R.id.show_layout).getVisibility() == View.VISIBLE
                && ((RecyclerView) screen.findViewById(R.id.aqi_list_view)).getAdapter() != null);
        return screen;
    }

    /** Location on with a fix at lat/lng, and the address the geocoder finds there. */
    private void fixAt(double lat, double lng, String addressLine) {
        // Grants location, places a GPS fix at lat/lng and makes the geocoder answer with one
        // address whose first line is addressLine.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.TAIWAN);
        address.setAddressLine(0, addressLine);
        GeocoderAt.found = List.of(address);
    }

    /**
     * Turns both providers off, so no fix is available to the screen.
     */
    private void gpsOff() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /**
     * Returns the resource id the star's drawable was created from, so tests can compare it to the
     * selected and unselected icons.
     */
    private static int star(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.favorite_image)).getDrawable()).getCreatedFromResId();
    }
}
