package com.alvavo.cloud.weather.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.GeocoderAt.class)
public class WeatherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Implements(Geocoder.class)
    public static class GeocoderAt {
        static List<Address> found = new ArrayList<>();
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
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
        StandIn.reset();
    }

    @Test
    public void explore() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        System.out.println("GPS " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER) + " NET " + lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) + " " + lm.getAllProviders());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0928);
        fix.setLongitude(121.5246);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.TAIWAN);
        a.setAddressLine(0, "111台灣台北市士林區基河路363號");
        GeocoderAt.found = List.of(a);
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup().get();
        View show = screen.findViewById(R.id.show_layout);
        StandIn.waitUntil(() -> show.getVisibility() == View.VISIBLE);
        System.out.println("REQ " + StandInServer.requests());
        System.out.println("area " + ((TextView) screen.findViewById(R.id.area_name)).getText() + " t=" + ((TextView) screen.findViewById(R.id.temperature_value)).getText()
            + " aqi=" + ((TextView) screen.findViewById(R.id.aqi_value)).getText() + " " + ((TextView) screen.findViewById(R.id.aqi_desc)).getText()
            + " uvi=" + ((TextView) screen.findViewById(R.id.uvi_value)).getText() + " " + ((TextView) screen.findViewById(R.id.uvi_desc)).getText()
            + " hum=" + ((TextView) screen.findViewById(R.id.humidity_value)).getText());
        WebView web = screen.findViewById(R.id.hours_24_web_view);
        System.out.println("web " + shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        System.out.println("js " + shadowOf(web).getLastEvaluatedJavascript());
        RecyclerView week = screen.findViewById(R.id.one_week_recycle_view);
        RecyclerView aqi = screen.findViewById(R.id.aqi_list_view);
        System.out.println("week " + week.getAdapter().getItemCount() + " aqi " + aqi.getAdapter().getItemCount() + " weekchildren " + week.getChildCount() + " aqichildren " + aqi.getChildCount());
    }
}
