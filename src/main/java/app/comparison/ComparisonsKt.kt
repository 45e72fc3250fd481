@file:JvmName("ComparisonsKt")

package app.comparison

/**
 * Returns zero if this object is equal to the specified other object, a negative number if it's less than other,
 * or a positive number if it's greater than other.
 */
internal fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1

    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Returns a [Comparator] that compares [Comparable] objects in natural order.
 *
 * @see java.lang.Comparable
 */
internal fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrder as Comparator<T>
