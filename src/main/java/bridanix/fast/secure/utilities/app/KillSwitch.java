package bridanix.fast.secure.utilities.app;

import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import de.belvetec.utils.V2RayConst;

public class KillSwitch {

    private static final String PROXY_HOST = "localhost";

    /**
     * With PrefsKey.prefsKill "1" every configured Wi-Fi network gets the V2Ray tunnel's local HTTP
     * proxy, so plain traffic goes nowhere while the tunnel is down. With "0" that proxy is removed
     * again; a proxy that is not ours is left alone. Errors (e.g. a missing permission) are only
     * printed.
     */
    public static void setWifiProxySettings(Context context) {
        try {
            boolean isKill = AppConfig.getPrefs(context, PrefsKey.prefsKill, "0").equals("1");
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
            if (networks == null)
                return;
            for (WifiConfiguration network : networks) {
                ProxyInfo proxy = network.getHttpProxy();
                boolean isOurs = proxy != null && PROXY_HOST.equals(proxy.getHost()) && proxy.getPort() == V2RayConst.LOCAL_HTTP_PORT;
                if (isKill && !isOurs) {
                    network.setHttpProxy(ProxyInfo.buildDirectProxy(PROXY_HOST, V2RayConst.LOCAL_HTTP_PORT));
                    wifiManager.updateNetwork(network);
                } else if (!isKill && isOurs) {
                    network.setHttpProxy(null);
                    wifiManager.updateNetwork(network);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
