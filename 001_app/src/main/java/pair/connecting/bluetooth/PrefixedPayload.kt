/*
 * Wraps the key bytes in a Payload2 whose type is the prefix the caller supplies, where
 * PairingPayload always uses 0x27.
 */
package pair.connecting.bluetooth

import connection.connector.Payload2
import pair2.PairingClientProvider

class PrefixedPayload(private val prefix: Byte, private val keyBytes: ByteArray) : PairingClientProvider {

    override fun toPayload(): Payload2 = Payload2(
        type = prefix,
        data = keyBytes
    )
}
