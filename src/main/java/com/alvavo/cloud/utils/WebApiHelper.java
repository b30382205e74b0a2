/*
 * Wraps one shared Volley request queue and sends HTTP requests whose responses Gson turns into
 * typed objects. getInstance keeps a single cached instance and rebuilds it whenever a URL with a
 * parsable host is given. Building an instance first installs process-wide HTTPS defaults through
 * WebCertHelper, which uses either platform trust or one raw-resource certificate plus a hostname
 * check. GsonRequest carries an optional body, headers and form parameters, goes through sendSC
 * into getInstance and the queue, and parses the response text after the listener's
 * preProcessResponse hook. ApiResponse adapts listeners, logging errors and passing null to
 * listeners that have no error callback.
 */
package com.alvavo.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Web Api Helper
 */
public final class WebApiHelper {
    private static final String LOG_TAG = WebApiHelper.class.getSimpleName();
    private static final boolean DEBUG = false;     // false when release

    /**
     * Marker passed as the url argument of getInstance to skip both the connectivity check and
     * host parsing; it is matched with equals, never parsed as a URL.
     */
    public static final String NO_CHECK_NETWORK = "NoCheckNetwork";

    /**
     * Replaced only when getInstance parses a host, so calls without a URL keep the previous
     * instance and whatever certificate setup it installed.
     */
    private static WebApiHelper sInstance;

    /**
     * 初始化用，需於畫面建構與第一次呼叫
     */
    public synchronized static WebApiHelper getInstance(Context context) {
        // No URL and certId -1, so an existing instance comes back unchanged, or a first one is
        // built without touching the HTTPS defaults.
        return getInstance(context, null, -1);
    }

    /**
     * @param context
     * @param url     可解析出 host 時會重新實體化此類別
     * @param certId  <0: no ssl, =0: ssl all
     * @return
     */
    public synchronized static WebApiHelper getInstance(
            final Context context, final String url, final int certId) {
        // The boolean from checkNetwork is discarded; the call only logs the network state when
        // offline and debug logging is on.
        if (!NO_CHECK_NETWORK.equals(url)) checkNetwork(context);

        String host = null;
        if (!TextUtils.isEmpty(url)  && !NO_CHECK_NETWORK.equals(url)) {
            try {
                host = new URL(url).getHost();
            } catch (Exception e) {
                ILog.w(LOG_TAG, "[getHost] info=" + url, e);
            }
        }

        // A URL whose host parses always yields a new instance, which reruns certificate setup. A
        // null or unparsable URL keeps the cached one.
        if (sInstance == null || host != null) {
            sInstance = new WebApiHelper(context, host, certId);
        }

        return sInstance;
    }

    /**
     * @param params
     * @return query string
     */
    public static String getQueryStr(final Map<String, String> params) {
        // Pairs follow the map's iteration order, with "?" before the first and "&" before the
        // rest. For example, {a=1, b=2} gives "?a=1&b=2", and a null or empty map gives "". If
        // encoding throws, for instance on a null value, the pairs built so far are returned.
        final StringBuilder sb = new StringBuilder();

        try {
            if (params != null && !params.isEmpty()) {
                for (final String key : params.keySet()) {
                    sb.append(sb.length() == 0 ? "?" : "&")
                            .append(URLEncoder.encode(key, "utf-8"))
                            .append("=").append(URLEncoder.encode(params.get(key), "utf-8"));
                }
            }
        } catch (Exception e) {
            ILog.w(LOG_TAG, "[getQueryStr]", e);
        }

        return sb.toString();
    }

    /**
     * Created once from the application context and shared by every instance, so rebuilding the
     * instance does not drop requests already queued.
     */
    private static RequestQueue sRequestQueue;

    private final RequestQueue mRequestQueue;

    private WebApiHelper(Context context, String host, int certId) {
        // Runs before the queue is touched. Its HttpsURLConnection defaults are global to the
        // process and apply to every later connection that does not set its own factory or
        // verifier.
        WebCertHelper.setup(context, host, certId);

        if (DEBUG || ILog.isLoggable(Log.DEBUG))
            ILog.i(LOG_TAG, "[WebApiHelper] host=" + host + ", certId=" + certId);

        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mRequestQueue = sRequestQueue;
    }

