/*
 * Runs repeated wifi scans. Each scan-results broadcast passes its results to the base class, then
 * either starts the next scan at once or posts it on the handler for the time left in the
 * interval. setScanInterval clamps the interval and starts a scan right away. stop cancels any
 * pending scan.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.alrirex.android.sensors.wifi.AbstractWifiScanSensor;

/**
 * Wifi scan sensor that requests scans at the configured interval and relays the scan results.
 */
final class WifiScanSensor extends AbstractWifiScanSensor {

    long scanInterval;
    private long lastScanTime;
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };
    private AbstractWifiScanSensor.ScanStats scanStats = new AbstractWifiScanSensor.ScanStats();

    WifiScanSensor(final ScanCallback callback, final WifiManager wm) {
        super(-100, wm, callback);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            Logger.debug(SensorLogging.TAG, "onReceive called with unexpected action: %s", intent.getAction());
            return;
        }

        // Results that arrive after stopping are dropped, and no further scan is scheduled.
        if (!running) {
            Logger.debug(SensorLogging.TAG, "wifi results received while stopped");
            return;
        }

        handleScanResults(wifiManager.getScanResults());

        long scanTime = SystemClock.elapsedRealtime();
        // With an interval of 1000 and the last scan at 10,000, results at 10,300 give -700, so
        // the next scan is posted 700 ms later. Results at 11,200 give 200, so a scan starts now.
        long delay = scanTime - lastScanTime - scanInterval;

        if (delay > 0) {
            startScan();
        } else {
            // Clearing every pending callback first leaves at most one delayed scan in the queue.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(scanRunnable, -delay);
        }

    }

    @Override
    final boolean setScanInterval(final long scanIntervalTo) {

        // scans are not requested more often than every 200 ms
        if (scanIntervalTo < 200L || scanIntervalTo < 0) {
            this.scanInterval = 200L;
        } else {
            this.scanInterval = scanIntervalTo;
        }

        // The base class gets the value before clamping: for 50 it gets 50, while scanInterval
        // here is 200.
        boolean result = super.setScanInterval(scanIntervalTo);
        // This does nothing while the sensor is not running.
        startScan();

        return result;

    }

    @Override
    final boolean stop() {
        if (handler != null) {
            handler.removeCallbacks(scanRunnable);
        }
        return super.stop();
    }

    private void startScan() {
        if (running) {
            wifiManager.startScan();
            // The start time of the scan, not the arrival of its results, is what onReceive
            // measures the interval from.
            lastScanTime = SystemClock.elapsedRealtime();
            scanStats.scanCount++;
        } else {
            Logger.debug(SensorLogging.TAG, "sensor not running, won't start scan");
        }
    }

}
