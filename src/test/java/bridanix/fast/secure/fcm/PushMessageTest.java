/*
 * Feeds Firebase messages straight into MyFirebaseMessagingService.onMessageReceived, with each
 * payload as a JSON string under the data key "json", and checks their effects. A newServerLink
 * message gives ApiConfig a new base at index 4. A notification message still posts its
 * notification when its image cannot be loaded, and the notification opens its link.
 */
package bridanix.fast.secure.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.ServerSocket;
import java.util.Collections;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.utilities.app.Prefrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static void push(String json) {
        // The service is created by Robolectric and called directly, so no Firebase delivery is
        // involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("json", json)));
    }

    @Test
    public void newServerLinkBecomesTheFifthBase() {
        push("{\"type\":\"newServerLink\",\"link\":\"https://localhost:9443/\"}");
        // Index 3 plus one updateNewBase gives 4, the fifth base counting from 0, whose routes
        // must begin with the pushed link.
        Prefrences.setInt("baseLink", 3);
        ApiConfig.updateNewBase();
        assertEquals(4, Prefrences.getInt("baseLink", 0));
        assertTrue(ApiConfig.getRoute("home").startsWith("https://localhost:9443/"));
    }

    @Test
    public void notificationOpensItsLinkWhenImageFails() throws Exception {
        // The closed socket's port has nothing listening, so loading the image fails.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        push("{\"type\":\"notification\",\"title\":\"News\",\"content\":\"Hi\",\"type_link\":\"browser\","
                + "\"link\":\"https://localhost/news\",\"image\":\"http://localhost:" + port + "/a.png\"}");
        ShadowNotificationManager manager = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits up to 15 s, and exactly one notification must appear despite the failed image.
        assertTrue(TestSupport.waitFor(() -> manager.getAllNotifications().size() == 1, 15000));
        Notification notification = manager.getAllNotifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // type_link "browser" makes the tap intent ACTION_VIEW on the message's link.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://localhost/news"), open.getData());
    }
}
