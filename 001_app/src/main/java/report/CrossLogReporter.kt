package report

import app.di3.ServiceContainer
import app.log5.DiscLog
import statistics.StatisticsTracker

/**
 * Reports that a log broadcast from another device (its randomId) was answered by this device
 * (deviceId), so that the logs caught on both sides can be matched.
 */
object CrossLogReporter {

    @JvmStatic
    fun reportCrossLog(deviceId: String, randomId: String) {
        // A missing tracker only loses this record; the log broadcast has already been handled.
        runCatching {
            val tracker = ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java)
                ?: return
            tracker.report("cross_log", "log_triggered", mapOf("device_id" to deviceId, "random_id" to randomId))
        }.onFailure {
            DiscLog.logWarningWithTag("CrossLogReporter", "reportCrossLog failed, msg=${it.message}")
        }
    }
}
