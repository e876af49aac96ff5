/*
 * Pairs a discovered result with its found time, compared against elapsedRealtime.
 */
package app.bluetooth.beacon

import app.notify.ServiceDiscoveredResult

data class ServiceResultLostCache(
    val result: ServiceDiscoveredResult,
    val foundTime: Long,
)
