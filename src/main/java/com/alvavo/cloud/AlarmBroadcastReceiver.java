/*
 * Schedules a one-shot alarm and, when it fires, turns the data packed into the alarm's intent
 * into a notification. setAlarm stores every value in a Bundle under the EXTRA_ keys and gives
 * AlarmManager a broadcast PendingIntent aimed at this class. The system later delivers that
 * intent to onReceive, which reads the same keys back, optionally vibrates, resolves the tap
 * target by class name and hands everything to NotificationUtil. The keys are the only link
 * between the two halves, so renaming one on just one side silently drops that value at delivery.
 */
package com.alvavo.cloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.alvavo.cloud.utils.NotificationUtil;

/**
 * 註冊通知Receiver
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = AlarmBroadcastReceiver.class.getSimpleName();
    /** intent額外資訊：通知id */
    public static final String EXTRA_ID = "id";
    /** intent額外資訊：通知channelId */
    public static final String EXTRA_CHANNEL_ID = "channelId";
    /** intent額外資訊：通知標題 */
    public static final String EXTRA_TITLE = "title";
    /** intent額外資訊：通知內容 */
    public static final String EXTRA_CONTENT = "content";
    /** intent額外資訊：目標class（按下通知後跳轉的頁面） */
    public static final String EXTRA_TARGET_CLASS = "targetClass";
    /** intent額外資訊：是否需要震動 */
    public static final String EXTRA_IS_VIBRATION = "isVibration";

    /**
     *
     * @param context
     * @param id 通知id(原id則會執行update動作)
     * @param channelId 通知channelId(原id則會執行update動作)
     * @param title 標題
     * @param content 內容
     * @param targetClassPath 要跳轉的 Actitivy 的類別完整路徑
     * @param isVibration 是否需要震動
     * @param alarmMillis 觸發時間（毫秒）
     */
    public static void setAlarm(Context context, int id, String channelId, String title, String content, String targetClassPath, boolean isVibration, long alarmMillis) {
        // An explicit component intent, so the broadcast is delivered only to this receiver.
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID, id);
        bundle.putString(EXTRA_CHANNEL_ID, channelId);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putString(EXTRA_TARGET_CLASS, targetClassPath);
        bundle.putBoolean(EXTRA_IS_VIBRATION, isVibration);
        intent.putExtras(bundle);

        // The request code is the id (extras don't count when PendingIntents are matched), so each
        // id keeps its own alarm and setting the same id again replaces it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP reads alarmMillis as wall-clock milliseconds since the epoch and wakes the
        // device; set() is inexact on newer Android, so delivery can be deferred, and a time
        // already past fires at once.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                alarmMillis,
                pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras produces no vibration and no notification.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Missing keys fall back to 0 for the id, null for the strings, "" for the class path
            // and true for vibration.
            int id = bundle.getInt(EXTRA_ID);
            String channelId = bundle.getString(EXTRA_CHANNEL_ID);
            String title = bundle.getString(EXTRA_TITLE);
            String content = bundle.getString(EXTRA_CONTENT);
            String targetClassPath = bundle.getString(EXTRA_TARGET_CLASS, "");
            boolean isVibration = bundle.getBoolean(EXTRA_IS_VIBRATION, true);

            if (isVibration) {
                // 震動500毫秒
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }


            // Class.forName throws for "" or an unknown name; the exception is logged and
            // targetClazz stays null, so pIntent reaches NotificationUtil as null.
            Class targetClazz = null;
            try {
                targetClazz = Class.forName(targetClassPath);
            } catch (Exception e) {
                Log.w(LOG_TAG, "Get targetClass fail", e);
            }
            PendingIntent pIntent = null;
            if (targetClazz != null) {
                intent = new Intent(context, targetClazz);
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification that opens the
                // same class share one PendingIntent.
                pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The same id that keyed the alarm's PendingIntent is passed on here.
            NotificationUtil.setNotification(context, channelId, title, content, pIntent, id);
        }
    }
}
