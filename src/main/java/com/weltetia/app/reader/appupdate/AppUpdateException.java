/*
 * Wraps another throwable in a checked exception whose message is the cause's class name and
 * message and whose stack trace is copied from it; a null cause gives a fixed message.
 */
package com.weltetia.app.reader.appupdate;

import androidx.annotation.Keep;

@Keep
public class AppUpdateException extends Exception {

    public AppUpdateException(Throwable throwable) {
        super(throwable == null ? "throwable is null !" : throwable.getClass().getName() + ":" + throwable.getMessage());
        if (throwable != null) {
            setStackTrace(throwable.getStackTrace());
        }
    }

}
