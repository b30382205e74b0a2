/*
 * Tracks whether the app is visible by counting started and resumed activities through application
 * lifecycle callbacks. Each change is stored as an AppState code and reported to an optional
 * listener. A 700 ms delay after the last activity pauses separates a real exit from an activity
 * switch or rotation. Two readiness flags make each STARTED/FOREGROUND report pair with a later
 * PENDING_BACKGROUND/BACKGROUND one.
 */
package com.alrirex.android.sdk._internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public final class ForegroundTracker {

    private final ForegroundMonitor monitor;

    /**
     * Read at each transition, so it can be set or replaced at any time; while it is null, changes
     * are only stored in state.
     */
    public StateListener listener;

    private int state = AppState.STATE_IDLE;

    public static ForegroundTracker current;

    public static boolean isInitialized() {
        return current != null;
    }

    /**
     * Returns STATE_IDLE while no current tracker is set.
     */
    public static int getCurrentState() {
        return isInitialized() ? current.state : AppState.STATE_IDLE;
    }

    public ForegroundTracker(Application application) {
        monitor = new ForegroundMonitor(application);
    }

    public static final class AppState {
        public static final int STATE_IDLE = 1;

        public static final int STATE_INITIAL = 2;

        public static final int STATE_STARTED = 3;

        public static final int STATE_FOREGROUND = 4;

        public static final int STATE_PENDING_BACKGROUND = 5;

        public static final int STATE_BACKGROUND = 6;

        private static final int[] VALUES = {
            STATE_IDLE,
            STATE_INITIAL,
            STATE_STARTED,
            STATE_FOREGROUND,
            STATE_PENDING_BACKGROUND,
            STATE_BACKGROUND
        };

        public static int[] getValues() {
            // A copy is returned so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected AppState() {
        }

    }

    final class ForegroundMonitor {

        int startedCount = 0;
        int resumedCount = 0;
        /**
         * True at first and again once the pause delay expires with nothing resumed. A resume
         * while it is false cancels the pending delay instead of reporting FOREGROUND.
         */
        boolean backgroundReady = true;
        /**
         * Cleared when STARTED is reported and set again with BACKGROUND, so STARTED fires once
         * per visit.
         */
        boolean foregroundReady = true;
        Handler handler;

        ForegroundMonitor(Application application) {

            // Handler() binds to the constructing thread's Looper, so the tracker must be built on
            // a thread that has one, and stopRunnable runs there.
            handler = new Handler();

            StateListener listener = ForegroundTracker.this.listener;
            ForegroundTracker.this.state = AppState.STATE_INITIAL;
            if (listener != null) {
                listener.onStateChanged(AppState.STATE_INITIAL);
            }

            application.registerActivityLifecycleCallbacks(new LifecycleAdapter() {

                @Override
                public final void onActivityStarted(Activity activity) {
                    startedCount++;

                    // Only the step from zero started activities to one counts. B starting while A
                    // is still started makes the count 2 and reports nothing.
                    if (startedCount == 1) {

                        if (foregroundReady) {
                            StateListener listener = ForegroundTracker.this.listener;
                            ForegroundTracker.this.state = AppState.STATE_STARTED;
                            if (listener != null) {
                                listener.onStateChanged(AppState.STATE_STARTED);
                            }
                            foregroundReady = false;
                        }
                    }
                }

                @Override
                public final void onActivityResumed(Activity activity) {
                    resumedCount++;

                    if (resumedCount == 1) {

                        if (backgroundReady) {

                            StateListener listener = ForegroundTracker.this.listener;
                            ForegroundTracker.this.state = AppState.STATE_FOREGROUND;
                            if (listener != null) {
                                listener.onStateChanged(AppState.STATE_FOREGROUND);
                            }
                            backgroundReady = false;

                            return;
                        }
                        // A resume within the delay, as in a rotation, cancels the pending
                        // stopRunnable, so no background state is reported.
                        handler.removeCallbacks(stopRunnable);
                    }
                }

                @Override
                public final void onActivityPaused(Activity activity) {
                    resumedCount--;

                    if (resumedCount == 0) {

                        // The delay gives the next activity time to resume before the app is
                        // treated as left.
                        handler.postDelayed(stopRunnable, 700L);
                    }
                }

                @Override
                public final void onActivityStopped(Activity activity) {
                    startedCount--;
                    // A stop usually arrives before the delay ends, while backgroundReady is
                    // false, so BACKGROUND is then reported by stopRunnable instead.
                    notifyIfIdle();
                }

            });

        }

        final void notifyIfIdle() {
            if (startedCount == 0 && backgroundReady) {
                StateListener listener = ForegroundTracker.this.listener;
                ForegroundTracker.this.state = AppState.STATE_BACKGROUND;
                if (listener != null) {
                    listener.onStateChanged(AppState.STATE_BACKGROUND);
                }
                foregroundReady = true;
            }
        }

        Runnable stopRunnable = new Runnable() {
            @Override
            public final void run() {
                // If still nothing is resumed, the runnable reports PENDING_BACKGROUND.
                // notifyIfIdle then reports BACKGROUND in the same run when every activity is
                // already stopped.
                if (resumedCount == 0) {
                    backgroundReady = true;

                    StateListener listener = ForegroundTracker.this.listener;
                    ForegroundTracker.this.state = AppState.STATE_PENDING_BACKGROUND;
                    if (listener != null) {
                        listener.onStateChanged(AppState.STATE_PENDING_BACKGROUND);
                    }
                }
                notifyIfIdle();
            }
        };

    }

    /**
     * Empty versions of every callback, so the anonymous subclass overrides only the four it
     * needs.
     */
    static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        private LifecycleAdapter() {
        }

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    public interface StateListener {

        void onStateChanged(int state);

    }

}
