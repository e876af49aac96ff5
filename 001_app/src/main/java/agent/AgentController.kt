package agent

import app.codec.CommonUtils
import discovery.IosShareDiscovery

/**
 * Exposes managerLazy, which creates IosShareDiscovery on first access.
 */
interface AgentController : IntentHandler {
    fun start()

    companion object {
        val managerLazy by CommonUtils.lazyInit {
            IosShareDiscovery()
        }

    }
}
