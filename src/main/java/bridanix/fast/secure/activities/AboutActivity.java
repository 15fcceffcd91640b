/*
 * Shows an about screen with a version label, a back arrow and rows that open other screens or web
 * pages. The updates row shows a progress bar for two seconds and then opens NormalDialog with a
 * fixed title and message; no request is sent. The terms and privacy rows open fixed web pages
 * through ACTION_VIEW intents. The follow row builds a Telegram link from the handle in
 * AppConfig.appModel's settings. A PhoneUnlockedReceiver instance listens for screen-off
 * broadcasts from onCreate until onDestroy.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.BuildConfig;
import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.dialogs.NormalDialog;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;

public class AboutActivity extends LocalizationActivity {

    TextView lblVersion;
    ProgressBar progressBar;
    ImageView imgBack;
    RelativeLayout relUpdates, relTerms, relPrivacy, relFollow;

    private void initView() {
        // The label reads app name plus " v" plus the version name, e.g. "<app name> v61.0.13".
        String currentVersion = getResources().getString(R.string.app_name) + " v" + BuildConfig.VERSION_NAME;
        lblVersion = findViewById(R.id.lblVersion);
        lblVersion.setText(currentVersion);

//        progress bar
        progressBar = findViewById(R.id.progressBar);
        // The bar starts hidden and is shown only during the two-second wait after the updates row
        // is tapped.
        progressBar.setVisibility(View.GONE);

//        imgBack

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, which also calls finish.
                onBackPressed();
            }
        });

//        version
        relUpdates = findViewById(R.id.relUpdates);
        relUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // A Handler made without a Looper binds to the current thread's Looper; click
                // handlers run on the main thread, so the delayed Runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Since the posted Runnable is already on the UI thread, runOnUiThread
                        // runs this block at once rather than queuing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                // The dialog activity receives its text through the "title" and
                                // "desc" extras, so these keys must match what NormalDialog reads.
                                Intent intent = new Intent(AboutActivity.this, NormalDialog.class);
                                intent.putExtra("title", "Update Result");
                                intent.putExtra("desc", "You are using the latest version.");
                                startActivity(intent);
                            }
                        });
                    }
                }, 2000);
            }
        });

//        terms

        relTerms = findViewById(R.id.relTerms);
        relTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://vpnmaker.example/terms.html"));
                startActivity(intent);
            }
        });

//        privacy

        relPrivacy = findViewById(R.id.relPrivacy);
        relPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://vpnmaker.example/privacy.html"));
                startActivity(intent);
            }
        });

//        relFollow

        relFollow = findViewById(R.id.relFollow);
        relFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Telegram handle from the app settings is appended to the t.me prefix, e.g. a
                // handle "abc" opens the page for abc; appModel and its settings must be loaded
                // before this row is tapped.
                String url = "https://t.me/" + AppConfig.appModel.getAppSettings().getTelegram();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the mirrored layout when AppConfig reports a right-to-left locale; both layouts
        // must define the same view ids that initView looks up.
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_about_rtl);
        } else {
            setContentView(R.layout.activity_about);
        }
        // The screen-off receiver is registered on every onCreate and unregistered in onDestroy.
        // Registration errors are ignored so the screen still opens.
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(PhoneUnlockReceiver, filter);
        } catch (Exception e) {
        }
        initView();
    }

    /**
     * Created with the activity instance, so the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because unregistering a receiver whose registration failed throws
            // IllegalArgumentException.
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignore) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling so the activity is closed even if a
        // subclass or library changes what back does.
        finish();
    }
}
