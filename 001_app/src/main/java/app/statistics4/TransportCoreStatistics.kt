/*
 * Reports heart-beat statistics by logging the arguments, turning them into a string map and
 * sending it through StatisticsTracker.reportCommon.
 */
package app.statistics4

import datatrans.logging.DatatransLog
import statistics.StatisticsTracker

object TransportCoreStatistics {

    /**
     * Resolved on first access, so the tracker must be registered before the first upload.
     */
    val heartBeatService: Lazy<Any> = lazy(StatisticsServiceResolver)

    fun uploadHeartBeat(
        mode: Int,
        deviceCategory: Int,
        exitReason: Int,
        bssid: String
    ) {
        DatatransLog.debugWithTag(
            "TransportCoreStatisticsInstance",
            "uploadHeartBeat: $mode,$deviceCategory,$exitReason,$bssid"
        )
        // Integers are stringified for the String map; for example, mode 2 becomes "2".
        val body = mapOf(
            Pair("mode", mode.toString()),
            Pair("device_category", deviceCategory.toString()),
            Pair("exit_reason", exitReason.toString()),
            Pair("bssid", bssid)
        )
        (heartBeatService.value as StatisticsTracker).reportCommon(
            "nsd_heart_beat_event",
            "20210002",
            body
        )
    }
}
