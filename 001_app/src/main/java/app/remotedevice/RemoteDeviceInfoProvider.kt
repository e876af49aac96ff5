/*
 * Lets callers look up a remote device's record by id and dispose the provider.
 */
package app.remotedevice

import app.devicemgr.DeviceRecord
import devicemanagement.ModelDisposable

interface RemoteDeviceInfoProvider : ModelDisposable<DeviceRecord> {
    fun getRemoteDeviceInfo(deviceId: String): DeviceRecord?
}
