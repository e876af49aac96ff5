/*
 * Base for the advertise option kinds: subclasses supply the resolvable id and may override the
 * timeout, which is 0 here.
 */
package app.advertise

import app.contract.DiscoveryClient
import app.contract.Plan
import app.contract.ResolvableDeviceId

abstract class AdvertiseOptionsBase(val type: String) {
    abstract fun getResolvableDeviceId(): ResolvableDeviceId

    var callback: AdvertiseCallback? = null
    var plan: Plan = Plan()
    var client: DiscoveryClient = DiscoveryClient("Default")

    /**
     * Reports success to the callback as a start; with no callback set it does nothing.
     */
    fun onOperationSuccess() {
        callback?.onStarted()
    }

    open val timeoutMillis: Long
    get() = 0L
}
