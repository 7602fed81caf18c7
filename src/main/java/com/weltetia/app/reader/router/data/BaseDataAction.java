package com.weltetia.app.reader.router.data;

import android.app.Application;
import android.content.Context;

import com.jd.android.arouter.facade.template.IProvider;

/**
 * The action registered under an event's tag. The router makes it once and hands it the
 * application; RequestDispatcher runs doAction off the main thread. The onRouter* methods answer
 * the event's callback on the main thread.
 */
public abstract class BaseDataAction<E extends RequestTask> implements IProvider {
    public Application app;

    @Override
    public void init(Context context) {
        app = (Application) context.getApplicationContext();
    }

    public abstract void doAction(E event);

    public void onRouterSuccess(BaseRouterCallback callback, Object result) {
        RequestDispatcher.answer(callback, c -> c.onSuccess(result));
    }

    public void onRouterFail(BaseRouterCallback callback, int errorCode, String msg) {
        RequestDispatcher.fail(callback, errorCode, msg);
    }

    public void onRouterStart(BaseRouterCallback callback) {
        RequestDispatcher.answer(callback, c -> c.onStart());
    }

    public void onRouterProgress(BaseRouterCallback callback, Object data, double progress) {
        RequestDispatcher.answer(callback, c -> c.onProgress(data, progress));
    }

    public void onRouterCancel(BaseRouterCallback callback, Object data) {
        RequestDispatcher.answer(callback, c -> c.onCancel(data));
    }
}
