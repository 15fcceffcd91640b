/*
 * Shows five protocol labels, marks the stored one in blue, and on a tap saves the chosen key
 * under PrefsKey.prefProtocol and closes. initView both wires the taps and reads the stored value,
 * defaulting to "auto", so on a first visit Auto is the marked label. The keys "auto", "ssx",
 * "tcp", "https" and "httpss" are the exact strings written to the prefs. A PhoneUnlockedReceiver
 * listens for screen-off between onCreate and onDestroy.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;

/**
 * The five protocols of the main screen, the stored one in blue. A tap stores the choice under
 * PrefsKey.prefProtocol and closes; MainActivity.onResume marks it there too.
 */
public class ProtocolActivity extends LocalizationActivity {

    ImageView imgBack;
    TextView lblAuto, lblSSX, lblTCP, lblHTTPS, lblHTTPSS;

    private void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lblAuto = findViewById(R.id.lblAuto);
        lblAuto.setOnClickListener(v -> selectProtocol("auto"));
        lblSSX = findViewById(R.id.lblSSX);
        lblSSX.setOnClickListener(v -> selectProtocol("ssx"));
        lblTCP = findViewById(R.id.lblTCP);
        lblTCP.setOnClickListener(v -> selectProtocol("tcp"));
        lblHTTPS = findViewById(R.id.lblHTTPS);
        lblHTTPS.setOnClickListener(v -> selectProtocol("https"));
        lblHTTPSS = findViewById(R.id.lblHTTPSS);
        lblHTTPSS.setOnClickListener(v -> selectProtocol("httpss"));

        // A stored value matching none of the five keys marks no label, because each label is blue
        // only on an exact string match.
        String protocol = AppConfig.getPrefs(getApplicationContext(), PrefsKey.prefProtocol, "auto");
        markProtocol(lblAuto, protocol.equals("auto"));
        markProtocol(lblSSX, protocol.equals("ssx"));
        markProtocol(lblTCP, protocol.equals("tcp"));
        markProtocol(lblHTTPS, protocol.equals("https"));
        markProtocol(lblHTTPSS, protocol.equals("httpss"));
    }

    private void markProtocol(TextView label, boolean selected) {
        // Labels that are not selected are set back to black, so every label gets an explicit
        // colour on each call.
        label.setTextColor(getResources().getColor(selected ? R.color.protocol_blue : R.color.black));
    }

    /**
     * The choice is only written to the prefs; nothing is returned to the calling activity, which
     * has to read the pref itself.
     */
    private void selectProtocol(String protocol) {
        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefProtocol, protocol);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_protocol_rtl);
        } else {
            setContentView(R.layout.activity_protocol);
        }
        initView();
        // Registration errors are ignored, and the unregister in onDestroy is guarded the same
        // way.
        try {
            registerReceiver(PhoneUnlockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception ignore) {
        }
    }

    /**
     * Created with the activity instance, so it is ready before onCreate registers it.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * The back arrow calls this as well, so both exits close the screen without saving a protocol.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
