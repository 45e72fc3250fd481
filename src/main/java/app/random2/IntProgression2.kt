package app.random2

/**
 * The Int values from [first] by [step]; [last] is the last value reached in whole steps that does
 * not pass the given end, so that [IntProgressionIterator] stops on it.
 */
open class IntProgression2(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

  val first: Int = start

  val last: Int = when {
    step > 0 && start < endInclusive -> endInclusive - Math.floorMod(endInclusive - start, step)
    step < 0 && start > endInclusive -> endInclusive + Math.floorMod(start - endInclusive, -step)
    else -> endInclusive
  }

  override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
