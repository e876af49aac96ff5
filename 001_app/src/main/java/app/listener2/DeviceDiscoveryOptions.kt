/*
 * Options for one device-info discovery run. They build a ScopeFilter from the requested types and
 * the scope mapped from the plan, take the timeout and end time from the DiscParam, and tell the
 * attached callback that discovery started once the operation succeeds.
 */
package app.listener2

import app.contract.DeviceType2
import app.contract.Plan
import app.header.ServiceSmartNetworking

class DeviceDiscoveryOptions(
    types: Set<DeviceType2>,
    plan: Plan,
    val discParam: DiscParam,
    needCache: Boolean,
    val extraTimeMillis: Long
) : DiscoveryOptions2(
    plan,
    "DeviceDiscoveryOptions",
    needCache
) {

    /**
     * This secondary constructor always turns caching off.
     */
    constructor(
        types: Set<DeviceType2>,
        plan: Plan,
        discParam: DiscParam = DiscParamDefaults.DEFAULT,
        extraTimeMillis: Long
    ) : this(
        types,
        plan,
        discParam,
        false,
        extraTimeMillis
    )

    var callback: DiscCallbackExtended? = null

    val filter = ScopeFilter(
        types, ServiceSmartNetworking.mapServiceScope(plan)
    )

    /**
     * For example, the default 50000 ms duration plus 2000 ms of extra time gives 52000.
     */
    override val discoveryEndTimeMillis: Long
        get() = discParam.durationMillis + extraTimeMillis

    override val timeoutMillis: Long
        get() = discParam.durationMillis

    override fun onOperationSuccess() {
        callback?.onStarted()
    }
}
