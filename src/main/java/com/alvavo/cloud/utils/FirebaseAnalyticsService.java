/*
 * Sends screen and action events to Firebase Analytics. sendLog fetches the shared instance on
 * first use and logs select_content with the activity's simple class name as item id and the
 * content as both item name and content type. setLogEvent fetches the instance on each call and
 * logs an event named by the event string, with name and text parameters.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsService {
    private final static String TAG = "FATAG";
    private static FirebaseAnalytics mFirebaseAnalytics;

    static synchronized void initialize(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void sendLog(Activity activity, String content) {
        LogUtil.i(TAG, "進入：" + content);
        if(mFirebaseAnalytics == null) {
            initialize(activity);
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, activity.getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void setLogEvent(Activity activity, String itemName, String event){
        Bundle bundle = new Bundle();
        bundle.putString("name", itemName);
        bundle.putString("text", event);
        FirebaseAnalytics.getInstance(activity).logEvent(event, bundle);
    }
}
