package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class EmptyAckPacket : PairingClientProvider {

    override fun toPayload(): Payload2 {
        val messageType: Byte = 0x00
        // Uses the same type and empty body as EmptyPacket.
        return Payload2(messageType, concat())
    }
}
