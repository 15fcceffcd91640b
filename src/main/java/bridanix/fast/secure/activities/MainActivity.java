/*
 * Runs the main screen of a VPN client that connects through either an OpenVPN engine or a V2Ray
 * engine and mirrors the connection state in its views. A connect tap goes through checkVpnProfile
 * for VPN consent, then the getConfig task fetches the chosen server's config, and startVpn picks
 * an engine from the stored "connect_order" and the attempt number. The engine reports back
 * through updateState for OpenVPN or through the bc broadcast receiver for V2Ray, and both paths
 * end in setConnected or setDisconnected. The boolean flags isConnecting, isConnected and
 * isDisconnected, the stored "protocol_type" and several static AppConfig fields are the shared
 * state that decides which callback drives the UI. The same screen also hosts the drawer menu, ad
 * loading, the rating prompt and update checks.
 */
package bridanix.fast.secure.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import botX.OoOo;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.hmomeni.progresscircula.ProgressCircula;
import com.qiniu.android.netdiag.TcpPing;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.belvetec.services.V2RayConnectionState;
import de.belvetec.services.V2RayServiceManager;
import de.belvetec.utils.V2RayConst;

import java.io.StringReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import syromex.fast.secure.premium.BuildConfig;
import syromex.fast.secure.premium.R;

import bridanix.fast.secure.ads.AdaptiveAdManager;
import bridanix.fast.secure.ads.AppOpenManager;
import bridanix.fast.secure.ads.InterstitialAdManager;
import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.dialogs.AuthDialog;
import bridanix.fast.secure.dialogs.BottomRateFragment;
import bridanix.fast.secure.dialogs.FailedDialog;
import bridanix.fast.secure.dialogs.NormalDialog;
import bridanix.fast.secure.dialogs.RedeemDialog;
import bridanix.fast.secure.models.app.ConfigModel;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;
import bridanix.fast.secure.utilities.app.KillSwitch;
import bridanix.fast.secure.utilities.app.MyApplication;
import bridanix.fast.secure.utilities.app.NetWorkInfoUtility;
import bridanix.fast.secure.utilities.app.Prefrences;
import bridanix.fast.secure.utilities.ui.TemplateViewSmall;

public class MainActivity extends LocalizationActivity implements VpnStatus.StateListener, V2RayConnectionState {

