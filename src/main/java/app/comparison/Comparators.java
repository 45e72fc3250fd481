/*
 * Provides static comparison helpers that forward to ComparisonsKt: compare to compareNullable,
 * naturalOrder to its natural-order comparator.
 */
package app.comparison;

import java.util.Comparator;

public final class Comparators extends ComparatorsBase {
    public static <T extends Comparable<?>> int compare(T a, T b) {
        return ComparisonsKt.compareNullable(a, b);
    }

    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return ComparisonsKt.naturalOrder();
    }
}
