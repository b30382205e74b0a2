package com.alvavo.cloud.utils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding for the weather screen. Geocoder may block on the network, so call it off
 * the main thread.
 */
public class WeatherAddressUtil {

    /**
     * The first address (Traditional Chinese, Taiwan) found at lat/lng, or null when there is
     * none. IOException comes from the geocoding service being unavailable.
     */
    public static Address getAddress(Activity activity, double lat, double lng) throws IOException {
        Geocoder geocoder = new Geocoder(activity, Locale.TAIWAN);
        List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        return addresses.get(0);
    }
}
