// Stand-in for the Play Store's Play Core library (the Play Store, not served here): makes the
// in-app update manager.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
