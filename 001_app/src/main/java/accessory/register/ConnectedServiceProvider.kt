/*
 * Declares the queries for device service groups and their connected services, plus the
 * expire-time setter, as implemented by ConnectedServiceImpl.
 */
package accessory.register

import app.peer.ServiceDescription
import device2.ConnectProtocol
import device2.DeviceInfo2

interface ConnectedServiceProvider {

    fun setExpireTime(expireTime: Long)

    fun getServiceGroups(): List<DeviceInfo2>

    fun getConnectedServices(): ArrayList<ServiceDescription>

    fun getConnectedServicesByType(type: ConnectProtocol): ArrayList<ServiceDescription>
}
