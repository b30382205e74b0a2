package com.alvavo.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvavo.cloud.db.ITaipeiDatabase;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The tests' one helper: starts the stand-in server and waits on the main looper. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in (once) and points the app's servers at it. */
    public static String start() {
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Ends a test: forgets what the stand-in kept and drops the app's database singleton, which
     * would otherwise outlive the test's application and its files.
     */
    public static void reset() {
        StandInServer.reset();
        try {
            Field field = ITaipeiDatabase.class.getDeclaredField("sInstance");
            field.setAccessible(true);
            ITaipeiDatabase db = (ITaipeiDatabase) field.get(null);
            if (db != null) {
                db.close();
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
