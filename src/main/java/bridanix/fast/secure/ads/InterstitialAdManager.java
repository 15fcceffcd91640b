/*
 * Shows AdMob interstitial ads for one activity after a series of checks. A caller runs showAd
 * with a callback, and that callback lets the caller continue once an ad is dismissed, fails or is
 * skipped. showAd first checks subscriber days, VPN state, SDK initialization, the show cool-down
 * and the click ban. It then shows a held ad, or starts a load and shows the new ad as soon as it
 * arrives. Process lifecycle events toggle a background flag, so no ad opens while the app is
 * hidden. The show time, click count and first-click time are static, so their limits apply to
 * every manager instance.
 */
package bridanix.fast.secure.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Date;
import java.util.Random;

import bridanix.fast.secure.activities.MainActivity;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.utilities.app.MyApplication;
import bridanix.fast.secure.utilities.app.Prefrences;

public class InterstitialAdManager implements LifecycleObserver {

    /**
     * Invoked when the ad flow started by a showAd call has ended, whether or not an ad appeared.
     */
    public interface InterstitialOnAdDismissed {
        void onAdDismissed();
    }

    private Activity activity;
    /**
     * Set by the process ON_STOP and cleared by ON_RESUME; while it is true, a ready ad is not
     * shown and the callback runs instead.
     */
    private boolean isInBackground = false;
    private LD loadingDialog;
    private InterstitialAd mInterstitialAd;
    private boolean mIsLoading = false;
    /**
     * Caller waiting on an ad that is being fetched; showAd sets it before fetchAd, and the load
     * callbacks read it.
     */
    private InterstitialOnAdDismissed callback;
    /**
     * Time of the last successful load in milliseconds; isAdAvailable treats an ad older than an
     * hour as stale.
     */
    private long loadedOn;
    /**
     * Static, so the show cool-down is shared by every manager; it is set only when an ad actually
     * reaches the screen.
     */
    public static long showTime;
    private final int SHOW_SECONDS_LIMIT;
    /**
     * Holds the start of the click window or, after a ban, the time the ban ends; a value in the
     * future means a ban is active. It is read from preferences, so a ban outlives the process.
     */
    private static long firstClickTime;
    private static int clickCount;
    private final int SESSION_CLICK_LIMIT_HOURS;
    private final int SESSION_CLICK_COUNT_LIMIT;
    private final int AD_CLICK_BAN_HOURS;
    private final String AdUnitID;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private boolean initializing = false;

