/*
 * Null-tolerant list helpers: a predicate search that returns either the item or its index, a
 * bounds-checked get, and an emptiness test that treats null as empty. In both searches a null
 * predicate matches the first element.
 */
package cn.zenrevik.kwmusiccar.util;

import java.util.Iterator;
import java.util.List;

public class ListUtils {
    public interface Predicate<T> {
        boolean matches(T item);
    }


    /**
     * Returns the first item the predicate accepts. It returns null for a null or empty list or
     * when nothing matches. A matching element that is itself null also yields null.
     */
    public static <T> T find(List<T> list, ListUtils.Predicate<T> predicate) {
        if (list != null && list.size() != 0) {
            Iterator<T> iterator = list.iterator();

            T item;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                item = iterator.next();
            } while (predicate != null && !predicate.matches(item));

            return item;
        } else {
            return null;
        }
    }

    /**
     * Counts positions while iterating. For [a, b, c] with a predicate that matches b, index moves
     * from 0 to 1 and the method returns 1. It returns -1 on no match, null or empty.
     */
    public static <T> int indexOf(List<T> list, ListUtils.Predicate<T> predicate) {
        if (list != null && list.size() != 0) {
            int index = 0;
            Iterator<T> iterator = list.iterator();

            do {
                if (!iterator.hasNext()) {
                    return -1;
                }

                T item = iterator.next();
                if (predicate == null || predicate.matches(item)) {
                    return index;
                }

                ++index;
            } while (true);
        } else {
            return -1;
        }
    }

    public static <T> T get(List<T> list, int index) {
        if (list == null) {
            return null;
        } else {
            // Out-of-range indexes give null instead of throwing: index 3 on a list of size 3
            // returns null.
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() <= 0;
    }
}
