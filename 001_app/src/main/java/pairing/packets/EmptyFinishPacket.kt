package pairing.packets

import app.hex.concat
import connection.connector.Payload2
import pair2.PairingClientProvider

class EmptyFinishPacket : PairingClientProvider {

    override fun toPayload(): Payload2 {
        val header: Byte = 0x00
        // Uses type zero with an empty body, like EmptyPacket.
        return Payload2(
            header,
            concat())
    }
}
