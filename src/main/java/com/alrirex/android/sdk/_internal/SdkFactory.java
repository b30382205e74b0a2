/*
 * Builds the SDK's collaborators from a ClientService or Context in one place, and holds one
 * shared Clock. The wire client factory also creates and configures the HTTP request object for
 * the given key, secret and base URL.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.internal.DeviceWatchdog;

import org.json.JSONObject;

/**
 * Simple factory for creating complex objects.
 */
public final class SdkFactory {

    /**
     * Returned by getSettings to every caller, so all share one clock.
     */
    private static Clock clock = new Clock.RealClock();

    public static ClientProcessingManager createProcessingManager(ProcessingParams params) {
        return new ClientProcessingManager(params);
    }

    public static LogTags createCache(ClientService service) {
        return LogTags.getInstance(service.context);
    }

    public static ScanScheduler createSensorPipeline(ClientService service) {
        return new ScanScheduler(service, service.scanConfig, service.scanHandler);
    }

    public static ApiCallable createWireClient(String baseApiUrl, String apiKey, String apiSecret, String userAgentAppendix) {
        final SdkInitRequest request = new SdkInitRequest(baseApiUrl, userAgentAppendix);
        // Key and secret go through checkNotEmpty with their messages, and its results are what
        // gets stored.
        request.apiKey = Preconditions.checkNotEmpty(apiKey, "apiKey must be non empty");
        request.apiSecret = Preconditions.checkNotEmpty(apiSecret, "apiSecret must be non empty");
        // A static tag, reset for all BaseRequest users on every call.
        BaseRequest.logTag = "IAWire";
        final boolean loggable = Logger.isLoggable("IAWire", 2);
        // Keeps the network interceptor in step with whether the "IAWire" tag is loggable at level
        // 2. A TimingInterceptor is added when logging is on and none exists. An existing one is
        // removed when logging is off. The client is rebuilt either way.
        if (loggable && request.loggingInterceptor == null) {
            request.loggingInterceptor = new TimingInterceptor();
            request.httpClient = request.httpClient.newBuilder().addNetworkInterceptor(request.loggingInterceptor).build();
        }
        else if (!loggable && request.loggingInterceptor != null) {
            final HttpBuilder.Builder builder = request.httpClient.newBuilder();
            builder.networkInterceptors.remove(request.loggingInterceptor);
            request.loggingInterceptor = null;
            request.httpClient = builder.build();
        }
        return request;
    }

    public static StatusNotifier createNotifier() {
        return new StatusNotifier();
    }

    public static Clock getSettings() {
        return clock;
    }

    public static ConfigEntry createConfigEntry(String key, JSONObject value) {
        return new ConfigEntry(key, value);
    }

    public static Storage createStorage(Context context) {
        // The config cache lives under the app cache directory, with Long.MAX_VALUE as its size
        // limit.
        return new Storage(new DiskCache(context.getCacheDir(), Long.MAX_VALUE, "com.alrirex.sdk/config", true, true));
    }

    public static DeviceWatchdog createWatchdog(ClientService service) {
        return new DeviceWatchdog(service);
    }

    public static ConnectivityManager getConnectivityManager(ClientService service) {
        // The system service lookup result is cast to ConnectivityManager.
        return (ConnectivityManager) service.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
