package app.random2

interface ClosedRange<T : Comparable<T>> {

  /**
   * The start of the range. //范围开始
   */
  val start: T

  /**
   * The end (inclusive) of the range. //范围结束
   */
  val endInclusive: T

  /**
   * Checks whether the specified [value] belongs to the range.
   */
  operator fun contains(value: T): Boolean {
    // Both ends are inclusive, so 1..3 contains 1 and 3.
    return value >= start && value <= endInclusive
  }

  /**
   * Checks whether the range is empty.
   */
  fun isEmpty(): Boolean {
    // A range is empty when start exceeds end, for example 1..0.
    return start > endInclusive
  }
}
