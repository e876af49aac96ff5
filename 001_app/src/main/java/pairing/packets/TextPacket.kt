/*
 * Builds a simple text message: the type byte and flags, then the text's UTF-8 bytes passed
 * through lengthPrefixed, with an empty text as the default.
 */
package pairing.packets

import connection.connector.Payload2
import pair2.PairingClientProvider
import app.hex.concat
import app.hex.lengthPrefixed

class TextPacket(val messageType: Byte, val flags: Byte, val text: String = "")
    : PairingClientProvider {

    override fun toPayload(): Payload2 = Payload2(
        messageType,
        concat(
            messageType, flags,
            text.toByteArray(Charsets.UTF_8).lengthPrefixed()
        )
    )
}
