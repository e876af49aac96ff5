/*
 * Measures agent connections per accessory, agent package and profile. recordAgentConnectStart
 * stores a role and a start time. recordAgentConnectResult completes that record with result,
 * cost, connect type and both device categories, then reports and removes it.
 */
package statistics

import app.net.LocalDeviceHolder
import app.stats.DailyStatisticsRecorder
import app.telemetry.AgentConnectEvent
import datatrans.logging.DatatransLog as LoggerFac2
import java.util.concurrent.ConcurrentHashMap

object AgentConnectStatistic {
    private val TAG = "AgentConnectStatistic"

    /**
     * Key is AccessoryDevice info.
     */
    private val agentRecords = ConcurrentHashMap<String, AgentConnectEvent?>()

    /** Keeps the start of an agent connect, which recordAgentConnectResult reports under the same key. */
    fun recordAgentConnectStart(profileId: Int, accessoryId: Long, agentPackage: String, role: Int) {
        // Accessory 7, package p and profile 3 give the key 7_p_3. A second start under the same
        // key replaces the first.
        agentRecords["" + accessoryId + "_" + agentPackage + "_" + profileId] =
            AgentConnectEvent(agentPackage, role, System.currentTimeMillis())
    }

    fun recordAgentConnectResult(profileId: Int, accessoryId: Long, agentPackage: String, connectResult: Int) {
        val accessory = AccessoryRecorder.getAccessory(accessoryId)
        // When the accessory is unknown, this returns before removal, so the stored start record
        // stays in the map.
        if (accessory == null) {
            LoggerFac2.warnWithTag(TAG, "accessory is null")
            return
        }
        /**
         * record key design:
         * accessoryId_agentPackage_profileId
         */
        val key = "" + accessoryId + "_" + agentPackage + "_" + profileId
        // A result is reported only if recordAgentConnectStart stored a record under this key
        // beforehand; otherwise it is just logged.
        val agentConnectRecord = agentRecords[key]
        if (agentConnectRecord != null) {
            agentConnectRecord.connectResult = connectResult
            // Cost is measured from the clock reading taken at start; a start at 1000 and a result
            // at 1800 give 800 ms.
            agentConnectRecord.connectCost =
                System.currentTimeMillis() - agentConnectRecord.connectStartTime
            // Connect type and target category come from the accessory at result time, and the
            // current category comes from the local device.
            agentConnectRecord.connectType = accessory.connectType
            agentConnectRecord.currentCategory =
                LocalDeviceHolder.get().deviceCategory
            agentConnectRecord.targetCategory = accessory.targetCategory
            LoggerFac2.debugWithTag(TAG, "[agent connect statistic]: $agentConnectRecord")

            LoggerFac2.infoWithTag("DailyStatisticsRecorder", "upload agentConnectEvent: $agentConnectRecord")
            val params = mapOf(
                "profile_id" to agentConnectRecord.profileId,
                "connect_type" to agentConnectRecord.connectType.toString(),
                "role" to agentConnectRecord.role.toString(),
                "current_dev_category" to agentConnectRecord.currentCategory.toString(),
                "target_dev_category" to agentConnectRecord.targetCategory.toString(),
                "connect_result" to agentConnectRecord.connectResult.toString(),
                "connect_cost" to agentConnectRecord.connectCost.toString()
            )
            DailyStatisticsRecorder.getReporter().report("agent_connect_event", "20210002", params)
            agentRecords.remove(key)
        } else {
            LoggerFac2.warnWithTag(TAG, "AgentConnectStatistic $key  not exist")
        }
    }
}
