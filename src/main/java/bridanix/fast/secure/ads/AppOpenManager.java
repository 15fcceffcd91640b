/*
 * Loads and shows full-screen app-open ads when the app process returns to the foreground. The
 * constructor registers for activity callbacks, which keep currentActivity pointing at the
 * activity most recently started or resumed. It also registers for process lifecycle events, whose
 * ON_RESUME leads to showAdIfAvailable. That method runs a chain of checks, logging each reason
 * for skipping through track, and then either starts a load with fetchAd or shows the cached ad on
 * currentActivity. The static fields isShowingAd, showTime and firstClickTime are shared across
 * instances.
 */
package bridanix.fast.secure.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Date;

import bridanix.fast.secure.activities.MainActivity;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.utilities.app.Prefrences;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last successful show. It is 0 until the first show, so at first
     * the recent-show checks see a huge gap and do not block.
     */
    public static long showTime = 0L;
    protected FirebaseAnalytics mFirebaseAnalytics;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application myApplication;
    /**
     * Epoch milliseconds when appOpenAd was loaded, used by the expiry check.
     */
    private long loadTime = 0;
    private Activity currentActivity;

    /**
     * Read once from preferences in the constructor; the ban check compares it with the current
     * time.
     */
    private static long firstClickTime;

    private int SHOW_SECONDS_LIMIT;
    private int SHOW_SECONDS_LIMIT_SPLASH;
    private int SESSION_CLICK_LIMIT_HOURS; // Time to count ad session clicks
    private int SESSION_CLICK_COUNT_LIMIT; // Allowed click count
    private int AD_CLICK_BAN_HOURS; // Ban time in hours (if clicked x times in y hours)

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(myApplication); // Obtain the FirebaseAnalytics instance.
        } catch (Exception e) {
            // Analytics stays unavailable
        }

        // The activity callbacks keep currentActivity up to date for show(), and the process
        // observer delivers ON_RESUME to onResume.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        firstClickTime = Prefrences.getFirstAOAdClickTime();

        // Limits come from preferences, with defaults of 60 seconds between app-open shows and 15
        // seconds for the splash check.
        SHOW_SECONDS_LIMIT = Prefrences.getInt("ad_ao_show_limit_seconds", 60);
        SHOW_SECONDS_LIMIT_SPLASH = Prefrences.getInt("ad_show_limit_seconds", 15);

        SESSION_CLICK_LIMIT_HOURS = Prefrences.getInt("ad_click_limit_hours", 3);
        SESSION_CLICK_COUNT_LIMIT = Prefrences.getInt("ad_click_count_limit", 2);
        AD_CLICK_BAN_HOURS = Prefrences.getInt("ad_click_ban_hours", 24);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // VIP users, meaning those logged in with a positive day count, get no app-open ad; a null
        // anywhere in the chain counts as not VIP.
        if (AppConfig.appModel != null &&
                AppConfig.appModel.getUserModel() != null &&
                AppConfig.appModel.getUserModel().isLoggedIn() &&
                AppConfig.appModel.getUserModel().getDays() > 0) {
            track("AdLoad", "VIP_USER", AppConfig.appModel.getUserModel().getDays() + "");
            return;
        }

        // Without an active VPN, ads go ahead only when the showAdNotConnected preference is true.
        // With it false and the VPN down, the method returns here.
        if (!Prefrences.getboolean("showAdNotConnected", false) && !VpnStatus.isVPNActive()) {
            track("AdLoad", "AO_VPN_NOT_CONNECTED", "");
            return;
        }

        if (!isAdsInitiated()) {
            // Make sure the SDK is initialized
            track("AdLoad", "AO_ADS_NOT_INITIATED", "");
            return;
        }

        if (Prefrences.getAppOpenAdsDisabled()) {
            // App open ads are turned off
            track("AdLoad", "AO_ADS_DISABLED", "");
            return;
        }

        if (adWasShownRecently()) {
            // Another ad was recently shown
            track("AdLoad", "AO_WAS_SHOWN_RECENTLY", "");
            return;
        }


        if (isInvalidClicker()) {
            // User is banned for too many ad clicks
            track("AdLoad", "AO_BANNED", "");
            return;
        }

        // No show happens while an ad is already on screen or when no unexpired ad is cached;
        // fetchAd then starts a load unless a usable ad already exists.
        if (isShowingAd || !isAdAvailable()) {
            fetchAd();
            return;
        }

        // This callback keeps isShowingAd and showTime in step with the ad's actual display.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        // The next load starts right away, so an ad can be ready for a later
                        // resume.
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Only the flag is reset; appOpenAd stays cached, so a later call may try
                        // it again until it expires.
                        isShowingAd = false;
                        track("AoAdLoad", "AO_SHOW_FAILED", adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        // adWasShownRecently and adWasShownRecentlySplash measure from this
                        // moment.
                        showTime = new Date().getTime();
                        track("AoAdLoad", "AO_SHOW_SUCCESS", "");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        track("AoAdLoad", "AO_IMPRESSION_SUCCESS", "");
                    }
                };
        // The callback is attached before show so that the display events of this show reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);

    }

    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // The load result updates the cache: success stores the ad and its load time, and failure
        // clears the ad.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        track("AoAdLoad", "AO_LOAD_SUCCESS", "");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                        track("AoAdLoad", "AO_LOAD_FAILED", loadAdError.getMessage());
                    }
                };
        AdRequest request = getAdRequest();
        // Loads the ad unit id read from preferences in portrait orientation; the result arrives
        // in loadCallback.
        AppOpenAd.load(
                myApplication, Prefrences.getString("yeti_app_open", ""), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 3 hours ago
     * (10,800,000 ms) is still fresh, and one loaded 5 hours ago is not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        // An ad is usable when it is cached and younger than the app_open_expire_h preference,
        // which defaults to 4 hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(Prefrences.getInt("app_open_expire_h", 4));
    }

    // Initialize the SDK and try to show an ad once it is ready.
    private void initialize() {
        try {
            if (myApplication != null) {
                MobileAds.initialize(myApplication, (InitializationStatus initializationStatus) -> {
                    //Set that SDK is initialized.
                    MainActivity.isAdMobInitialized = true;
                    showAdIfAvailable();
                    track("AoAdLoad", "ADS_INITIATED", "");
                });
            }
        } catch (Exception e) {
            // Initialization failures are ignored
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference until the next start or resume sets it
        // again.
        currentActivity = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // No ad is shown over a return to ShopActivity, which is matched by its local class name.
        if (currentActivity != null &&
                (currentActivity.getLocalClassName().contains(".ShopActivity")))
            return;

        showAdIfAvailable();
    }

    public boolean adWasShownRecently() {
        // SHOW_SECONDS_LIMIT is in seconds. With 60 the window is 60,000 ms, so a show 30 seconds
        // ago blocks another and one 90 seconds ago does not.
        return (new Date().getTime() - showTime < (SHOW_SECONDS_LIMIT * 1000));
    }

    public boolean adWasShownRecentlySplash() {
        // Same check against the same showTime, but using the splash limit, which defaults to 15
        // seconds.
        return (new Date().getTime() - showTime < (SHOW_SECONDS_LIMIT_SPLASH * 1000));
    }

    private boolean isInvalidClicker() {
        // The user counts as banned while the stored time lies after now; a time at or before now
        // lets ads through.
        return firstClickTime > new Date().getTime();
    }

    // Reading the initialization status may throw; treat that as not initialized
    private boolean isAdsInitiated() {
        try {
            InitializationStatus status
                    = MobileAds.getInitializationStatus();
            return this.isAdsInitiated(status);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAdsInitiated(InitializationStatus status) {
        // The SDK counts as initialized only when the status map has an entry for the MobileAds
        // adapter whose state name is READY; a null status, a missing entry or an exception all
        // read as not initialized.
        if (status == null) return false;
        try {
            AdapterStatus adapterStatus
                    = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");

            if (adapterStatus == null) return false;

            return adapterStatus.getInitializationState().name().equals("READY");
        } catch (Exception e) {
            return false;
        }
    }

    private void track(String itemId, String content, String type) {
        // Events are dropped when the analytics instance could not be obtained in the constructor.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);

            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
            bundle.putString(FirebaseAnalytics.Param.CONTENT, type);

            // The content argument serves as both the event name and the item name, while itemId
            // and type fill the item id and content params. For example, track("AdLoad",
            // "AO_BANNED", "") logs an event named AO_BANNED.
            mFirebaseAnalytics.logEvent(content, bundle);
        }
    }
}
