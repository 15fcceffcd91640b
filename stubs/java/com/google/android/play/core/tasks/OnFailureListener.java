// Stand-in for the Play Store's Play Core library (the Play Store, not served here): listener for a
// task's failure.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
