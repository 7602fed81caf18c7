/*
 * Provides null-tolerant emptiness checks and small list builders; every list returned is a new
 * mutable ArrayList.
 */
package com.weltetia.app.reader.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isCollectionEmpty(Collection<?> coll) {
        return (coll == null || coll.size() == 0);
    }

    public static String[] toStringArray(Collection<String> collection) {
        String[] result = new String[0];
        // Returns an empty array, never null, for null or empty input.
        if (collection == null || collection.size() == 0) {
            return result;
        }
        result = collection.toArray(new String[collection.size()]);
        return result;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        if (map == null || map.size() == 0) {
            return true;
        } else
            return false;
    }

    public static <T> List<T> listOf(T... values) {
        List<T> ret = new ArrayList<T>();
        Collections.addAll(ret, values);
        return ret;
    }

    /**
     * 按照指定个数分割List
     */
    public static <T> List<List<T>> partition(List<T> list, int partitionSize) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        List<T> temp = null;
        for (int i = 0; i < N; i++) {
            // A new chunk starts every partitionSize items, so 5 items with size 2 give [2, 2, 1].
            // An empty list gives no chunks, and size 0 throws ArithmeticException from i % 0.
            if (i % partitionSize == 0) {
                temp = new ArrayList<T>();
                parts.add(temp);
            }
            temp.add(list.get(i));

        }
        return parts;
    }

    public static boolean isEmpty(Collection<?> coll) {
        return isCollectionEmpty(coll);
    }

    public static <T> List<T> asList(T[] values) {
        // Copied into an ArrayList so that, unlike Arrays.asList, the result can grow and is not
        // backed by the array.
        return new ArrayList<>(java.util.Arrays.asList(values));
    }
}
