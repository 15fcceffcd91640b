/*
 * Tests how ApiConfig.updateNewBase advances the stored baseLink index and how getRoute joins that
 * index's base with "api/" and the route name. The rotate helper calls updateNewBase repeatedly
 * and records each index it lands on.
 */
package bridanix.fast.secure.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bridanix.fast.secure.utilities.app.Prefrences;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    private static final String SERVER = "https://server.localhost/", FCM = "https://fcm.localhost/";

    @Test
    public void rotatesThroughNativeThenFcmThenServerBase() {
        String nativeBase = System.getProperty("stub.api.base", "https://localhost:8443/");
        Prefrences.setString("ServerBase", SERVER);
        Prefrences.setString("FcmBase", FCM);
        // Index 0 uses the stub.api.base property; four moves reach 4 (FcmBase), one more reaches
        // 5 (ServerBase), and the next wraps to 0.
        assertEquals(nativeBase + "api/me", ApiConfig.getRoute("me"));
        assertEquals("1234", rotate(4));
        assertEquals(FCM + "api/login", ApiConfig.getRoute("login"));
        assertEquals("5", rotate(1));
        assertEquals(SERVER + "api/login", ApiConfig.getRoute("login"));
        assertEquals("0", rotate(1));
        assertEquals(nativeBase + "api/login", ApiConfig.getRoute("login"));
    }

    @Test
    public void skipsShortStoredBasesAndFallsBackToServerBase() {
        Prefrences.setString("ServerBase", "abc");
        Prefrences.setString("FcmBase", "");
        // From 0, index 4 with an empty FcmBase and index 5 with the short "abc" are skipped, so
        // the fourth move wraps to 0.
        assertEquals("1230", rotate(4));
        Prefrences.setString("ServerBase", SERVER);
        assertEquals("1234", rotate(4));
        // Once ServerBase is valid, index 4 is used even with FcmBase empty, and its route falls
        // back to ServerBase.
        assertEquals(SERVER + "api/me", ApiConfig.getRoute("me"));
    }

    private static String rotate(int times) {
        StringBuilder indexes = new StringBuilder();
        for (int i = 0; i < times; i++) {
            ApiConfig.updateNewBase();
            // The default -1 shows up as "-1" if no index was stored.
            indexes.append(Prefrences.getInt("baseLink", -1));
        }
        return indexes.toString();
    }
}
