/*
 * Keeps a single app-wide loading Dialog in a static field. Each show closes the previous dialog
 * before creating a new one, and closeLoading dismisses the dialog and forgets it. Both show and
 * closeLoading are synchronized on the class, so the field is only changed under one lock.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;
import android.app.Dialog;

import com.alvavo.cloud.R;

/**
 * 全 App 共用一個讀取中的對話框。同時只會有一個；closeLoading 在沒有顯示時不做事。
 */
public class LoadingUtil {
    private static Dialog loadingDialog;

    /** 顯示讀取中，不能以返回鍵取消 */
    public static void showLoading(Activity activity) {
        show(activity, false);
    }

    /** 顯示讀取中，可以用返回鍵取消 */
    public static void showCancelable(Activity activity) {
        show(activity, true);
    }

    private static synchronized void show(Activity activity, boolean cancelable) {
        // A null or finishing Activity cannot host a new dialog, so showing is skipped and any
        // earlier dialog is left as is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing first keeps at most one dialog tracked; otherwise the old dialog would stay on
        // screen with no reference left to dismiss it.
        closeLoading();
        Dialog dialog = new Dialog(activity, R.style.CoreLoadingDialog);
        dialog.setContentView(R.layout.core_loading);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public static synchronized void closeLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                // 所屬畫面已經關閉時 dismiss 會失敗，對話框也已不在
            }
            // Cleared even when dismiss throws, so a later call never touches a dialog from a
            // destroyed screen.
            loadingDialog = null;
        }
    }
}
