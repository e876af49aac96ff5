package app.dispatch

/**
 * Single-method factory returning an ErrorRequestDispatcher.
 */
internal interface ErrorBuilder {
    fun build(): ErrorRequestDispatcher
}
