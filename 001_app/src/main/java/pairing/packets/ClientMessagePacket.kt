/*
 * Builds the client pairing message: a type byte (0x42 by default) and the version, then the UTF-8
 * device name, device id, model id and nonce, each passed through lengthPrefixed so that a reader
 * can split them apart.
 */
package pairing.packets

import app.hex.concat
import app.hex.lengthPrefixed
import connection.connector.Payload2
import pair2.PairingClientProvider

class ClientMessagePacket(
        val messageType: Byte = 0x42,
        val version: Byte,
        val deviceName: String = "",
        val deviceId: ByteArray = ByteArray(0),
        val modelId: ByteArray = ByteArray(0),
        val nonce: ByteArray = ByteArray(0)
) : PairingClientProvider {

    override fun toPayload(): Payload2 = Payload2(
            messageType,
            concat(
                    messageType, version,
                    deviceName.toByteArray(Charsets.UTF_8).lengthPrefixed(),
                    deviceId.lengthPrefixed(),
                    modelId.lengthPrefixed(),
                    nonce.lengthPrefixed()
            )
    )
}
