/*
 * Checked exception carrying only a message; @Keep stops shrinkers from removing it.
 */
package com.weltetia.app.reader.tools.network;

import androidx.annotation.Keep;

@Keep
public class FileDownLoadException extends Exception {
    public FileDownLoadException(String detailMessage) {
        super(detailMessage);
    }
}
