// Stand-in for Firebase Cloud Messaging's service base (a push service; its client needs a Firebase
// project's key and can't be had here). No push arrives by itself: a host or test hands the
// subclass a RemoteMessage through onMessageReceived, as the push host would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
