/*
 * Logger sink that writes warnings and errors to Android logcat and forwards those with recognised
 * SDK tags, with their severity, to a ClientService through its handler. Construction registers
 * the instance with Logger; each warn or error formats the message, logs it locally, then calls
 * dispatch.
 */
package com.alrirex.android.sdk._internal;

import android.util.Log;

import com.alrirex.algorithm.ClientProcessingManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Set;

public final class RemoteLogger extends Logger.LogSink {
    /**
     * Only messages tagged with one of these names are forwarded to the service; others still
     * reach logcat.
     */
    private static final Set<String> knownTags = new HashSet<>(
            Arrays.asList(
                    "IAClient",
                    "SdkConfig",
                    "IACore",
                    "IAWire",
                    "IAPerf",
                    "IASDK",
                    "IASensor",
                    "IAService",
                    "IAStorage",
                    "IATest",
                    LogTags.SDK
            ));

    public ClientService target;

    public RemoteLogger(ClientService service) {
        target = service;
        Logger.register(this);
    }

    @Override
    public final void warn(String tag, String format, Object... args) {
        String message = format(format, args);
        Log.w(tag, message);
        dispatch(ClientProcessingManager.LogLevel.WARN, tag, message);
    }

    @Override
    public final void warn(String tag, Throwable throwable, String format, Object... args) {
        String message = format(format, args);
        Log.w(tag, message, throwable);
        if (throwable != null) {
            // The stack trace is appended only to the forwarded copy, since logcat already
            // received the throwable itself.
            message += "\n" + Log.getStackTraceString(throwable);
        }
        dispatch(ClientProcessingManager.LogLevel.WARN, tag, message);
    }

    @Override
    public final void error(String tag, String format, Object... args) {
        String message = format(format, args);
        Log.e(tag, message);
        dispatch(ClientProcessingManager.LogLevel.ERROR, tag, message);
    }

    @Override
    public final boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    // Forwards messages with SDK tags to the client service while it is active.
    private void dispatch(int severity, String tag, String message) {
        if (target == null || !knownTags.contains(tag)) {
            return;
        }
        message = tag + ": " + message;
        // Reads the field once so the state checks and the send use the same service even if
        // target is reassigned.
        ClientService service = target;
        if (service.isRunning() && !service.stopped) {
            service.handler.send(4005, new ClientService.LogEntry(severity, message));
        }
    }

    private static String format(String format, Object... args) {
        // With null args the format string is returned unchanged, so no percent sign is
        // interpreted.
        if (args == null) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            // A malformed pattern or mismatched arguments falls back to the raw format string
            // instead of throwing.
            Log.e(Logger.tag("Logger"), "formatting message failed: " + format);
            return format;
        }
    }
}
