// Stand-in for Play services' Tasks API (not served here): a task that is already done, with a
// result or an exception; its listeners are called on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    private Task<T> post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return post(() -> listener.onComplete(this));
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return isSuccessful() ? post(() -> listener.onSuccess(result)) : this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return isSuccessful() ? this : post(() -> listener.onFailure(exception));
    }
}
