/*
 * Tests two effects outside the screens: a screen-off broadcast marks screens for reload, and the
 * kill switch sets or clears a Wi-Fi HTTP proxy once the main screen opens.
 */
package bridanix.fast.secure.services;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bridanix.fast.secure.TestSupport;
import bridanix.fast.secure.activities.KillActivity;
import bridanix.fast.secure.activities.LanguageActivity;
import bridanix.fast.secure.activities.MainActivity;
import bridanix.fast.secure.config.AppConfig;
import de.belvetec.utils.V2RayConst;
import syromex.fast.secure.premium.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffMarksScreensForReload() {
        // A screen is opened before the broadcast, and the flag must start out false.
        TestSupport.open(LanguageActivity.class);
        assertFalse(AppConfig.isMustReload(app));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it is run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.isMustReload(app));
    }

    @Test
    public void killSwitchProxiesWifiFromMainScreen() throws Exception {
        TestSupport.server();
        TestSupport.signIn(true);
        TestSupport.loadHome();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // Android keeps a plain SSID inside double quotes, hence the escaped quotes.
        home.SSID = "\"home\"";
        wifi.addNetwork(home);
        KillActivity kill = TestSupport.open(KillActivity.class).get();

        TestSupport.click(kill, R.id.killSwitch);
        // The switch's effect shows only after main opens: the first network gets a proxy to
        // localhost on V2RayConst.LOCAL_HTTP_PORT.
        TestSupport.open(MainActivity.class);
        // Index 0 is the home network, the only one added.
        ProxyInfo proxy = wifi.getConfiguredNetworks().get(0).getHttpProxy();
        assertEquals("localhost", proxy.getHost());
        assertEquals(V2RayConst.LOCAL_HTTP_PORT, proxy.getPort());

        // A second click turns the switch off, and the next main opening removes the proxy.
        TestSupport.click(kill, R.id.killSwitch);
        TestSupport.open(MainActivity.class);
        assertNull(wifi.getConfiguredNetworks().get(0).getHttpProxy());
    }
}
