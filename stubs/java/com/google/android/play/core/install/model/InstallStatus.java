// Stand-in for the Play Store's Play Core library (the Play Store, not served here): install states
// the app checks.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;
}
