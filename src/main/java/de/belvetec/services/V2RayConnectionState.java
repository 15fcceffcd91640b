package de.belvetec.services;

/**
 * Implemented by the screen that shows the V2Ray state.
 */
public interface V2RayConnectionState {

    void setConnectedVPN(String uuid);

    void v2rayConnectionState(boolean connected);
}
