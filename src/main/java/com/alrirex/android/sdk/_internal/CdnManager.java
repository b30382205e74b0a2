/*
 * Runs keyed downloads of map data on a pool of four worker threads and hands each result to the
 * listener, either as root data or as a named file. enqueue prunes finished requests from the
 * pending list, skips a key whose download is still running unless told to override, and submits a
 * task that fetches through the data fetcher. When a fetch throws IOException, the task posts a
 * message to RetryHandler after a delay, and the handler calls enqueue again with override set.
 * cancelPending drops queued retries and running tasks, and stop also shuts the pool down so that
 * later retry messages are ignored.
 */
package com.alrirex.android.sdk._internal;

import android.net.ConnectivityManager;
import android.os.Message;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads map data and hands it to a listener, retrying failed downloads.
 */
public final class CdnManager implements MapDataSource {

    final ConnectivityManager connectivity;

    public final DataFetcher dataStore;

    final RetryHandler handler;

    final MapDataListener listener;

    private final ExecutorService executor;

    /**
     * pairs containing the key of each request and its Future
     */
    List<Pair<String, Future>> pending;

    public String defaultKey;

    /**
     * A message with what 0 carries the key in obj, the delay last used in arg1 and the request
     * type in arg2, which is exactly what enqueue needs to rebuild the request.
     */
    static final class RetryHandler extends WeakRefHandler {

        @Override
        protected final void dispatchMessage(Object caller, Message msg) {
            final CdnManager manager = (CdnManager) caller;
            switch (msg.what) {
                case 0:
                    String key = (String) msg.obj;
                    // Once stop has shut the pool down, submitting would make the executor reject
                    // the task, so a retry that arrives late is dropped here.
                    if (manager.executor.isShutdown()) {
                        break;
                    }
                    // Override is true so the retry is submitted even if another request for the
                    // same key is still running.
                    manager.enqueue(key, msg.arg1, msg.arg2, true);
                    break;
            }
        }

        protected RetryHandler(final CdnManager strongRef) {
            super(strongRef);
        }
    }

    public CdnManager(
            DataFetcher dataStore,
            MapDataListener listener,
            ConnectivityManager connectivity,
            String defaultKey) {

        this.dataStore = dataStore;
        this.handler = new RetryHandler(this);
        this.listener = listener;
        // The queue is unbounded, so the pool never grows past four threads and extra requests
        // wait in line; with core timeout allowed, all threads exit after 60 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<java.lang.Runnable>(),
                Utils.threadFactory("IACdnManager", Thread.NORM_PRIORITY, false));

        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;

        this.pending = new ArrayList<>();
        this.connectivity = connectivity;
        this.defaultKey = defaultKey;
    }

    @Override
    public final void loadRoot() {
        // Every request starts from a base delay of 2000 ms; the type code tells the task which
        // listener method receives the bytes.
        enqueue(defaultKey, 2000, 1, false);
    }

    @Override
    public final void loadFile(String key) {
        enqueue(key, 2000, 2, false);
    }

    @Override
    public final String getDefaultKey() {
        return defaultKey;
    }

    /**
     * @param type 1 for the root data, 2 for a file
     */
    final void enqueue(
            final String key,
            final int timeoutMillis,
            final int type,
            final boolean override) {
        // Finished futures are collected first and removed after the loop, because removing from
        // the list while iterating over it would throw ConcurrentModificationException.
        List finished = new ArrayList();
        boolean contains = false;
        for (final Pair<String, Future> item : pending) {
            if (item.second.isDone()) {
                finished.add(item);
            } else if (item.first.equals(key)) {
                contains = true;
            }
        }

        pending.removeAll(finished);

        // the same request is already pending
        if (contains && !override) {
            return;
        }

        final Future future = this.executor.submit(new java.lang.Runnable() {

            @Override
            public void run() {
                try {
                    final byte[] data = dataStore.fetch(key);
                    if (type == 2) {
                        listener.onFileLoaded(new MapFile(key, data));
                    } else if (type == 1) {
                        listener.onRootLoaded(data);
                    }

                } catch (IOException ioe) {
                    // A cancelled or stopped request is not retried.
                    if (Thread.currentThread().isInterrupted() || executor.isShutdown()) {
                        return;
                    }
                    int timeout = timeoutMillis;

                    boolean hasNetwork = Utils.isConnected(connectivity.getActiveNetworkInfo());

                    // The delay doubles only while a network is connected, so the delays for a
                    // file run 4000, 8000 and so on up to 2048000 ms. The eleventh doubling gives
                    // 4096000, which is over the one-hour limit, so the file is dropped. With no
                    // network the delay stays the same, so retries repeat at a fixed interval.
                    if (hasNetwork) {
                        timeout *= 2;
                    }

                    // Only files are ever dropped; root data keeps retrying.
                    if (timeout > 3600000 && type == 2) {
                        return;
                    }

                    // The new delay goes into arg1, so the next failure of this key doubles from
                    // it and not from 2000.
                    Message msg = Message.obtain(handler, 0, timeout, type, key);

                    // retry later
                    handler.sendMessageDelayed(msg, timeout);
                } catch (RuntimeException re) {
                }
            }
        });

        // The Future is kept so cancelPending can interrupt this task.
        pending.add(Pair.create(key, future));
    }

    public final void cancelPending() {
        // Queued retries are removed before the running tasks are cancelled, so no retry message
        // can re-enqueue a key after this call.
        handler.removeCallbacksAndMessages(null);

        for (Pair<String, Future> future : pending) {
            future.second.cancel(true);
        }
        pending.clear();
    }

    @Override
    public final void stop() {
        cancelPending();

        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    @Override
    public final CdnManager getSelf() {
        return this;
    }
}
