// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): callbacks of a
// full-screen ad. No full-screen ad loads here, so none is called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }
}
