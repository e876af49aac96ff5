/*
 * Reacts to two response headers read through the getter. A GSLB command goes to the lazily built
 * command handler, and a cache-key header removes that key from the core components.
 */
package app.httpdns

import app.update.api.ActionDispatcher

/**
 * Handles the GSLB headers of a response.
 */
class GslbResponseHandler(val core: HttpDnsCore) : ActionDispatcher {

    override fun dispatch(url: String, getter: (String) -> Any?) {
        val cmd = getter(HEADER_GSLB) as String?
        if (cmd != null) {
            core.lazyRepo.value.handleGslbCommand(url, cmd)
        }
        val key = getter(HEADER_CACHE) as String?
        if (key != null) {
            core.components.removeKey(key)
        }
    }

    companion object {
        private const val HEADER_GSLB = "TAP-GSLB"
        private const val HEADER_CACHE = "TAP-GSLB-KEY"
    }
}
