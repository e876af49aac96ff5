package app.dispatch

/**
 * Single-method factory returning a SocketRequestDispatcher.
 */
internal interface ErrorBuilder {
    fun build(): SocketRequestDispatcher
}
