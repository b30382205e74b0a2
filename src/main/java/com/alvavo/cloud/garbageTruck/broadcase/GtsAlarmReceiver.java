package com.alvavo.cloud.garbageTruck.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvavo.cloud.utils.NotificationUtil;

/**
 * Posts the reminder notification from the id, title and name extras set in GtsAlarmHandler, and
 * sets the reminders again after a reboot.
 */
public class GtsAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A reboot drops the alarms, so the boot broadcast sets the kept reminders again. The alarm
        // posts the notification. An alarm without extras posts nothing, and missing keys become
        // empty strings.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            GtsAlarmHandler.resendReminders(context);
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
