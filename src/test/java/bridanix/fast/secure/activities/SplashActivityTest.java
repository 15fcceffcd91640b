/*
 * Tests the splash screen's start: which screen it opens from the isFirst preference, and how it
 * fails and retries when the API base address has no server. setUp clears AppConfig.appModel so
 * every splash load fetches home data again.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.utilities.app.Prefrences;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        AppConfig.appModel = null;
    }

    /**
     * Waits up to 20 s, long enough for the home load before the next screen starts.
     */
    private static String opened(SplashActivity splash) throws Exception {
        Intent next = TestSupport.nextStarted(splash, 20000);
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunLoadsHomeThenIntro() throws Exception {
        assertEquals(IntroActivity.class.getName(), opened(TestSupport.open(SplashActivity.class).get()));
        assertNotNull(AppConfig.appModel.getAppSettings());
        // 7000 is the connect time the home load is expected to store; the default of 0 would show
        // it was never stored.
        assertEquals(7000, Prefrences.getInt("ovp_connect_time", 0));
    }

    @Test
    public void laterRunOpensMain() throws Exception {
        AppConfig.setPrefs(RuntimeEnvironment.getApplication(), PrefsKey.isFirst, "0");
        assertEquals(MainActivity.class.getName(), opened(TestSupport.open(SplashActivity.class).get()));
    }

    @Test
    public void serverDownRotatesBaseAndOffersRetry() throws Exception {
        String base = System.getProperty("stub.api.base");
        SplashActivity splash;
        // Binding port 0 gets a free port, and closing the socket at the end of the block leaves
        // nothing listening there, so every call to that base fails.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("stub.api.base", "https://localhost:" + free.getLocalPort() + "/");
        }
        try {
            splash = TestSupport.open(SplashActivity.class).get();
            View retry = splash.findViewById(R.id.btnRetry);
            assertTrue(TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE, 30000));
            assertEquals(splash.getString(R.string.splash_failed), ((TextView) splash.findViewById(R.id.lblStatus)).getText().toString());
            // A nonzero baseLink shows that the failure moved the API to another base index.
            assertNotEquals(0, Prefrences.getInt("baseLink", 0));
        } finally {
            System.setProperty("stub.api.base", base);
        }
        // The real base address is back and isFirst was never set, so the retry reaches the intro.
        TestSupport.click(splash, R.id.btnRetry);
        assertEquals(IntroActivity.class.getName(), opened(splash));
    }
}
