/*
 * Options for a service discovery run, which never caches. Timeout and end time come from the
 * ServiceDiscParam plus extra time. A ServiceFilter2 is built at construction from the service
 * name, the device id, the scope name mapped from the plan and the match type.
 */
package app.listener2

import app.contract.Plan
import device.ServiceFilter as ServiceMatchType
import app.header.ServiceSmartNetworking
import connection.WakeupOptions
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal

class ServiceDiscoveryOptions2(
    val serviceName: String,
    val deviceId: String,
    matchType: ServiceMatchType,
    plan: Plan,
    val extraTimeMillis: Long,
    val discParam: ServiceDiscParam = ServiceDiscParamDefaults.DEFAULT,
    val extraFilter: WakeupOptions? = null
) : DiscoveryOptions2(
    plan,
    "ServiceDiscoveryOptions",
    false
) {

    var callback: ServiceDiscCallback? = null

    /**
     * With the default params the duration is 0, so the end time equals extraTimeMillis alone.
     */
    override val discoveryEndTimeMillis: Long
        get() = discParam.durationMillis + extraTimeMillis

    override val timeoutMillis: Long
        get() = discParam.durationMillis

    val serviceFilter: ServiceFilter2 = when (matchType) {
        ServiceMatchType.SAME_SERVICE -> ServiceFilter2(
            ownerId = serviceName,
            ownerName = deviceId,
            serviceType = ServiceSmartNetworking.mapServiceScope(plan).scopeName,
            scope = ServiceMatchType.SAME_SERVICE
        )

        ServiceMatchType.ANY_SERVICE -> ServiceFilter2(
            ownerId = serviceName,
            ownerName = deviceId,
            serviceType = ServiceSmartNetworking.mapServiceScope(plan).scopeName,
            scope = ServiceMatchType.ANY_SERVICE
        )

        else -> {
            // Any match type other than SAME_SERVICE or ANY_SERVICE makes construction fail with
            // NoWhenBranchMatchedException.
            throw IllegalStateSignal()
        }
    }
}
