/*
 * Checks whether device location is switched on and offers a dialog that sends the user to the
 * system location settings.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.alvavo.cloud.R;

public class GpsUtil {

    /**
     * Returns true when the GPS provider or the network provider is enabled, and false when there
     * is no location service.
     */
    public static boolean isOpenGPS(Activity activity){
        LocationManager locationManager
                = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // 判斷GPS或網路定位是否開啟
        int baseCase = 0;
        if(locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                baseCase++;
            }
        }
        // baseCase is incremented at most once, so it can only be 0 or 1.
        return baseCase == 1;
    }

    // GPS開啟狀態
    public static boolean checkGPSEnabled(Context context) {
        // Only the GPS provider is checked here; network location is ignored.
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        if(locManager != null) {
            gps = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return gps;
    }

    /**
     * The returned dialog has already been shown and cannot be cancelled with back or an outside
     * tap. Cancel runs the caller's listener, and OK opens the location settings screen as a new
     * task.
     */
    public static AlertDialog checkGpsDialog(Activity activity, DialogInterface.OnClickListener onClickListener){
        return  new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.permission_location_open))
                .setMessage(activity.getResources().getString(R.string.gps_features))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }).show();
    }
}
