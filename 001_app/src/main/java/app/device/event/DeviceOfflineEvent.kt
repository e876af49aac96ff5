/*
 * Immutable value holding the protocol device id for an offline notification.
 */
package app.device.event

import app.contract.ProtocolDeviceId

data class DeviceOfflineEvent(
    val protocolDeviceId: ProtocolDeviceId,
)
