// Stand-in for the Play Store's Play Core library (the Play Store, not served here): listener for a
// task's completion.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
