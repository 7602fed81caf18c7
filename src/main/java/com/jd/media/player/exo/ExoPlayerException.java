/*
 * Checked exception holding a message, a cause or both; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.jd.media.player.exo;

import androidx.annotation.Keep;

@Keep
public class ExoPlayerException extends Exception {
    public ExoPlayerException(String s) {
        super(s);
    }

    public ExoPlayerException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ExoPlayerException(Throwable throwable) {
        super(throwable);
    }
}
