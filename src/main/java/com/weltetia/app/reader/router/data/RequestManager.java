package com.weltetia.app.reader.router.data;

/**
 * Another name the code gives RequestDispatcher: RequestManager.execute is its own.
 */
public final class RequestManager extends RequestDispatcher {
    private RequestManager() {
    }
}
