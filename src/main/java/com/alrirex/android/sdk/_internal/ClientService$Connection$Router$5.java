/*
 * On each DeviceWatchdog update, recomputes whether the device is usable and sets or clears
 * condition 10 on the status notifier's handler. Nothing happens while the service has no
 * notifier.
 */
package com.alrirex.android.sdk._internal;

import android.os.Build;

import com.alrirex.android.sdk.internal.DeviceWatchdog;

final class ClientService$Connection$Router$5 implements DeviceWatchdog.Listener {
    final ClientService.Connection.Router router;
    ClientService$Connection$Router$5(final ClientService.Connection.Router router) {
        super();
        this.router = router;
    }
    
    @Override
    public final void onUpdate(final DeviceWatchdog deviceWatchdog) {
        if (this.router.connection.service.statusNotifier != null) {
            StatusNotifier statusNotifier = this.router.connection.service.statusNotifier;
            // Writes the fresh result back to the watchdog, so later readers of its field see it
            // too.
            deviceWatchdog.internetAvailable = AddressUtils.hasInternet(deviceWatchdog.context);
            boolean hasInternet = deviceWatchdog.internetAvailable;
            int status;
            // Status 2 needs internet, a limited network that config allows or none at all, and
            // the permission from Android M on. For example, internet plus a limited network with
            // allowLimited false gives 10.
            if (hasInternet && (deviceWatchdog.config.allowLimited || !deviceWatchdog.limited) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || deviceWatchdog.permissionGranted)) {
                status = 2;
            }
            else {
                status = 10;
            }
            statusNotifier.handler.setCondition(10, status == 10, 0L);
        }
    }
}
