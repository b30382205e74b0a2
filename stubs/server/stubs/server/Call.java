package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Part of the stand-in for the app's servers (see StandInServer): one request as a module reads it,
 * with the query and a form-encoded body decoded into params and the path segments a route matched.
 */
public final class Call {
    public final String method;
    public final String rawPath;
    /** The path with %-escapes decoded. */
    public final String path;
    /** The decoded query string, "" when none. */
    public final String query;
    public final String body;
    public final String contentType;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String> segments = new ArrayList<>();

    Call(String method, URI uri, String contentType, String body) {
        this.method = method;
        this.rawPath = uri.getRawPath();
        this.path = decode(rawPath, false);
        this.query = uri.getRawQuery() == null ? "" : decode(uri.getRawQuery(), true);
        this.body = body;
        this.contentType = contentType == null ? "" : contentType;
        parseForm(uri.getRawQuery());
        String trimmed = body.trim();
        if (this.contentType.contains("x-www-form-urlencoded")
                || (!this.contentType.contains("json") && !this.contentType.contains("multipart")
                && trimmed.contains("=") && !trimmed.startsWith("{") && !trimmed.startsWith("["))) {
            parseForm(body);
        }
    }

    /** Query and form fields, decoded (a form field wins over a query field of the same name). */
    public Map<String, String> params() {
        return new LinkedHashMap<>(params);
    }

    /** A query or form field, or null when it is missing or blank. */
    public String param(String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** The i-th {segment} of the matched path pattern (0-based), decoded. */
    public String segment(int i) {
        return segments.get(i);
    }

    /** The body read as JSON (null when it is empty or not JSON). */
    public JsonElement json() {
        try {
            return body.trim().isEmpty() ? null : JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void matched(Matcher m) {
        segments.clear();
        for (int i = 1; i <= m.groupCount(); i++) {
            segments.add(decode(m.group(i), false));
        }
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
    }

    /** Decodes %-escapes; '+' is a space only in a query or form. */
    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
