/*
 * Exposes the subclass's Random through int2, a new nextInt on each read.
 */
package app.random

import java.util.Random

abstract class RandomBase() : RandomHolder() {
    abstract val random: Random
    val int2: Int
        get() = random.nextInt()
}
