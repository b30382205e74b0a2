/*
 * Wraps Volley for GET, URL-encoded form POST, JSON POST and multipart upload, building every call
 * as one StringBodyRequest whose filled fields decide its body. Each public method creates the
 * request with the Callback current at that moment and fills formParams, jsonBody or files.
 * enqueue then turns off caching and retries and adds the request to a single process-wide
 * RequestQueue. parseNetworkResponse runs on a Volley worker thread, records the status code and
 * decodes the body; deliverResponse then hands the code and text to onRequestResult. Errors go
 * through the listener created in the constructor, which reads the code and body from the error's
 * response when one exists. setCallback must come before the request call, because the callback is
 * copied into the request when it is built.
 */
package com.alvavo.cloud.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP 連線層（Volley）。GET、表單 POST、JSON POST 與 multipart 檔案上傳。
 * 結果一律在主執行緒回呼，即使請求是從背景執行緒發出；code 是 HTTP 狀態碼，
 * 沒有收到回應（逾時、連不上）時為 -1。非 2xx 與連線失敗都走 onConnectionError，
 * 有回應內容時 error 就是回應內容。
 */
public class HttpRequest {
    private static final String LOG_TAG = HttpRequest.class.getSimpleName();
    /** 沒有收到任何 HTTP 回應時的 code */
    public static final int NO_RESPONSE = -1;
    /**
     * 30000 ms is 30 s. With zero retries and a backoff of 1f, DefaultRetryPolicy gives each
     * request a single attempt of this length.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Multipart headers, blank separator lines and boundaries all end in CRLF.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Shared by every HttpRequest instance and created in the synchronized getRequestQueue, so two
     * threads making their first call at once still end up with one queue.
     */
    private static RequestQueue sRequestQueue;

    /**
     * Read only when a request is built; replacing it later does not change requests already in
     * the queue.
     */
    private Callback httpCallback;

    /**
     * 一次請求只會回呼其中一個方法。
     */
    public interface Callback {
        void onRequestResult(int code, String result);

        void onConnectionError(int code, String error);
    }

    public HttpRequest() {
    }

