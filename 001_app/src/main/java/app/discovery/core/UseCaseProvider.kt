package app.discovery.core

/**
 * Supplies an [AbilityCheckContinuation].
 */
interface UseCaseProvider {
    /**
     * Returns the continuation to use; the type forbids a null result.
     */
    fun resolve(): AbilityCheckContinuation
}
