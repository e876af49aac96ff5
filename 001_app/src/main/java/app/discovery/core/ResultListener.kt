package app.discovery.core

/**
 * Receives an [AbilityCheckContinuation].
 */
interface ResultListener {
    /**
     * Invoked with a continuation; the type forbids passing null.
     */
    fun accept(result: AbilityCheckContinuation)
}
