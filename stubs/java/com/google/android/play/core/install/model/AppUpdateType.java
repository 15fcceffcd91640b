// Stand-in for the Play Store's Play Core library (the Play Store, not served here): the kinds of
// in-app update.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
