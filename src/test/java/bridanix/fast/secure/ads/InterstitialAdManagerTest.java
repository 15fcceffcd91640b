/*
 * Tests InterstitialAdManager with the app's home data loaded. One test checks that showAd hands
 * control back to the caller when the VPN is down and showAdNotConnected is false. The other
 * checks that a manager made for an activity removes its process lifecycle observer once that
 * activity is destroyed.
 */
package bridanix.fast.secure.ads;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.activities.MainActivity;
import bridanix.fast.secure.utilities.app.Prefrences;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.loadHome();
    }

    @Test
    public void vpnDownWithDefaultPreferenceLetsTheCallerGoOn() {
        Prefrences.setBoolean("showAdNotConnected", false);
        MainActivity main = TestSupport.open(MainActivity.class).get();
        assertFalse(VpnStatus.isVPNActive());
        // An array lets the lambda set the flag, and it is checked right after showAd returns, so
        // the callback must run during the call.
        boolean[] dismissed = new boolean[1];
        new InterstitialAdManager(main, "stub-unit-disconnect").showAd(() -> dismissed[0] = true, 2);
        assertTrue(dismissed[0]);
    }

    @Test
    public void destroyedActivityReleasesItsManager() {
        ActivityController<MainActivity> controller = TestSupport.open(MainActivity.class);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The observer count is taken before the manager exists; an equal count after destroy
        // means any observer it added was removed.
        int observers = process.getObserverCount();
        new InterstitialAdManager(controller.get(), "stub-unit-connected");
        controller.pause().stop().destroy();
        assertEquals(observers, process.getObserverCount());
    }
}
