/*
 * Schedules, cancels and restores daily reminder alarms that broadcast to GtsAlarmReceiver. An
 * integer code identifies each reminder and serves as both the PendingIntent request code and the
 * SharedPreferences key for its id, title, name and time. sendReminder sets the alarm, stores the
 * entry and enables the receiver. resendReminders reads the stored entries after a reboot and
 * passes each one back through sendReminder. cancelAlarm removes both the alarm and its entry.
 */
package com.alvavo.cloud.garbageTruck.broadcase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Map;

public class GtsAlarmHandler {
    public static final String GTS_ACTION_ALARM = "com.alvavo.cloud.garbageTruck.alarm";
    /**
     * Fetched from the first context that needs it, then shared by every later call.
     */
    private static AlarmManager gtsAlarmMgr;
    /** Each set reminder's id, title, name and time, under its code, for setting it again after a reboot. */
    private static final String GTS_REMINDERS = "GtsReminders";

    /**
     * PendingIntents are matched by action, component and request code, with extras ignored.
     * FLAG_UPDATE_CURRENT makes a reused code take the new extras, so rescheduling with the same
     * code updates the title and name shown.
     */
    private static PendingIntent getAlarmIntent(Context context, String id, String title, String name, int code) {
        Intent intent = new Intent(context, GtsAlarmReceiver.class);
        intent.setAction(GTS_ACTION_ALARM);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 設定通知
    public static void sendReminder(Context context, String id, String title, String name, long timeMillis, int code) {
        if (gtsAlarmMgr == null) {
            gtsAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // RTC_WAKEUP is wall-clock time that wakes the device. The alarm repeats roughly
        // daily, and inexact delivery may shift its timing.
        gtsAlarmMgr.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                timeMillis,
                AlarmManager.INTERVAL_DAY,
                getAlarmIntent(context, id, title, name, code));
        // Stored as a four-string JSON array in the order id, title, name, time; resendReminders
        // reads index 3 as the time and parses the key back into the code.
        context.getSharedPreferences(GTS_REMINDERS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(code), new Gson().toJson(new String[]{id, title, name, String.valueOf(timeMillis)})).apply();
        // Enables the receiver component, which it needs in order to get the boot broadcast that
        // restores reminders.
        setReBoot(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    // 關閉通知
    public static void cancelAlarm(Context context, String id, String title, String name, int code) {
        if (gtsAlarmMgr == null) {
            gtsAlarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // Because matching ignores extras, only the code must equal the one scheduled here.
        gtsAlarmMgr.cancel(getAlarmIntent(context, id, title, name, code));
        context.getSharedPreferences(GTS_REMINDERS, Context.MODE_PRIVATE).edit().remove(String.valueOf(code)).apply();
    }

    // 關機重開後重設通知. Each kept reminder starts from its next time still to come, so none fires
    // at boot.
    public static void resendReminders(Context context) {
        for (Map.Entry<String, ?> kept : context.getSharedPreferences(GTS_REMINDERS, Context.MODE_PRIVATE).getAll().entrySet()) {
            String[] reminder = new Gson().fromJson((String) kept.getValue(), String[].class);
            long timeMillis = Long.parseLong(reminder[3]);
            // Adds whole days until the time is no longer past, keeping the time of day. For
            // example, a stored 18:20 from yesterday, at 09:00 today, becomes 18:20 today.
            while (timeMillis < System.currentTimeMillis()) {
                timeMillis += AlarmManager.INTERVAL_DAY;
            }
            // sendReminder also rewrites the stored entry with the advanced time.
            sendReminder(context, reminder[0], reminder[1], reminder[2], timeMillis, Integer.parseInt(kept.getKey()));
        }
    }


    // 關機重開後重建
    private static void setReBoot(Context context, int enabled) {
        ComponentName receiver = new ComponentName(context, GtsAlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app's process running while the component's state changes.
        pm.setComponentEnabledSetting(
                receiver,
                enabled,
                PackageManager.DONT_KILL_APP);
    }
}
