/*
 * Runs a tree of State objects on one Looper. Messages sent through the wrapper methods reach
 * MessageHandler, which offers each one to the active leaf state and then to its ancestors.
 * Transitions requested during handling are applied only after the message is done. The active
 * chain is kept as an array stack, root first. A transition exits states down to the destination's
 * nearest active ancestor and enters the new chain from there. Setup order matters: add states,
 * call setInitialState, then completeConstruction, and only then are messages processed.
 */
package com.alrirex.android.sdk._internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Hierarchical state machine driven by a {@link Handler}. Besides the added states there are two
 * hidden states: a default state that handles every message and a halting state entered on quit.
 */
public class StateMachine {
    /**
     * Non-null only when this machine made its own thread. Halting quits that thread's looper and
     * clears this field.
     */
    HandlerThread thread;
    public MessageHandler handler;
    String name;

    private void initialize(String name, Looper looper) {
        this.name = name;
        handler = new MessageHandler(looper, this);
    }

    public StateMachine(String name) {
        super();
        // getLooper waits until the started thread's looper exists, so the handler can be built
        // right away.
        thread = new HandlerThread(name);
        thread.start();
        Looper looper = thread.getLooper();
        initialize(name, looper);
    }

    /**
     * Runs on the given looper. thread stays null, so halting never quits this looper.
     */
    public StateMachine(String name, Looper looper) {
        super();
        initialize(name, looper);
    }

    /**
     * Must come before completeConstruction, because the stack sizes are computed there from the
     * tree depth.
     */
    public final void addState(State state, State parentState) {
        handler.addStateInternal(state, parentState);
    }

    public final void addRootState(State state) {
        handler.addStateInternal(state, null);
    }

    /**
     * Only records the destination; exits and entries run after the current message. A second call
     * before then replaces the first.
     */
    public final void transitionTo(StateSource destState) {
        handler.transitionTo(destState);
    }

    /**
     * Message.obtain reuses pooled messages and sets this handler as target.
     */
    public final Message createMessage(int what) {
        return Message.obtain(handler, what);
    }

