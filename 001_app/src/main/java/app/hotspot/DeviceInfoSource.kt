/*
 * Exposes a device name and its DeviceRecord on top of ModelDisposable.
 */
package app.hotspot

import app.devicemgr.DeviceRecord
import devicemanagement.ModelDisposable

interface DeviceInfoSource : ModelDisposable<DeviceRecord> {
    val deviceName: String
    val deviceInfo: DeviceRecord
}
