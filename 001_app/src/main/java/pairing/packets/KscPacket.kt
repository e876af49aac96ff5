/*
 * Carries a key and its alias as a pairing packet and also exposes both as shared secret keys.
 * Each default instance draws a fresh 16-byte key and 6-byte alias from SecureRandom.
 */
package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.SharedSecretKeys
import pair2.PairingClientProvider
import java.security.SecureRandom

class KscPacket(
        val messageType: Byte = 0x0C,
        override val ksc: ByteArray = ByteArray(16).apply { SecureRandom().nextBytes(this) },
        override val kscAlias: ByteArray = ByteArray(6).apply { SecureRandom().nextBytes(this) }
) : PairingClientProvider, SharedSecretKeys {

    // With the default sizes the body is the type byte, 0x20, 16 key bytes and 6 alias bytes, 24
    // bytes in all.
    override fun toPayload(): Payload2 = Payload2(
            messageType,
            concat(
                    byteArrayOf(messageType),
                    byteArrayOf(0x20),
                    ksc, kscAlias))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KscPacket) return false

        if (messageType != other.messageType) return false
        if (!ksc.contentEquals(other.ksc)) return false
        if (!kscAlias.contentEquals(other.kscAlias)) return false

        return true
    }

    // The hash is cut back to a Byte after each step, but because it uses content hashes, equal
    // packets still get equal hashes.
    override fun hashCode(): Int {
        var result = messageType
        result = (31 * result + ksc.contentHashCode()).toByte()
        result = (31 * result + kscAlias.contentHashCode()).toByte()
        return result.toInt()
    }
}
