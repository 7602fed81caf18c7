package com.weltetia.app.reader.tools.util;

import java.util.Collection;

/**
 * Collection tests.
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
