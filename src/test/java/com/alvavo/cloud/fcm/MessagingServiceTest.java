/*
 * Covers the push-messaging side of the app. One test has StandIn.pushTokenIssued provide a token,
 * then reads the registration request StandInServer recorded and the token and auth code stored by
 * ProfileStorageUtil. The others deliver a messaging-event intent to MessagingService, as the push
 * service would, and inspect the single notification posted and the activity its content intent
 * opens. In these tests a data message with title and body on the city-message channel opens
 * GovCityMessageActivity. A notification payload using gcm.n keys, another channel, or no channel
 * opens MainActivity.
 */
package com.alvavo.cloud.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvavo.cloud.HomeService.PPS.activity.GovCityMessageActivity;
import com.alvavo.cloud.R;
import com.alvavo.cloud.StandIn;
import com.alvavo.cloud.activity.MainActivity;
import com.alvavo.cloud.utils.ProfileStorageUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/**
 * The token the push service issues registers the device; push messages become notifications, a
 * city-message push opens the city messages, any other the home.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    @Test
    public void theTokenThePushServiceIssuesRegistersTheDevice() {
        // pushTokenIssued runs before getToken so that there is a token to read and to register.
        StandIn.pushTokenIssued();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The first request to the app service endpoint is the registration; its parameters carry
        // the ask name, device type C and the token just read.
        Map<String, String> reg = StandInServer.requestsTo("/nms/AppService").get(0).params();
        assertEquals("registerDeviceToken C " + token, reg.get("ask") + " " + reg.get("device_type") + " " + reg.get("device_token"));
        assertEquals(token, ProfileStorageUtil.getInstance().getDeviceToken());
        // Registration must store the auth code alongside the token.
        assertEquals("AC000001", ProfileStorageUtil.getInstance().getAuthCode());
    }

    @Test
    public void cityMessagePushOpensTheCityMessages() {
        Bundle data = new Bundle();
        data.putString("title", "市政即時訊息");
        data.putString("body", "豪雨特報：山區請注意坍方與落石。");
        data.putString("channel", app.getString(R.string.channel_for_city_msg));
        receive(data);

        Notification n = onlyNotification();
        assertEquals("市政即時訊息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("豪雨特報：山區請注意坍方與落石。", n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent to the intent it would start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GovCityMessageActivity.class.getName(), open.getComponent().getClassName());
        // The channel sent here equals ChannelID's public channel id, tying the resource string to
        // that id.
        assertEquals(ChannelID.getPublicChannelID(), app.getString(R.string.channel_for_city_msg));
    }

    @Test
    public void otherChannelsAndNotificationPayloadsOpenTheHomeAndReplaceTheLastOne() {
        Bundle water = new Bundle();
        water.putString("title", "停水通知");
        water.putString("body", "部分地區停水");
        water.putString("channel", ChannelID.getWaterChannelID());
        receive(water);
        assertEquals(MainActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());

        Bundle notification = new Bundle();
        // The gcm.n keys form a notification payload; even on the city-message channel it opens
        // MainActivity.
        notification.putString("gcm.n.title", "市府公告");
        notification.putString("gcm.n.body", "明日停止上班上課");
        notification.putString("channel", app.getString(R.string.channel_for_city_msg));
        receive(notification);
        // onlyNotification expects exactly one notification each time, so each new push must
        // replace the previous one rather than add to it.
        Notification n = onlyNotification();
        assertEquals("市府公告", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with no channel key still posts a notification, which opens MainActivity.
        Bundle noChannel = new Bundle();
        noChannel.putString("title", "系統訊息");
        noChannel.putString("body", "沒有頻道");
        receive(noChannel);
        assertEquals(MainActivity.class.getName(),
                shadowOf(onlyNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Delivers one push message to the app's messaging service, as the push service does. */
    private void receive(Bundle message) {
        // Resolving this action, limited to the app's package, through the package manager checks
        // that the manifest declares exactly one service for it, MessagingService.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        intent.putExtras(message);
        List<android.content.pm.ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, services.size());
        assertEquals(MessagingService.class.getName(), services.get(0).serviceInfo.name);
        // Building the service and calling startCommand hands it the intent, with flags 0 and
        // start id 1.
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification onlyNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
