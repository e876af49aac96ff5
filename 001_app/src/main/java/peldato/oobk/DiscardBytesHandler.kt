/*
 * Holds one shared byte-array callback that does nothing, the processor's default.
 */
package peldato.oobk

class DiscardBytesHandler {
    companion object{
        val instance : (ByteArray) -> Unit = {}
    }
}
