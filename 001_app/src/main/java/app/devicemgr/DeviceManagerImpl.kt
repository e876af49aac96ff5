/*
 * Device manager contract: an id, primary and secondary model-id keys whose getters may throw
 * ServiceException, the current device record, lookup by id, and init.
 */
package app.devicemgr

import app.contract.ModelId
import app.contract.ServiceException

interface DeviceManagerImpl {
    val id: String

    @get:Throws(ServiceException::class)
    val secondaryKeys: ModelId?

    @get:Throws(ServiceException::class)
    val primaryKeys: ModelId?
    val device: DeviceRecord?

    fun getDeviceById(deviceId: String): DeviceRecord?

    fun init()
}
