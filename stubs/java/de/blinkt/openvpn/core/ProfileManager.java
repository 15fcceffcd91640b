// Stand-in for the OpenVPN engine's ProfileManager (de.blinkt.openvpn, not served here). No profile
// is kept here, so there is nothing to mark disconnected.
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {

    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
