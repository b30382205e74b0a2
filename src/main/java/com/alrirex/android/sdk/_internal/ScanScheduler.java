/*
 * Turns a location request and scan parameters into start and stop calls on sensor sources, all
 * sent through the LogTags scheduler with one shared ScanSession. applyRequest either starts every
 * general scanner (for a null request or priority 2 or 3) or stops them, runs one scan at once and
 * works out a BLE interval from the fastest interval. It then restarts, as needed, the primary and
 * secondary BLE pair, Wi-Fi, the time-limited BLE scanner and the one-shot scanner, with sampling
 * periods given in microseconds. Time-limited BLE scanning depends on the window that
 * setBleDuration records and that maybeStartBle checks. The scanners and scanSettings arrays are
 * not assigned here and must be set before startScanners or stopScanners run.
 */
package com.alrirex.android.sdk._internal;

import android.os.SystemClock;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.IALocationRequest;

/**
 * Starts and stops the sensor sources to match the current location request.
 */
public final class ScanScheduler {

    final ClientService config;

    final LogTags scheduler;

    final ClientProcessingManager processingManager;

    SensorSource[] scanners;

    /**
     * This array runs parallel to scanners: scanSettings[i] configures scanners[i], so it must be
     * at least as long.
     */
    ServiceMessage[] scanSettings;

    ScanSession session;

    SensorSource bleScanner;
    SensorSource wifiScanner;
    SensorSource primaryScanner;
    SensorSource secondaryScanner;
    SensorSource oneShotScanner;

    /**
     * Together with lastRealtime this defines the BLE window: a duration in milliseconds counted
     * from the elapsedRealtime at which it was set.
     */
    private long requestedTimeout;

    private long lastRealtime;

    /**
     * The interval fields use -1 for unset; wherever they become a sampling period, a negative
     * value is treated as 0.
     */
    private long wifiIntervalMs = -1;

    private long bleIntervalMs = -1;

    /**
     * A value of -1 means no BLE priority has been applied; stopPrimary sets it back to -1, so the
     * next call does not see a priority change.
     */
    private int lastPriority = -1;

    ScanScheduler(
            ClientService config,
            LogTags scheduler,
            ClientProcessingManager processingManager) {
        this.config = config;
        this.scheduler = scheduler;
        this.processingManager = processingManager;
        this.session = new ScanSession();
    }

    public final void applyRequest(IALocationRequest request, ScanConfig.Params scanParams) {

        if (request == null
                || request.getPriority() == 2
                || request.getPriority() == 3) {

            startScanners();
        }
        else {
            stopScanners();
            requestSingleScan();

            long fastestInterval = request.getFastestInterval();
            ConfigEntry.bleIntervalMargin();
            // Example: a fastest interval of 1000 ms gives 1200 ms, and 100000 ms gives 100200 ms,
            // which is capped to 80000. For priorities 2 and 3 this branch is skipped, so
            // bleIntervalMs keeps its earlier value, starting at -1.
            long interval = fastestInterval + 200L;
            ConfigEntry.maxBleInterval();

            // the BLE interval is capped at 80 seconds
            if (interval > 80000L) {
                ConfigEntry.maxBleInterval();
                interval = 80000L;
            }

            bleIntervalMs = interval;
        }

        if (scanParams != null
                && scanParams.ble != null) {
            if (lastPriority >= 0) {
                if (lastPriority != scanParams.ble.priority) {
                    // A change of priority first stops both scanners, so a scanner the new
                    // priority does not use, such as the primary when moving from 3 to 2, does not
                    // keep running.
                    stopPrimary();
                }
            }

            lastPriority = scanParams.ble.priority;

            long min_time = bleIntervalMs;
            if (min_time < 0) min_time = 0;

            final ServiceMessage.Builder bleBuilder = new ServiceMessage.Builder();
            // The cast applies to min_time before the multiplication, turning milliseconds into
            // microseconds; for example 1200 ms becomes 1200000.
            bleBuilder.samplingPeriodUs = (int) min_time * 1000;
            final ServiceMessage bleSettings = bleBuilder.build();

            // Priority 2 runs only the secondary scanner and priority 3 runs both; any other value
            // starts neither.
            switch (lastPriority) {
                case 2:
                    if (secondaryScanner != null) scheduler.start(session, secondaryScanner, bleSettings);
                    break;
                case 3:
                    if (primaryScanner != null) scheduler.start(session, primaryScanner, bleSettings);
                    if (secondaryScanner != null) scheduler.start(session, secondaryScanner, bleSettings);
                    break;
            }
        }

        final long wifiInterval;
        if (scanParams == null
                || scanParams.wifi == null) {
            // Without Wi-Fi parameters, the Wi-Fi interval follows the BLE interval.
            wifiInterval = bleIntervalMs;
        }
        else {
            wifiInterval = scanParams.wifi.intervalMs;
        }

        // When the interval changes, Wi-Fi is stopped before it is started again with the new
        // sampling period.
        if (wifiIntervalMs != wifiInterval) {
            stopWifi();
            wifiIntervalMs = wifiInterval;
        }

        if (wifiScanner != null) {
            long minTime = wifiIntervalMs;
            if (minTime < 0) minTime = 0;

            ServiceMessage.Builder wifiBuilder = new ServiceMessage.Builder();
            wifiBuilder.handler = config.sensorThread.handler;
            wifiBuilder.ensureExtras();
            wifiBuilder.extras.putBoolean(WifiScanExtras.ENABLE_KEY, true);
            ConfigEntry.wifiScanDelay();
            wifiBuilder.ensureExtras();
            wifiBuilder.extras.putInt(WifiScanExtras.DELAY_KEY, 500);
            wifiBuilder.samplingPeriodUs = (int) minTime * 1000;

            scheduler.start(session, wifiScanner, wifiBuilder.build());
        }

        // BLE is resumed here only while a duration set through setBleDuration still has time
        // left.
        maybeStartBle();

        if (oneShotScanner != null) {
            scheduler.start(session, oneShotScanner, new ServiceMessage.Builder().build());
        }
    }