    public InterstitialAdManager(Activity activity, String AdUnitId) {
        this.activity = activity;
        AdUnitID = AdUnitId;
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.appContext);
        } catch (Exception ignored) {
        }
        firstClickTime = Prefrences.getFirstAdClickTime();
        // Limits come from preferences, with these defaults: a 15 second cool-down, and a 24 hour
        // ban for more than 2 clicks within 3 hours.
        SHOW_SECONDS_LIMIT = Prefrences.getInt("ad_full_show_limit_seconds", 15);
        SESSION_CLICK_LIMIT_HOURS = Prefrences.getInt("ad_click_limit_hours", 3);
        SESSION_CLICK_COUNT_LIMIT = Prefrences.getInt("ad_click_count_limit", 2);
        AD_CLICK_BAN_HOURS = Prefrences.getInt("ad_click_ban_hours", 24);
        // Process-wide observer, so onResume and onStop follow whether the app as a whole is
        // visible, not just this activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // The manager serves one activity, so it stops observing once that activity is destroyed.
        if (activity instanceof LifecycleOwner)
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY)
                    ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
            });
    }

    private boolean adWasLoadedRecently() {
        // An ad stays usable for 3,600,000 ms after loading; a loadedOn of 0 makes this false.
        return ((new Date()).getTime() - this.loadedOn) < (60L * 60L * 1000L);
    }

    private boolean adWasShownRecently() {
        // With the default 15 seconds, a request 10,000 ms after a show is refused, and one at
        // 15,000 ms is allowed.
        return ((new Date()).getTime() - this.showTime) < (SHOW_SECONDS_LIMIT * 1000);
    }

    private void dismissDialog() {
        // The dialog of a finishing or destroyed activity is left alone, and the reference is
        // kept.
        if (loadingDialog != null) if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void fetchAd(int model) {
        // A request made while a load is in flight starts nothing new; showAd has already stored
        // the newer callback, so the pending load reports to that caller.
        if (mIsLoading) {
            track("AdLoad", "STILL_LOADING", "");
            return;
        }
        // Ids that are null or shorter than three characters are refused before any network
        // request.
        if (AdUnitID == null || AdUnitID.length() < 3) {
            track("AdLoad", "INVALID_ADUNIT", AdUnitID);
            return;
        }

        // An ad still held here is older than an hour: it is dropped, not shown, and the load below
        // replaces it.
        mInterstitialAd = null;

        mIsLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so the dialog below opens right after the request is sent; the
        // dismiss or failure paths close it.
        InterstitialAd.load(activity, AdUnitID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mIsLoading = false;
                mInterstitialAd = interstitialAd;
                loadedOn = (new Date()).getTime();
                track("AdLoad", "LOAD_SUCCESS", "");
                // Attaches the callback that closes the dialog and reports back to the pending
                // caller.
                setAdCallback(mInterstitialAd, callback);
                // The ad is shown only while the app is in the foreground and the activity is
                // alive; otherwise the caller continues without an ad.
                if (!isInBackground && !activity.isFinishing() && !activity.isDestroyed())
                    mInterstitialAd.show(activity);
                else callback.onAdDismissed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mIsLoading = false;
                mInterstitialAd = null;
                // On failure, the loading dialog closes and the caller continues at once.
                dismissDialog();
                callback.onAdDismissed();
                track("AdLoad", "LOAD_FAILED", loadAdError.getMessage());
            }
        });

        // A model of 0 shows no loading dialog; a positive model is passed to LD to pick its
        // layout.
        if (model > 0 && !activity.isFinishing()) {
            loadingDialog = new LD(activity, model);
            loadingDialog.show();
        }
        track("AdLoad", "REQUEST", "");
    }

    private boolean isAdsInitiated() {
        try {
            return isAdsInitiated(MobileAds.getInitializationStatus());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only while a ban set by logAdClick is running, because the ban stores its end time in
     * firstClickTime.
     */
    private boolean isInvalidClicker() {
        return firstClickTime > (new Date()).getTime();
    }

    private void logAdClick() {
        // With defaults, a third click 2 hours after the first gives clickCount 3 > 2 and an
        // interval under 10,800,000 ms. firstClickTime then moves 86,400,000 ms ahead and is
        // saved.
        if (firstClickTime == 0) firstClickTime = (new Date()).getTime();
        clickCount++;
        long interval = (new Date()).getTime() - firstClickTime;
        if (clickCount > SESSION_CLICK_COUNT_LIMIT && interval < (SESSION_CLICK_LIMIT_HOURS * 60 * 60 * 1000)) {
            firstClickTime = (new Date()).getTime() + (AD_CLICK_BAN_HOURS * 60 * 60 * 1000);
            Prefrences.increaseAdClickBanCount();
            Prefrences.setFirstAdClickTime(firstClickTime);
            track("BANNED", "ACTIVATED", String.valueOf(firstClickTime));
        }
    }

    // ===========================================================================================
    // CORE (Set, Status)
    // ===========================================================================================

    private void setAdCallback(InterstitialAd interstitialAd, InterstitialOnAdDismissed interstitialOnAdDismissed) {
        // Clearing first detaches the callback bound to an earlier caller before the new one is
        // attached.
        interstitialAd.setFullScreenContentCallback(null);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                dismissDialog();
                interstitialOnAdDismissed.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                dismissDialog();
                interstitialOnAdDismissed.onAdDismissed();
                track("AdLoad", "SHOW_FAILED", adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // An ad that has appeared is spent, so the reference is cleared and the next
                // showAd must fetch a new one; the cool-down starts here.
                mInterstitialAd = null;
                showTime = (new Date()).getTime();
                track("AdLoad", "SHOW_SUCCESS", "");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                track("AdLoad", "Impression_SUCCESS", "");
            }
        });
    }

    public boolean isAdAvailable() {
        return mInterstitialAd != null && adWasLoadedRecently();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isInBackground = false;
        dismissDialog();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isInBackground = true;
        dismissDialog();
    }

    public void showAd(InterstitialOnAdDismissed callback) {
        showAd(callback, 0);
    }

    public void showAd(InterstitialOnAdDismissed callback, int model) {
        // Logged-in users with days remaining see no ad, but still get the timed dialog when a
        // model is given.
        if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null
                && AppConfig.appModel.getUserModel().isLoggedIn() &&
                AppConfig.appModel.getUserModel().getDays() > 0) {
            track("AdLoad", "VIP_USER", "" + AppConfig.appModel.getUserModel().getDays());
            dismissTime(callback, model);
            return;
        }

        // Unless the preference allows it, no ad runs while the VPN is down, and the caller goes on
        // at once.
        if (!Prefrences.getboolean("showAdNotConnected", false) && !VpnStatus.isVPNActive()) {
            callback.onAdDismissed();
            track("AdLoad", "ADS_VPN_NOT_CONNECTED", "");
            return;
        }

        // initialize sets up the SDK and calls showAd again from its completion callback, which
        // runs every check a second time.
        if (!MainActivity.isAdMobInitialized) {
            initialize(callback, model);
            track("AdLoad", "ADS_NOT_INITIATED", "");
            return;
        }

        if (adWasShownRecently()) {
            dismissTime(callback, model);
            track("AdLoad", "WAS_SHOWN_RECENTLY", "");
            return;
        }

        if (isInvalidClicker()) {
            dismissTime(callback, model);
            track("AdLoad", "BANNED", "");
            return;
        }

        // A fresh held ad is shown at once with this caller's callback; otherwise the caller is
        // stored and a load begins, and onAdLoaded shows the result.
        if (isAdAvailable()) {
            setAdCallback(mInterstitialAd, callback);
            if (!isInBackground && !activity.isFinishing() && !activity.isDestroyed())
                mInterstitialAd.show(activity);
            else callback.onAdDismissed();
        } else {
            this.callback = callback;
            fetchAd(model);
        }
    }

    private void initialize(InterstitialOnAdDismissed c, int m) {
        try {
            MobileAds.initialize(activity, initializationStatus -> {
                // The flag is static on MainActivity, so once it is set, later showAd calls on any
                // manager skip initialization.
                MainActivity.isAdMobInitialized = true;
                showAd(c, m);
                track("AdLoad", "ADS_INITIATED", "");
            });
        } catch (Exception ignored) {
        }
    }

    private void dismissTime(InterstitialOnAdDismissed c, int m) {
        // A model of 0 returns to the caller at once; a positive model shows the loading dialog
        // for a random delay before continuing.
        if (m == 0) c.onAdDismissed();
        else {
            int min = Prefrences.getInt("loading_min_time", 3333);
            int max = Prefrences.getInt("loading_max_time", 5555);
            // nextInt(max) + min yields min to min+max-1 ms; with the defaults, that is 3333 to
            // 8887 ms.
            int delay = new Random().nextInt(max) + min;
            if (m > 0 && !activity.isFinishing()) {
                loadingDialog = new LD(activity, m);
                loadingDialog.show();
                // The no-argument Handler binds to the current thread's looper, so this must run
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(() -> {
                    dismissDialog();
                    c.onAdDismissed();
                }, delay);
            }
        }
    }

    private boolean isAdsInitiated(InitializationStatus initializationStatus) {
        // Looks up the MobileAds adapter entry and returns true only when its state is READY; a
        // missing entry or an exception gives false.
        if (initializationStatus == null) return false;
        try {
            AdapterStatus adapterStatus = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
            if (adapterStatus == null) return false;
            else
                return adapterStatus.getInitializationState().name().equals(AdapterStatus.State.READY.name());
        } catch (Exception e) {
            return false;
        }
    }

    private void track(String item_id, String item_name, String content) {
        // Events are sent only if analytics was obtained in the constructor; item_name also serves
        // as the event name.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT, content);
            mFirebaseAnalytics.logEvent(item_name, bundle);
        }
    }
}
