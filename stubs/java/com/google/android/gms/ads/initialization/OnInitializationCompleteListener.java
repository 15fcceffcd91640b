// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): listener for the
// end of initialization.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
