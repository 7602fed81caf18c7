package com.weltetia.app.reader.router.data;

/**
 * Another name the code gives RequestDispatcher: DataRouter.dispatch and execute are its own.
 */
public final class DataRouter extends RequestDispatcher {
    private DataRouter() {
    }
}
