// Stand-in for the OpenVPN engine's start call (de.blinkt.openvpn, a VPN engine with a native core,
// not served here). It makes no tunnel: it reports the connecting level, tries one TCP connect to
// the config's remote host and port, and reports connected when that answers.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

public class OpenVpnApi {

    private static final int CONNECT_TIMEOUT_MS = 2000;

    /**
     * Counts starts, so only the latest one may report connected.
     */
    private static final AtomicInteger starts = new AtomicInteger();

    /**
     * Reports LEVEL_CONNECTING_NO_SERVER_REPLY_YET on the calling thread, then connects to the
     * first "remote host port" line's endpoint on a background thread. When it answers,
     * LEVEL_CONNECTED is reported on the main thread, unless the session was stopped or a newer
     * one started meanwhile. When it doesn't, nothing more is reported. The two names are unused.
     *
     * @throws RemoteException when the config has no "remote host port" line
     */
    public static void startVpn(Context context, String inlineConfig, String name, String userName) throws RemoteException {
        String host = null;
        int port = 0;
        for (String line : inlineConfig.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 3 && words[0].equals("remote")) {
                try {
                    port = Integer.parseInt(words[2]);
                    host = words[1];
                    break;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (host == null)
            throw new RemoteException("The config has no \"remote host port\" line");
        int start = starts.incrementAndGet();
        VpnStatus.updateStateString("WAIT", "Waiting for server reply", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        String remoteHost = host;
        int remotePort = port;
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(remoteHost, remotePort), CONNECT_TIMEOUT_MS);
            } catch (Exception e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (start == starts.get() && VpnStatus.isVPNActive())
                    VpnStatus.updateStateString("CONNECTED", "Connected to " + remoteHost + ":" + remotePort, 0, ConnectionStatus.LEVEL_CONNECTED);
            });
        }).start();
    }
}
