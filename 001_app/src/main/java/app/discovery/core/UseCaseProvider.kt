package app.discovery.core

/**
 * Supplies the current [AbilityCheckContinuation] (the ANCS link state).
 */
interface UseCaseProvider {
    /**
     * Returns the current state; the type forbids a null result.
     */
    fun currentTransition(): AbilityCheckContinuation
}
