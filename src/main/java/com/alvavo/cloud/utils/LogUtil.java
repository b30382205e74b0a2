/*
 * Thin wrappers over android.util.Log at info, debug and error levels; the tag is the class's
 * simple name or the caller's string, and a null message is logged as "null".
 */
package com.alvavo.cloud.utils;

import android.util.Log;

/**
 * Log 的簡單包裝，tag 用類別名稱。
 */
public class LogUtil {

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), String.valueOf(msg));
    }
}
