package com.weltetia.app.reader.res.edittext.materialedittext.validation;

/**
 * Subclasses supply the rule for measuring text length.
 */
public abstract class Counter {

    /**
     * Gets characters count.
     * @param text a CharSequence.
     * @return int number of characters.
     */
    public abstract int count(CharSequence text);

}
