package com.weltetia.app.reader.res.edittext.materialedittext.validation;

import androidx.annotation.NonNull;

public abstract class Validator {

    /**
     * Set by subclasses. getMessage is marked non-null, so assign it before it is read.
     */
    protected String message;

    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Validate a CharSequence.
     *
     * @param  text a CharSequence
     * @param isEmpty a boolean indicating where is text is empty or null
     * @return boolean valid or not
     */
    public abstract boolean validate(@NonNull CharSequence text, boolean isEmpty);

}
