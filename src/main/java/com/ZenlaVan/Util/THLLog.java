package com.ZenlaVan.Util;

import android.util.Log;

/**
 * The beacon library's log: writes to the Android log under the tag it is given.
 */
public class THLLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
