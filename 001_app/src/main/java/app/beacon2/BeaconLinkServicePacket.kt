/*
 * Holds one characteristic's type byte and payload and turns them into a
 * SystemServiceDiscoveredResult.
 */
package app.beacon2

import app.discovery.core.DiscoveryType
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import app.hex.bytesToHex
import app.hex.concat
import lan.discovery.SystemServiceDiscoveredResult

class BeaconLinkServicePacket(val type: Byte, val data: ByteArray) {
    fun toPacket(
        nodeId: String,
        deviceId: String,
        metadata: ConnMetadata,
        config: DiscoveryConfig
    ): SystemServiceDiscoveredResult {
        // Only CONTRACT_QUERY and CONTRACT_REPLY codes map to a DiscoveryType; any other or
        // unknown type byte gives null.
        val characteristicType = CharacteristicType.values().firstOrNull { type == it.code }
        val discoveryType = when (characteristicType) {
            CharacteristicType.CONTRACT_QUERY -> DiscoveryType.TALDENIA_CONTRACT_QUERY
            CharacteristicType.CONTRACT_REPLY -> DiscoveryType.TALDENIA_CONTRACT_REPLY
            else -> null
        }
        // Payload is the type byte followed by data, e.g. type 0x03 with data [0xAA] gives [0x03,
        // 0xAA].
        return SystemServiceDiscoveredResult(
            nodeId,
            deviceId,
            metadata,
            config,
            discoveryType,
            concat(byteArrayOf(type), data)
        )
    }

    /**
     * Prints data only, not the type byte.
     */
    override fun toString(): String {
        return "BeaconLinkServicePacket{data=${data.bytesToHex()}}"
    }
}
