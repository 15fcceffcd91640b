/*
 * Shows the signed-in user's email and remaining days, and opens the password and unsubscribe
 * screens. initView only binds views and click handlers. The texts are filled in onResume from the
 * user model in AppConfig.appModel, so they are read again each time the user returns from either
 * screen. When appModel or its user model is null, the labels keep the text from the layout.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.dialogs.UnsubDialog;

/**
 * Account screen for a logged-in user: email and days left, and the way to ChangePwdActivity and
 * UnsubDialog.
 */
public class ProfileActivity extends LocalizationActivity {

    ImageView imgBack;
    TextView lblEmail, lblDays, btnChangePwd, btnUnsub;

    private void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lblEmail = findViewById(R.id.lblEmail);
        lblDays = findViewById(R.id.lblDays);

        btnChangePwd = findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is added for the password screen only; UnsubDialog below
                // is started without extra flags.
                startActivity(new Intent(ProfileActivity.this, ChangePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        btnUnsub = findViewById(R.id.btnUnsub);
        btnUnsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UnsubDialog is started through an Intent like any activity, so closing it brings
                // the user back here and onResume runs.
                startActivity(new Intent(ProfileActivity.this, UnsubDialog.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_profile_rtl);
        } else {
            setContentView(R.layout.activity_profile);
        }
        // initView runs after setContentView, so both layout variants must provide every id it
        // looks up.
        initView();
    }

    /**
     * UnsubDialog replaces AppConfig.appModel when it closes, so the values are read again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null) {
            lblEmail.setText(AppConfig.appModel.getUserModel().getEmail());
            // getDays() fills the placeholder in profile_days_left; for example, 12 days left
            // gives that string formatted with 12.
            lblDays.setText(getResources().getString(R.string.profile_days_left, AppConfig.appModel.getUserModel().getDays()));
        }
    }

    /**
     * The back arrow routes through here as well, so both ways of leaving behave alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
