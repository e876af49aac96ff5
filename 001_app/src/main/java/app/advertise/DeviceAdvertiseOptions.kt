/*
 * Adapts an AdvertiseOptions to the AdvertiseOptionsBase shape, reading the resolvable id and
 * timeout from the wrapped options on every access.
 */
package app.advertise

import app.contract.ResolvableDeviceId

class DeviceAdvertiseOptions(
    val options: AdvertiseOptions
) : AdvertiseOptionsBase("DeviceAdvertiseOptions") {
    override fun getResolvableDeviceId(): ResolvableDeviceId {
        return options.getResolvableDeviceId()
    }
    override val timeoutMillis: Long
        get() = options.timeoutMillis
}
