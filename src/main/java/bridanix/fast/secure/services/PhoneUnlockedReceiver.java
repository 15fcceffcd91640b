package bridanix.fast.secure.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;

/**
 * Registered for ACTION_SCREEN_OFF by the screens. Marks PrefsKey.screenOff as "1", the value
 * AppConfig.isMustReload reads.
 */
public class PhoneUnlockedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            AppConfig.setPrefs(context, PrefsKey.screenOff, "1");
    }
}
