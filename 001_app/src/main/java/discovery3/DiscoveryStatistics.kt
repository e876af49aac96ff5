/*
 * Reports NSD registration metrics through a StatisticsTracker resolved from the container on
 * first use. uploadNsdRegister logs the values, turns them into a string map and sends them as one
 * common event.
 */
package discovery3

import app.di3.ServiceContainer
import app.log5.DiscLog
import di.definition.DefinitionException
import statistics.StatisticsTracker

object DiscoveryStatistics {
    /**
     * If the tracker is not registered, the first upload throws DefinitionException, and the lazy
     * tries again on the next access.
     */
    val analytics: Lazy<StatisticsTracker> = lazy {
        ServiceContainer.context.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    @JvmStatic
    fun uploadNsdRegister(nsdCost: Long, mode: Int, nsdInfo: String?, bssid: String?) {
        DiscLog.logErrorWithTag("DiscoveryStatisticsInstance",
            "uploadNsdRegister: $mode,$nsdCost,$nsdInfo,$bssid")
        // mode and nsdCost become decimal strings, for example mode 2 becomes "2"; null nsdInfo or
        // bssid is passed on as a null value.
        val inStringMap =
            mapOf(Pair("mode", java.lang.String.valueOf(mode)),
                Pair("nsd_cost", java.lang.String.valueOf(nsdCost)),
                Pair("nsd_info", nsdInfo),
                Pair("bssid", bssid)
            )
        analytics.value.reportCommon("nsd_register_event", "20210001", inStringMap)
    }
}
