/*
 * Asks whether the user wants to disconnect and records the answer in shared AppConfig flags that
 * are read after this activity closes. Submit sets userDisconnect to true, while cancel sets both
 * userDisconnect and userDisconnectAction to false. Both buttons clear isSelectedServer and close
 * through onBackPressed. The cardNative view is hidden when the views are bound, and loadNative
 * runs on every onResume.
 */
package bridanix.fast.secure.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;

public class UserDisconnectDialog extends LocalizationActivity {

    CardView cardNative;
    RelativeLayout relNativeBox;
    TextView btnSubmit, btnCancel;

    /**
     * Must run after setContentView, since the lookups below search the inflated layout.
     */
    private void initView() {
        cardNative = findViewById(R.id.cardNative);
        cardNative.setVisibility(View.GONE);
        relNativeBox = findViewById(R.id.relNativeBox);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(v -> {
            // Submit leaves userDisconnectAction as it was, while cancel resets it to false as
            // well.
            AppConfig.isSelectedServer = false;
            AppConfig.userDisconnect = true;
            onBackPressed();
        });

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> {
            AppConfig.isSelectedServer = false;
            AppConfig.userDisconnect = false;
            AppConfig.userDisconnectAction = false;
            onBackPressed();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_dc_dialog);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, not just the first time the activity is shown.
        loadNative();
    }

    private void loadNative() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
