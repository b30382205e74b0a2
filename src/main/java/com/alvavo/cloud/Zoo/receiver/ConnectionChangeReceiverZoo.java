/*
 * Receives connectivity broadcasts and forwards the current network check to one
 * NetWorkCheckActivityFacade, set by the screen that registers it. If no facade has been set,
 * broadcasts are ignored.
 */
package com.alvavo.cloud.Zoo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvavo.cloud.Zoo.NetWorkCheckActivityFacade;
import com.alvavo.cloud.utils.CommonUtil;

/**
 * 監聽 android.net.conn.CONNECTIVITY_CHANGE (由畫面動態註冊)，把目前是否有網路告訴註冊它的畫面。
 */
public class ConnectionChangeReceiverZoo extends BroadcastReceiver {
    /**
     * Null until setCallActivity is called; only one facade is held, and a later call replaces it.
     */
    private NetWorkCheckActivityFacade callActivity;

    public void setCallActivity(NetWorkCheckActivityFacade callActivity) {
        this.callActivity = callActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callActivity != null) {
            // Checks again on each broadcast, using CommonUtil.checkNetWork with the broadcast's
            // context, and does not read the intent's extras.
            callActivity.setDownLoadMark(CommonUtil.checkNetWork(context));
        }
    }
}
