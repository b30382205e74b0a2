/*
 * Builds the sdk_init POST request: it assembles a url from the endpoint, the fixed version
 * segment and a path of "/", sends the JSON object as the body encoded with UTF_8, and returns a
 * task that reports the response to the listener.
 */
package com.alrirex.android.sdk._internal;

import java.util.Locale;

import org.json.JSONObject;

public final class SdkInitRequest extends BaseRequest implements ApiCallable {

    public SdkInitRequest(String apiKey, String endpoint) {
        super(apiKey, endpoint);
    }

    @Override
    public <R> Task2<R> request(ResponseListener<R> listener, JSONObject object) {
        checkState();
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.endpoint = endpoint;
        urlBuilder.version = "/sdk_init/11";
        Object[] pathArgs = new Object[0];
        String path = Checks.checkNotEmpty("/", "path cannot be null", new Object[0]);
        // The path "/" already starts with a slash, so it is used as is; the other branch would
        // leave text in the shared builder, which is why the builder is cleared before the url is
        // assembled.
        String normalizedPath = !path.startsWith("/")
                ? urlBuilder.builder.append("/").append(path).toString()
                : path;
        urlBuilder.path = String.format(Locale.US, normalizedPath, pathArgs);
        Checks.checkNotNull((Object) urlBuilder.version, "url version was never set", new Object[0]);
        Checks.checkNotEmpty(urlBuilder.endpoint, "endpoint must be non empty", new Object[0]);
        urlBuilder.builder.setLength(0);
        StringBuilder url = urlBuilder.builder;
        String base = urlBuilder.endpoint;
        // A trailing slash on the endpoint is dropped before the version is appended, so "base/"
        // and "base" both give "base/sdk_init/11/".
        url.append(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        urlBuilder.builder.append(urlBuilder.version);
        urlBuilder.builder.append(urlBuilder.path);
        StringBuilder urlWithQuery = urlBuilder.builder;
        // No query parameters are set on this builder, so the list is null and the url ends after
        // the path.
        if (urlBuilder.queryParams != null && !urlBuilder.queryParams.isEmpty()) {
            if (urlWithQuery.indexOf("?") == -1) {
                urlWithQuery.append('?');
            }
            int size = urlBuilder.queryParams.size();
            for (int i = 0; i < size; i++) {
                UrlBuilder.QueryParam param = urlBuilder.queryParams.get(i);
                urlWithQuery.append(param.name);
                urlWithQuery.append('=');
                urlWithQuery.append(param.value);
                if (i < size - 1) {
                    urlWithQuery.append('&');
                }
            }
        }
        final HttpRequest httpRequest = super.buildRequest(urlBuilder.builder.toString(), "POST", object.toString().getBytes(UTF_8), "application/json");
        return new ResponseTask<>(HttpCall.create(client, httpRequest, false), listener);
    }
}
