// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): why an ad didn't
// load; here every load answers code 3, "No fill.".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
