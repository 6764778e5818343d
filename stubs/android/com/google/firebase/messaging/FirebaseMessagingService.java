package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging),
 * because messages and tokens come from Google's servers through the Google Play services app,
 * neither of which can be had here. An Android Service whose callbacks the host calls.
 */
public class FirebaseMessagingService extends Service {

    /** Called by the host for each message that arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called by the host when this install's token changes. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
