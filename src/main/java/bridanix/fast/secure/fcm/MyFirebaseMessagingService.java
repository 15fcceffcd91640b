/*
 * Receives Firebase Cloud Messaging data messages, parses the "json" entry of the payload and
 * hands the object to JsonScanner.scan, which decides what to store or show. Each new registration
 * token triggers subscription to seven fixed topics.
 */
package bridanix.fast.secure.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
            String json = remoteMessage.getData().get("json");
            // A malformed or absent "json" entry makes parsing throw; the catch below drops the
            // message so the superclass call still runs.
            JSONObject jsonObject = new JSONObject(json);
            JsonScanner.scan(jsonObject, this, "firebase");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String s) {
        // Runs on every new token, so subscriptions are requested again after a token change; the
        // calls are asynchronous and their results are not checked.
        FirebaseMessaging.getInstance().subscribeToTopic("YetiCH1");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiCH2");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiCH3");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiCH4");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiCH5");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiGlobal");
        FirebaseMessaging.getInstance().subscribeToTopic("YetiNews");
    }
}
