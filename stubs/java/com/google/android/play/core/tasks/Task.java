// Stand-in for the Play Store's Play Core library (the Play Store, not served here): a task, here
// always complete and successful; its listeners run later on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;

    /**
     * A task that has completed successfully with result.
     */
    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    /**
     * The task never fails, so the listener is never called.
     */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
