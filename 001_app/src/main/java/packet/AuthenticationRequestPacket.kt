package packet

/**
 * The seeker's authentication request before encryption: type 4, the content length, then the
 * content. The provider checks the type and that the length byte matches what follows.
 */
class AuthenticationRequestPacket(private val content: ByteArray) {
    val rawBytes: Lazy<ByteArray> = lazy {
        byteArrayOf(MESSAGE_TYPE, content.size.toByte()) + content
    }

    companion object {
        const val MESSAGE_TYPE: Byte = 4
    }
}
