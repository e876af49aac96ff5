package advertising

/**
 *
 * `SharedInstanceHolder` is a class that serves as a thread-safe singleton holder for an instance of itself.
 * It utilizes a lazy-initialized shared instance and guarantees that the shared instance is not initialized if not used.
 *
 * Usage:
 * ```
 * val holder = SharedInstanceHolder.sharedInstance.value
 * ```
 *
 */
class SharedInstanceHolder {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads create exactly one
     * instance.
     */
    companion object {
        /**
         * Get shared instance of `SharedInstanceHolder`.
         */
        val sharedInstance = lazy { SharedInstanceHolder() }
    }
}
