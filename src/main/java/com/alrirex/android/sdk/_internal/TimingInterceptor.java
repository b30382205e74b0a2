/*
 * Times each request from just before it is handed on to the chain until its response returns, and
 * always returns the chain's response unchanged.
 */
package com.alrirex.android.sdk._internal;

import java.io.IOException;

public final class TimingInterceptor implements Interceptor {

    public TimingInterceptor() {
    }

    @Override
    public HttpResponse2 intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        long t1 = System.nanoTime();
        // request and response details are gathered here but not logged
        String requestTag = BaseRequest.TAG;
        String requestMethod = request.method;
        HttpUrl requestUrl = request.url;
        // A request without a body reports a length of -1.
        Long bodyLength = request.body != null ? request.body.contentLength() : -1L;
        chain.connection();
        Headers requestHeaders = request.headers;
        HttpResponse2 response = chain.proceed(request);
        // A null response skips the second timestamp.
        if (response != null) {
            long t2 = System.nanoTime();
            String responseTag = BaseRequest.TAG;
            String responseMethod = response.request.method;
            HttpUrl responseUrl = response.request.url;
            Integer statusCode = response.code;
            // Nanoseconds become milliseconds; for example, 2,500,000 ns gives 2.5.
            Double tookMs = (t2 - t1) / 1E06;
            Headers responseHeaders = response.headers;
        }

        return response;
    }

}
