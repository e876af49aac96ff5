/*
 * AutoCloseable that also declares an explicit release. Implementers supply both methods.
 */
package connection

interface ReleasableResource : AutoCloseable {
    fun release()
}
