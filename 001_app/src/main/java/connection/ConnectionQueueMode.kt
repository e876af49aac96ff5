package connection

/**
 * How a connection task is placed in the scheduler's priority queue: PRIORITY keeps the caller's
 * priority, LAST_PRIORITY goes behind the last queued task and PREEMPT ahead of the head task.
 */
enum class ConnectionQueueMode {
    PRIORITY,
    LAST_PRIORITY,
    PREEMPT;

    companion object {
        /** First in, first out: each new task queues behind the last one. */
        @JvmField
        val FIFO = LAST_PRIORITY
    }
}
