package advertising

/**
 *
 * `SharedInstanceHolder2` is a class that serves as a thread-safe singleton holder for an instance of itself.
 * It utilizes a lazy-initialized shared instance and guarantees that the shared instance is not initialized if not used.
 *
 * Usage:
 * ```
 * val holder = SharedInstanceHolder2.sharedInstance.value
 * ```
 *
 */
class SharedInstanceHolder2 {
    /**
     * Callers must read .value; the synchronized lazy builds one instance on first access.
     */
    companion object {
        /**
         * Get shared instance of `SharedInstanceHolder2`.
         */
        val sharedInstance = lazy { SharedInstanceHolder2() }
    }
}
