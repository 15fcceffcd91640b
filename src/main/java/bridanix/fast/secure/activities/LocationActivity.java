/*
 * Lists a fixed automatic-location row above the quick categories from AppConfig.appModel. A tap
 * on either row goes to selectServer, which writes the server name, guid and icon to the prefs,
 * raises AppConfig.isSelectedServer and closes the screen. Besides the list, the activity owns a
 * PhoneUnlockedReceiver that listens for screen-off from onCreate until onDestroy.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.adapters.QuickAdapter;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;
import bridanix.fast.secure.utilities.ui.DividerTransparent;

/**
 * Server list: the automatic choice on top, then the quick categories. A choice is stored in the
 * prefs and flagged through AppConfig.isSelectedServer; MainActivity.onResume connects to it.
 */
public class LocationActivity extends LocalizationActivity {

    ImageView imgBack;
    LinearLayout linSmart;
    RecyclerView recycleData;

    /**
     * Must run after setContentView, because every lookup here reads the layout chosen in
     * onCreate; both the RTL and the normal layout need the same ids.
     */
    private void initView() {

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The automatic location is a free server, so the mode is stored as free.
        linSmart = findViewById(R.id.linSmart);
        linSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsMode, getResources().getString(R.string.server_free));
                // The guid "smart" with an empty icon marks the automatic choice. The name comes
                // from the fast_location string, so it is resolved in the current locale when
                // tapped.
                selectServer(getResources().getString(R.string.fast_location), "smart", "");
            }
        });

        recycleData = findViewById(R.id.recycleData);
        recycleData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleData.setItemAnimator(new DefaultItemAnimator());
        recycleData.addItemDecoration(new DividerTransparent(getResources()));

        // QuickAdapter stores the mode itself and opens the shop for VIP items the user cannot use.
        if (AppConfig.appModel != null && AppConfig.appModel.getQuickModels() != null) {
            // When appModel or its quick list is null no adapter is attached, so the smart row is
            // the only choice left on screen.
            QuickAdapter adapter = new QuickAdapter(this, AppConfig.appModel.getQuickModels());
            recycleData.setAdapter(adapter);
            adapter.setOnItemSelected(new QuickAdapter.onItemSelected() {
                @Override
                public void onItemSelected(String categoryName, String Guid, String icon) {
                    // The adapter's category name, Guid and icon are stored as they arrive, with
                    // no check on empty values.
                    selectServer(categoryName, Guid, icon);
                }
            });
        }
    }

    /**
     * All three prefs are written before the flag is raised and the activity finishes, so anything
     * that reads isSelectedServer after this screen closes already finds the new values stored.
     */
    private void selectServer(String name, String guid, String icon) {
        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsServerName, name);
        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsGuid, guid);
        AppConfig.setPrefs(getApplicationContext(), PrefsKey.prefsServerIcon, icon);
        AppConfig.isSelectedServer = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_location_rtl);
        } else {
            setContentView(R.layout.activity_location);
        }
        initView();
        // A failed registration is swallowed; the matching unregister in onDestroy is wrapped the
        // same way, so teardown does not crash when registration did not happen.
        try {
            registerReceiver(PhoneUnlockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception ignore) {
        }
    }

    /**
     * A field initialiser runs when the activity is constructed, so the receiver already exists
     * when onCreate registers it.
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
     * The back arrow calls this method too, so the arrow and the system back key close the screen
     * the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
