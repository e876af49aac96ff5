package accessory.register

import android.util.ArrayMap
import app.accessory.AccessoryInfo
import app.devicename.ConnectionManager
import app.devicename.SessionChannel
import app.framework.FrameworkServiceDescription
import app.peer.ServiceType
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.UidType
import thread.ThreadManager

/**
 * The registry of the services that apps register with the framework (statically through their
 * config XML, dynamically at run time), and the service sync with the connected accessories that
 * follows each change.
 */
class AccessoryManager private constructor() {

    @JvmField
    val serviceRepo = ServiceRepo()

    /** The services that [packageName] registered at run time. */
    @Synchronized
    fun getRegisteredAgents(packageName: String): List<FrameworkServiceDescription> =
        serviceRepo.getRegisteredServices(packageName).filter { it.connectMode == ServiceType.DYNAMIC }

    @Synchronized
    fun removeDynamic(packageName: String) = removeServices(getRegisteredAgents(packageName))

    @Synchronized
    fun removePackage(packageName: String) = removeServices(serviceRepo.getRegisteredServices(packageName))

    @Synchronized
    fun removeServices(services: Collection<FrameworkServiceDescription>) {
        val removed = serviceRepo.collectServices(ArrayList(services), true)
        if (removed.isNotEmpty()) updateRemoteDevices(0, removed)
    }

    @Synchronized
    fun saveServices(services: Collection<FrameworkServiceDescription>) {
        val saved = ArrayList<FrameworkServiceDescription>()
        services.forEach { if (serviceRepo.descriptionCache.insertOrUpdateService(it) != -1L) saved.add(it) }
        if (saved.isNotEmpty()) updateRemoteDevices(1, saved)
    }

    /** Registers one service; null when its database row could not be written. */
    @Synchronized
    fun registerService(description: FrameworkServiceDescription): FrameworkServiceDescription? {
        if (serviceRepo.descriptionCache.insertOrUpdateService(description) == -1L) {
            DatatransLog.errorWithTag(TAG, "registerService failed: $description")
            return null
        }
        updateRemoteDevices(1, listOf(description))
        return description
    }

    /** The registered service with this agent id. */
    fun findLocalServiceRecord(agentId: Int): FrameworkServiceDescription? = serviceRepo.descriptionCache.services[agentId]

    /** The statistics name for [findLocalServiceRecord]. */
    fun getServiceRecord(agentId: Int): FrameworkServiceDescription? = findLocalServiceRecord(agentId)

    /**
     * Tells the connected accessories that services were removed (0) or added (1): each gets a
     * sync attempt, run on the daemon thread by [SyncPostTask]. An origin (raw) link carries only
     * its client's bytes, so it gets none.
     */
    fun updateRemoteDevices(type: Int, services: List<FrameworkServiceDescription>) {
        AccessoryController.getInstance().getConnectedAccessories(-1).filter { it.transportType != UidType.INSECURE_ORIGIN.value }.forEach {
            DatatransLog.debugWithTag(SYSTEM_PAIR_TAG, "sync ${services.size} services (type $type) to ${it.accessoryId}")
            synchronized(capabilityDiscoveryAttemptsMap) {
                capabilityDiscoveryAttemptsMap[it.accessoryId] = (capabilityDiscoveryAttemptsMap[it.accessoryId] ?: 0) + 1
            }
            ThreadManager.getInstance().getHandler("daemon")
                .post(SyncPostTask(it.accessoryId, this, SessionChannel.create(it.accessoryId)))
        }
    }

    fun canSync(accessoryInfo: AccessoryInfo, channel: SessionChannel): Boolean =
        accessoryInfo.isConnected && !channel.isClosed

    /**
     * Ends the accessory's sync attempt and sends it the current list of registered services on
     * its default session (ConnectionManager.composeSync), which the peer keeps as this device's.
     */
    fun postSync(accessoryInfo: AccessoryInfo, channel: SessionChannel) {
        synchronized(capabilityDiscoveryAttemptsMap) { capabilityDiscoveryAttemptsMap.remove(accessoryInfo.accessoryId) }
        accessoryInfo.serviceList = synchronized(this) { serviceRepo.descriptionCache.getLocalServiceDescriptions() }
        val services = accessoryInfo.serviceList.filterIsInstance<FrameworkServiceDescription>()
        val sent = ConnectionManager.sendConnectMessage(accessoryInfo.accessoryId, ConnectionManager.composeSync(accessoryInfo.accessoryId, services))
        DatatransLog.debugWithTag(SYSTEM_PAIR_TAG, "synced ${services.size} services over $channel, sent: $sent")
    }

    companion object {
        const val TAG = "AccessoryManager"
        const val SYSTEM_PAIR_TAG = "SystemPairing"

        @JvmField
        val tag = TAG

        /** Sync attempts still open, by accessory id (Long keys). */
        @JvmField
        val capabilityDiscoveryAttemptsMap = ArrayMap<Long, Int>()

        @get:JvmName("lazyInstance")
        private val instance by lazy { AccessoryManager() }

        @JvmStatic
        fun getInstance(): AccessoryManager = instance

        @JvmStatic
        fun getAccessoryInfo(accessoryId: Long): AccessoryInfo? = AccessoryController.getAccessoryInfo(accessoryId)
    }
}
