/*
 * An inclusive Int range built on IntProgression2 with step 1, whose first and last serve as start
 * and endInclusive. Every empty range equals every other one and hashes to -1, so 5..2 equals
 * EMPTY (1..0).
 */
package app.random2

class IntRange2(start: Int, endInclusive: Int) : IntProgression2(start, endInclusive, 1), ClosedRange<Int> {

  override val start: Int get() = first

  override val endInclusive: Int get() = last

  override fun isEmpty(): Boolean = first > last

  override fun equals(other: Any?): Boolean =
    other is IntRange2 && (isEmpty() && other.isEmpty() ||
        first == other.first && last == other.last)

  /**
   * A non-empty range 2..5 hashes to 31 * 2 + 5 = 67.
   */
  override fun hashCode(): Int =
    if (isEmpty()) -1 else 31 * first + last

  override fun toString(): String = "$first..$last"

  companion object {
    /** An empty range of values of type Int. */
    val EMPTY: IntRange2 = IntRange2(1, 0)
  }
}
