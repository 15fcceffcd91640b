// Stand-in for libv2ray's V2RayPoint (the native V2Ray core, not available here). It runs no
// tunnel: runLoop only checks that the config's first outbound server answers a TCP connect.
package libv2ray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.Socket;

public class V2RayPoint {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private String configureFileContent;
    private volatile boolean isRunning = false;

    public void setConfigureFileContent(String configureFileContent) {
        this.configureFileContent = configureFileContent;
    }

    /**
     * Connects to outbounds[0].settings.vnext[0] (or servers[0]); throws when the config has no
     * such server or it does not answer.
     */
    public void runLoop() throws Exception {
        JSONObject settings = new JSONObject(configureFileContent)
                .getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
        JSONArray servers = settings.has("vnext") ? settings.getJSONArray("vnext") : settings.getJSONArray("servers");
        JSONObject server = servers.getJSONObject(0);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.getString("address"), server.getInt("port")), CONNECT_TIMEOUT_MS);
        }
        isRunning = true;
    }

    public void stopLoop() {
        isRunning = false;
    }

    public boolean getIsRunning() {
        return isRunning;
    }
}
