// Stand-in for AdMob (Google Mobile Ads SDK, an ad service; not served here): initializing
// completes, later on the main thread, with the MobileAds adapter READY.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private static final InitializationStatus READY = () -> Collections.singletonMap(
            "com.google.android.gms.ads.MobileAds", (AdapterStatus) () -> AdapterStatus.State.READY);

    private static volatile InitializationStatus initializationStatus;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initializationStatus = READY;
            if (listener != null)
                listener.onInitializationComplete(READY);
        });
    }

    /**
     * Null until an initialize has completed.
     */
    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }
}
