package com.alrirex.android.sdk._internal;

import java.io.IOException;

/**
 * Rethrows the `IllegalArgumentException` raised for a TLS_NULL_WITH_NULL_NULL or
 * SSL_NULL_WITH_NULL_NULL cipher suite as an `IOException`; any other exception is rethrown
 * unchanged.
 */
final class SslErrorInterceptor implements Interceptor {

    @Override
    public HttpResponse2 intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IllegalArgumentException e) {
            // The null check guards the contains calls. Only these two suite names become
            // IOException, so callers handling IOException treat them as network failures.
            if (e.getMessage() != null && (e.getMessage().contains("TLS_NULL_WITH_NULL_NULL") || e.getMessage().contains("SSL_NULL_WITH_NULL_NULL"))) {
                throw new IOException(e);
            }
            throw e;
        }
    }

}
