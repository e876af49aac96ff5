/*
 * Exposes one shared AgentController, built lazily as an IosShareDiscovery the first time instance
 * or getInstance() reads managerLazy; later reads return that same object.
 */
package agent

import app.codec.CommonUtils
import discovery5.IosShareDiscovery

interface AgentController : IntentHandler {
    fun start()

    companion object {
        val managerLazy: Lazy<AgentController> = CommonUtils.lazyInit {
            IosShareDiscovery()
        }

        /** The shared controller, created on first access through [managerLazy]. */
        @get:JvmName("instance")
        val instance: AgentController get() = managerLazy.value

        fun getInstance(): AgentController = managerLazy.value
    }
}
