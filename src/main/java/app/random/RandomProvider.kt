/*
 * Supplies one Random per thread, created on that thread's first request.
 */
package app.random

import java.util.Random

internal class RandomProvider : RandomSupplier() {

    val randomPool: ThreadLocal<Random> = ThreadLocal.withInitial { Random() }

    override fun getRandom(): Random =
        randomPool.get() as Random
}
