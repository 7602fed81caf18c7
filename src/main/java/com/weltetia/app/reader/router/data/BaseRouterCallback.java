package com.weltetia.app.reader.router.data;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Hears the answer of an action, always on the main thread. One built from a LifecycleOwner hears
 * nothing once its owner is destroyed; one built from the Application always hears.
 */
public abstract class BaseRouterCallback<T> {
    private final LifecycleOwner owner;

    public BaseRouterCallback(Application application) {
        this.owner = null;
    }

    public BaseRouterCallback(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Lives as long as the other callback's owner. */
    public BaseRouterCallback(BaseRouterCallback<?> other) {
        this.owner = other == null ? null : other.owner;
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(int errorCode, String msg);

    public void onStart() {
    }

    public void onProgress(T data, double progress) {
    }

    public void onCancel(T data) {
    }

    boolean isAlive() {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
