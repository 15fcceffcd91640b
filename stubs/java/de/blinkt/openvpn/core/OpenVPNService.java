// Stand-in for the OpenVPN engine's service (de.blinkt.openvpn, a VPN engine with a native core, not
// served here). It runs no tunnel; bound with the action de.blinkt.openvpn.START_SERVICE it hands
// out the control binder, whose stopVPN reports LEVEL_NOTCONNECTED.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {

    private static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        /**
         * There is no tunnel to pause.
         */
        @Override
        public void userPause(boolean shouldBePaused) {
        }

        /**
         * Reports LEVEL_NOTCONNECTED on the calling thread.
         */
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            VpnStatus.updateStateString("NOPROCESS", "No process running", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction()))
            return binder;
        return null;
    }
}
