package com.weltetia.app.reader.router.data;

/**
 * A request the router runs: the route tag of the action that takes it and the callback that
 * hears the answer. DataRequest is the class that implements it.
 */
public interface RequestTask {
    String getTag();

    void setCallBack(BaseRouterCallback callBack);

    BaseRouterCallback getCallBack();
}
