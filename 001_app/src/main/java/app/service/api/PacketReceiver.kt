/*
 * Callback that receives multi-device discovery results as packets and single-device results as
 * errors.
 */
package app.service.api

import lan.discovery.DeviceDiscoveredResult
import lan.discovery.MultiDeviceDiscoveredResult

interface PacketReceiver {
    fun onPacketReceived(packet: MultiDeviceDiscoveredResult)
    fun onPacketError(error: DeviceDiscoveredResult)
}
