/*
 * Outbound contract with one send method per result kind: extended results go as heartbeats,
 * system-service results as discovery, and protocol results as connect.
 */
package app.service.api

import lan.discovery.ExtendedDiscoveredResult
import lan.discovery.ProtocolDiscoveredResult
import lan.discovery.SystemServiceDiscoveredResult

interface PacketSink {
    fun sendHeartbeatPacket(packet: ExtendedDiscoveredResult)
    fun sendDiscoveryPacket(packet: SystemServiceDiscoveredResult)
    fun sendConnectPacket(packet: ProtocolDiscoveredResult)
}
