// Stand-in for the Play Store's Play Core library (the Play Store, not served here): listener for a
// task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
