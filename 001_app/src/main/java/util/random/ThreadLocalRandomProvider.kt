/*
 * Backs RandomBase with the calling thread's ThreadLocalRandom, fetched anew on each access.
 */
package util.random

import app.random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomBase() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
