package app.dispatch

/**
 * Single-method factory returning an ErrorResponseDispatcher.
 */
internal interface ErrorResponseBuilder {
    fun build(): ErrorResponseDispatcher
}
