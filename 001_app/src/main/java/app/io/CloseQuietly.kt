package app.io

import java.io.Closeable

/**
 * Closes the stream or socket and drops any exception that closing throws; a null receiver is
 * left alone.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (e: Exception) {
        // closing is best effort
    }
}
