/*
 * Counts calls in a private preferences file and, on the tenth, asks once whether to rate the app,
 * opening its store page through IntentUtil when the user agrees. After the question a stored flag
 * stops both counting and asking, and a "later" tap only closes the dialog.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvavo.cloud.R;

/**
 * App 設定相關的流程。
 */
public class SettingUtil {
    private static final String PREFS_NAME = "CSCP";
    private static final String KEY_LAUNCH_COUNT = "appReviewLaunchCount";
    private static final String KEY_REVIEW_ASKED = "appReviewAsked";
    /** 第幾次進入畫面時詢問評分 */
    private static final int ASK_AFTER_LAUNCHES = 10;

    /**
     * 邀請使用者到商店評分：每次呼叫累計一次，累計到 ASK_AFTER_LAUNCHES 次時詢問一次，
     * 之後不再詢問。使用者同意時開啟商店頁面。
     */
    public static void checkAppReview(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once asked, every later call returns here without touching the count.
        if (prefs.getBoolean(KEY_REVIEW_ASKED, false)) {
            return;
        }
        int count = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        // Example: the first nine calls store counts 1 to 9 and return, and the tenth gets count
        // 10 and goes on to ask.
        if (count < ASK_AFTER_LAUNCHES) {
            prefs.edit().putInt(KEY_LAUNCH_COUNT, count).apply();
            return;
        }
        // The flag is saved before the dialog shows, so even if the screen is finishing and the
        // dialog is skipped, the question is never repeated.
        prefs.edit().putInt(KEY_LAUNCH_COUNT, count).putBoolean(KEY_REVIEW_ASKED, true).apply();
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.core_app_review_title)
                .setMessage(R.string.core_app_review_message)
                .setPositiveButton(R.string.core_app_review_ok, (dialog, which) ->
                        IntentUtil.intentGotoPlayShop(activity, activity.getString(R.string.package_name_iTaipei)))
                .setNegativeButton(R.string.core_app_review_later, null)
                .show();
    }
}
