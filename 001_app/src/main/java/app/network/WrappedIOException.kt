/*
 * Carries any Throwable as the cause of an IOException.
 */
package app.network

import java.io.IOException

class WrappedIOException(cause: Throwable) : IOException(cause)
