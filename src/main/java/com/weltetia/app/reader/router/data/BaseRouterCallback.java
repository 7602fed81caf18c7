package com.weltetia.app.reader.router.data;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Hears the answer of an action, always on the main thread. One built from a LifecycleOwner hears
 * nothing once its owner is destroyed; one built from the Application always hears. The owner's
 * lifecycle is kept as it is at the build: a fragment that is removed starts a new one, and an
 * answer to the removed fragment is not heard.
 */
public abstract class BaseRouterCallback<T> {
    private final Lifecycle lifecycle;

    public BaseRouterCallback(Application application) {
        this.lifecycle = null;
    }

    public BaseRouterCallback(LifecycleOwner owner) {
        this.lifecycle = owner == null ? null : owner.getLifecycle();
    }

    /** Lives as long as the other callback's owner. */
    public BaseRouterCallback(BaseRouterCallback<?> other) {
        this.lifecycle = other == null ? null : other.lifecycle;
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
        return lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
