/*
 * Joins the root URL and a resource name with a slash, adds every configured header, runs the
 * request synchronously and returns the body bytes. Failed responses are split in two: a 4xx
 * status becomes an unchecked RuntimeException and any other failure becomes an IOException, and
 * the body is closed before either throw.
 */
package com.alrirex.android.sdk._internal;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Fetches resources relative to a root URL.
 */
public final class HttpFetcher {

    private String rootUrl;

    private Map<String, String> headers;

    private HttpClient client = new HttpClient.Builder().build();

    public HttpFetcher(String rootUrl, Map<String, String> headers) {
        this.rootUrl = rootUrl;
        this.headers = headers;
    }

    final byte[] fetch(String resource) throws IOException {

        if (rootUrl == null) {
            throw new IllegalStateException("Need to set the root url to the HTTP client");
        }

        // The parts are joined with no escaping or slash trimming, so a root that ends in a slash
        // gives a double slash.
        final URL url = new URL(rootUrl + "/" + resource);
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(url);
        for (String name : this.headers.keySet()) {
            requestBuilder.header(name, this.headers.get(name));
        }
        final HttpRequest request = requestBuilder.build();
        final HttpResponse2 response = HttpCall.create(client, request, false).execute();
        final int code = response.code;
        if (response.isSuccessful()) {
            return response.body.bytes();
        } else if (code >= 400 && code < 500) {
            response.body.close();
            throw new RuntimeException(
                    "HTTP error response " + code);

        }
        response.body.close();
        throw new IOException();
    }
}
