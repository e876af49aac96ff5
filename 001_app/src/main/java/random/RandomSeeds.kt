/*
 * Exposes a zero initial value; first access also seeds an XorShiftRandom.
 */
package random

import java.util.Random

object RandomSeeds{
    @JvmField
    val initialValue: Int = 0

    init{
        XorShiftRandom().setSeed(Random().nextLong())
    }
}
