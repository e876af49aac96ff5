/*
 * Holds one shared no-op result callback, the negotiator's default result handler.
 */
package peldato.oobk

internal class DiscardResultHandler {
    companion object {
        val instance : (Result<ByteArray?>) -> Unit = {}
    }
}
