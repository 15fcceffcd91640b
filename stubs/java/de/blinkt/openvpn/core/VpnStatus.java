// Stand-in for the OpenVPN engine's VpnStatus (de.blinkt.openvpn, not served here): keeps the last
// reported state and hands every report to the state listeners, on the reporting thread.
// It keeps no log.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);
    }

    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static String lastState = "NOPROCESS";
    private static String lastMessage = "No process running";
    private static int lastResId = 0;
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /**
     * Adds the listener once and tells it the last state straight away.
     */
    public static synchronized void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * No log is kept here, so there is nothing to cache.
     */
    public static void initLogCache(File cacheDir) {
    }

    /**
     * No log is kept here, so there is nothing to flush.
     */
    public static void flushLog() {
    }

    /**
     * True unless the last level is LEVEL_NOTCONNECTED (also before any report) or LEVEL_AUTH_FAILED.
     */
    public static boolean isVPNActive() {
        ConnectionStatus level = lastLevel;
        return level != ConnectionStatus.LEVEL_NOTCONNECTED && level != ConnectionStatus.LEVEL_AUTH_FAILED;
    }

    public static synchronized void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = state;
        lastMessage = msg;
        lastResId = resid;
        lastLevel = level;
        for (StateListener listener : stateListeners)
            listener.updateState(state, msg, resid, level, null);
    }
}
