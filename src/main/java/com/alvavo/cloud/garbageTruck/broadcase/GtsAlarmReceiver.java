package com.alvavo.cloud.garbageTruck.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvavo.cloud.utils.NotificationUtil;

/**
 * Posts the reminder notification from the id, title and name extras set in GtsAlarmHandler.
 */
public class GtsAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions post the same notification. A broadcast without extras posts nothing, and
        // missing keys become empty strings.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String id = bundle.getString("id", "");
                String title = bundle.getString("title", "");
                String placeName = bundle.getString("name", "");
                NotificationUtil.sendNotification(context, id, title, placeName);
            }
        } else if (GtsAlarmHandler.GTS_ACTION_ALARM.equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String id = bundle.getString("id", "");
                String title = bundle.getString("title", "");
                String placeName = bundle.getString("name", "");
                NotificationUtil.sendNotification(context, id, title, placeName);
            }
        }
    }
}
