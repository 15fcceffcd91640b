/*
 * Loads and holds one ad for an activity. fetchAd skips ads for a logged-in user with days left;
 * otherwise it tries the native unit through AdLoader and falls back to fetchBanner when that load
 * fails or the native id is shorter than three characters. A loaded native ad is kept in
 * AdmobConfig's static fields and a banner in adView, and showAd places whichever is ready. The
 * instance observes the whole app's lifecycle from construction, so showAd does nothing while the
 * app is stopped.
 */
package bridanix.fast.secure.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import bridanix.fast.secure.config.AdmobConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.utilities.ui.TemplateViewSmall;

/**
 * Loads the main screen's ad: the native unit first, the banner unit if the native one fails. The
 * listener hears whether either loaded; showAd then places it in the main screen's ad box.
 */
public class AdaptiveAdManager implements LifecycleObserver {

    public interface onAdaptiveLoadListener {
        void onLoad(boolean status);
    }

    private final Activity activity;
    private final String bannerUnitId;
    private final String nativeUnitId;
    private onAdaptiveLoadListener listener;
    private AdView adView;
    /**
     * Set by the app's ON_STOP and cleared by its ON_RESUME; only showAd reads it.
     */
    private boolean isInBackground = false;

    public AdaptiveAdManager(Activity activity, String bannerUnitId, String nativeUnitId) {
        this.activity = activity;
        this.bannerUnitId = bannerUnitId;
        this.nativeUnitId = nativeUnitId;
        // The observer follows the foreground state of the whole app, not of this one activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void setonAdaptiveLoadListener(onAdaptiveLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Every fetch path reports through here, and the listener is optional.
     */
    private void onLoad(boolean status) {
        if (listener != null) listener.onLoad(status);
    }

    public void fetchAd() {
        // Subscribed users get no ads, as with the full-screen ones.
        if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null
                && AppConfig.appModel.getUserModel().isLoggedIn()
                && AppConfig.appModel.getUserModel().getDays() > 0) {
            onLoad(false);
            return;
        }
        // A null id or one under three characters, such as an empty string, goes straight to the
        // banner.
        if (nativeUnitId == null || nativeUnitId.length() < 3) {
            fetchBanner();
            return;
        }
        // The flag is cleared before loading, so showAd does not use an earlier native ad while
        // this one is pending.
        AdmobConfig.nativeLoaded = false;
        AdmobConfig.adLoader = new AdLoader.Builder(activity, nativeUnitId)
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    AdmobConfig.unifiedNativeAd = unifiedNativeAd;
                    AdmobConfig.nativeLoaded = true;
                    onLoad(true);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A native failure reports nothing itself; the banner path reports the
                        // final outcome.
                        fetchBanner();
                    }
                })
                .build();
        AdmobConfig.adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void fetchBanner() {
        if (bannerUnitId == null || bannerUnitId.length() < 3) {
            onLoad(false);
            return;
        }
        // Each fallback creates a new AdView, which replaces any banner held before.
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onLoad(true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing adView makes showAd return early when neither ad is ready.
                adView = null;
                onLoad(false);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts the loaded native ad in the template, or the banner in relNativeBox, and shows the box.
     */
    public void showAd(TemplateViewSmall template, RelativeLayout relNativeBox, Activity activity) {
        // The activity passed in here is checked, not the one given to the constructor.
        if (isInBackground || activity.isFinishing() || activity.isDestroyed()) return;
        if (AdmobConfig.nativeLoaded && AdmobConfig.unifiedNativeAd != null) {
            template.setNativeAd(AdmobConfig.unifiedNativeAd);
            template.setVisibility(View.VISIBLE);
        } else if (adView != null) {
            template.setVisibility(View.GONE);
            relNativeBox.addView(adView);
        } else {
            // When nothing is loaded, the box's visibility is left as it was.
            return;
        }
        relNativeBox.setVisibility(View.VISIBLE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isInBackground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Nothing is put on screen while the app is in the background.
        isInBackground = true;
    }
}
