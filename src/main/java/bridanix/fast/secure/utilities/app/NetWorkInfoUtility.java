package bridanix.fast.secure.utilities.app;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;

public class NetWorkInfoUtility {

    /**
     * Blocking; call it off the main thread. True when a GET of the app's own "me" route gets any
     * answer below HTTP 500 within timeOut ms for the connect and again for the read.
     */
    public boolean internetConnectionAvailable(int timeOut) {
        HttpsURLConnection conn = null;
        try {
            String token = AppConfig.getPrefs(MyApplication.appContext, PrefsKey.token, "token");
            URL url = new URL(ApiConfig.getRoute("me"));
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setRequestProperty("token", token);
            conn.setRequestMethod("GET");
            conn.connect();
            return conn.getResponseCode() < 500;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
