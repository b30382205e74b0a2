/*
 * Receives Firebase pushes and turns each into a system notification, and hands token changes to
 * InstanceIDService. A message with a notification payload uses its title and body; a data-only
 * message reads title, body and channel from its data map. The channel decides which activity the
 * notification opens: the city-message channel opens GovCityMessageActivity, anything else opens
 * MainActivity. Each notification is posted under a fixed id, so it replaces the one this service
 * posted before.
 */
package com.alvavo.cloud.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvavo.cloud.HomeService.PPS.activity.GovCityMessageActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.LogUtil;
import com.alvavo.cloud.utils.StringUtil;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    private static String TAG = "MessagingService";

    /**
     * On Android 8.0 and later a notification is shown only if a channel with this id has been
     * registered with the NotificationManager; this class only refers to it.
     */
    public static String CHANNEL_ID = "GHYTBJKMCJHDIOPLUYHDN";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.i(MessagingService.class, "接收到訊息");

        // The notification payload's channel is not read, so these messages never take the
        // city-message branch.
        if (remoteMessage.getNotification() != null) {
            LogUtil.i(MessagingService.class, "處理訊息 Notification");
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }else{
            LogUtil.i(MessagingService.class, "處理訊息 Data");
            Map<String, String> messageData = remoteMessage.getData();
            // A missing key gives null, which is passed on as the title or body unchanged.
            String title = messageData.get("title");
            String body = messageData.get("body");
            String channel = messageData.get("channel");
            sendNotification(title, body, channel);
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // InstanceIDService reads the token from FirebaseInstanceId itself; the token argument is
        // passed only to super.
        InstanceIDService.onTokenRefresh(this);
    }

    private void sendNotification(String title, String messageBody) {
        sendNotification(title, messageBody, null);
    }

    private void sendNotification(String title, String messageBody, String channel) {

        Bundle bundle = new Bundle();
        Intent notifyIntent;

        // The channel is compared with the channel_for_city_msg string resource, so the match
        // follows the app's resources rather than a literal in this class.
        if(!StringUtil.isEmpty(channel) && channel.equals(getString(R.string.channel_for_city_msg))){
            notifyIntent = new Intent(this, GovCityMessageActivity.class);
        }else{
            notifyIntent = new Intent(this, MainActivity.class);
        }

        notifyIntent.putExtras(bundle);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果Task栈内存在该Activity实例，则把该实例之上的Activity实例全部移除

        //FLAG_ONE_SHOT:表示该PendingIntent只作用一次。FLAG_CANCEL_CURRENT:表示如果Intent已存在，
        //则取消前面的Intent，并使用新的Intent。FLAG_NO_CREATE:如果指定的PendingIntent不存在，系统不会新建一个。
        PendingIntent pendingIntent = PendingIntent.getActivity(this , 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notifyManger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 the builder takes the channel id; below that the NotificationCompat
        // builder is used without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setTicker("愛台北 " + "\n" + title)
                    .setSmallIcon(R.mipmap.ic_app_icon_round)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri, AudioManager.STREAM_MUSIC)
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID);
            // The ids 1 here and 0 below are fixed, so each post replaces the earlier notification
            // with the same id instead of adding another.
            notifyManger.notify(1, builder.build());
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setTicker("愛台北 " + "\n" + title)
                    .setSmallIcon(R.mipmap.ic_app_icon_round)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notifyManger.notify(0,notification);
        }

    }

}
