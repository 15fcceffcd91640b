// Stand-in for the Play Store's Play Core library (the Play Store, not served here): the state of an
// update's install. No install runs here.
package com.google.android.play.core.install;

public abstract class InstallState {

    public abstract int installStatus();
}
