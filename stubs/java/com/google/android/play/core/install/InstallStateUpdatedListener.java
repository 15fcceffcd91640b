// Stand-in for the Play Store's Play Core library (the Play Store, not served here): listener for an
// update's install state.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
