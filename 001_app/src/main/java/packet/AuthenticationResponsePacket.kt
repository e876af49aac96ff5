package packet

import connection.connector.Payload2
import pair2.AuthResult

/**
 * The provider's authentication result, sent encrypted as message type 5. The plain block is 16
 * bytes: type 5, then a byte whose top bit is the result type (1 success, 0 failure) and whose
 * low seven bits are the error code (0 none, 1 timeout, 2 failure), then zeros.
 */
class AuthenticationResponsePacket(private val encrypted: ByteArray) {

    fun toPayload(): Payload2 = Payload2(MESSAGE_TYPE, encrypted)

    /** Builds the plain 16-byte block for a result. */
    class Reader(private val result: AuthResult) {
        val rawBytes: Lazy<ByteArray> = lazy {
            ByteArray(16).also {
                it[0] = MESSAGE_TYPE
                it[1] = when (result) {
                    AuthResult.SUCCESS -> 0x80
                    AuthResult.TIMEOUT -> 0x01
                    AuthResult.FAILURE -> 0x02
                }.toByte()
            }
        }
    }

    companion object {
        const val MESSAGE_TYPE: Byte = 5
    }
}
