/*
 * Sorts wifi scan results by comparing each one's timestamp with the last one stored for its SSID
 * and BSSID pair. TimestampClassifier keeps that map and stores the new timestamp for every result
 * that is not a duplicate.
 */
package com.alrirex.android.sdk._internal;

import android.net.wifi.ScanResult;

public abstract class ScanResultClassifier {

    // returns -1 for a duplicate result, 1 for a new access point,
    // 2 for a newer result and 3 when the timestamp went backwards
    public abstract int classify(ScanResult result);

    static class TimestampClassifier extends ScanResultClassifier {

        private static final String TAG = Logger.tagFor(TimestampClassifier.class);
        private final StringBuilder keyBuilder = new StringBuilder();
        /**
         * Maps the "SSID|BSSID" key to the timestamp of the last result accepted for it.
         */
        private final TimestampMap<String, Long> timestamps;

        TimestampClassifier() {
            timestamps = new TimestampMap<>();
        }

        private int size() {
            synchronized(timestamps) {
                return timestamps.size();
            }
        }

        @Override
        public final synchronized int classify(final ScanResult result) {

            String key;
            Long oldTimestamp;
            long newTimestamp;

            synchronized (keyBuilder) {
                keyBuilder.setLength(0);
                // The SSID is part of the key, so the same BSSID under another SSID is tracked as
                // a separate entry.
                key = keyBuilder.append(result.SSID).append('|').append(result.BSSID).toString();
                oldTimestamp = timestamps.get(key);
                newTimestamp = result.timestamp;
            }

            synchronized (timestamps) {

                // The first sighting of a key stores its timestamp and counts as a new access
                // point.
                if (oldTimestamp == null) {
                    timestamps.put(key, newTimestamp);
                    return 1;
                } else if (oldTimestamp == newTimestamp) {
                    return -1;
                } else if (newTimestamp > oldTimestamp) {
                    timestamps.put(key, newTimestamp);
                    return 2;
                } else {
                    // got a value with older timestamp than previous value has
                    Logger.debug(TAG, "scan result timestamp traveling backwards, size: %d, result: %s", size(), result);
                    // The older timestamp replaces the stored one. For example, with 500 stored, a
                    // result at 300 returns 3 and stores 300, and a later result at 500 then
                    // returns 2.
                    timestamps.put(key, newTimestamp);
                    return 3;
                }
            }

        }

    }

}
