package app.random

import app.util.ObjectPool
import java.util.Random

internal class RandomProvider : RandomSupplier() {

    val randomPool = ObjectPool(4)

    /**
     * Each pooled object is cast to Random, so any other type throws ClassCastException.
     */
    override fun getRandom(): Random =
        randomPool.get() as Random
}
