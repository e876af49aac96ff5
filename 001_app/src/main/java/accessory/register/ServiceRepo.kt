package accessory.register

import app.framework.FrameworkServiceDescription
import datatrans.logging.DatatransLog

/**
 * The service descriptions this process has registered, kept in a [ServiceDescriptionCache]
 * (map by agent id plus the database rows). AccessoryManager reads and changes them under its
 * own lock.
 */
class ServiceRepo {

    @JvmField
    val descriptionCache = ServiceDescriptionCache().apply { local = true }

    /** The registered services of one package. */
    fun getRegisteredServices(packageName: String): List<FrameworkServiceDescription> =
        descriptionCache.services.values.filter { it.appName == packageName }

    fun getAllServices(): List<FrameworkServiceDescription> = ArrayList(descriptionCache.services.values)

    /** The services that the app named by [appId] registered. */
    fun queryServices(appId: String): List<FrameworkServiceDescription> = getRegisteredServices(appId)

    /**
     * Removes the given services from the cache, and with [deleteRows] their database rows too;
     * returns those that were registered.
     */
    fun collectServices(services: Collection<FrameworkServiceDescription>, deleteRows: Boolean): ArrayList<FrameworkServiceDescription> {
        val removed = ArrayList<FrameworkServiceDescription>()
        services.forEach {
            if (descriptionCache.services[it.agentId] == null) return@forEach
            if (deleteRows) descriptionCache.removeLocalService(it) else descriptionCache.services.remove(it.agentId)
            removed.add(it)
        }
        DatatransLog.debugWithTag("ServiceRepo", "removed ${removed.size} of ${services.size} services")
        return removed
    }

    /** Removes the services with the given agent ids; see [collectServices]. */
    fun removeServices(agentIds: List<Int>, deleteRows: Boolean): ArrayList<FrameworkServiceDescription> =
        collectServices(agentIds.mapNotNull { descriptionCache.services[it] }, deleteRows)
}
