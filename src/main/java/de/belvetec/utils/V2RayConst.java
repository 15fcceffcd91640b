package de.belvetec.utils;

public class V2RayConst {

    /**
     * Action of the state broadcast V2RayServiceManager sends; MainActivity listens for it.
     */
    public static final String BC_ACTION = "de.belvetec.V2RAY_STATE";
    /**
     * Boolean extra of that broadcast: true once the core runs, false when it stopped or failed.
     */
    public static final String VPN_STATE = "VPN_STATE";
    /**
     * Prefrences boolean key holding the last confirmed V2Ray state.
     */
    public static final String VPN_STATUS = "V2RAY_VPN_STATUS";
    /**
     * Port of the tunnel's local HTTP inbound (on localhost); the kill switch points Wi-Fi at it.
     */
    public static final int LOCAL_HTTP_PORT = 10809;
}
