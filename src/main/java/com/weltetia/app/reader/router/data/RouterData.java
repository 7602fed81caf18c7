package com.weltetia.app.reader.router.data;

/**
 * Another name the code gives RequestDispatcher; postEvent dispatches.
 */
public final class RouterData extends RequestDispatcher {
    private RouterData() {
    }

    public static void postEvent(RequestTask request) {
        dispatch(request);
    }
}
