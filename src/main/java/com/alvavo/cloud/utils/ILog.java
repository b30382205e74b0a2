/*
 * Thin wrapper over android.util.Log that skips null messages and returns -1 for them; otherwise
 * it returns Log's own result. Messages pass through preProcess, which returns them unchanged. A
 * static level can be set and queried with isLoggable, but the logging methods themselves do not
 * check it. It also renders Bundles as text and splits long messages into several debug lines.
 */
package com.alvavo.cloud.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public final class ILog {

    private static final boolean NEED_PREPROCESS = false;
    public static final int DUMP_ALL = 0x1;
    public static final int INNER_DEBUG = 0x2;
    public static final int DEBUG_VER = 0x3;
    public static final int RELEASE_VER = 0x4;
    public static final int DONOT_SHOW_ANY_LOG = 0x5;
    /**
     * The levels rise from DUMP_ALL (1) to DONOT_SHOW_ANY_LOG (5). Under the default of
     * RELEASE_VER (4), isLoggable(DEBUG_VER) compares 3 with 4 and returns false.
     */
    private static int sLevel = RELEASE_VER;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean isLoggable(int value) {
        return value >= sLevel;
    }

    public static int v(String tag, String msg){
        return msg != null ? Log.v(tag, preProcess(msg)) : -1;
    }

    public static int v(String tag, String msg, Throwable tr){
        return msg != null ? Log.v(tag, preProcess(msg), tr) : -1;
    }

    public static int d(String tag, String msg){
        return msg != null ? Log.d(tag, preProcess(msg)) : -1;
    }

    public static int d(String tag, String msg, Throwable tr){
        return msg != null ? Log.d(tag, preProcess(msg), tr) : -1;
    }

    public static int i(String tag, String msg){
        return msg != null ? Log.i(tag, preProcess(msg)) : -1;
    }

    public static int i(String tag, String msg, Throwable tr){
        return msg != null ? Log.i(tag, preProcess(msg), tr) : -1;
    }

    public static int w(String tag, String msg){
        return msg != null ? Log.w(tag, preProcess(msg)) : -1;
    }

    public static int w(String tag, String msg, Throwable tr){
        return msg != null ? Log.w(tag, preProcess(msg), tr) : -1;
    }

    public static int e(String tag, String msg){
        return msg != null ? Log.e(tag, preProcess(msg)) : -1;
    }

    public static int e(String tag, String msg, Throwable tr){
        return msg != null ? Log.e(tag, preProcess(msg), tr) : -1;
    }

    /**
     * Writes each entry as " key => value;" between the markers; a single key a holding 1 gives
     * "Bundle { a => 1; } Bundle".
     */
    public static String showBundle(Bundle bundle){
        if (bundle == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Bundle {");
        for (String key : bundle.keySet()) {
            sb.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
        }
        sb.append(" } Bundle");
        return sb.toString();
    }

    public static void showLongLog(String TAG, String msg) {
        showLongLog(TAG, msg, 3000);
    }

    /**
     * Does nothing when the tag or message is null or empty. max_length must be above zero for
     * start to advance. With 7000 characters and a length of 3000, it logs three chunks: 0 to
     * 3000, 3000 to 6000, and 6000 to the end.
     */
    public static void showLongLog(String TAG, String msg, int max_length) {
        if(!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(msg)) {
            int start = 0;
            int maxLength = max_length;
            String myLog = msg;
            while (start < myLog.length()) {
                String myLogcontent;
                // The final chunk is taken to the end of the string, which avoids a substring end
                // index past the string's length.
                if (start + maxLength >= myLog.length()) {
                    myLogcontent = myLog.substring(start);
                    ILog.d(TAG, myLogcontent);
                }else{
                    myLogcontent = myLog.substring(start, maxLength + start);
                    ILog.d(TAG, myLogcontent);
                }
                start = start + maxLength;
            }
        }
    }

    private static String preProcess(String msg) {
        return msg;
    }
}