    /**
     * Public and static, so other classes can read it. onCreate resets it to false, and the
     * MobileAds init callback in loadAdmob sets it to true.
     */
    public static boolean isAdMobInitialized = false;
    View main;
    TextView lblMainVip, lblCountry, lblDuration, lblAction, lblAuto, lblSSX, lblTCP, lblHTTPS, lblHTTPSS, lblMode, lblNotifTitle;
    ImageView imgMenu, imgClose, imgFlag, imgStatus, imgFeedback;
    DrawerLayout drawer;
    NavigationView navigationView;
    ShimmerFrameLayout bottomShimmerView;
    RelativeLayout relFastServer, relLocation, relNativeBox, relNotifBox;
    ProgressCircula progressBar;
    TemplateViewSmall adViewSmall;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    /**
     * serverGuid is refreshed from preferences in checkSelectedServer and appended to the config
     * route in getConfig. The default "smart" selects the smart-server icon and label.
     */
    String serverGuid = "", levelName = "";
    /**
     * Milliseconds left before startWaiting gives up on a connection attempt. stopVPN,
     * startWaiting and onPostExecute reset it from "ovp_connect_time" (default 7000), and each
     * countdown tick subtracts 1000.
     */
    int connectCountDown = 7000;
    /**
     * Both handlers are built with the no-argument constructor during field initialisation, so
     * they post to the looper of the thread that creates the activity. checkWaiting runs the
     * connect countdown and durationHandler runs the once-a-second duration label.
     */
    Handler checkWaiting = new Handler(), durationHandler = new Handler();
    Runnable runnableRetry, durationRunnable;
    /**
     * isShowConnected guards the one-time work in setConnected so it runs once per connection.
     * isWaiting stops a second countdown from being armed while one is running.
     */
    boolean isShowConnected = false, isWaiting = false, isConnected = false, isDisconnected = false, isConnecting = false, startedDuration = false;
    /**
     * Set to true only by a user action (a connect or disconnect tap, or checkVpnProfile).
     * setConnected shows the interstitial and ConnectedActivity only when it is true, so a
     * connection replayed at start-up through checkViewModel does not show them.
     */
    private boolean connectAct = false;
    /**
     * Holds the running NetStatCheck task so setDisconnected can cancel it and
     * v2rayConnectionState can replace it.
     */
    private AsyncTask net;
    /**
     * conf and conf_time keep the last config and attempt number given to startVpn. The retry in
     * startWaiting reads them to decide whether attempt 0 can be repeated as attempt 1 over V2Ray.
     */
    private ConfigModel conf;
    private int conf_time;
    boolean isV2RayConnected = false;
    /**
     * Null until the bind made in onStart completes and again after the service disconnects.
     * cancel and stopVPN check it for null before calling it.
     */
    IOpenVPNServiceInternal mService;
    /**
     * Final, so it is never null. onStart binds it and onDestroy unbinds it.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
    BroadcastReceiver bc;
    /**
     * Registered for ACTION_SCREEN_OFF in onCreate. It is unregistered in onDestroy inside a try,
     * because that registration may have failed silently.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();
    AppUpdateManager appUpdateManager;
    /**
     * checkUpdate registers this listener and onDestroy unregisters it. When a flexible update
     * reaches DOWNLOADED it offers the restart snackbar.
     */
    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(final InstallState state) {
            Log.d("installState", state.toString());
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
            }
        }
    };
    /**
     * Passed to startUpdateFlowForResult. onActivityResult has no branch for it, so that result
     * only reaches super.
     */
    int MY_UPDATE_REQUEST_CODE = 339933;
    /**
     * checkViewModel sets this before it replays the running state, which makes
     * v2rayConnectionState skip the internet probe. The broadcast receiver clears it, and so does
     * the direct-connect branch once it has used it.
     */
    boolean fromSplash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OoOo.get(this);
        super.onCreate(savedInstanceState);
        // These fields are static, so they outlive a previous instance of this activity. Clearing
        // isSelectedServer here keeps the first onResume from auto-connecting through
        // checkSelectedServer on a stale selection.
        isAdMobInitialized = false;
        AppConfig.isActionClicked = false;
        AppConfig.isSelectedServer = false;
        // initView looks up the same ids whichever layout is chosen, so both layouts must declare
        // every id it uses.
        if (AppConfig.isRtl(getApplicationContext()))
            setContentView(R.layout.activity_main_rtl);
        else
            setContentView(R.layout.activity_main);
        VpnStatus.initLogCache(getApplicationContext().getCacheDir());
        VpnStatus.flushLog();
        // loadAdmob's init callback reaches loadNative, which uses adViewSmall and relNativeBox.
        // initView assigns those views.
        loadAdmob();
        initView();
        // Counts launches toward the automatic rating prompt. See checkRate for how the count and
        // status decide when it appears.
        checkRate(false);
        try {
            registerReceiver(PhoneUnlockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception ignored) {
        }
        // The update check waits 1.5 seconds on the main looper and is skipped if the activity is
        // already finishing by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing()) {
                checkUpdate();
            }
        }, 1500);
        // bc must exist before onStart, which registers it only when it is non-null.
        // checkViewModel then replays any V2Ray state the application already holds.
        initBroadCast();
        checkViewModel();
    }

    private void initView() {
        // onUserLeaveHint, onBackPressed and onDestroy clear this flag again.
        AppConfig.isInApp = true;
        connectAct = false;
        main = findViewById(R.id.mainView);
        drawer = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigationView);
        relNativeBox = findViewById(R.id.relNativeBox);
        adViewSmall = findViewById(R.id.my_template);
        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
        bottomShimmerView = main.findViewById(R.id.bottomShimmerView);
        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(v -> drawer.openDrawer(Gravity.START));
        imgClose = main.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> relNotifBox.setVisibility(View.GONE));
        relNotifBox = main.findViewById(R.id.relNotifBox);
        lblNotifTitle = main.findViewById(R.id.lblNotifTitle);
        // The notification box that holds this label is shown only when checkNotif decides it
        // should be, so the link comes from the same app settings.
        lblNotifTitle.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppConfig.appModel.getAppSettings().getNotifData()));
            startActivity(i);
        });
        imgFeedback = main.findViewById(R.id.imgFeedback);
        imgFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        imgFlag = main.findViewById(R.id.imgFlag);
        lblMainVip = main.findViewById(R.id.lblMainVip);
        lblCountry = main.findViewById(R.id.lblCountry);
        lblMode = main.findViewById(R.id.lblMode);
        lblDuration = main.findViewById(R.id.lblDuration);
        lblDuration.setText(getResources().getString(R.string.offVPN));
        lblDuration.setTextColor(getResources().getColor(R.color.black));
        progressBar = main.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        lblAuto = main.findViewById(R.id.lblAuto);
        lblAuto.setTypeface(AppConfig.getFontBold(getApplicationContext()));
        // Each protocol label stores one of five fixed values under prefProtocol. These strings
        // must match the case labels in checkProtocol, or no label gets highlighted.
        lblAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, "auto");
                checkProtocol();
            }
        });
        lblSSX = main.findViewById(R.id.lblSSX);
        lblSSX.setTypeface(AppConfig.getFontBold(getApplicationContext()));
        lblSSX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, "ssx");
                checkProtocol();
            }
        });
        lblTCP = main.findViewById(R.id.lblTCP);
        lblTCP.setTypeface(AppConfig.getFontBold(getApplicationContext()));
        lblTCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, "tcp");
                checkProtocol();
            }
        });
        lblHTTPS = main.findViewById(R.id.lblHTTPS);
        lblHTTPS.setTypeface(AppConfig.getFontBold(getApplicationContext()));
        lblHTTPS.setOnClickListener(v -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, "https");
            checkProtocol();
        });
        lblHTTPSS = main.findViewById(R.id.lblHTTPSS);
        lblHTTPSS.setTypeface(AppConfig.getFontBold(getApplicationContext()));
        lblHTTPSS.setOnClickListener(v -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, "httpss");
            checkProtocol();
        });
        imgStatus = main.findViewById(R.id.imgStatus);
        // Three cases. When connected, it disconnects, and if "full_disconnect" (default true) it
        // first shows an interstitial and stops the VPN in the ad's callback. While a connect is
        // in progress, the tap cancels it. When idle, it may show an ad but calls checkVpnProfile
        // at once without waiting for the ad.
        imgStatus.setOnClickListener(v -> {
            isWaiting = false;
            connectAct = true;
            if (isConnected) {
                AppConfig.userDisconnectAction = true;
                // userDisconnectAction makes the next stopVPN open DisconnectedActivity once.
                // userDisconnect, set in the branch without an ad, keeps onActivityResult from
                // resuming a connect.
                AppConfig.userDisconnect = false;
                if (Prefrences.getboolean("full_disconnect", true))
                    new InterstitialAdManager(MainActivity.this, Prefrences.getString("yeti_full_disconnect", "")).showAd(() -> {
                        AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "0");
                        isShowConnected = false;
                        AppConfig.isActionClicked = false;
                        AppConfig.isSelectedServer = false;
                        stopVPN();
                    }, 2);
                else {
                    AppConfig.isSelectedServer = false;
                    AppConfig.userDisconnect = true;
                    stopVPN();
                }

            } else {
                if (isConnecting)
                    cancel();
                else {
                    if (Prefrences.getboolean("full_connect", false))
                        new InterstitialAdManager(MainActivity.this, Prefrences.getString("yeti_full_connect", "")).showAd(() -> {
                        }, 0);
                    checkVpnProfile();
                }
            }
        });
        lblAction = main.findViewById(R.id.lblAction);
        // Same handling as imgStatus, so a change to one connect control should be made to the
        // other.
        lblAction.setOnClickListener(v -> {
            isWaiting = false;
            connectAct = true;
            if (isConnected) {
                AppConfig.userDisconnectAction = true;
                AppConfig.userDisconnect = false;
                if (Prefrences.getboolean("full_disconnect", true))
                    new InterstitialAdManager(MainActivity.this, Prefrences.getString("yeti_full_disconnect", "")).showAd(() -> {
                        AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "0");
                        isShowConnected = false;
                        AppConfig.isActionClicked = false;
                        AppConfig.isSelectedServer = false;
                        stopVPN();
                    }, 2);
                else {
                    AppConfig.isSelectedServer = false;
                    AppConfig.userDisconnect = true;
                    stopVPN();
                }
            } else {
                if (isConnecting)
                    cancel();
                else {
                    if (Prefrences.getboolean("full_connect", false))
                        new InterstitialAdManager(MainActivity.this, Prefrences.getString("yeti_full_connect", "")).showAd(() -> {
                        }, 0);
                    checkVpnProfile();
                }
            }
        });
        relLocation = main.findViewById(R.id.relLocation);
        // Resets the mode label to the free-server string before opening the list. On return,
        // checkSelectedServer auto-connects only if AppConfig.isSelectedServer is true by then.
        relLocation.setOnClickListener(v -> {
            AppConfig.isSelectedServer = false;
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsMode, getResources().getString(R.string.server_free));
            startActivity(new Intent(MainActivity.this, LocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        relFastServer = main.findViewById(R.id.relFastServer);
        // Routes by account: logged in with days left goes to the profile, logged in with zero or
        // fewer days goes to the shop, and any other case goes to sign-in.
        relFastServer.setOnClickListener(v -> {
            if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null && AppConfig.appModel.getUserModel().isLoggedIn()) {
                if (AppConfig.appModel.getUserModel().getDays() > 0) {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(MainActivity.this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                startActivity(new Intent(MainActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        KillSwitch.setWifiProxySettings(getApplicationContext());
        checkNotif();
    }

    /**
     * Needs manager and reviewInfo, which checkRate sets before it can call this. A completion
     * listener fires on both success and failure, so rateStatus becomes "0" and automatic prompts
     * stop either way. A failure also opens the store through goRate.
     */
    private void launchReview() {
        Log.e("app-review", "launched");
        Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
        flow.addOnFailureListener(e -> goRate());
        flow.addOnCompleteListener(task -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.rateStatus, "0");
            Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.DoneRate), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.EditRate), view -> goRate())
                    .setActionTextColor(getResources().getColor(R.color.white))
                    .setBackgroundTint(getResources().getColor(R.color.connectedGreen)).show();
        });
    }

    /**
     * The ad is fetched first and placed into the small template inside relNativeBox only when the
     * listener reports success. On failure nothing is shown.
     */
    private void loadNative() {
        AdaptiveAdManager adaptiveAdManager = new AdaptiveAdManager(this, Prefrences.getString("yeti_banner_main", ""), Prefrences.getString("yeti_native_main", ""));
        adaptiveAdManager.setonAdaptiveLoadListener(status -> {
            if (status) {
                adaptiveAdManager.showAd(adViewSmall, relNativeBox, MainActivity.this);
            }
        });
        adaptiveAdManager.fetchAd();
    }

    /**
     * Tries the store app's market URI first and falls back to the web page when no activity can
     * handle it.
     */
    private void goRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Called from every onResume. Setting listeners replaces the earlier ones, so repeated calls
     * do not stack handlers.
     */
    private void initNavigation() {
        navigationView.setNavigationItemSelectedListener(item -> {
            drawer.closeDrawer(Gravity.START, true);
            switch (item.getItemId()) {
                case R.id.btnShare:
                    shareMe();
                    break;
                case R.id.btnSpeedTest:
                    AppConfig.isSelectedServer = false;
                    // The "is_speed" extra opens the location list in speed-test mode.
                    // isSelectedServer is cleared first so returning from there does not
                    // auto-connect.
                    startActivity(new Intent(MainActivity.this, LocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("is_speed", true));
                    break;
                case R.id.btnKillSwitch:
                    startActivity(new Intent(MainActivity.this, KillActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnProtocol:
                    startActivity(new Intent(MainActivity.this, ProtocolActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnLanguage:
                    startActivity(new Intent(MainActivity.this, LanguageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnHelp:
                    startActivity(new Intent(MainActivity.this, HelpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnFeedback:
                    startActivity(new Intent(MainActivity.this, FeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnAbout:
                    startActivity(new Intent(MainActivity.this, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnMore:
                    // The link comes from the "more_apps" preference, with a built-in store page
                    // as the default.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Prefrences.getString("more_apps", "https://play.google.com/store/apps/developer?id=Sample+Studio"))));
                    break;
                case R.id.btnRestore:
                    // Restore and redeem both require a logged-in user. Otherwise they send the
                    // user to sign-in instead.
                    if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null && AppConfig.appModel.getUserModel().isLoggedIn())
                        startActivity(new Intent(MainActivity.this, NormalDialog.class).putExtra("title", getResources().getString(R.string.drawer_restore)).putExtra("desc", getResources().getString(R.string.purchase_restored)));
                    else
                        startActivity(new Intent(MainActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnRedeem:
                    if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null && AppConfig.appModel.getUserModel().isLoggedIn())
                        startActivity(new Intent(MainActivity.this, RedeemDialog.class).putExtra("title", getResources().getString(R.string.drawer_redeem)).putExtra("desc", getResources().getString(R.string.purchase_restored)));
                    else
                        startActivity(new Intent(MainActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case R.id.btnRate:
                    checkRate(true);
                    break;
            }

            // Returning false leaves the tapped item unmarked as selected in the drawer.
            return false;
        });
        // Each social icon appends a handle from the app settings to a fixed site address.
        // AppConfig.appModel must be loaded by the time of the tap.
        NavigationView vNavigation = findViewById(R.id.navigation);
        ImageView imgFacebook = vNavigation.findViewById(R.id.imgFacebook);
        imgFacebook.setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.START, true);
            String newUrl = "https://www.facebook.com/" + AppConfig.appModel.getAppSettings().getTwitter();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(newUrl));
            startActivity(i);
        });
        ImageView imgTelegram = vNavigation.findViewById(R.id.imgTelegram);
        imgTelegram.setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.START, true);
            String newUrl = "https://t.me/" + AppConfig.appModel.getAppSettings().getTelegram();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(newUrl));
            startActivity(i);
        });
        ImageView imgInstagram = vNavigation.findViewById(R.id.imgInstagram);
        imgInstagram.setOnClickListener(v -> {
            drawer.closeDrawer(Gravity.START, true);
            String newUrl = "https://instagram.com/" + AppConfig.appModel.getAppSettings().getInstagram();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(newUrl));
            startActivity(i);
        });
    }

    /**
     * Builds a plain-text share message with the app's store link and lets the user pick the
     * target app.
     */
    private void shareMe() {
        String shareBody = "Check out " + getResources().getString(R.string.app_name) + "!\n\nBoard on Fast VPN to unblock the world with unlimited and secure internet. And it's totally free.\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Each flag is a one-shot signal: it is cleared before its dialog opens, so the dialog appears
     * once. If both flags are set, both dialogs are started.
     */
    private void checkAuthDialog() {
        if (AppConfig.isLoggedIn) {
            AppConfig.isLoggedIn = false;
            startActivity(new Intent(MainActivity.this, AuthDialog.class).putExtra("title", getResources().getString(R.string.auth_login_title_ok)).putExtra("desc", getResources().getString(R.string.auth_login_desc_ok)).putExtra("status", true));
        }
        if (AppConfig.isRegistered) {
            AppConfig.isRegistered = false;
            startActivity(new Intent(MainActivity.this, AuthDialog.class).putExtra("title", getResources().getString(R.string.auth_register_title_ok)).putExtra("desc", getResources().getString(R.string.auth_register_desc_ok)).putExtra("status", true));
        }
    }

    /**
     * Three header states. Logged in with 0 days shows free-account text with shimmer on. Logged
     * in with other days shows premium text with shimmer off. Not logged in shows the sign-in text
     * with shimmer on.
     */
    private void checkVip() {
        View headerView = navigationView.getHeaderView(0);
        ShimmerFrameLayout drawerShimmerView = headerView.findViewById(R.id.drawerShimmerView);
        RelativeLayout relHeaderRTL = headerView.findViewById(R.id.relHeaderRTL);
        RelativeLayout relAuth = headerView.findViewById(R.id.relAuth);
        RelativeLayout relFreeTrial = headerView.findViewById(R.id.relFreeTrial);
        TextView lblTrialCheck = headerView.findViewById(R.id.lblTrialCheck);
        TextView lblAuth = headerView.findViewById(R.id.lblAuth);
        relAuth.setOnClickListener(view -> {
            drawer.closeDrawer(Gravity.START, true);
            // The click handlers read the user model when tapped, so they reflect logins made
            // after the header was set up.
            if (!AppConfig.appModel.getUserModel().isLoggedIn()) {
                startActivity(new Intent(MainActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        relFreeTrial.setOnClickListener(view -> {
            drawer.closeDrawer(Gravity.START, true);
            if (!AppConfig.appModel.getUserModel().isLoggedIn()) {
                startActivity(new Intent(MainActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (AppConfig.appModel.getUserModel().getDays() > 0) {
                startActivity(new Intent(MainActivity.this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(MainActivity.this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null && AppConfig.appModel.getUserModel().isLoggedIn()) {
            if (AppConfig.appModel.getUserModel().getDays() == 0) {
                bottomShimmerView.startShimmer();
                drawerShimmerView.startShimmer();
                lblMainVip.setText(getResources().getText(R.string.main_vip));
                lblAuth.setText(getResources().getText(R.string.drawer_free_account));
                lblTrialCheck.setText(getResources().getString(R.string.drawer_trial));
            } else {
                lblMainVip.setText(getResources().getText(R.string.main_vip_title));
                lblAuth.setText(getResources().getText(R.string.drawer_vip_account));
                lblTrialCheck.setText(" Premium Account");
                bottomShimmerView.stopShimmer();
                drawerShimmerView.stopShimmer();
            }
        } else {
            bottomShimmerView.startShimmer();
            drawerShimmerView.startShimmer();
            lblMainVip.setText(getResources().getText(R.string.main_vip));
            lblTrialCheck.setText(getResources().getString(R.string.drawer_trial));
            lblAuth.setText(getResources().getText(R.string.drawer_auth));
        }
    }

    /**
     * Highlights exactly one of the five labels for a known value. An unknown stored value leaves
     * every colour as it was.
     */
    private void checkProtocol() {
        String protocol = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefProtocol, "auto");
        switch (protocol) {
            case "https":
                lblAuto.setTextColor(getResources().getColor(R.color.black));
                lblHTTPS.setTextColor(getResources().getColor(R.color.protocol_blue));
                lblSSX.setTextColor(getResources().getColor(R.color.black));
                lblHTTPSS.setTextColor(getResources().getColor(R.color.black));
                lblTCP.setTextColor(getResources().getColor(R.color.black));
                break;
            case "ssx":
                lblAuto.setTextColor(getResources().getColor(R.color.black));
                lblHTTPS.setTextColor(getResources().getColor(R.color.black));
                lblSSX.setTextColor(getResources().getColor(R.color.protocol_blue));
                lblHTTPSS.setTextColor(getResources().getColor(R.color.black));
                lblTCP.setTextColor(getResources().getColor(R.color.black));
                break;
            case "tcp":
                lblAuto.setTextColor(getResources().getColor(R.color.black));
                lblHTTPS.setTextColor(getResources().getColor(R.color.black));
                lblSSX.setTextColor(getResources().getColor(R.color.black));
                lblHTTPSS.setTextColor(getResources().getColor(R.color.black));
                lblTCP.setTextColor(getResources().getColor(R.color.protocol_blue));
                break;
            case "auto":
                lblAuto.setTextColor(getResources().getColor(R.color.protocol_blue));
                lblHTTPS.setTextColor(getResources().getColor(R.color.black));
                lblSSX.setTextColor(getResources().getColor(R.color.black));
                lblHTTPSS.setTextColor(getResources().getColor(R.color.black));
                lblTCP.setTextColor(getResources().getColor(R.color.black));
                break;
            case "httpss":
                lblAuto.setTextColor(getResources().getColor(R.color.black));
                lblHTTPS.setTextColor(getResources().getColor(R.color.black));
                lblSSX.setTextColor(getResources().getColor(R.color.black));
                lblHTTPSS.setTextColor(getResources().getColor(R.color.protocol_blue));
                lblTCP.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    private void checkSelectedServer() {
        // The label texts come from the stored selection, with defaults when nothing has been
        // chosen yet.
        String mode = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsMode, getResources().getString(R.string.server_free));
        lblMode.setText(mode);
        String name = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsServerName, getResources().getString(R.string.fast_location));
        lblCountry.setText(name);
        serverGuid = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsGuid, "smart");
        String icon = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsServerIcon, "flag");
        // The "smart" guid overrides the stored name with the fast-location text and a bundled
        // icon. Any other guid loads the stored icon through Glide.
        if (serverGuid.equals("smart")) {
            imgFlag.setImageResource(R.drawable.ic_smart_server);
            lblCountry.setText(getResources().getString(R.string.fast_location));
        } else
            Glide.with(getApplicationContext()).load(icon).into(imgFlag);
        // Runs on every onResume, so coming back from the server list with a new selection tears
        // down a live connection and starts a new one. The flag is cleared first so a later resume
        // does not connect again.
        if (AppConfig.isSelectedServer) {
            if (isConnected) {
                setDisconnected();
                stopVPN();
            }
            AppConfig.isSelectedServer = false;
            checkVpnProfile();
        }
    }

    private void checkNotif() {
        // A missing model or settings object, or any status other than "on", hides the box.
        if (AppConfig.appModel != null && AppConfig.appModel.getAppSettings() != null && AppConfig.appModel.getAppSettings().getNotifStatus().equals("on")) {
            lblNotifTitle.setText(AppConfig.appModel.getAppSettings().getNotifTitle());
            lblNotifTitle.setSelected(true);
            // The notification box is shown only when the configured version code is greater than
            // this build's. A non-numeric value makes parseInt throw NumberFormatException.
            if (BuildConfig.VERSION_CODE < Integer.parseInt(AppConfig.appModel.getAppSettings().getNotifVersionCode()))
                relNotifBox.setVisibility(View.VISIBLE);
            else
                relNotifBox.setVisibility(View.GONE);
        } else
            relNotifBox.setVisibility(View.GONE);
    }

    /**
     * If prepare throws, intent stays null and the method goes ahead as if consent were already
     * granted.
     */
    private void checkVpnProfile() {
        Intent intent = null;
        try {
            intent = VpnService.prepare(getApplicationContext());
        } catch (Exception ignored) {
        }
        // VpnService.prepare returns an Intent only when the user still has to grant VPN consent,
        // and null once it is granted. Request code 131 must match the check in onActivityResult,
        // which then runs this check again.
        if (intent != null)
            startActivityForResult(intent, 131);
        else {
            // Sets the connecting state and UI at once, then waits 1.5 seconds before fetching the
            // config. A cancel during that wait leaves isConnecting false, which onPostExecute
            // checks.
            AppConfig.isActionClicked = true;
            isConnecting = true;
            connectAct = true;
            progressBar.setVisibility(View.VISIBLE);
            lblAction.setText(getResources().getString(R.string.state_connecting));
            lblAction.setBackground(getResources().getDrawable(R.drawable.btn_blue));
            main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
            // A new getConfig instance is needed for each connect because an AsyncTask can be
            // executed only once.
            new Handler(Looper.getMainLooper()).postDelayed(() -> new getConfig().execute(), 1500);
        }
    }

    /**
     * Cancelling stops both engines through stopVPN and then also asks the OpenVPN service, while
     * it is bound, to pause and stop. Only RemoteException is caught here.
     */
    private void cancel() {
        progressBar.setVisibility(View.GONE);
        AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "0");
        isConnecting = false;
        isConnected = false;
        isDisconnected = true;
        stopVPN();
        setDisconnected();
        try {
            progressBar.setVisibility(View.GONE);
            checkWaiting.removeCallbacks(runnableRetry);
            if (mService != null) {
                mService.userPause(true);
                mService.stopVPN(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine choice by "connect_order" (default 1). Order 1 uses OpenVPN on attempt 0 and V2Ray on
     * attempt 1 when the server has it. Order 2 always uses OpenVPN. Any other order prefers V2Ray
     * whatever the attempt. Example: with order 1 and a server that offers V2Ray, the first
     * attempt uses OpenVPN, and after the countdown expires startWaiting calls this with 1, which
     * starts V2Ray.
     */
    private void startVpn(ConfigModel conf, int conf_time) {
        this.conf_time = conf_time;
        this.conf = conf;
        isConnected = false;
        isDisconnected = false;
        isConnecting = true;
        isWaiting = false;
        ConfigParser cp = new ConfigParser();
        try {
            // onActivityResult acts only on request code 131, so consent granted from this code-0
            // request does not resume the connect by itself.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, 0);
            } else {
                if (Prefrences.getInt("connect_order", 1) == 1) {
                    if (conf_time == 0) {
                        // "protocol_type" records 1 for OpenVPN and 2 for V2Ray. It decides
                        // whether updateState or v2rayConnectionState drives the UI, and
                        // startDuration reads it too.
                        Prefrences.setInt("protocol_type", 1);
                        String conff = conf.getConfig().replace("--proto 11", "--proto udp");
                        // The config text is parsed and converted before starting. A malformed
                        // config throws into the catch at the end of this method, which cancels
                        // the attempt, so it never reaches OpenVpnApi.startVpn. The rewritten
                        // string, not the parsed profile, is what gets started.
                        cp.parseConfig(new StringReader(conff));
                        cp.convertProfile();
                        OpenVpnApi.startVpn(this, conff, null, null);
                    } else {
                        if (conf.getV2rayConfig() != null) {
                            // protocol_type is written only after startV2Ray returns. If
                            // startV2Ray throws, the catch runs with the earlier value still
                            // stored.
                            V2RayServiceManager.INSTANCE.startV2Ray(getApplicationContext(), conf.getV2rayConfig());
                            Prefrences.setInt("protocol_type", 2);
                        } else {
                            Prefrences.setInt("protocol_type", 1);
                            String conff = conf.getConfig().replace("--proto 11", "--proto udp");
                            cp.parseConfig(new StringReader(conff));
                            cp.convertProfile();
                            OpenVpnApi.startVpn(this, conff, null, null);
                        }
                    }
                } else {
                    if (Prefrences.getInt("connect_order", 1) == 2) {
                        Prefrences.setInt("protocol_type", 1);
                        String conff = conf.getConfig().replace("--proto 11", "--proto udp");
                        cp.parseConfig(new StringReader(conff));
                        cp.convertProfile();
                        OpenVpnApi.startVpn(this, conff, null, null);
                    } else {
                        if (conf.getV2rayConfig() != null) {
                            V2RayServiceManager.INSTANCE.startV2Ray(getApplicationContext(), conf.getV2rayConfig());
                            Prefrences.setInt("protocol_type", 2);
                        } else {
                            Prefrences.setInt("protocol_type", 1);
                            String conff = conf.getConfig().replace("--proto 11", "--proto udp");
                            cp.parseConfig(new StringReader(conff));
                            cp.convertProfile();
                            OpenVpnApi.startVpn(this, conff, null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, including a config that fails to parse, cancels the attempt and
            // shows the failure dialog.
            e.printStackTrace();
            cancel();
            startActivity(new Intent(this, FailedDialog.class).putExtra("title", getResources().getString(R.string.server_failed_title)).putExtra("desc", getResources().getString(R.string.server_failed_desc)));
        }
    }

    /**
     * Stops both engines whatever is running, because the caller may not know which one is active.
     * Errors from V2Ray are swallowed, and the OpenVPN stop is skipped while the service is
     * unbound.
     */
    private void stopVPN() {
        connectCountDown = Prefrences.getInt("ovp_connect_time", 7000);
        isConnecting = false;
        isConnected = false;
        isDisconnected = true;
        ProfileManager.setConntectedVpnProfileDisconnected(MainActivity.this);
        // The flag is consumed here, so DisconnectedActivity opens once per user disconnect even
        // though setDisconnected and cancel also call this method.
        if (AppConfig.userDisconnectAction) {
            AppConfig.userDisconnectAction = false;
            startActivity(new Intent(MainActivity.this, DisconnectedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        try {
            V2RayServiceManager.INSTANCE.stopV2Ray(getApplicationContext());
        } catch (Exception ignored) {
        }
        try {
            if (mService != null)
                mService.stopVPN(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts only when VpnStatus reports OpenVPN active or protocol_type is 2. The null check on
     * durationRunnable keeps a second call from starting a second ticker.
     */
    private void startDuration() {
        if (!VpnStatus.isVPNActive() && Prefrences.getInt("protocol_type", 1) != 2)
            stopDuration();
        else {
            lblDuration.setVisibility(View.VISIBLE);
            if (durationRunnable == null) {
                // Each tick re-checks the VPN and, once it is down, resets the UI and removes the
                // ticker itself. Otherwise the tick schedules the next one a second later.
                durationRunnable = () -> runOnUiThread(() -> {
                    if (!VpnStatus.isVPNActive() && Prefrences.getInt("protocol_type", 1) != 2) {
                        lblDuration.setText(getResources().getString(R.string.offVPN));
                        lblDuration.setTextColor(getResources().getColor(R.color.black));
                        lblAction.setText(getResources().getText(R.string.btn_connect));
                        lblAction.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
                        imgStatus.setImageResource(R.drawable.ic_im_free_standby);
                        progressBar.setVisibility(View.GONE);
                        stopDuration();
                    } else {
                        // The start time is stored when a connection comes up: in updateState for
                        // OpenVPN and in the broadcast receiver for V2Ray. With the "0" default,
                        // the elapsed time counts from the epoch.
                        long timestamp = Long.parseLong(AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsTimestamp, "0"));
                        long duration = System.currentTimeMillis() - timestamp;
                        // Example: 3,725,000 ms gives 3,725,000 / 3,600,000 = 1 hour, 62 % 60 = 2
                        // minutes and 3725 % 60 = 5 seconds, shown as "01:02:05". Hours wrap at
                        // 24, so 25 hours shows "01".
                        int hours = (int) ((duration / (1000 * 60 * 60)) % 24);
                        int minutes = (int) ((duration / (1000 * 60)) % 60);
                        int seconds = (int) (duration / 1000) % 60;
                        String h = (String.valueOf(hours).length() == 1 ? "0" + hours : String.valueOf(hours));
                        String m = (String.valueOf(minutes).length() == 1 ? "0" + minutes : String.valueOf(minutes));
                        String s = (String.valueOf(seconds).length() == 1 ? "0" + seconds : String.valueOf(seconds));
                        String strDuration = h + ":" + m + ":" + s;
                        // The formatted value is also stored under prefsDuration on every tick.
                        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsDuration, strDuration);
                        lblDuration.setText(strDuration);
                        lblDuration.setTextColor(getResources().getColor(R.color.connectedGreen));
                        durationHandler.postDelayed(durationRunnable, 1000);
                    }
                });
                durationHandler.postDelayed(durationRunnable, 1000);
            }
        }
    }

    /**
     * Nulling the runnable lets the next startDuration build a fresh ticker.
     */
    private void stopDuration() {
        try {
            if (durationRunnable != null) {
                durationHandler.removeCallbacks(durationRunnable);
                durationRunnable = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void startWaiting() {
        // Arms one countdown per attempt. isWaiting is reset by the connect controls, startVpn and
        // setConnected, and setConnected also removes the pending tick.
        if (!isWaiting) {
            isWaiting = true;
            connectCountDown = Prefrences.getInt("ovp_connect_time", 7000);
            // When the first attempt times out, retry with V2Ray if the server offers it
            runnableRetry = () -> {
                // With the default 7000 the ticks go 7000, 6000, 5000, 4000, 3000, 2000, 1000, so
                // the timeout fires on the seventh tick, about seven seconds after arming.
                if (connectCountDown == 1000) {
                    checkWaiting.removeCallbacks(runnableRetry);
                    AppConfig.isSelectedServer = false;
                    // Only attempt 0 on a server with a V2Ray config gets a retry. Any other case
                    // cancels and shows the failure dialog.
                    if (conf_time == 0 && conf != null && conf.getV2rayConfig() != null)
                        startVpn(conf, 1);
                    else {
                        progressBar.setVisibility(View.GONE);
                        cancel();
                        startActivity(new Intent(this, FailedDialog.class).putExtra("title", getResources().getString(R.string.server_failed_title)).putExtra("desc", getResources().getString(R.string.server_failed_desc)));
                    }
                } else {
                    connectCountDown -= 1000;
                    checkWaiting.postDelayed(runnableRetry, 1000);
                }
            };
            checkWaiting.postDelayed(runnableRetry, 1000);
        }
    }

    /**
     * Each launch with rateStatus "1" adds one to rateCount until it reaches 5. The launch that
     * finds 5 asks for the review flow, so the sixth launch prompts. The count returns to 0 only
     * when the request succeeds. isAction skips both checks.
     */
    private void checkRate(boolean isAction) {
        int status = Integer.parseInt(AppConfig.getPrefs(getApplicationContext(), PrefsKey.rateStatus, "1"));
        int count = Integer.parseInt(AppConfig.getPrefs(getApplicationContext(), PrefsKey.rateCount, "0"));
        if (status == 1 || isAction)
            if (count == 5 || isAction) {
                manager = ReviewManagerFactory.create(getApplicationContext());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        try {
                            AppConfig.setPrefs(getApplicationContext(), PrefsKey.rateCount, "0");
                            reviewInfo = task.getResult();
                            BottomRateFragment bottomSheetFragment = BottomRateFragment.newInstance();
                            bottomSheetFragment.show(getSupportFragmentManager(), "Bottom Sheet App Review Fragment");
                            bottomSheetFragment.setListener(rating -> {
                                bottomSheetFragment.dismiss();
                                Log.e("rate", String.valueOf(Math.round(rating.getRating())));
                                // Ratings are rounded before comparison. With the default minimum
                                // of 4, a 3.5 rounds to 4 and launches the review, while a 3 just
                                // closes the sheet.
                                if (Math.round(rating.getRating()) >= Prefrences.getInt("minimumRate", 4))
                                    launchReview();
                            });
                        } catch (Exception ignored) {
                        }
                    } else
                        Log.e("app-review", "err on dialog");
                });
            } else
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.rateCount, String.valueOf(count + 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, including the update flow's request code, leave the
        // screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the consent request from checkVpnProfile resumes the connect, and only if
            // userDisconnect has not been set by a direct disconnect. With consent given,
            // checkVpnProfile sets the connecting state and fetches the config as a tap does.
            if (requestCode == 131 && !AppConfig.userDisconnect) {
                Log.e("start", "from check onActivityResult");
                checkVpnProfile();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initNavigation();
        checkVip();
        checkProtocol();
        checkAuthDialog();
        checkSelectedServer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.isInApp = false;
        if (isConnected) {
            stopDuration();
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "1");
        } else
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "0");
        if (bc != null)
            unregisterReceiver(bc);
        try {
            // Unregistering throws if the receiver was never registered, so each unregister and
            // the unbind are wrapped in try.
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignored) {
        }
        try {
            if (mConnection != null)
                unbindService(mConnection);
            VpnStatus.removeStateListener(MainActivity.this);
        } catch (Exception ignored) {
        }
        if (appUpdateManager != null && listener != null)
            appUpdateManager.unregisterListener(listener);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppConfig.isInApp = false;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else {
            super.onBackPressed();
            AppConfig.isInApp = false;
            if (isConnected) {
                stopDuration();
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "1");
            } else
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.showNotification, "0");
        }
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        levelName = level.name();
        if (Prefrences.getInt("protocol_type", 1) == 1) {
            runOnUiThread(() -> {
                switch (level.name()) {
                    case "LEVEL_NOTCONNECTED":
                        // Repeated not-connected reports after a disconnect are skipped, so
                        // setDisconnected and its stopVPN do not run again.
                        if (isDisconnected && !isConnected)
                            break;
                        setDisconnected();
                        break;
                    case "LEVEL_CONNECTED":
                        // The start time is written only for a connect this screen started, so a
                        // later connected report keeps the original start time on the clock.
                        if (isConnecting)
                            AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsTimestamp, String.valueOf(System.currentTimeMillis()));
                        setConnected();
                        break;
                    case "LEVEL_CONNECTING_NO_SERVER_REPLY_YET":
                        progressBar.setVisibility(View.VISIBLE);
                        lblAction.setText(getResources().getText(R.string.state_connecting));
                        lblAction.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
                        // Both connecting levels arm the countdown, but only during a connect
                        // started here. startWaiting ignores repeats while isWaiting is set.
                        if (isConnecting)
                            startWaiting();
                        break;
                    case "LEVEL_CONNECTING_SERVER_REPLIED":
                        progressBar.setVisibility(View.VISIBLE);
                        lblAction.setText(getResources().getText(R.string.state_connecting));
                        lblAction.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
                        if (isConnecting)
                            startWaiting();
                        break;
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // bc exists by now because onCreate ran initBroadCast. The OpenVPN state listener and the
        // service bind are added on every start, and mService becomes usable only when the bind
        // completes.
        super.onStart();
        if (bc != null)
            registerReceiver(bc, new IntentFilter(V2RayConst.BC_ACTION));
        VpnStatus.addStateListener(this);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        ((MyApplication) getApplication()).setMainAct(MainActivity.this);
    }

    /**
     * The view updates may run many times for one connection. The block guarded by isShowConnected
     * runs once until onPostExecute or a disconnect tap resets it.
     */
    private void setConnected() {
        progressBar.setVisibility(View.GONE);
        if (runnableRetry != null)
            checkWaiting.removeCallbacks(runnableRetry);
        isWaiting = false;
        isConnected = true;
        isDisconnected = false;
        isConnecting = false;
        lblAction.setText(getResources().getString(R.string.btn_disconnect));
        lblAction.setBackground(getResources().getDrawable(R.drawable.btn_green));
        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg_connected));
        imgStatus.setImageResource(R.drawable.im_free_connected);
        if (!isShowConnected) {
            isShowConnected = true;
            startedDuration = false;
            if (connectAct) {
                if (Prefrences.getboolean("full_connected", true))
                    new InterstitialAdManager(MainActivity.this, Prefrences.getString("yeti_full_connected", "")).showAd(() -> startActivity(new Intent(MainActivity.this, ConnectedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)), 1);
                else
                    startActivity(new Intent(MainActivity.this, ConnectedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                // Creates the shared app-open ad manager lazily, only after a user-started connect
                // and only when "app_open_enable" is on.
                if (Prefrences.getboolean("app_open_enable", false)) {
                    if (MyApplication.appOpenManager == null) {
                        MyApplication.appOpenManager = new AppOpenManager(MyApplication.yetiApp);
                    }
                }
            }
            isConnected = true;
            isDisconnected = false;
            startDuration();
        }
    }

    /**
     * Cancels a pending internet probe and stops both engines before resetting the views. Through
     * stopVPN it also opens DisconnectedActivity if a user disconnect is still pending.
     */
    private void setDisconnected() {
        lblDuration.setText(getResources().getString(R.string.offVPN));
        lblDuration.setTextColor(getResources().getColor(R.color.black));
        if (net != null)
            net.cancel(true);
        stopVPN();
        lblAction.setText(getResources().getText(R.string.btn_connect));
        lblAction.setBackground(getResources().getDrawable(R.drawable.btn_blue));
        main.setBackgroundColor(getResources().getColor(R.color.main_content_bg));
        imgStatus.setImageResource(R.drawable.ic_im_free_standby);
        progressBar.setVisibility(View.GONE);
        isConnected = false;
        isDisconnected = true;
        stopDuration();
    }

    /**
     * The ad app id comes from the "app_id" preference and is written into the metadata bundle
     * returned here. A missing bundle throws NullPointerException, which is caught.
     */
    private void loadAdmob() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", Prefrences.getString("app_id", "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX"));
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NullPointerException ignored) {
        }
        // Ads are set up only when VpnStatus reports an active VPN at creation. The callback shows
        // the post-splash interstitial only when the app-open manager exists and has not shown an
        // ad recently.
        if (VpnStatus.isVPNActive()) {
            MobileAds.initialize(MainActivity.this, initializationStatus -> {
                MainActivity.isAdMobInitialized = true;
                if (!isFinishing()) {
                    if (Prefrences.getboolean("full_after_splash", false)) {
                        if (MyApplication.appOpenManager != null && !MyApplication.appOpenManager.adWasShownRecentlySplash()) {
                            new InterstitialAdManager(this, Prefrences.getString("yeti_full_splash", "")).showAd(() -> {
                            }, 0);
                        }
                    }
                    loadNative();
                }
            });
        }
    }

    /**
     * Queries the Play in-app update API, preferring a flexible update over an immediate one. The
     * listener is registered before the result arrives so a flexible download can report
     * DOWNLOADED.
     */
    private void checkUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateManager.registerListener(listener);
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    Log.d("App update A", "Flexible");
                    requestUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.d("App update B", "IMMEDIATE");
                    requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                }
            }
        });
        try {
            // A remote "appversion" above this build's version code shows a permanent update prompt.
            // An "updatelink" longer than three characters is opened directly; otherwise the store
            // app is tried.
            if (Prefrences.getInt("appversion", 0) > BuildConfig.VERSION_CODE)
                Snackbar.make(findViewById(android.R.id.content), R.string.updateTxt, Snackbar.LENGTH_INDEFINITE).setAction(R.string.update, v -> {
                    String updateUrl = Prefrences.getString("updatelink", "https://play.google.com/store/apps/details?id=syromex.fast.secure.premium");
                    if (updateUrl != null && updateUrl.length() > 3)
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    else
                        openGooglePlay(this);
                }).setActionTextColor(-16738680).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The update flow starts from this activity. A SendIntentException is only logged, so the app
     * keeps running without the update.
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo, int type) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, type, this, MY_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The snackbar stays until acted on, and its action calls completeUpdate to install the
     * downloaded update and restart the app.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Restart", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(android.R.color.white));
        snackbar.show();
    }

    /**
     * Looks for the Play Store among the activities that handle the market URI and targets it
     * directly. Without it, the web store page opens instead.
     */
    public static void openGooglePlay(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));

        boolean isMarketAvailable = false;

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> otherApps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp: otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                isMarketAvailable = true;
                break;
            }
        }
        if (!isMarketAvailable) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Fetches the selected server's config over HTTPS with the stored token as a header and
     * returns the parsed JSON. On any failure it switches the API base, resets the UI on the main
     * thread, asks the bound service to pause and stop, and returns null.
     */
    private class getConfig extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void[] objects) {
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String url = ApiConfig.getRoute("config") + serverGuid;
            // The relaxed thread policy applies only to the worker thread this task runs on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                HttpsURLConnection conn;
                URL obj2 = new URL(url);
                conn = (HttpsURLConnection) obj2.openConnection();
                // Passing null key and trust managers makes the TLS context use the platform
                // defaults.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                conn.setSSLSocketFactory(sc.getSocketFactory());
                conn.setRequestProperty("token", token);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                String response = AppConfig.convertStreamToString(conn.getInputStream());
                return new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ApiConfig.updateNewBase();
                    runOnUiThread(() -> {
                        setDisconnected();
                        progressBar.setVisibility(View.GONE);
                        checkWaiting.removeCallbacks(runnableRetry);
                    });
                    mService.userPause(true);
                    mService.stopVPN(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            super.onPostExecute(jsonObj);
            try {
                // The connect goes ahead only if the server reports success and the user has not
                // cancelled since checkVpnProfile. A null result from a failed fetch throws here
                // and the outer catch logs it, so nothing starts.
                if (jsonObj.optBoolean("status") && isConnecting) {
                    connectCountDown = Prefrences.getInt("ovp_connect_time", 7000);
                    isShowConnected = false;
                    AppConfig.userDisconnect = false;
                    ConfigModel config = new Gson().fromJson(jsonObj.toString(), ConfigModel.class);
                    // The DNS value, country, flag and IP are saved from the config before the
                    // engine starts.
                    Prefrences.setString("DNS_AGENT", config.getV2rDns());
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefCountry, config.getCountry());
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsFlag, config.getFlag());
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefIp, config.getIp());
                    startVpn(config, 0);
                    try {
                        // The ping runs after the engine is started, and its average time is
                        // stored under prefPing on the main thread.
                        TcpPing.start(jsonObj.optString("ip"), 80, 10, line -> {
                        }, result -> runOnUiThread(() -> AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefPing, String.valueOf(result.avgTime))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void v2rayConnectionState(boolean connected) {
        if (Prefrences.getInt("protocol_type", 1) == 2) {
            if (connected && !isConnected) {
                if (Prefrences.getboolean("need_check_ping", true) && !fromSplash) {
                    if (net != null)
                        net.cancel(true);
                    // Any earlier probe is cancelled so only the newest result can act.
                    net = new NetStatCheck().execute();
                } else {
                    fromSplash = false;
                    Prefrences.setBoolean(V2RayConst.VPN_STATUS, true);
                    isV2RayConnected = true;
                    setConnected();
                }
            } else if (!connected) {
                Prefrences.setBoolean(V2RayConst.VPN_STATUS, false);
                isV2RayConnected = false;
                setDisconnected();
            }
        }
    }

    /**
     * The receiver reads the connection flag from V2Ray broadcasts. The timestamp is written after
     * setConnected, but startDuration's first tick runs a second later, so it reads the new start
     * time.
     */
    private void initBroadCast() {
        bc = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras().containsKey(V2RayConst.VPN_STATE)) {
                    boolean isConnected = intent.getExtras().getBoolean(V2RayConst.VPN_STATE);
                    fromSplash = false;
                    v2rayConnectionState(isConnected);
                    if (isConnected)
                        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsTimestamp, String.valueOf(System.currentTimeMillis()));
                }
            }
        };
    }

    /**
     * Checks internet access through the tunnel, with the timeout taken from "need_check_timeout"
     * (default 7000). Success marks V2Ray connected. Failure stops the engines and shows a toast,
     * unless the activity is finishing.
     */
    class NetStatCheck extends AsyncTask<Void, Void, Void> {
        private boolean NetStat = false;

        @Override
        protected Void doInBackground(Void... params) {
            NetStat = new NetWorkInfoUtility().internetConnectionAvailable(Prefrences.getInt("need_check_timeout", 7000));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (NetStat) {
                Prefrences.setBoolean(V2RayConst.VPN_STATUS, true);
                isV2RayConnected = true;
                setConnected();
            } else {
                if (!isFinishing()) {
                    isConnecting = false;
                    stopVPN();
                    setDisconnected();
                    Toast.makeText(MainActivity.this, "VPN server error, Please try another location", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void checkViewModel() {
        // The shared view model exists only if the application created one, and only then is its
        // running state applied here.
        if (MyApplication.mainViewModel != null) {
            // Apply the running state already held by the shared view model
            fromSplash = true;
            v2rayConnectionState(MyApplication.mainViewModel.isRunning().getValue());
        }
    }

}
