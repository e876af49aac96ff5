/*
 * Carries a byte array plus the offset and length of its payload.
 */
package socket2

internal data class MessageData(
    val data: ByteArray,
    val offset: Int,
    val length: Int
)
