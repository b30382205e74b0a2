package com.google.firebase.iid;

// Stand-in for Firebase Instance ID: a plain stand-in. No push token can be had here, so getToken()
// gives null, as on a device without Play services.
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
