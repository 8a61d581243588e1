/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which the Maven registry
 * does not serve for this build. No push connection: a message or a new token is handed to the
 * service by starting it with the intent the SDK would deliver (action MESSAGING_EVENT with the
 * data as extras, or NEW_TOKEN with extra "token"); the last ones are kept for inspection.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    static RemoteMessage lastMessage;
    static String lastToken;

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                lastToken = intent.getStringExtra(EXTRA_TOKEN);
                onNewToken(lastToken);
            } else if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
                lastMessage = new RemoteMessage(intent.getExtras());
                onMessageReceived(lastMessage);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
