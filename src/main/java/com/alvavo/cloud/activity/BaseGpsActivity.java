/*
 * Base activity that obtains the device location and hands it to subclasses through the
 * onFirstGetLocation and onGetLocationFail hooks. getCurrentLocation asks for the two location
 * permissions through EasyPermissions with request code 203 when they are missing, shows a GPS
 * prompt when location services are off, and otherwise reads the last known location and starts
 * one-second high-accuracy updates. Both sources write the shared location field, and the
 * isLocationReady flag makes onFirstGetLocation fire once per activity instance unless a subclass
 * clears it. onResume re-registers the updates or reruns the setup, and onPause removes them.
 */
package com.alvavo.cloud.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.alvavo.cloud.R;
import com.alvavo.cloud.theme.AppCompatThemedActivity;
import com.alvavo.cloud.utils.GpsUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/** 這裡是使用gps的地方 */
public abstract class BaseGpsActivity extends AppCompatThemedActivity implements EasyPermissions.PermissionCallbacks {

    protected boolean isLocationReady;//是否定位成功
    protected Location location;
    private boolean isPermissionDenied;//使用者拒絕定位權限
    private LocationRequest mLocationRequest = LocationRequest.create();
    protected FusedLocationProviderClient fusedLocationProviderClient;
    protected LocationCallback mLocationCallback;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Request code 203 ties this method to EasyPermissions, which calls it again once the user
     * grants the permissions requested below; onPermissionsDenied matches the same code.
     */
    @AfterPermissionGranted(203)
    protected void getCurrentLocation() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // With permission but GPS off, no updates start here; the dialog's listener ends in
            // onGetLocationFail.
            if (!GpsUtil.checkGPSEnabled(this)){
                gpsDialog();
            }else {
                // The guard returns only when both fine and coarse are denied, so holding either
                // one is enough to continue.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                    // The cached location is null when the device has no fix yet, and it may
                    // arrive after an update has already set the flag; both cases are skipped, so
                    // onFirstGetLocation still runs once.
                    if(location ==null || isLocationReady){ return; }

                    this.location = location;
                    isLocationReady = true;
                    onFirstGetLocation();
                });
                // A new request replaces the field's initial one, with a 1000 ms interval and high
                // accuracy; onResume later reuses this same object.
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(1000);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        // Keeps the first non-null location in the batch and stops, so the loop
                        // only skips null entries; for a batch [null, A, B], A is stored and B is
                        // ignored.
                        for (Location location : locationResult.getLocations()) {
                            if (location == null) continue;
                            BaseGpsActivity.this.location = location;
                            if(!isLocationReady){
                                isLocationReady = true;
                                onFirstGetLocation();
                            }
                            break;
                        }
                    }
                };
                // Passing null as the looper makes callbacks arrive on the calling thread's
                // looper, which is the main thread here.
                LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        } else {
            // Asks with a rationale. A grant re-enters this method through the annotation, and a
            // denial sets isPermissionDenied.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 203, perms)
                    .setRationale(getString(R.string.permission_location_rationale))
                    .setPositiveButtonText(getString(R.string.permission_location_open))
                    .build());
        }
    }

    //只取得定位用戶端
    protected void getMyLocation(){
        // Creates the client without asking for permission or starting updates; an exception is
        // only printed and leaves the field unchanged.
        try {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null callback means getCurrentLocation already built the request, so only
        // re-registration is needed; otherwise the full permission and setup path runs, unless
        // the user has denied the permission here.
        if(mLocationCallback!=null) {
            if (!GpsUtil.checkGPSEnabled(this)) {
                gpsDialog();
            }else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Re-registers the same request and callback that onPause removed.
                LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        }else{
            if(!GpsUtil.checkGPSEnabled(this)){
                gpsDialog();
            }else if (!isPermissionDenied) {
                getCurrentLocation();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The client is null until getCurrentLocation or getMyLocation has run, and in that case
        // there is nothing to remove.
        if(fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Only a denial of this class's location request, code 203, sets the flag; other request
        // codes pass through to the superclass alone.
        if (requestCode == 203) {
            isPermissionDenied = true;
        }
    }

    private void gpsDialog(){
            // The dialog is built once and then reused, so later calls only show the same instance
            // again instead of creating new dialogs on each resume.
            if (dialog == null) {
                dialog = GpsUtil.checkGpsDialog(this, (dialogInterface, i) -> {
                    onGetLocationFail();
                });
            } else {
                dialog.show();
            }
    }

    /**
     * Hook run on the main thread the first time a location is stored; the location field already
     * holds it when this is called.
     */
    protected void onFirstGetLocation() {
    }

    /**
     * Hook run from the GPS dialog's listener; it is empty by default.
     */
    protected void onGetLocationFail() {
    }

}