    public final Message createMessageWithObject(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public final Message createMessageWithArgs(int what, int arg1, int arg2) {
        return Message.obtain(handler, what, arg1, arg2);
    }

    public final void sendMessage(int what) {
        handler.sendMessage(createMessage(what));
    }

    public final void sendMessageWithObject(int what, Object obj) {
        handler.sendMessage(createMessageWithObject(what, obj));
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(createMessage(what), delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void onQuitting() {}

    public static final class MessageHandler extends Handler {
        private boolean debugLogging = false;

        private LogBuffer logBuffer = new LogBuffer();


        /**
         * Active chain with index 0 as the root and stateStackTop as the current leaf; the top is
         * -1 while empty.
         */
        private StateInfo[] stateStack;
        private int stateStackTop = -1;
        /**
         * Scratch stack filled leaf first while the states to enter are computed.
         */
        private StateInfo[] tempStateStack;
        private int tempStateStackCount;


        private boolean started;
        private StateMachine stateMachine;


        /**
         * Marks the quit message, so another message whose what is -1 never halts the machine.
         */
        private static final Object QUIT_TOKEN = new Object();
        private DefaultState defaultState = new DefaultState();
        private HaltingState haltingState = new HaltingState();
        private Message currentMessage;

        private State destState;

        private State initialState;

        private HashMap<State, StateInfo> stateInfoMap = new HashMap<>();

        /**
         * Messages held back by deferMessage until the next transition completes.
         */
        private ArrayList<Message> deferredMessages = new ArrayList<>();


        private MessageHandler(Looper looper, StateMachine stateMachine) {
            super(looper);
            this.stateMachine = stateMachine;
            // Both built-in states are roots. haltingState has no parent, so moving to it exits
            // every other active state.
            addStateInternal(defaultState, null);
            addStateInternal(haltingState, null);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (debugLogging) {
                Log.d("StateMachine", "handleMessage: E msg.what=" + msg.what);
            }
            // Set even for messages that are then dropped before start.
            currentMessage = msg;
            // Messages arriving before completeConstruction are logged and discarded, not kept for
            // later.
            if (!started) {
                Logger.log("IACore", "The start method not called, ignore msg: " + msg, new Object[0]);
                return;
            }
            processMessage(msg);
            performTransitions();
            if (debugLogging) {
                Log.d("StateMachine", "handleMessage: X");
            }
        }

        private void performTransitions() {
            State lastDest = null;
            // Loops because enter or exit methods may call transitionTo again; each new
            // destination is handled until none is pending.
            while (destState != null) {
                if (debugLogging) {
                    Log.d("StateMachine", "handleMessage: new destination call exit");
                }
                lastDest = destState;
                destState = null;
                tempStateStackCount = 0;
                StateInfo curStateInfo = stateInfoMap.get(lastDest);
                // The destination is pushed even when active. With stack [A, B, C] and C on top, a
                // move to D under B pushes D, stops at active B, exits C and enters D, giving [A,
                // B, D]. A move to C itself exits and re-enters C.
                do {
                    tempStateStack[tempStateStackCount++] = curStateInfo;
                    curStateInfo = curStateInfo.parent;
                } while ((curStateInfo != null) && !curStateInfo.active);
                if (debugLogging) {
                    Log
                            .d(
                                "StateMachine",
                                "setupTempStateStackWithStatesToEnter: X mTempStateStackCount=" + tempStateStackCount
                                        + ",curStateInfo: " + curStateInfo
                            );
                }
                exitStatesUntil(curStateInfo);
                enterStates(moveTempStackToStateStack());
                // Requeued after each transition, so the newly entered states see the deferred
                // messages first.
                sendDeferredMessages();
            }
            if (lastDest != null) {
                // Only when the last destination was the halting state; onQuitting runs after all
                // other states have exited.
                if (lastDest == haltingState) {
                    stateMachine.onQuitting();
                    if (stateMachine.thread != null) {
                        getLooper().quit();
                        stateMachine.thread = null;
                    }
                }
            }
        }

        private final void processMessage(Message msg) {
            // Starts at the leaf, so it needs the stack filled by completeConstruction.
            StateInfo curStateInfo = stateStack[stateStackTop];
            if (debugLogging) {
                Log.d("StateMachine", "processMsg: " + curStateInfo.state.getName());
            }
            // A false return passes the message to the parent; the first true ends the walk.
            while (!curStateInfo.state.processMessage(msg)) {
                curStateInfo = curStateInfo.parent;
                if (curStateInfo != null) {
                    if (debugLogging) {
                        Log.d("StateMachine", "processMsg: " + curStateInfo.state.getName());
                    }
                } else {
                    StateMachine sm = stateMachine;
                    if (sm.handler.debugLogging) {
                        Log.e("StateMachine", sm.name + " - unhandledMessage: msg.what=" + msg.what);
                    }
                    // The quit message halts only if no active state handled it. A state returning
                    // true for what -1 keeps the machine running.
                    boolean isQuit = (msg.what == -1) && (msg.obj == QUIT_TOKEN);
                    if (isQuit) {
                        transitionTo(haltingState);
                    }
                    break;
                }
            }
            // Records the state that handled the message and the leaf it started from, or null for
            // both when it went unhandled.
            if (curStateInfo != null) {
                State orgState = stateStack[stateStackTop].state;
                logBuffer.add(msg, curStateInfo.state, orgState);
            } else {
                logBuffer.add(msg, null, null);
            }
        }

        /**
         * Pops from the leaf up to, not including, the stop entry. A null stop pops the whole
         * stack.
         */
        private final void exitStatesUntil(StateInfo stopStateInfo) {
            while (true) {
                if (stateStackTop < 0) {
                    break;
                }
                if (stateStack[stateStackTop] == stopStateInfo) {
                    break;
                }
                State state = stateStack[stateStackTop].state;
                if (debugLogging) {
                    Log.d("StateMachine", "invokeExitMethods: " + state.getName());
                }
                state.exit();
                stateStack[stateStackTop].active = false;
                stateStackTop -= 1;
            }
        }

        /**
         * Goes from the given index up to the top, so parents are entered before their children.
         */
        private final void enterStates(int firstStateChanged) {
            for (int i = firstStateChanged; i <= stateStackTop; i++) {
                if (debugLogging) {
                    Log.d("StateMachine", "invokeEnterMethods: " + stateStack[i].state.getName());
                }
                stateStack[i].state.enter();
                stateStack[i].active = true;
            }
        }

        private final void sendDeferredMessages() {
            // Walking backwards with front-of-queue sends keeps the original order. For deferred
            // [m1, m2], m2 is sent first and m1 after it, so m1 runs next, then m2, ahead of
            // anything queued earlier.
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                Message msg = deferredMessages.get(i);
                if (debugLogging) {
                    Log.d("StateMachine", "moveDeferredMessageAtFrontOfQueue; what=" + msg.what);
                }
                sendMessageAtFrontOfQueue(msg);
            }
            deferredMessages.clear();
        }

        /**
         * Copies the leaf-first temp stack in reverse above the current top, so [D, X] becomes
         * [..., X, D]. It returns the index of the first new entry for enterStates.
         */
        private final int moveTempStackToStateStack() {
            int startingIndex = stateStackTop + 1;
            int j = startingIndex;
            for (int i = tempStateStackCount - 1; i >= 0; i--) {
                if (debugLogging) {
                    Log.d("StateMachine", "moveTempStackToStateStack: i=" + i + ",j=" + j);
                }
                stateStack[j] = tempStateStack[i];
                j++;
            }
            stateStackTop = j - 1;
            if (debugLogging) {
                Log.d(
                    "StateMachine",
                    "moveTempStackToStateStack: X mStateStackTop=" + stateStackTop + ",startingIndex=" + startingIndex
                            + ",Top=" + stateStack[stateStackTop].state.getName()
                );
            }
            return startingIndex;
        }

        /**
         * Walks from the initial state to its root, so setInitialState must be called first.
         */
        private final void setupInitialStateStack() {
            if (debugLogging) {
                Log.d("StateMachine", "setupInitialStateStack: E mInitialState=" + initialState.getName());
            }
            StateInfo curStateInfo = stateInfoMap.get(initialState);
            for (tempStateStackCount = 0; curStateInfo != null; tempStateStackCount++) {
                tempStateStack[tempStateStackCount] = curStateInfo;
                curStateInfo = curStateInfo.parent;
            }
            // Resetting the top to -1 treats the whole chain as new, placing it from index 0.
            stateStackTop = -1;
            moveTempStackToStateStack();
        }

        /**
         * Registers the state under its parent, first adding an unknown parent as a root.
         * Re-adding with the same parent just resets active. A different parent throws when one is
         * already set, but a state that had none can be given one.
         */
        private final StateInfo addStateInternal(State state, State parent) {
            if (debugLogging) {
                Log.d(
                    "StateMachine",
                    "addStateInternal: E state=" + state.getName() + ",parent="
                            + (parent == null ? "" : parent.getName())
                );
            }
            StateInfo parentStateInfo = null;
            if (parent != null) {
                parentStateInfo = stateInfoMap.get(parent);
                if (parentStateInfo == null) {

                    parentStateInfo = addStateInternal(parent, null);
                }
            }
            StateInfo stateInfo = stateInfoMap.get(state);
            if (stateInfo == null) {
                stateInfo = new StateInfo();
                stateInfoMap.put(state, stateInfo);
            }

            if ((stateInfo.parent != null) && (stateInfo.parent != parentStateInfo)) {
                throw new RuntimeException("state already added");
            }
            stateInfo.state = state;
            stateInfo.parent = parentStateInfo;
            stateInfo.active = false;
            if (debugLogging) {
                Log.d("StateMachine", "addStateInternal: X stateInfo: " + stateInfo);
            }
            return stateInfo;
        }

        private final void transitionTo(StateSource destState) {
            // The cast means the destination must be a State.
            this.destState = (State) destState;
            if (debugLogging) {
                Log
                        .d(
                            "StateMachine", "StateMachine.transitionTo EX destState" + this.destState.getName()
                        );
            }
        }

        final class StateInfo {
            State state;
            StateInfo parent;
            boolean active;

            @Override
            public final String toString() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("state=").append(state.getName());
                stringBuilder.append(",active=").append(active);
                stringBuilder.append(",parent=");
                stringBuilder.append(parent == null ? "null" : parent.state.getName());
                return stringBuilder.toString();
            }
        }

        final class HaltingState extends State {
            private HaltingState() {}

            @Override
            public final boolean processMessage(Message msg) {
                // Handles nothing, so messages reaching a halted machine take the unhandled path.
                return false;
            }
        }

        final class DefaultState extends State {
            private DefaultState() {}

            @Override
            public final boolean processMessage(Message msg) {
                return true;
            }
        }

        public static void setInitialState(MessageHandler handler, State initialState) {
            if (handler.debugLogging) {
                Log.d("StateMachine", "setInitialState: initialState" + initialState.getName());
            }
            handler.initialState = initialState;
        }

        public static void deferMessage(MessageHandler handler, Message msg) {
            if (handler.debugLogging) {
                Log.d("StateMachine", "deferMessage: msg=" + msg.what);
            }

            // A copy is kept because the Looper recycles the dispatched Message once handleMessage
            // returns.
            Message newMsg = handler.obtainMessage();
            newMsg.copyFrom(msg);
            handler.deferredMessages.add(newMsg);
        }

        public static void quit(MessageHandler handler) {
            if (handler.debugLogging) {
                Log.d("StateMachine", "quit:");
            }
            // Queued behind pending messages, so earlier ones are still handled first.
            handler.sendMessage(handler.obtainMessage(-1, QUIT_TOKEN));
        }

        public static void completeConstruction(MessageHandler handler) {
            if (handler.debugLogging) {
                Log.d("StateMachine", "completeConstruction: E");
            }

            // Depth is the chain length. For root R, child A and grandchild B, B has depth 3, so
            // both stacks get 3 slots, enough for any active chain.
            int maxDepth = 0;
            for (StateInfo si : handler.stateInfoMap.values()) {
                int depth = 0;
                for (StateInfo i = si; i != null; depth++) {
                    i = i.parent;
                }
                if (maxDepth < depth) {
                    maxDepth = depth;
                }
            }
            if (handler.debugLogging) {
                Log.d("StateMachine", "completeConstruction: maxDepth=" + maxDepth);
            }

            handler.stateStack = new StateInfo[maxDepth];
            handler.tempStateStack = new StateInfo[maxDepth];
            handler.setupInitialStateStack();

            handler.started = true;

            // A placeholder current message during the initial entries.
            handler.currentMessage = handler.obtainMessage(-1);
            // Enters the initial chain root first; performTransitions then applies any
            // transitionTo called from those enter methods.
            handler.enterStates(0);
            handler.performTransitions();

            if (handler.debugLogging) {
                Log.d("StateMachine", "completeConstruction: X");
            }
        }

    }

    static final class LogBuffer {
        private Vector<LogRecord> records = new Vector<LogRecord>();
        private int maxRecords = 20;
        private int nextIndex = 0;
        private int totalCount = 0;

        /**
         * A ring of 20 records. The first 20 messages append, and later ones overwrite the oldest
         * slot at nextIndex, which wraps: the 21st overwrites slot 0, the 22nd slot 1, the 41st
         * slot 0 again. totalCount counts every message.
         */
        final void add(Message msg, State state, State orgState) {
            totalCount += 1;
            if (records.size() < maxRecords) {
                records.add(new LogRecord(msg, state, orgState));
                return;
            }
            LogRecord logRecord = records.get(nextIndex);
            int i = nextIndex + 1;
            nextIndex = i;
            if (i >= maxRecords) {
                nextIndex = 0;
            }
            logRecord.update(msg, state, orgState);
        }
    }

    public static final class LogRecord {
        private int what;
        private State orgState;
        private State state;

        LogRecord(Message msg, State state, State orgState) {
            super();
            update(msg, state, orgState);
        }

        public final void update(Message msg, State state, State orgState) {
            this.what = msg.what;
            this.state = state;
            this.orgState = orgState;
        }

        @Override
        public final String toString() {
            return "what=" + what + " state=" + describeState(state) + " orgState=" + describeState(orgState);
        }

        /**
         * Keeps the part after the last '$', so a nested class named
         * StateMachine$MessageHandler$HaltingState gives HaltingState. A name without '$' is
         * returned whole, since lastIndexOf gives -1.
         */
        private static String describeState(Object state) {
            if (state == null) {
                return "null";
            }
            String name = state.getClass().getName();
            int lastDollar = name.lastIndexOf('$');
            return name.substring(lastDollar + 1);
        }
    }
}
