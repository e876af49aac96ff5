/*
 * Removes one service component from a framework connection. It resets the registration state,
 * drops the component from the connection's list, removes the component's services from the
 * accessory manager's repository and pushes the change to remote devices. The holder entry is then
 * cleaned up, even when no connection exists for the id.
 */
package app.connection.event

import accessory.register.AccessoryManager
import com.oplus.peldato.datatrans.service.connection.IntEqualityPredicate
import com.oplus.pantaconnect.datatrans.service.platform.FrameworkConnectionHolder
import datatrans.logging.DatatransLog

internal fun unregisterServiceAndSync(connectionId: Long, componentId: Int) {
    val connection = FrameworkConnectionHolder.getConnection(connectionId)
    if (connection != null) {
        // A non-positive id only resets the registration state; the component list and the service
        // repository are left as they are.
        if (componentId <= 0) {
            DatatransLog.warnWithTag("FrameworkConnection", "Invalid parameters. in deregisterComponent() ...")
            connection.registration.state = 0
        } else {
            DatatransLog.debugWithTag("FrameworkConnection", "unregistering service component: $componentId")
            connection.registration.state = 0
            val id = componentId
            val connectionComponents = connection.serviceComponents
            val predicate = IntEqualityPredicate(id)
            connectionComponents.removeAll { predicate(it) }
            val manager = AccessoryManager.Companion.getInstance()
            val componentIds = listOf(id)
            // Removal and the remote update run under the manager's monitor, so no other block
            // synchronized on it can interleave between them.
            synchronized(manager) {
                val event = manager.serviceRepo.removeServices(componentIds, false)
                if (event.isEmpty()) {
                    DatatransLog.debugWithTag(AccessoryManager.TAG, "No services to remove")
                } else {
                    DatatransLog.debugWithTag(AccessoryManager.TAG, "updateRemoteDevices: $event")
                    manager.updateRemoteDevices(0, event)
                }
            }
        }
    }
    FrameworkConnectionHolder.cleanUp(connectionId)
}
