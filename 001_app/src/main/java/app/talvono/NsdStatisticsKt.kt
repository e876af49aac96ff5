/*
 * Logs one NSD discovery result and reports it through the statistics tracker. The tracker is
 * resolved from the service container on the first call and throws DefinitionException if it is
 * not registered.
 */
package app.talvono

import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import statistics.StatisticsTracker

val analyticsService = lazy {
    ServiceContainer.scope.registry.get(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}

fun uploadNsdDiscoveryEvent(
    nsdResult: Int,
    nsdCost: Long,
    deviceInfo: String?,
    jumpAppInfo: String?,
    jumpAppResult: Int,
    bssid: String?
) {
    ConnectionLog.logConnectionInfoWithTag(
        "ConnectionStatisticsInstance",
        "uploadNsdDiscovery: $nsdResult, $nsdCost, $deviceInfo, $jumpAppInfo, $jumpAppResult, $bssid"
    )

    // Numbers are sent as decimal strings and null strings become empty, so every key is present;
    // for example, nsdCost 350 is sent as "350".
    val properties2 = mapOf(
        "nsd_result" to nsdResult.toString(),
        "nsd_cost" to nsdCost.toString(),
        "nsd_device_info" to (deviceInfo ?: ""),
        "nsd_jump_app_info" to (jumpAppInfo ?: ""),
        "nsd_jump_app_result" to jumpAppResult.toString(),
        "bssid" to (bssid ?: "")
    )

    analyticsService.value.reportCommon(
        "nsd_discovery_event",
        "20210001",
        properties2
    )
}
