package com.alrirex.android.sdk._internal;

import java.util.ArrayList;

/**
 * Holds the parts from which a request url is built: endpoint, version, path and query
 * parameters.
 */
public final class UrlBuilder {

    /**
     * Encapsulates query parameter that consists of name and value.
     */
    public static final class QueryParam {
        public String name;
        public String value;
    }

    /**
     * Base endpoint of the url.
     */
    public String endpoint;

    /**
     * Scratch buffer for assembling the path and then the full url. It is cleared with
     * setLength(0) before url assembly, so earlier contents do not leak into the url.
     */
    public StringBuilder builder = new StringBuilder();

    /**
     * Version appends after endpoint and before path.
     */
    public String version;

    /**
     * Endpoint path.
     */
    public String path;

    /**
     * List of query parameters. Will append to end of the url.
     */
    public ArrayList<QueryParam> queryParams;
}
