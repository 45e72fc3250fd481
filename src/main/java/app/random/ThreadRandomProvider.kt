/*
 * Supplies random values from the calling thread's ThreadLocalRandom; nextInt returns values from
 * start inclusive to end exclusive and throws if start is not below end.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import app.randombase.RandomProvider

class ThreadRandomProvider : RandomProvider() {

  override fun nextInt(start: Int, end: Int): Int {
    return ThreadLocalRandom.current().nextInt(start, end)
  }

  override val random: Random
    get() = ThreadLocalRandom.current()
}
