/*
 * Holds a shared no-op byte-array callback, the negotiator's default data sink.
 */
package peldato.oobk

class IgnoreBytesHandler {
    companion object {
        val instance : (ByteArray) -> Unit = {}
    }
}
