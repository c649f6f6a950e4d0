/*
 * Only nextBits draws from getRandom directly; AbstractPlatformRandom also forwards nextInt,
 * nextLong and nextDouble to it.
 */
package app.random

/**
 * Stand-in for the Kotlin stdlib's internal AbstractPlatformRandom: a kotlin.random.Random that draws
 * from the java.util.Random that getRandom returns.
 */
abstract class RandomSupplier : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    /** The upper bitCount bits of the next int, 0 for bitCount 0. */
    override fun nextBits(bitCount: Int): Int = getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    open fun nextIntBetween(from: Int, until: Int): Int = nextInt(from, until)

    open fun nextLongBetween(from: Long, until: Long): Long = nextLong(from, until)
}
