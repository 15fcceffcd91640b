/*
 * Shows a summary screen after a connection is made. Country, IP, protocol, latency and flag come
 * from saved preferences. The screen also has a share card, a close button and a rating bar. A
 * rating that rounds to four or more creates a ReviewManager and requests review info; on success,
 * launchReview starts the in-app review flow and afterwards writes "0" to the rateStatus
 * preference. manager and reviewInfo are fields so that the request callback can pass them to
 * launchReview. A PhoneUnlockedReceiver listens for screen-off broadcasts from onCreate until
 * onDestroy.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.bumptech.glide.Glide;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;

public class ConnectedActivity extends LocalizationActivity {

    TextView lblCountry, lblProtocol, lblIp, lblPing;
    RelativeLayout relNativeBox;
    ImageView imgFlag, imgClose;
    CardView cardShare;

    RatingBar rateBar;
    ReviewInfo reviewInfo;
    /**
     * Set again on each qualifying rating and read by launchReview, which must run only after the
     * request that set reviewInfo has succeeded.
     */
    ReviewManager manager;

    Shimmer shimmer;
    ShimmerTextView lblShare;

    private void initView() {

        relNativeBox = findViewById(R.id.relNativeBox);
        // The native ad box starts hidden.
        relNativeBox.setVisibility(View.GONE);

        lblShare = findViewById(R.id.lblShare);
        shimmer = new Shimmer();
        shimmer.setDuration(AppConfig.shimmerDuration);
        shimmer.start(lblShare);
        lblCountry = findViewById(R.id.lblCountry);
        // Falls back to the localized fast_location text when no country has been saved.
        lblCountry.setText(AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefCountry, getResources().getString(R.string.fast_location)));
        lblIp = findViewById(R.id.lblIp);
        lblIp.setText("IP : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefIp, ""));
        lblProtocol = findViewById(R.id.lblProtocol);
        // The stored protocol is upper-cased, e.g. "udp" shows as "UDP" and the default gives
        // "AUTO".
        lblProtocol.setText("Protocol : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefProtocol, "Auto").toUpperCase());
        lblPing = findViewById(R.id.lblPing);
        // With no saved ping, the label reads "Latency : Updating ms".
        lblPing.setText("Latency : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefPing, "Updating") + " ms");
        imgFlag = findViewById(R.id.imgFlag);
        // Glide loads whatever the stored flag preference holds; with the empty default, no flag
        // image is loaded.
        Glide.with(ConnectedActivity.this).load(AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsFlag, "")).into(imgFlag);
        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardShare = findViewById(R.id.cardShare);
        cardShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMe();
            }
        });

        rateBar = findViewById(R.id.rateBar);
        // isUser is not checked below, so any change to the rating, including one made from code,
        // runs the review logic.
        rateBar.setFocusable(false);
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean isUser) {
                // only ratings of 4 stars or more lead to the in-app review
                if (Math.round(v) >= 4) {
                    manager = ReviewManagerFactory.create(getApplicationContext());
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            reviewInfo = task.getResult();
                            // launchReview is called only from the success branch, so reviewInfo
                            // is set by then.
                            launchReview();
                        } else {
                            Log.e("app-review", "err on dialog");
                        }
                    });

                }

            }
        });

    }

    private void shareMe() {

        String appName = getResources().getString(R.string.app_name);

        String desc = "Board on Fast VPN to unblock the world with unlimited and secure internet. And it's totally free.";
        // Builds the share text from the app name, a fixed description and a Play Store link made
        // from this app's package name.
        String share = "Check out " + appName + "!\n\n" + desc + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        // Wraps the send intent in a chooser titled "Share" so the user picks the target app.
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void launchReview() {
        Log.e("app-review", "launched");
        Task<Void> flow = manager.launchReviewFlow(ConnectedActivity.this, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // A complete listener runs whether the flow succeeded or failed, so rateStatus becomes
            // "0" in both cases.
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.rateStatus, "0");
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_connected_rtl);
        } else {
            setContentView(R.layout.activity_connected);
        }
        try {
            // Registration errors are ignored so that the screen still opens; onDestroy ignores
            // unregister errors the same way.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(PhoneUnlockReceiver, filter);
        } catch (Exception e) {
        }
        initView();
    }

    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadNative is called on every resume, not only on first creation.
        loadNative();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void loadNative() {

    }
}
