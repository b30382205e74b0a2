/*
 * Registers the app's four notification channels and posts local notifications. setNotification
 * registers the channels before every post, so posting does not depend on createChannel having
 * been called earlier. sendNotification builds the garbage-truck reminder: it derives an int id
 * from the stop id, wraps an Intent for GarbageTruckActivity in a PendingIntent, and posts it on
 * the truck channel with that id.
 */
package com.alvavo.cloud.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvavo.cloud.R;
import com.alvavo.cloud.garbageTruck.GarbageTruckActivity;

/**
 * 通知頻道與本機提醒通知。
 */
public class NotificationUtil {
    /** 推播訊息的頻道，與 fcm.MessagingService.CHANNEL_ID 相同 */
    private static final String PUSH_CHANNEL_ID = "GHYTBJKMCJHDIOPLUYHDN";
    /** 公車到站提醒 */
    public static final String BUS_CHANNEL_ID = "bus_arrival_remind";
    /** 嬰幼兒疫苗接種提醒 */
    public static final String IVC_CHANNEL_ID = "ivc_vaccine_remind";
    /** 垃圾車到站提醒 */
    private static final String GTS_CHANNEL_ID = "gts_truck_remind";

    /**
     * 建立 App 使用的所有通知頻道（Android O 以上）。重複呼叫不會重複建立。
     */
    public static void createChannel(Context context) {
        // Channels exist only from Android O; on older versions the builder ignores the channel id
        // and uses the priority set on the notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Creating a channel whose id already exists adds no duplicate and keeps the importance
        // the user chose, so this is safe to repeat before every post.
        manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                context.getString(R.string.core_channel_push), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(BUS_CHANNEL_ID,
                context.getString(R.string.core_channel_bus), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(IVC_CHANNEL_ID,
                context.getString(R.string.core_channel_ivc), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(GTS_CHANNEL_ID,
                context.getString(R.string.core_channel_gts), NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * 在 channelId 頻道顯示通知；點擊時開啟 pendingIntent（可為 null）。同一個 id 會更新原本的通知。
     */
    public static void setNotification(Context context, String channelId, String title, String content,
                                       PendingIntent pendingIntent, int id) {
        // Runs on every post so the target channel exists before notify is called.
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_app_icon_round)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // Without a content intent, tapping the notification opens nothing.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Posting with an id that is already showing replaces that notification instead of
            // adding a second one.
            manager.notify(id, builder.build());
        }
    }

    /**
     * 垃圾車提醒：標題為 title，內容為收運地點 placeName，點擊開啟垃圾車畫面。
     * 每個收運點（id）各自一則通知。
     */
    public static void sendNotification(Context context, String id, String title, String placeName) {
        int notifyId;
        try {
            // Numeric stop ids are used directly, e.g. "1024" gives 1024, so each stop keeps its
            // own notification slot.
            notifyId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            // A non-numeric id falls back to its hashCode and null falls back to 0; two different
            // ids with the same hash share one slot.
            notifyId = id == null ? 0 : id.hashCode();
        }
        Intent intent = new Intent(context, GarbageTruckActivity.class);
        // If GarbageTruckActivity is already in the task, the screens above it are closed rather
        // than another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId as the request code gives each stop its own PendingIntent, FLAG_UPDATE_CURRENT
        // refreshes an existing one, and FLAG_IMMUTABLE provides the mutability flag that Android
        // 12 requires.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        setNotification(context, GTS_CHANNEL_ID, title, placeName, pendingIntent, notifyId);
    }
}
