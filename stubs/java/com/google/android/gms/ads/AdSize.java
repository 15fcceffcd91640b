// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): a banner size; it
// carries no size here, as no banner is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
