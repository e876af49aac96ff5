package app.dispatch

/**
 * Single-method factory returning a ServiceRequestDispatcher.
 */
internal interface ErrorResponseBuilder {
    fun build(): ServiceRequestDispatcher
}
