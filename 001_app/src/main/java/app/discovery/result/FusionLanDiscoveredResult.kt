/*
 * Wraps a LAN packet as a nameless, metadata-free result keyed by its id; for example, "a1"
 * becomes "fusion/lan-a1".
 */
package app.discovery.result

import com.oplus.pantaconnect.discovery.core.model.FusionLanPacket

internal class FusionLanDiscoveredResult(
    id: String,
    val packet: FusionLanPacket
) : DiscoveredResult(
    deviceKey = "fusion/lan-$id",
    deviceName = "",
    deviceInfo = ConnMetadata.EmptyConnMetadata,
    discoveryConfig = DiscoveryConfig.LanDisc()
)
