/*
 * Compresses outgoing request bodies with gzip when a request header asks for it, and passes every
 * other request to the chain unchanged. The replacement body reads the original body only when the
 * chain writes the request, compressing it as it streams.
 */
package com.alrirex.android.sdk._internal;

import android.text.TextUtils;

import java.io.IOException;

/**
 * Interceptor that gzips the request body if header X-IA-Compress-Request is found and set to
 * true.
 */
public final class GzipRequestInterceptor implements Interceptor {

    @Override
    public HttpResponse2 intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        final String compressFlag =
                request.header("X-IA-Compress-Request");
        // A missing or empty flag, or a request with no body, leaves nothing to compress.
        if (TextUtils.isEmpty(compressFlag) || request.body == null) {
            return chain.proceed(request);
        }
        // The flag is compared without regard to case, so "TRUE" enables compression while a value
        // such as "1" does not.
        final boolean isRequestGzipped = compressFlag.equalsIgnoreCase("true");
        if (!isRequestGzipped) {
            return chain.proceed(request);
        }
        final RequestBody uncompressedBody = request.body;
        request = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method, new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return uncompressedBody.contentType();
                    }

                    @Override
                    public long contentLength() {
                        // size of the compressed body is not known in advance
                        return -1;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                        uncompressedBody.writeTo(gzipSink);
                        // Closing the gzip sink finishes the stream with its trailer; without it
                        // the receiver gets an incomplete gzip body.
                        gzipSink.close();
                    }
                })
                .build();
        return chain.proceed(request);
    }
}
