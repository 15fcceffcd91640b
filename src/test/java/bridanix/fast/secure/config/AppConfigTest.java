/*
 * Checks that AppConfig keeps the VPN state and the app-open state in separate places: VPN set
 * true and app set false each read back unchanged.
 */
package bridanix.fast.secure.config;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void appOpenAndVpnStatesAreKeptApart() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.setVpnState(context, true);
        AppConfig.setAppState(context, false);
        assertTrue(AppConfig.getVpnState(context));
        assertFalse(AppConfig.getIsAppOpen(context));
    }
}
