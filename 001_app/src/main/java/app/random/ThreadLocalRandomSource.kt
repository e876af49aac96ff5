/*
 * Gives each thread its own lazily created java.util.Random, so threads never share one
 * generator's state.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource() : RandomBase() {
    class ThreadLocalRandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    private val randomHolder = ThreadLocalRandomHolder()

    /**
     * 当前线程的随机数发生器
     */
    override val random: Random
        get() = randomHolder.get()

}
