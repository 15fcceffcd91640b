/*
 * Manages a kill switch stored under the prefsKill preference ("1" for on, "0" for off) and an
 * upgrade button, both gated by the user model held in AppConfig.appModel. Turning the switch on
 * checks login first, then the remaining days, and only then saves "1". The upgrade button appears
 * when the user is logged out or has fewer than 1 day, and leads to AuthActivity or ShopActivity.
 * onCreate registers a PhoneUnlockedReceiver for screen-off broadcasts, and onDestroy unregisters
 * it. onActivityResult also writes prefsKill according to the result for request code 1.
 */
package bridanix.fast.secure.activities;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.services.AdminManager;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;

public class KillActivity extends LocalizationActivity {

    ImageView imgBack;
    TextView btnUpgrade;
    ComponentName compName;
    DevicePolicyManager deviceManger;
    private static final int REQUEST_PROVISION_MANAGED_PROFILE = 1;
    SwitchCompat killSwitch;
    boolean isFirst = true;

    private void initView() {

        compName = new ComponentName(getApplicationContext(), AdminManager.class);
        deviceManger = (DevicePolicyManager) getSystemService(
                Context.DEVICE_POLICY_SERVICE);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        killSwitch = findViewById(R.id.killSwitch);
        killSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the switch's new checked state.
                if (b) {
                    if (AppConfig.appModel.getUserModel().isLoggedIn()
                    ) {
                        if (AppConfig.appModel.getUserModel().getDays() < 1) {
                            // Unchecking from inside the listener fires it again with false, which
                            // stores "0". A logged-in user with 0 days therefore ends with the
                            // switch off, "0" saved and the shop open.
                            killSwitch.setChecked(false);
                            startActivity(new Intent(KillActivity.this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsKill, "1");
                        }
                    } else {
                        // A logged-out user is sent to sign in. The switch stays checked on
                        // screen, but nothing is written to prefsKill.
                        startActivity(new Intent(KillActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsKill, "0");
                }
            }
        });
        btnUpgrade = findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user with at least 1 day gets no action here; the visibility check
                // below hides the button in that case anyway.
                if (AppConfig.appModel.getUserModel().isLoggedIn()
                ) {
                    if (AppConfig.appModel.getUserModel().getDays() < 1) {
                        startActivity(new Intent(KillActivity.this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    startActivity(new Intent(KillActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        if (!AppConfig.appModel.getUserModel().isLoggedIn()
        ) {
            btnUpgrade.setVisibility(View.VISIBLE);
        } else {
            if (AppConfig.appModel.getUserModel().getDays() < 1) {
                btnUpgrade.setVisibility(View.VISIBLE);
            } else {
                btnUpgrade.setVisibility(View.GONE);
            }
        }
        // This runs after the listener is attached, so restoring the checked state re-runs the
        // checks. If "1" was saved but the user now has 0 days, the switch is unchecked again, "0"
        // is stored and ShopActivity opens.
        if (AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefsKill, "0").equals("1")) {
            killSwitch.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define the same view ids, because initView looks them up without
        // knowing which one was inflated.
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_kill_rtl);

        } else {
            setContentView(R.layout.activity_kill);

        }
        isFirst = true;
        initView();
        try {
            // Screen-off broadcasts cannot be declared in the manifest, so the receiver is
            // registered here at runtime for as long as this activity lives.
            registerReceiver(PhoneUnlockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception ignore) {

        }

    }

    /**
     * As a field initializer, this runs when the activity is constructed, before onCreate
     * registers it.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registration failed in onCreate; the catch absorbs that.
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
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only request code 1 is handled here. An OK result turns the kill setting on, any other
        // result turns it off, and other codes go to the default handling.
        switch (requestCode) {
            case REQUEST_PROVISION_MANAGED_PROFILE:
                if (resultCode == RESULT_OK) {
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsKill, "1");
                } else {
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsKill, "0");

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }
}
