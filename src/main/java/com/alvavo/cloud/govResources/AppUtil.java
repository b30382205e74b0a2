/*
 * Opens an installed app by package name; when the package manager has no launch intent for it,
 * shows a short toast naming the app and hands the package name to IntentUtil's store page opener.
 */
package com.alvavo.cloud.govResources;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alvavo.cloud.utils.IntentUtil;

public class AppUtil {

    /**
     * 已安裝該 APP 就直接開啟，否則前往 Google Play 下載頁
     */
    public static void goToAppOrDownload(Context context, String packageName, String appName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "尚未安裝「" + appName + "」，前往下載", Toast.LENGTH_SHORT).show();
            IntentUtil.intentGotoPlayShop(context, packageName);
        }
    }
}
