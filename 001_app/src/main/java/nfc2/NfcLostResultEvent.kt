/*
 * Event for a lost device found through NFC discovery, carrying the raw byte arrays and flags that
 * are later stored in a pending secure entry.
 */
package nfc2

import app.contract.DeviceType2 as DeviceType
import app.contract.NamingService
import app.contract.ServiceInfo2 as ServiceInfo
import app.contract.toKey
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

/**
 * Base fields come from device: the key from toKey and the name from a hard cast of serviceInfo to
 * ServiceInfo, which throws ClassCastException for any other type; metadata is always empty.
 */
class NfcLostResultEvent(
    val request: DeviceType,
    val device: NamingService,
    val payload: ByteArray,
    val body: ByteArray,
    val flags: Int,
    config: DiscoveryConfig.NfcDisc,
) : DiscoveredResult(
    deviceKey = device.toKey().key,
    deviceName = (device.serviceInstance.serviceInfo as ServiceInfo).serviceName,
    deviceInfo = ConnMetadata.EmptyConnMetadata,
    discoveryConfig = config,
)
