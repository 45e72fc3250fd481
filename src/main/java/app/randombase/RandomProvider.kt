package app.randombase

import java.util.Random

/**
 * A source of random numbers: [random] is the generator, [nextInt] a value from start
 * (inclusive) to end (exclusive).
 */
abstract class RandomProvider {

  abstract fun nextInt(start: Int, end: Int): Int

  abstract val random: Random
}
