/*
 * Creates non-daemon, normal-priority threads in the constructing thread's group, named from the
 * given name, a pool number and a thread counter.
 */
package app.support

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory2(name: String) : ThreadFactory {
    companion object {
        /**
         * Shared by all factories, so each new factory takes the next pool number.
         */
        private val POOL_NUMBER = AtomicInteger(1);
    }

    private val group: ThreadGroup;
    private val threadNumber: AtomicInteger = AtomicInteger(1)
    private val namePrefix: String

    init {
        this.group = Thread.currentThread().threadGroup
        // For name X, the first factory's threads are X-pool-1-thread-1, X-pool-1-thread-2, and so
        // on.
        this.namePrefix = "$name-pool-${POOL_NUMBER.getAndIncrement()}-thread-";
    }

    override fun newThread(runnable: Runnable): Thread {
        val t =
            Thread(this.group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
        if (t.isDaemon) {
            t.isDaemon = false;
        }

        if (t.priority != Thread.NORM_PRIORITY) {
            t.priority = Thread.NORM_PRIORITY;
        }

        return t;
    }
}
