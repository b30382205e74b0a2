/*
 * Thin wrappers over android.util.Log at debug, error and info levels: the tag is the class's
 * simple name or the caller's string, and String.valueOf logs a null message as the text "null".
 */
package com.alvavo.cloud.utils;

import android.util.Log;

/**
 * 各畫面使用的 log，tag 用類別名稱或呼叫端給的字串。
 */
public class CustomLogUtil {

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void e(Class<?> clazz, String msg, Throwable tr) {
        Log.e(clazz.getSimpleName(), String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
