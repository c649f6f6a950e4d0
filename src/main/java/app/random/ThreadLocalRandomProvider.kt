/*
 * Supplies random values from the calling thread's ThreadLocalRandom, fetched anew on each call,
 * so no generator is held between calls.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [RandomSupplier] backed by [ThreadLocalRandom.current].
 */
class ThreadLocalRandomProvider : RandomSupplier() {
    override fun getRandom(): Random = ThreadLocalRandom.current()

    /**
     * The upper bound is exclusive: nextIntBetween(1, 4) returns 1, 2 or 3. ThreadLocalRandom
     * throws IllegalArgumentException unless from is less than until.
     */
    override fun nextIntBetween(from: Int, until: Int): Int = ThreadLocalRandom.current()
        .nextInt(from, until)

    override fun nextLongBetween(from: Long, until: Long): Long = ThreadLocalRandom.current()
        .nextLong(from, until)
}
