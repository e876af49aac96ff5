/*
 * Loads the local device type from the resolved DeviceMgrWrapper and returns PHONE if resolving it
 * or reading the type throws.
 */
package app.contract

import app.devicemgr.DeviceMgrWrapper

internal object LocalDeviceTypeLoader : () -> DeviceType2 {
    override fun invoke(): DeviceType2 = runCatching {
        val deviceMgr: DeviceMgrWrapper by lazy(ResolveCloudServiceAction)
        deviceMgr.device.deviceType
    }.getOrElse { DeviceType2.PHONE }
}
