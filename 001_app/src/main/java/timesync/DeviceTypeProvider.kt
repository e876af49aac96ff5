/*
 * Reads the device type through a DeviceMgrWrapper resolved anew on each call.
 */
package timesync

object DeviceTypeProvider : Function0<Any?> {
    override fun invoke(): Any? {
        val deviceInfoService by lazy(DeviceInfoServiceResolver)
        return deviceInfoService.device.deviceType
    }
}
