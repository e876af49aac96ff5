/*
 * Base options holding the plan, a type label and a cache flag. Timeout and end time are zero and
 * the success hook is empty unless a subclass overrides them.
 */
package app.listener2

import app.contract.DiscoveryClient
import app.contract.Plan

open class DiscoveryOptions2(
    val plan: Plan,
    val type: String,
    val needCache: Boolean,
) {

    var client: DiscoveryClient = DiscoveryClient("Default")

    open fun onOperationSuccess() {
    }

    open val timeoutMillis: Long
        get() = 0L

    open val discoveryEndTimeMillis: Long
        get() = 0L
}
