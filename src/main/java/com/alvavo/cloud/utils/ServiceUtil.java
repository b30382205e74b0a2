/*
 * Checks whether a given Service class appears among the running services reported by
 * ActivityManager, matching by fully qualified class name and returning false when the manager or
 * the list is unavailable.
 */
package com.alvavo.cloud.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service 相關工具。
 */
public class ServiceUtil {

    /**
     * serviceClass 這個 Service 目前是否在執行中。
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // MAX_VALUE asks for the whole list; from Android O this call returns only the app's own
        // services, which is enough to check one of this app's Services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // getName is the fully qualified name, so classes with the same simple name in
            // different packages are told apart.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
