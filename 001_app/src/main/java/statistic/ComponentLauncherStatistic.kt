/*
 * Uploads component launch results to the statistics tracker and throttles repeated failures.
 * Launches with result 0 are always sent. A failed launch is keyed by service id, component key
 * and result code, and it is dropped if the same key was uploaded less than five minutes earlier.
 * The tracker is resolved from the service container on the first upload, so a missing
 * registration surfaces as a DefinitionException from reportComponentLaunch.
 */
package statistic

import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException
import events.ComponentLauncherEvent
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import logging.Logger2
import statistics.StatisticsTracker

typealias ServiceId = String

object ComponentLauncherStatistic {

    private val reporter = CommonUtils.lazyInit(ComponentReporterProvider)
    /**
     * Maps each failure key to the time of its last upload; it may be touched from several
     * threads.
     */
    private val recentLaunchTimes = ConcurrentHashMap<String, Long>()

    object ComponentReporterProvider : () -> StatisticsTracker {
        override fun invoke(): StatisticsTracker =
            ServiceContainer.container.registry.resolve(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    fun reportComponentLaunch(
        result: Int,
        serviceId: ServiceId,
        componentKey: String,
        launchType: String,
        strategyType: String
    ) {
        // Failed launches with the same key are uploaded at most once every five minutes.
        if (result != 0) {
            // For example, service "s1", component "c" and result 3 give "s1:c:3"; a different
            // result code for the same component is throttled separately.
            val currentKey = "${serviceId}:$componentKey:${result}"
            val currentTime = System.currentTimeMillis()
            val lastUploadTime = recentLaunchTimes[currentKey]
            // 5 * 60 * 1000 = 300000 ms; a repeat 299999 ms after the last upload is skipped,
            // while one at 300000 ms goes through.
            if (lastUploadTime != null && (currentTime - lastUploadTime < 5 * 60 * 1000)) return
            recentLaunchTimes[currentKey] = currentTime
            // Each recorded failure prunes keys older than the window, so the map does not keep
            // every key ever seen.
            recentLaunchTimes.entries.removeIf { (_, time) -> currentTime - time > 5 * 60 * 1000 }
        }

        val launchTime = System.currentTimeMillis()
        Logger2.debug(
            TAG,
            "upload componentLauncherEvent: ${
                ComponentLauncherEvent(
                    launchResult = result,
                    launchTime = launchTime,
                    serviceId = serviceId,
                    componentKey = componentKey,
                    launchType = launchType,
                   strategyType = strategyType
                )
            }"
        )
        val map = HashMap<String, String>()
        map["serviceId"] = serviceId
        map["launchTime"] = launchTime.toString()
        map["componentKey"] = componentKey
        map["launchType"] = launchType
        map["strategyType"] = strategyType
        map["launchResult"] = result.toString()
        reporter.value.reportCommon(EVENT_ID_COMPONENT_LAUNCHER_RESULT, "20210001", map)
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, giving a
     * 64-character string.
     */
    fun sha256Hex(s: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { "%02x".format(it) }
    }

    private const val EVENT_ID_COMPONENT_LAUNCHER_RESULT: String = "fusion_component_pull_up"

    private const val TAG = "ComponentLauncherStatistic"

}
