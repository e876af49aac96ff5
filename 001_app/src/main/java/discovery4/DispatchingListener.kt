package discovery4

import app.contract.NamingService
import app.service.api.ResultListener

/**
 * Routes each result to the listener registered for its package name. Results with no matching
 * listener are dropped.
 */
class DispatchingListener : ResultListener {
    private val listeners = mutableMapOf<String, ResultListener>()

    /** The discovery core factory's name for the listeners it routes to, by key. */
    val discoverers: MutableMap<String, ResultListener> get() = listeners

    override fun onResult(result: NamingService) {
        listeners[result.host.address]?.onResult(result)
    }
}
