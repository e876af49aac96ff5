/*
 * Deletes one remote service from the database and from the cache's in-memory map. The service row
 * is deleted by agent id plus the description's timestamp as an int. The map entry is dropped even
 * without a database, and then the agent's channel rows are deleted. The -1 or delete result is
 * only logged.
 */
package accessory.register

import app.framework.FrameworkServiceDescription
import datatrans.logging.DatatransLog

class RemoveRemoteServiceCoroutine(val handler: ServiceRepo, val service: FrameworkServiceDescription) {
    operator fun invoke() {
        val cache = handler.descriptionCache
        val deviceId = service.timestamp.toInt()
        val agentId = service.agentId
        val db = cache.db
        val result: Int
        if (!db.isInited()) {
            result = -1
        } else {
            DatatransLog.debugWithTag("s", "Service removedeviceId: $deviceId agentId: $agentId")
            result = db.serviceStore.serviceDao.deleteByAgentId(agentId, deviceId)
        }
        // This runs whether or not the database is ready, so the in-memory map never keeps a
        // removed service.
        cache.services.remove(service.agentId)
        DatatransLog.debugWithTag("ServiceDescriptionCache", "SLPTrack - removeRemoteService result: $result sd: $service")
        if (db.isInited()) {
            db.channelStore.channelDao.deleteByAgentId(service.agentId)
        }
    }
}