    public <T> void addToRequestQueue(final Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * The timeout is in milliseconds and becomes the initial timeout of the retry policy from
     * getDefRP.
     */
    public <T> void addToRequestQueue(final Request<T> request, final int timeout) {
        addToRequestQueue(request, getDefRP(timeout));
    }

    public <T> void addToRequestQueue(final Request<T> request, RetryPolicy policy) {
        request.setRetryPolicy(policy);
        // Caching is turned off so each send goes to the network rather than being answered from
        // Volley's cache.
        request.setShouldCache(false);

        mRequestQueue.add(request);
    }

    /**
     * 封裝自定義ssl處理
     */
    private static class WebCertHelper {
        /**
         * Captured once at class load, before setup replaces the default, so the custom verifier
         * delegates to the original platform verifier rather than to a previously installed
         * wrapper.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER =
                HttpsURLConnection.getDefaultHostnameVerifier();

        private static void setup(Context context, final String host, int certId) {
            // A negative certId leaves both the socket factory and the hostname verifier as they
            // were.
            if (certId < 0) return;

            SSLSocketFactory socketFactory = null;
            try {
                if (certId == 0) {
                    socketFactory = getPlatformSocketFactory();
                } else socketFactory = getPinningSocketFactory(context, certId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When factory creation fails, the previous default factory stays, but the hostname
            // verifier below is still replaced.
            if (socketFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            else ILog.i(LOG_TAG, "null SSLSocketFactory, certId=" + certId);

            // Accepts a hostname that exactly equals the host parsed from the request URL; any
            // other name falls back to platform verification.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return host.equals(hostname) || PLATFORM_VERIFIER.verify(hostname, session);
                }
            });
        }

        private static SSLSocketFactory getPlatformSocketFactory() {
            try {
                final SSLContext sc = SSLContext.getInstance("TLS");
                // Null key and trust managers make the context use the platform defaults, so this
                // factory trusts the system CA set.
                sc.init(null, null, null);
                return sc.getSocketFactory();
            } catch (Exception e) {
                ILog.w(LOG_TAG, "[getPlatformSocketFactory]", e);
                return null;
            }
        }

        /**
         * Reads raw resource certId as one X.509 certificate and stores it as the only entry of an
         * empty key store. The resulting factory trusts only chains that end in that certificate.
         * Any failure, such as a missing resource, is logged and yields null.
         */
        private static SSLSocketFactory getPinningSocketFactory(Context context, int certId) {
            try (InputStream caInput = new BufferedInputStream(
                    context.getResources().openRawResource(certId))) {

                //Load CAs from an InputStream (could be from a resource or ByteArrayInputStream or ...)
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                Certificate ca = cf.generateCertificate(caInput);

                //Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with a null stream creates an empty store, which must happen before
                // entries can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                //Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                //Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");

                sslContext.init(null, tmf.getTrustManagers(), null);
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                ILog.w(LOG_TAG, "[getPinningSocketFactory]", e);
                return null;
            }
        }
    }

    /**
     * A backoff multiplier of 0 keeps every attempt at the same timeout. For example, 20000 gives
     * each try 20 s, repeated up to DEFAULT_MAX_RETRIES extra times.
     */
    private static RetryPolicy getDefRP(final int timeout) {
        return new DefaultRetryPolicy(timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0.0F);
    }


    /**
     * A missing ConnectivityManager or no active network counts as disconnected, and so does an
     * active network that is not yet connected.
     */
    private static boolean checkNetwork(final Context context) {
        final ConnectivityManager cm
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
        final boolean isConnecting = ni != null && ni.isConnected();

        if (!isConnecting) {
            if (DEBUG || ILog.isLoggable(Log.DEBUG))
                ILog.i(LOG_TAG, "[checkNetwork] " + (ni != null ?
                        (ni.getTypeName() + ":" + ni.isConnected()) : "(null)"));
        }

        return isConnecting;    // true connecting, false disconnected
    }

    // =============
    // GsonRequest
    // =============

    public static class GsonRequest<T> extends Request<T> {
        /**
         * Default timeout in milliseconds used by the send variants that take no timeout.
         */
        public static final int TIMEOUT_MS = 20 * 1000;
        /**
         * A postfix such as "Foo-SRL" turns on full response logging and leaves "Foo" as the log
         * tag.
         */
        public static final String SHOW_RESPONSE_LOG = "-SRL";

        private static final boolean DEBUG = false;     // false when release

        /**
         * Target type for Gson; String.class skips parsing and hands back the processed text.
         */
        private final Type mType;
        private final Response.Listener<T> mListener;

        private String mLogTag = GsonRequest.class.getSimpleName();

        private Map<String, String> mHeaders;
        private String mRequestBody;
        private Map<String, String> mPostParams;

        private boolean mShowLog = false;
        /**
         * Set only when the listener wraps a RequestFuture, which is what makes getSyncResult
         * work.
         */
        private RequestFuture<T> mFuture;

        public GsonRequest(String url, boolean isGet, Class<T> type) {
            // Uses a future-backed ApiResponse, so the caller sends the request and then blocks in
            // getSyncResult. Errors reach the future, because it is also an ErrorListener, and are
            // thrown from get.
            this(url, null, isGet, type, GsonRequest.useSync(type));
        }

        public GsonRequest(String url, boolean isGet, Type type, ApiResponse<T> listener) {
            this(url, null, isGet, type, listener);
        }

        public GsonRequest(String url, Type type, Response.Listener<T> listener) {
            this(url, null, false, type, new ApiResponse<T>(listener));
        }

        /**
         * @param url
         * @param type     Use cls as normal object
         * @param listener
         */
        public GsonRequest(String url, Type type, ApiResponse<T> listener) {
            this(url, null, false, type, listener);
        }

        /**
         * @param url
         * @param postfix  End with {@link GsonRequest#SHOW_RESPONSE_LOG} to show whole json data
         * @param type     Use cls as normal object
         * @param listener
         */
        public GsonRequest(String url, String postfix, boolean isGet,
                           Type type, Response.Listener<T> listener) {
            this(url, postfix, isGet, type, new ApiResponse<T>(postfix, listener));
        }

        public GsonRequest(String url, String postfix, boolean isGet,
                           Type type, ApiResponse<T> listener) {
            // The listener is also registered as Volley's error listener, so
            // ApiResponse.onErrorResponse receives failures, including parse errors.
            super(isGet ? Method.GET : Method.POST, url, listener);

            mType = type;
            mListener = listener;

            if (listener != null && listener.mListener instanceof RequestFuture)
                mFuture = (RequestFuture<T>) listener.mListener;

            if (!TextUtils.isEmpty(postfix)) {
                if (postfix.endsWith(SHOW_RESPONSE_LOG)) {
                    mShowLog = true;
                    // Strips the suffix. For example, "Login-SRL" has length 9 and the suffix has
                    // 4, giving tag "Login".
                    mLogTag = postfix.substring(0, postfix.length() - SHOW_RESPONSE_LOG.length());
                } else mLogTag = postfix;
            }

            if (DEBUG || ILog.isLoggable(Log.DEBUG))
                ILog.i(mLogTag, "[GsonRequest] url=" + url);
        }

        /**
         * Http sync call
         */
        private static <E> ApiResponse<E> useSync(final Class<E> cls) {
            final RequestFuture<E> future = RequestFuture.newFuture();
            return new ApiResponse<E>(future);
        }

        /**
         * @return T, null: error, otherwise returns class instance
         * @throws Exception
         */
        public T getSyncResult() throws Exception {
            return getSyncResult(0);
        }

        /**
         * Wait for www result
         *
         * @param timeoutMS
         * @return
         * @throws Exception
         */
        public T getSyncResult(int timeoutMS) throws Exception {
            if (mFuture == null) {
                ILog.w(mLogTag, "[getSyncResult] Not set as sync!");
                return null;
            }

            // A timeout of 0 or less waits without limit. Volley's default queue delivers on the
            // main thread, so waiting there blocks the delivery this call needs.
            return timeoutMS <= 0 ? mFuture.get() : mFuture.get(timeoutMS, TimeUnit.MILLISECONDS);
        }

        public void send(final Context context) {
            // certId -1 passes a null URL, so the cached instance and current HTTPS defaults are
            // reused.
            sendSC(context, -1);    // no check certificate
        }

        public void send(final Context context, final int timeout) {
            sendSC(context, -1, timeout);   // no check certificate
        }

        public void sendAC(final Context context) {
            sendSC(context, 0);     // platform certificate check
        }

        public void sendAC(final Context context, final int timeout) {
            sendSC(context, 0, timeout);    // platform certificate check
        }

        /**
         * @param context
         * @param certId  =-1, not ssl, =0, platform certificate check, >0, check certificate
         */
        public void sendSC(final Context context, final int certId) {
            sendSC(context, certId, TIMEOUT_MS);
        }

        /**
         * @param context
         * @param certId  =-1, not ssl, =0, platform certificate check, >0, check certificate
         * @param timeout
         */
        public void sendSC(final Context context, final int certId, final int timeout) {
            // For certId 0 or more, the request URL is passed, so each send rebuilds the instance
            // and reinstalls the HTTPS defaults for that URL's host.
            WebApiHelper.getInstance(context, certId > -1 ? getUrl() : null, certId).
                    addToRequestQueue(this, timeout);
        }

        public GsonRequest<T> setBody(final String body) {
            mRequestBody = body;
            return this;
        }

        public GsonRequest<T> setHeaders(final Map<String, String> header) {
            mHeaders = header;
            return this;
        }

        public GsonRequest<T> setPostParams(final Map<String, String> postParams) {
            mPostParams = postParams;
            return this;
        }

        @Override
        public byte[] getBody() {
            byte[] body = null;

            try {
                if (DEBUG || ILog.isLoggable(Log.DEBUG))
                    ILog.i(mLogTag, "body=" + mRequestBody);

                // A raw body string takes precedence. Without one, Volley's default body
                // form-encodes getParams, which is null for GET-style requests without params.
                body = mRequestBody == null ? super.getBody()
                        : mRequestBody.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                ILog.w(mLogTag, "[getBody]", e);
            }

            return body;
        }

        @Override
        public String getBodyContentType() {
            // Reports JSON only when a raw body was set; otherwise Volley's form-encoded type is
            // used.
            return mRequestBody != null ? ("application/json; charset=" + getParamsEncoding())
                    : super.getBodyContentType();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> ret = mHeaders == null ? super.getHeaders() : mHeaders;

            if (DEBUG || ILog.isLoggable(Log.DEBUG)) {
                if (ret != null && !ret.isEmpty()) {
                    ILog.d(mLogTag, "Headers=");

                    for (final Map.Entry<String, String> entry : ret.entrySet()) {
                        ILog.d(mLogTag, "key=" + entry.getKey() + ", value=" + entry.getValue());
                    }
                } else ILog.i(mLogTag, "Headers empty");
            }

            return ret;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Only when debug logging is on, null values are rewritten to "" in this map, which is
            // the caller's own map if setPostParams was used.
            Map<String, String> params = mPostParams == null ? super.getParams() : mPostParams;

            if (DEBUG || ILog.isLoggable(Log.DEBUG)) {
                if (params != null && !params.isEmpty()) {
                    ILog.d(mLogTag, "PostParams=");

                    for (final Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue();
                        final String key = entry.getKey();

                        if (!TextUtils.isEmpty(value))
                            ILog.d(mLogTag, "key=" + entry.getKey() + ", value=" + value);
                        else {
                            ILog.w(mLogTag, "key=" + key + ", value=" + value);
                            if (value == null) {
                                params.put(key, value = "");
                                ILog.w(mLogTag, "Replace to empty string");
                            }
                        }
                    }
                } else ILog.i(mLogTag, "PostParams empty");
            }

            return params;
        }

        @Override
        protected void deliverResponse(T obj) {
            // mListener is normally an ApiResponse, which forwards to the caller's listener.
            if (mListener != null) mListener.onResponse(obj);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1
                // when none is given.
                final String json = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));

                if (mShowLog) ILog.showLongLog(mLogTag, "response=" + json);

                final String processed = mListener instanceof ApiResponse ?
                        ((ApiResponse) mListener).preProcessResponse(json) : json;

                // Any exception here, including Gson syntax errors, becomes a ParseError that
                // Volley routes to the error listener instead of deliverResponse.
                return Response.success(mType == String.class ? (T) (Object) processed :
                                new Gson().<T>fromJson(processed, mType),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * Used both as success and error listener. It forwards results to an inner listener and turns
     * errors into a logged null result unless the inner listener handles errors itself.
     */
    public static class ApiResponse<T> implements Response.Listener<T>, Response.ErrorListener {
        protected Response.Listener<T> mListener;
        protected String mLogTag = ApiResponse.class.getSimpleName();

        public ApiResponse(Response.Listener<T> listener) {
            this(null, listener);
        }

        /**
         * @param postfix  Log tag
         * @param listener
         */
        public ApiResponse(String postfix, Response.Listener<T> listener) {
            if (!TextUtils.isEmpty(postfix)) mLogTag = postfix;
            mListener = listener;
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // Listeners that implement ErrorListener, such as RequestFuture, get the raw error.
            // Others get onResponse(null) after handleResult logs it.
            if (mListener instanceof Response.ErrorListener) {
                ((Response.ErrorListener) mListener).onErrorResponse(error);
            } else if (mListener != null) mListener.onResponse(handleResult(error));
        }

        @Override
        public void onResponse(final T obj) {
            if (mListener != null) mListener.onResponse(handleResult(obj));
        }

        protected T handleResult(final Object obj) {
            if (obj instanceof VolleyError) {
                final VolleyError err = (VolleyError) obj;
                final String code = err.networkResponse != null ?
                        String.valueOf(err.networkResponse.statusCode) : "000";
                ILog.w(mLogTag, "API error, netCode=" + code, err);
            } else return obj != null ? (T) obj : null;

            return null;
        }

        /**
         * Hook for subclasses that runs on Volley's parsing thread before Gson sees the text; the
         * default returns it unchanged.
         */
        protected String preProcessResponse(final String json) {
            return json;
        }
    }
}
