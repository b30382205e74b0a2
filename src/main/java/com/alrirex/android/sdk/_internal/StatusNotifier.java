/*
 * Combines several boolean status flags into one reported state code. Each setter posts a message
 * to DelayedHandler, which runs on the looper of the thread that built the notifier, writes the
 * flag into StateStore and reports the first set flag in StateStore.states order. The store's
 * listener forwards that code to the listener field when it is not null. Posting a state cancels
 * any undelivered message for that same state, so only the latest value for each state is applied.
 * DedupListener and FilterListener are wrappers that drop repeated codes, or the codes 10000 and
 * 10001, before they reach another listener.
 */
package com.alrirex.android.sdk._internal;

import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;

/**
 * Filters and delays outputs of the state machine.
 */
public final class StatusNotifier {

    static final class DelayedHandler extends Handler {

        private static final int [] orderedStates = StateStore.states;

        private final StateStore store;

        DelayedHandler(StateStore store) {
            this.store = store;
        }

        static final class StatePayload {
            public boolean enabled;
            StatePayload(boolean enabled) {
                this.enabled = enabled;
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            StatePayload payload = (StatePayload) msg.obj;

            final StateStore store = this.store;
            store.values.put(msg.what, payload.enabled);

            // report the first set state in priority order
            final StateListener listener = store.listener;
            // Example: at first 10000 is set, so 10000 is reported. After setEnabled(true) the
            // first set flag is 2, after notifyDelayed it is 1, and after reset it is 0, which
            // outranks 1 from then on.
            for (int state : StateStore.states) {
                if (store.values.get(state)) {
                    listener.onState(state);
                    return;
                }
            }

            // This is reached only if every flag is false; state 2 starts set and no method here
            // clears it.
            throw new RuntimeException("No status set");
        }

        final synchronized void post(int state, boolean enabled, long delay_ms) {
            // Message what equals the state code, so this removes only the pending update for that
            // one state.
            removeMessages(state);

            Message m = obtainMessage(state, new StatePayload(enabled));

            sendMessageDelayed(m, delay_ms);
        }

        final synchronized void clearPending() {
            for (int state : orderedStates) {
                removeMessages(state);
            }
        }
    }

    StateListener listener;
    final DelayedHandler handler;

    /**
     * Deduplicates the output
     */
    static final class DedupListener implements StateListener {

        private int lastValue;
        private boolean hasValue = false;
        private StateListener delegate;

        public DedupListener(StateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onState(int state) {
            // The first state always passes; after that only changes pass, so the input 2, 2, 1
            // gives the output 2, 1.
            if (!hasValue || lastValue != state) {
                delegate.onState(state);
            }

            hasValue = true;
            lastValue = state;
        }
    }

    /**
     * Filters message types out to allow conditional piping to outputs.
     */
    static final class FilterListener implements StateListener {
        private final StateListener delegate;

        FilterListener(StateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onState(int state) {
            if ((state == 10000 || state == 10001)) {
                return;
            }
            delegate.onState(state);
        }
    }

    /**
     * Determines the correct combined output status
     */
    static final class StateStore {

        /**
         * states in priority order; the first one that is set is reported
         */
        static final int[] states = {
                10000,
                0,
                1,
                10,
                10001,
                2
        };

        final StateListener listener;

        SparseBooleanArray values;

        StateStore(StateListener listener) {
            this.listener = listener;

            values = new SparseBooleanArray();
            for (int state : states) {
                values.put(state, false);
            }

            // these two states start out set
            values.put(10000, true);
            values.put(2, true);
        }
    }

    public interface StateListener {
        void onState(int state);
    }

    StatusNotifier() {
        StateStore store = new StateStore(new StateListener() {
            @Override
            public void onState(final int state) {
                // The null check lets the listener be assigned after construction, or cleared,
                // without losing messages to an exception.
                if (listener == null) {
                    return;
                }
                listener.onState(state);
            }
        });
        handler = new DelayedHandler(store);
    }

    public final void notifyDelayed(long ms) {
        // Calling this again before the delay ends restarts the delay, because post removes the
        // pending message first.
        handler.post(1, true, ms);
    }

    public final void setEnabled(boolean enabled) {
        // The flag is stored inverted: enabling clears 10000, which lets lower-priority states be
        // reported.
        handler.post(10000, !enabled, 0);
    }

    public final void setActive(boolean active) {
        handler.post(10001, active, 0);
    }

    public final void reset() {
        handler.post(0, true, 0);
    }
}
