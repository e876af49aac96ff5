package app.discovery.core

/**
 * Receives each new [AbilityCheckContinuation] (the ANCS link state).
 */
interface ResultListener {
    /**
     * Invoked with the new state; the type forbids passing null.
     */
    fun accept(result: AbilityCheckContinuation)
}
