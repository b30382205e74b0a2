/*
 * Reacts to an alarm broadcast by vibrating the device and posting a notification built from the
 * intent's extras. The "index" extra serves as the notification id, title1 becomes the title and
 * title2 the text, while title3 is only logged. Tapping the notification opens MainActivity and
 * dismisses it.
 */
package com.alvavo.cloud.Bus.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.alvavo.cloud.R;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.CustomLogUtil;

public class BusAlarmBroadcastReceiver extends BroadcastReceiver {

    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        Vibrator myVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds before anything else, so the vibration happens even if
        // reading the extras fails afterwards.
        myVibrator.vibrate(500);

        // getExtras() must not be null; a missing index reads as 0 and a missing title as null.
        int index = intent.getExtras().getInt("index");
        String title1 = intent.getExtras().getString("title1");
        String title2 = intent.getExtras().getString("title2");
        String title3 = intent.getExtras().getString("title3");
        CustomLogUtil.i("BusAlarmBroadcastReceiver", index + " , title1 = " + title1 + " , title2 = " + title2 + " , title3 = " + title3);

        NotificationManager nm;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Request code 0 is used for every alarm, so all these notifications share one
        // PendingIntent, and FLAG_UPDATE_CURRENT just refreshes it.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_app_icon_round)
                        .setContentTitle(title1)
                        .setContentText(title2)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(resultPendingIntent);

        // Posting with the same index replaces an earlier notification of that index instead of
        // adding another.
        android.app.Notification notification = mBuilder.build();
        // 發出通知
        nm.notify(index, notification);
    }
}
