package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class EmptyPacket : PairingClientProvider {

    /**
     * Uses message type zero, and the body is built only from null parts.
     */
    override fun toPayload(): Payload2 = Payload2(0x00, concat(null, null))
}
