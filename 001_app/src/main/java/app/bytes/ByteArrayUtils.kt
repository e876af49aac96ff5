package app.bytes

object ByteArrayUtils {

    /**
     * A new array holding bytes[from, to), so the source buffer may be reused afterwards.
     */
    fun copyRange(from: Int, to: Int, bytes: ByteArray): ByteArray = bytes.copyOfRange(from, to)

    fun isEmpty(bytes: ByteArray): Boolean = bytes.isEmpty()
}
