// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): one adapter's
// initialization state.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();
}