    public void setCallback(Callback callback) {
        this.httpCallback = callback;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        // Building from the application context keeps this static queue from holding on to an
        // Activity.
        if (sRequestQueue == null) {
            // Volley 以主執行緒的 Handler 送出結果
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    public void httpGet(Context context, String url, HashMap<String, String> headers) {
        StringBodyRequest request = new StringBodyRequest(Request.Method.GET, url, headers, httpCallback);
        enqueue(context, request);
    }

    /** 以 application/x-www-form-urlencoded（UTF-8）送出 params */
    public void httpPost(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers) {
        StringBodyRequest request = new StringBodyRequest(Request.Method.POST, url, headers, httpCallback);
        // Volley's default getBody encodes getParams as form data in the getParamsEncoding
        // charset, so setting formParams alone yields a form body; a null or empty map sends no
        // body.
        request.formParams = params;
        enqueue(context, request);
    }

    /** 以 application/json（UTF-8）送出 json 字串 */
    public void httpPostJson(Context context, String url, String json, HashMap<String, String> headers) {
        StringBodyRequest request = new StringBodyRequest(Request.Method.POST, url, headers, httpCallback);
        request.jsonBody = json;
        enqueue(context, request);
    }

    /** 以 multipart/form-data 送出 params 與 files（欄位名稱為 map 的 key） */
    public void httpFilePost(Context context, String url, HashMap<String, String> params, HashMap<String, File> files,
                             HashMap<String, String> headers) {
        StringBodyRequest request = new StringBodyRequest(Request.Method.POST, url, headers, httpCallback);
        request.formParams = params;
        request.files = files;
        // The multipart flag is checked first in both getBody and getBodyContentType, so
        // formParams are written as text parts instead of URL-encoded pairs.
        request.multipart = true;
        enqueue(context, request);
    }

    private void enqueue(Context context, StringBodyRequest request) {
        request.setShouldCache(false);
        // 不重送，避免 POST 重複送出
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        getRequestQueue(context).add(request);
    }

    /**
     * 位址中的中文等非 ASCII 字元以 UTF-8 百分比編碼後送出，和手機的 HTTP 實作相同；無法解析的位址原樣送出。
     */
    static String ascii(String url) {
        try {
            // ASCII characters pass through unchanged and other characters become %XX escapes of
            // their UTF-8 bytes. A raw space, for example, makes the URI constructor throw, so
            // such a URL is sent exactly as given.
            return new URI(url).toASCIIString();
        } catch (URISyntaxException e) {
            return url;
        }
    }

    /**
     * 回應以 Content-Type 的 charset 解碼，沒有標示時用 UTF-8。
     */
    private static class StringBodyRequest extends Request<String> {
        private final Map<String, String> headers;
        private final Callback callback;
        private HashMap<String, String> formParams;
        private HashMap<String, File> files;
        private String jsonBody;
        private boolean multipart;
        /**
         * A new random boundary for each request: a UUID without its dashes is 32 hex digits, so
         * the boundary is "----CloudBoundary" followed by 32 hex characters.
         */
        private final String boundary = "----CloudBoundary" + UUID.randomUUID().toString().replace("-", "");
        /**
         * volatile because parseNetworkResponse writes it on a Volley worker thread and
         * deliverResponse reads it on the delivery thread.
         */
        private volatile int statusCode;

        StringBodyRequest(int method, String url, Map<String, String> headers, final Callback callback) {
            super(method, ascii(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stays NO_RESPONSE when Volley has no network response, such as on a timeout
                    // or when no connection can be made.
                    int code = NO_RESPONSE;
                    String message;
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        code = response.statusCode;
                        // A server's error body is decoded with the same charset rule as a
                        // successful one, and becomes an empty string when there is no data.
                        message = response.data == null ? "" : new String(response.data, charsetOf(response));
                    } else {
                        // With no response and no message, the error's class name is used instead,
                        // for example "TimeoutError".
                        message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
                    }
                    // This logs the url as the caller passed it, not the ASCII-encoded form that
                    // was actually sent.
                    Log.w(LOG_TAG, "request fail, code=" + code + ", url=" + url);
                    if (callback != null) {
                        callback.onConnectionError(code, message);
                    }
                }
            });
            this.headers = headers;
            this.callback = callback;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A non-null headers map replaces Volley's headers completely instead of merging with
            // them; null keeps Volley's default map.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() {
            return formParams;
        }

        @Override
        protected String getParamsEncoding() {
            return "UTF-8";
        }

        @Override
        public String getBodyContentType() {
            // Content type is chosen in this order: multipart with its boundary, then JSON, then
            // Volley's form type with the UTF-8 charset from getParamsEncoding.
            if (multipart) {
                return "multipart/form-data; boundary=" + boundary;
            }
            if (jsonBody != null) {
                return "application/json; charset=utf-8";
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (multipart) {
                try {
                    // The whole body, including every file's full contents, is built in memory, so
                    // upload size is limited by the heap.
                    return buildMultipartBody();
                } catch (IOException e) {
                    // Volley 會把這個例外當成連線失敗交給 ErrorListener
                    throw new UncheckedIOException(e);
                }
            }
            if (jsonBody != null) {
                return jsonBody.getBytes(StandardCharsets.UTF_8);
            }
            return super.getBody();
        }

        private byte[] buildMultipartBody() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each text part is written as a boundary line, a Content-Disposition with the field
            // name, a text/plain Content-Type, a blank line, then the value and CRLF; a null value
            // is sent as empty. Parts follow HashMap iteration order, not the order the caller
            // inserted them.
            if (formParams != null) {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(out, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    File file = entry.getValue();
                    // A null File leaves no part at all for that key.
                    if (file == null) {
                        continue;
                    }
                    // The type is guessed from the file name, for example "photo.jpg" gives
                    // "image/jpeg"; a name with no known type falls back to
                    // application/octet-stream.
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + LINE_END);
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    write(out, "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + LINE_END + LINE_END);
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // The CRLF after the file bytes puts the next boundary on a line of its own.
                    write(out, LINE_END);
                }
            }
            // The closing boundary ends in "--" and is written even when both maps are null or
            // empty, giving a body made of this single line.
            write(out, "--" + boundary + "--" + LINE_END);
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Volley only calls this for a response it treats as success, that is a 2xx status;
            // the code is kept here for deliverResponse to report.
            statusCode = response.statusCode;
            String result = response.data == null ? "" : new String(response.data, charsetOf(response));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (callback != null) {
                callback.onRequestResult(statusCode, response);
            }
        }

        private static Charset charsetOf(NetworkResponse response) {
            try {
                // parseCharset takes the charset from the Content-Type header and defaults to
                // "UTF-8"; an unknown or malformed charset name makes forName throw, and UTF-8 is
                // used instead.
                return Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (Exception e) {
                return StandardCharsets.UTF_8;
            }
        }
    }
}
