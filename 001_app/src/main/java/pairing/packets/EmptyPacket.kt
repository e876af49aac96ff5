package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class EmptyPacket : PairingClientProvider {

    /**
     * Uses message type zero with an empty body.
     */
    override fun toPayload(): Payload2 = Payload2(0x00, concat())
}
