package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain stand-in Service. A started
// intent with action com.google.firebase.MESSAGING_EVENT is a message: its extras become the
// RemoteMessage handed to onMessageReceived (on the calling thread). One with action
// com.google.firebase.messaging.NEW_TOKEN hands its extra "token" to onNewToken, as the push
// service does when it issues the app's token.
public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }
}
