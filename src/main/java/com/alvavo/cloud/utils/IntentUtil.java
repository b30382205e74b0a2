/*
 * Wraps common ways of starting activities: an explicit intent to a class, optionally carrying a
 * Bundle, optionally started for a result with a request code, and optionally with a custom
 * enter/exit transition. overridePendingTransition is called right after the start call, which is
 * when the platform applies it to that transition. Two further methods send the user to another
 * app: one launches the installed app or falls back to its store page, and the other opens the
 * store page with a web fallback.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvavo.cloud.R;

public class IntentUtil {
    private static final String PLAY_STORE_DETAIL_URL = "market://details?id=";

    public static void intentStartToActivity(Activity activity, Class<? extends Activity> toActivity) {
        Intent intent = new Intent();
        intent.setClass(activity, toActivity);
        activity.startActivity(intent);
    }

    /**
     * Takes any Context rather than an Activity and adds no task flags to the intent.
     */
    public static void intentBundleStartToActivity(Context context, Class<? extends Activity> toActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, toActivity);
        context.startActivity(intent);
    }

    public static void intentStartToActivityResult(Activity activity, Class<? extends Activity> toActivity, int RequestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, toActivity);
        activity.startActivityForResult(intent, RequestCode);
    }

    /**
     * Accepts any Class, not only Activity subclasses. The new screen enters with slide_in_down
     * while the current one leaves with slide_out_top.
     */
    public static void intentBundleStartToActivityResultDownToUp(Activity activity, Class<?> toActivity, Bundle bundle, int RequestCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, toActivity);
        activity.startActivityForResult(intent, RequestCode);
        activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
    }

    public static void intentBundleStartToActivityResultBottomUp(final Activity activity, Class<? extends Activity> toActivity, Bundle bundle, int RequestCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, toActivity);
        activity.startActivityForResult(intent, RequestCode);
        // The caller stays in place with the hold animation while the new screen slides up from
        // the bottom.
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
    }

    public static void intentBundleStartToActivityForwardFlag(Activity activity, Class<? extends Activity> toActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, toActivity);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's reply target to the new activity, so
        // the target's result goes back to whoever started this one. setFlags replaces any flags
        // already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    /**
     * If the package is installed, its launch intent opens it; otherwise a view intent opens the
     * store details page for that package. Any exception, including no app being able to handle
     * the store URI, is printed and swallowed.
     */
    public static void launchPlayStoreForPackage(Activity activity, String packageName) {
        try {
            Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } else {
                i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(PLAY_STORE_DETAIL_URL + packageName));
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void intentGotoPlayShop(Context context, String packageName) {
        try {
            // The market URI needs a store app to handle it. When none is installed,
            // ActivityNotFoundException leads to the web details page for the same id, and a
            // failure there is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_DETAIL_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void intentBundleStartToActivityResult(Activity activity, Class<? extends Activity> toActivity, Bundle bundle, int RequestCode) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, toActivity);
        activity.startActivityForResult(intent, RequestCode);
        // Uses the platform's built-in left and right slide animations rather than the app's own.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void intentBundleStartToActivityResultNoAnim(Activity activity, Class<? extends Activity> toActivity, Bundle bundle, int RequestCode){
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, toActivity);
        activity.startActivityForResult(intent, RequestCode);
    }
}
