package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// Stand-in for Firebase Instance ID: a plain stand-in. Like the push service, it makes the app's
// push token once per install and keeps it in the app's own preferences; getToken() gives it.
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences prefs = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "stand-in-" + UUID.randomUUID();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
