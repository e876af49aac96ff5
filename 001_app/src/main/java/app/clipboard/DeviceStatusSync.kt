/*
 * Declares the device-status sync contract, and the companion holds one shared
 * DeviceStatusSyncImpl that is built lazily the first time lazyInstance is read.
 */
package app.clipboard

import app.pad.DeviceStatusSyncBean

interface DeviceStatusSync {
    fun init()

    fun release()

    fun clearDeviceStatus(dvd: String)

    fun updateDeviceStatus(dvd: String, bean: DeviceStatusSyncBean)

    companion object {
        private object DeviceStatusSyncFactory : Function0<DeviceStatusSyncImpl> {
            override fun invoke(): DeviceStatusSyncImpl {
                return DeviceStatusSyncImpl()
            }
        }

        // SYNCHRONIZED mode means concurrent first reads still construct only one instance.
        val lazyInstance: Lazy<DeviceStatusSyncImpl> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED, DeviceStatusSyncFactory)
    }
}
