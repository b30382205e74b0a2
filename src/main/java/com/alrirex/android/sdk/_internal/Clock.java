/*
 * Measures time for the SDK: RealClock reports milliseconds since construction or the last reset
 * using the monotonic elapsed-realtime counter, and separately reports wall-clock time.
 */
package com.alrirex.android.sdk._internal;

import android.os.SystemClock;

public interface Clock {
    long elapsedMillis();
    long wallTimeMillis();
    void reset();

    final class RealClock implements Clock {

        private long startTime;

        public RealClock() {
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public final long elapsedMillis() {
            return SystemClock.elapsedRealtime() - startTime;
        }

        @Override
        public final long wallTimeMillis() {
            return System.currentTimeMillis();
        }

        @Override
        public final void reset() {
            // Moving the baseline makes elapsedMillis count from zero again.
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
