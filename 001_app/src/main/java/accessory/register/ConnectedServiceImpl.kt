/*
 * Exposes the services of connected devices by reading device groups from the device source on
 * every call. getConnectedServices flattens every group's ServiceDescription entries and keeps
 * those whose connectivityFlags equal 2. getConnectedServicesByType instead walks the connection
 * records held on the ConnectionManager type, keeps services whose agentId matches a connected
 * record's remoteAgentId, and then filters those by the protocol's code.
 */
package accessory.register

import app.devicename.ServiceConnectionRecord
import app.devicename.ConnectionManager
import app.peer.ServiceDescription
import datatrans.logging.dLog
import datatrans.transport.AccessoryController
import device2.ConnectProtocol
import device2.DeviceInfo2
import device2.DeviceSource

class ConnectedServiceImpl(serviceManager : AccessoryController, connectionManager : ConnectionManager) : ConnectedServiceProvider {
    /**
     * Only the DeviceSource view of the controller is kept, so this class can reach only that
     * interface's members.
     */
    private val serviceManager : DeviceSource = serviceManager
    private val connectionManager : ConnectionManager = connectionManager


    override fun setExpireTime(expireTime: Long) {
        serviceManager.onTimeout(expireTime)
    }

    override fun getServiceGroups(): List<DeviceInfo2> {
        return serviceManager.getDevices()
    }

    override fun getConnectedServices(): ArrayList<ServiceDescription> {
        val allServicesList = ArrayList<ServiceDescription>()
        for (serviceGroup in serviceManager.getDevices()) {
            // filterIsInstance drops any serviceList entry that is not a ServiceDescription.
            allServicesList.addAll(serviceGroup.serviceList.filterIsInstance<ServiceDescription>())
        }
        "ConnectedService".dLog("getConnectedServiceListWithNoFilter, allServiceList:${allServicesList}")
        // Only an exact value of 2 passes; the result is a new ArrayList each call.
        return allServicesList.filter { it.connectivityFlags == 2 }.toCollection(ArrayList())
    }

    override fun getConnectedServicesByType(type: ConnectProtocol): ArrayList<ServiceDescription> {
        val allServicesList = ArrayList<ServiceDescription>()
        for (serviceGroup in serviceManager.getDevices()) {
            allServicesList.addAll(serviceGroup.serviceList.filterIsInstance<ServiceDescription>())
        }
        "ConnectedService".dLog("getConnectedServiceList, allServiceList:${allServicesList}")
        val connectionRecordMap = ConnectionManager.connectionRecords
        val connectRecordList: MutableCollection<ServiceConnectionRecord> = connectionRecordMap.values
        "ConnectedService".dLog("getConnectedServiceList, connectionRecordMap:${connectionRecordMap}")
        val connectedServiceList = ArrayList<ServiceDescription>()
        connectRecordList.forEach {
            if (it.isConnected) {
                // Matches are not de-duplicated, so a service whose agentId matches two connected
                // records is added twice.
                val match = allServicesList.filter { service -> service.agentId == it.remoteAgentId }
                connectedServiceList.addAll(match)
            }
        }
        // The result is filtered from the connected services only
        return connectedServiceList.filter { it.connectivityFlags == type.code }.toCollection(ArrayList())
    }

}
