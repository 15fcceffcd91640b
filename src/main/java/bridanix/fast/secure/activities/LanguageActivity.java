/*
 * Lists six languages, each as a display name paired with a locale code, and marks the one whose
 * code matches the saved local preference, which defaults to "en". When a row is tapped, the
 * chosen code is saved, applied through LocalizationActivity.setLanguage, and the screen closes.
 * onCreate picks an RTL or LTR layout and, as in the other settings screens, registers a
 * screen-off receiver that onDestroy removes.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import java.util.ArrayList;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.adapters.LanguageAdapter;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.models.lang.LangItems;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;
import bridanix.fast.secure.utilities.ui.DividerTransparent;

public class LanguageActivity extends LocalizationActivity {
    ImageView imgBack;
    RecyclerView recycleData;

    private void initView() {

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recycleData = findViewById(R.id.recycleData);
        recycleData.setLayoutManager(new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false));
        recycleData.setItemAnimator(new DefaultItemAnimator());
        recycleData.addItemDecoration(new DividerTransparent(getResources()));

        recycleData.setNestedScrollingEnabled(false);

        loadLanguages();

    }

    /**
     * Filled by loadLanguages and handed to the adapter; its order is the display order.
     */
    ArrayList<LangItems> list;

    private void loadLanguages() {
        list = new ArrayList<>();
        LangItems langItems = new LangItems();
        langItems.setCountry("English");
        langItems.setLocal("en");
        langItems.setSelected(false);
        list.add(langItems);

        LangItems langItems3 = new LangItems();
        langItems3.setCountry("العربية");
        langItems3.setLocal("ar");
        langItems3.setSelected(false);
        list.add(langItems3);

        LangItems langItems6 = new LangItems();
        langItems6.setCountry("فارسی");
        langItems6.setLocal("fa");
        langItems6.setSelected(false);
        list.add(langItems6);

        LangItems langItems7 = new LangItems();
        langItems7.setCountry("Portuguese");
        langItems7.setLocal("pt");
        langItems7.setSelected(false);
        list.add(langItems7);

        LangItems langItems8 = new LangItems();
        langItems8.setCountry("Spanish");
        langItems8.setLocal("es");
        langItems8.setSelected(false);
        list.add(langItems8);

        LangItems langItems9 = new LangItems();
        langItems9.setCountry("中文(繁体)");
        langItems9.setLocal("zh");
        langItems9.setSelected(false);
        list.add(langItems9);

        // The codes are distinct, so at most one row is marked. If the saved code is not one of
        // the six, for example "de", no row is selected.
        for (int i = 0; i < list.size(); i++) {
            if (AppConfig.getPrefs(getBaseContext(), PrefsKey.local, "en").equals(list.get(i).getLocal())) {
                list.get(i).setSelected(true);
            }
        }
        LanguageAdapter langAdapter = new LanguageAdapter(this, list);
        recycleData.setAdapter(langAdapter);
        langAdapter.setOnItemSelected(new LanguageAdapter.onItemSelected() {
            @Override
            public void onItemSelected(LanguageAdapter.MyViewHolder holder, LangItems model, int position) {
                // Saving the code lets the match loop above mark this row the next time the screen
                // opens.
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.local, model.getLocal());
                setLanguage(model.getLocal());
                // Closing right after the language switch returns the user to the previous screen.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide imgBack and recycleData, which initView looks up by id.
        if (AppConfig.isRtl(getBaseContext())) {
            setContentView(R.layout.activity_language_rtl);
        } else setContentView(R.layout.activity_language);
        initView();
        try {
            registerReceiver(PhoneUnlockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } catch (Exception ignore) {
        }

    }

    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The try absorbs the exception unregisterReceiver throws when registration in
            // onCreate did not succeed.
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
}
