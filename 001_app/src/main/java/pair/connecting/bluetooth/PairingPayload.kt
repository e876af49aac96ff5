/*
 * Wraps the given key bytes in a Payload2 with the fixed type 0x27, the same leading byte
 * NonceGenerator writes.
 */
package pair.connecting.bluetooth

import connection.connector.Payload2
import pair2.PairingClientProvider

class PairingPayload(private val keyBytes: ByteArray) : PairingClientProvider {

    override fun toPayload(): Payload2 = Payload2(
        type = 0x27,
        data = keyBytes
    )
}
