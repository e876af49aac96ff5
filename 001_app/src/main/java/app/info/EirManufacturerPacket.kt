/*
 * Groups a service characteristic packet, the crypto provider used to unpack it
 * (DelegatingKeyCodec unless given) and a characteristic buffer.
 */
package app.info

import app.blr.DelegatingKeyCodec
import app.request.CryptoProvider

data class EirManufacturerPacket(
    val serviceCharacteristicPacket: ServiceCharacteristicPacket,
    val crypto: CryptoProvider = DelegatingKeyCodec(),
    val secureCharacteristicPacket: CharacteristicBuffer,
)
