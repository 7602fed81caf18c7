package com.weltetia.app.reader.router.data;

/**
 * An event for the action registered under its tag. Subclasses give the route path in getTag()
 * and carry the action's parameters; the callback, if set, gets the answer on the main thread.
 */
public abstract class DataRequest implements RouterRequest, BaseDataEvent {
    private transient BaseRouterCallback callBack;

    @Override
    public abstract String getTag();

    @Override
    public void setCallBack(BaseRouterCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public BaseRouterCallback getCallBack() {
        return callBack;
    }
}
