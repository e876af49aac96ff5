/*
 * Carries arbitrary named properties in a concurrent map, empty by default.
 */
package app.pad

import java.util.concurrent.ConcurrentHashMap

data class DeviceStatusSyncBean(
    val additionalProperties: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
)
