package agent

import app.codec.CommonUtils
import discovery5.OplusShareDiscovery as DefaultShareDiscovery

/**
 * A startable, stoppable handler; callbackLazy creates DefaultShareDiscovery on first access.
 */
interface AgentListener : IntentHandler {
    fun start()
    fun stop()

    companion object CallbackCompanion {
        val callbackLazy by CommonUtils.lazyInit {
            DefaultShareDiscovery()
        }

        /** The shared listener, created on first access through [callbackLazy]. */
        val instance: AgentListener get() = callbackLazy

    }
}
