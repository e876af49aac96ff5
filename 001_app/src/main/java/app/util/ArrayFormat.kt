package app.util

/**
 * The head or tail of a byte array, for logging a few bytes of a large payload.
 */
object ArrayFormat {
    fun first(count: Int, bytes: ByteArray): List<Byte> = bytes.take(count)

    fun last(count: Int, bytes: ByteArray): List<Byte> = bytes.takeLast(count)
}
