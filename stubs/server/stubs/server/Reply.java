package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Part of the stand-in for the app's servers (see StandInServer): one answer. Text answers are
 * sent as UTF-8 with their placeholders ({base}, {today±N}) filled.
 */
public final class Reply {
    public static final String JSON = "application/json; charset=utf-8";
    public static final String HTML = "text/html; charset=utf-8";
    public static final String TEXT = "text/plain; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String type;
    final String text;
    final byte[] bytes;

    private Reply(int status, String type, String text, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.text = text;
        this.bytes = bytes;
    }

    /** 200 with a JsonElement, or any object Gson writes. */
    public static Reply json(Object value) {
        return new Reply(200, JSON, GSON.toJson(value), null);
    }

    public static Reply text(int status, String type, String text) {
        return new Reply(status, type, text, null);
    }

    public static Reply html(String html) {
        return text(200, HTML, html);
    }

    public static Reply bytes(String type, byte[] bytes) {
        return new Reply(200, type, null, bytes);
    }

    /** An HTTP error with a plain-text reason. */
    public static Reply error(int status, String message) {
        return text(status, TEXT, message);
    }

    @Override
    public String toString() {
        return status + " " + (text != null ? text : bytes.length + " bytes");
    }
}
