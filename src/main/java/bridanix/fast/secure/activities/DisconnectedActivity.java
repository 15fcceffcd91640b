/*
 * Shows a summary screen after the connection ends. Country, IP, protocol, session duration and
 * flag come from saved preferences. The screen also has a share card, a close button and a rating
 * bar. A rating that rounds to four or more requests review info from a new ReviewManager; on
 * success, launchReview starts the in-app review flow and then writes "0" to rateStatus. Unlike
 * the connected screen, this activity registers no screen-off receiver.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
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

public class DisconnectedActivity extends LocalizationActivity {

    TextView lblCountry, lblProtocol, lblIp, lblDuration;
    RelativeLayout relNativeBox;
    ImageView imgFlag, imgClose;
    CardView cardShare;

    RatingBar rateBar;
    ReviewInfo reviewInfo;
    /**
     * Set on each qualifying rating so that launchReview can use the manager that produced
     * reviewInfo.
     */
    ReviewManager manager;

    Shimmer shimmer;
    ShimmerTextView lblShare;


    private void initView() {

        relNativeBox = findViewById(R.id.relNativeBox);
        // The native ad box is hidden from the start.
        relNativeBox.setVisibility(View.GONE);

        lblShare = findViewById(R.id.lblShare);
        shimmer = new Shimmer();
        shimmer.setDuration(AppConfig.shimmerDuration);
        shimmer.start(lblShare);

        lblCountry = findViewById(R.id.lblCountry);
        // With no saved country, the localized fast_location text is shown.
        lblCountry.setText(AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefCountry, getResources().getString(R.string.fast_location)));
        lblIp = findViewById(R.id.lblIp);
        lblIp.setText("IP : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefIp, ""));
        lblProtocol = findViewById(R.id.lblProtocol);
        // A saved "tcp" is shown as "TCP", and with nothing saved the label reads "AUTO".
        lblProtocol.setText("Protocol : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefProtocol, "Auto").toUpperCase());
        lblDuration = findViewById(R.id.lblDuration);
        // The duration is shown as stored; the default reads "Duration : Updating".
        lblDuration.setText("Duration : " + AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsDuration, "Updating"));
        imgFlag = findViewById(R.id.imgFlag);
        // Loads the stored flag value; an empty default leaves the image unloaded.
        Glide.with(DisconnectedActivity.this).load(AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsFlag, "")).into(imgFlag);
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
        // The listener below ignores isUser, so rating changes made from code also trigger it.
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
                            // Reached only after a successful request, so reviewInfo is ready for
                            // launchReview.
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
        // The share message joins the app name, a fixed description and a Play Store link built
        // from getPackageName.
        String share = "Check out " + appName + "!\n\n" + desc + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    private void launchReview() {
        Log.e("app-review", "launched");
        Task<Void> flow = manager.launchReviewFlow(DisconnectedActivity.this, reviewInfo);
        // The listener fires on success or failure alike, so rateStatus is reset to "0" either
        // way.
        flow.addOnCompleteListener(task -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.rateStatus, "0");
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after initView has already run in onCreate.
        loadNative();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_disconnected_rtl);
        } else {
            setContentView(R.layout.activity_disconnected);
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void loadNative() {

    }
}
