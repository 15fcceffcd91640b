// Stand-in for LocalizationActivity (com.akexorcist's localization library, not served here): an
// AppCompatActivity that shows its screen in the language stored under PrefsKey.local.
package com.akexorcist.localizationactivity.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;

public class LocalizationActivity extends AppCompatActivity {

    /**
     * The language code this screen was created in.
     */
    private String language;

    @Override
    protected void attachBaseContext(Context newBase) {
        language = AppConfig.getPrefs(newBase, PrefsKey.local, "en");
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    /**
     * A screen left open while the language changed elsewhere is re-created in the new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!language.equals(AppConfig.getPrefs(this, PrefsKey.local, "en")))
            recreate();
    }

    /**
     * Stores the code where the screens read it and re-creates this screen in it, after the
     * caller's current work, unless the screen is closing by then.
     */
    public void setLanguage(String language) {
        AppConfig.setPrefs(this, PrefsKey.local, language);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isFinishing() && !isDestroyed())
                recreate();
        });
    }
}