    public final void stopAll() {
        stopScanners();
        stopWifi();
        stopBle();

        if (oneShotScanner != null) scheduler.stop(session, oneShotScanner);

        stopPrimary();
    }

    public final void setBleEnabled(boolean enabled) {
        if (bleScanner == null) {
            return;
        }

        if (enabled) {
            maybeStartBle();
        }
        else {
            stopBle();
        }
    }

    public final void requestSingleScan() {

        // Source 1 is started with a sampling period of 3 and then updated, in the same
        // start-then-update order that startScanners uses.
        final SensorSource scanner = scheduler.getSource(1);

        ServiceMessage.Builder builder = new ServiceMessage.Builder();
        builder.samplingPeriodUs = 3;
        builder.handler = config.sensorThread.handler;

        scheduler.start(
                session,
                scanner,
                builder.build());

        scanner.update();
    }

    public final void dispatchSession() {
        final LogTags scheduler = this.scheduler;
        final ScanSession session = this.session;
        // The loop holds the lock on the listeners list, so code that changes the list under the
        // same lock cannot do so in the middle of the loop.
        synchronized (scheduler.listeners) {
            for (SessionListener listener : scheduler.listeners) {
                listener.onSession(session);
            }
        }
    }

    private void stopWifi() {
        if (wifiScanner != null) {
            scheduler.stop(session, wifiScanner);
        }
    }

    private void stopPrimary() {
        lastPriority = -1;

        if (primaryScanner != null) {
            scheduler.stop(session, primaryScanner);
        }

        if (secondaryScanner != null) {
            scheduler.stop(session, secondaryScanner);
        }
    }

    final void startScanners() {
        final int len = scanners.length;
        for (int i = 0; i < len; i++) {
            SensorSource scanner = scanners[i];
            ServiceMessage scanSetting = scanSettings[i];

            scheduler.start(
                    session,
                    scanner,
                    scanSetting);

            scanner.update();
        }
    }

    final void stopScanners() {
        for (SensorSource scanner : scanners) {
            scheduler.stop(session, scanner);
            scanner.update();
        }
    }

    public final void setBleDuration(long durationMillis) {
        if (bleScanner == null) {
            return;
        }

        this.requestedTimeout = durationMillis;

        if (durationMillis > 0L) {
            // Example: a duration of 30000 set at realtime 100000 leaves 10000 at 120000, so
            // maybeStartBle restarts BLE; at 140000 it leaves -10000, so it does not.
            this.lastRealtime = SystemClock.elapsedRealtime();
            startBle();
        }
        else {
            // A zero or negative duration is also stored, so maybeStartBle will not restart BLE
            // later.
            stopBle();
        }
    }

    private void maybeStartBle() {
        if (bleScanner != null) {
            long duration = requestedTimeout;
            if (duration > 0L) {
                long remainingDuration = remainingTime();
                if (remainingDuration > 0L) {
                    startBle();
                }
            }
        }
    }

    protected final long remainingTime() {
        return requestedTimeout - (SystemClock.elapsedRealtime() - lastRealtime);
    }

    protected final void stopBle() {
        if (bleScanner != null) {
            scheduler.stop(session, bleScanner);
        }
    }

    private void startBle() {
        if (bleScanner != null) {
            // The settings value, 1000 ms by default, is used only when no positive BLE interval
            // has been derived from a request.
            long minTime = config.settings.json
                    .optLong("bleScanMaxNotifyInterval", 1000L);

            if (bleIntervalMs > 0)
                minTime = bleIntervalMs;

            ServiceMessage.Builder builder = new ServiceMessage.Builder();
            builder.handler = config.sensorThread.handler;
            builder.samplingPeriodUs = (int) minTime * 1000;

            scheduler.start(
                    session,
                    bleScanner,
                    builder.build());
        }
    }
}
