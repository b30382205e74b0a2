/*
 * Makes a Volley request that passes the raw, undecoded response body to a listener, with optional
 * form parameters for POST; caching is turned off in the constructor. parseNetworkResponse runs on
 * a Volley worker thread, stores the response headers in the public field and wraps the byte
 * array. deliverResponse then passes that array to the listener. Because responseHeaders is set
 * before delivery, the listener can read the headers of the same response.
 */
package com.alvavo.cloud.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * 以 byte[] 取回回應內容的 Volley 請求（用於下載檔案，例如壓縮檔）。
 */
public class VolleyInputStreamRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;
    private final Map<String, String> mParams;
    /** 最近一次回應的標頭 */
    public Map<String, String> responseHeaders;

    /**
     * @param params POST 時送出的表單參數，可為 null
     */
    public VolleyInputStreamRequest(int method, String url, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        // 檔案每次都重新下載
        setShouldCache(false);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody turns this map into a form body; a null or empty map sends no
        // body.
        return mParams;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
