// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): callbacks of a
// banner or native load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
