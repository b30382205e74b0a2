/*
 * Delegates the network-connected check to CommonUtil.checkNetWork with the given Activity.
 */
package com.alvavo.cloud.utils;

import android.app.Activity;

/**
 * 網路狀態。
 */
public class NetworkUtil {

    /** 目前是否有連上網路 */
    public static boolean checkNetWork(Activity activity) {
        return CommonUtil.checkNetWork(activity);
    }
}
