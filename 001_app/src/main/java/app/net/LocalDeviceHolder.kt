package app.net

import app.contract.DeviceTypes
import app.talvono.mapDeviceCategory

/**
 * The local device as the statistics report it: its category, mapped from the local device type
 * the same way as a peer's.
 */
object LocalDeviceHolder {

    class LocalDevice(val deviceCategory: Int)

    fun get(): LocalDevice = LocalDevice(mapDeviceCategory(DeviceTypes.getLocalDeviceType()))
}
