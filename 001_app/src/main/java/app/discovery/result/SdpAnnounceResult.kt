package app.discovery.result

import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.PgyClientInfo
import app.contract.ProtocolDeviceId
import app.discovery.udp.Endpoint
import app.listener2.DiscResultId

/**
 * The tag is built from the announced device id hex. Repeated announcements from one device
 * therefore share a tag, and so share one cache key.
 */
class SdpAnnounceResult(
    address: String,
    port: Int,
    val announcement: ProtocolDeviceId,
    val deviceInfo2: DeviceType2,
    val connectionInfo: DeviceAddress?,
    deviceName: String,
    val serviceInfo: Endpoint,
    val sessionId: String,
    val mediaInfo: CloudDiscoveryVersion2?,
    pgyClientInfo: PgyClientInfo,
) : DiscoveredResult(
    deviceKey = "sdp/ann-${announcement.deviceIdHex}",
    deviceName = deviceName,
    deviceInfo = ConnMetadata.LanConn(address, port),
    discoveryConfig = DiscoveryConfig.LanDisc(),
) {
    /**
     * The key comes from the device key, so saving this entry replaces an earlier one for the same
     * device id. expiryTs is kept exactly as passed, as the entry's time to live.
     */
    fun toCachedResult(expiryTs: Long): AgingEntry.PendingLink {
        return AgingEntry.PendingLink(
            key = DiscResultId(deviceKey),
            name = deviceName,
            target = deviceInfo2,
            protocolDeviceId = announcement,
            connMetadata = deviceInfo,
            config = discoveryConfig,
            deviceAddress = connectionInfo,
            tag = sessionId,
            cloudVersion = mediaInfo,
            ttlMs = expiryTs,
        )
    }
}
