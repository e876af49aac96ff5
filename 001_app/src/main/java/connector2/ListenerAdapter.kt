/*
 * Adapts AccessoryEventDispatcher callbacks to an AgentLifecycleListener: state changes call
 * onAgentStarted, disconnects call onAgentStopped, connects are ignored, and reason and status
 * codes are dropped.
 */
package connector2

import networkquality.AccessoryEventDispatcher
import app.accessory.AccessoryInfo
import transport.AgentLifecycleListener

internal class ListenerAdapter(
    private val delegate: AgentLifecycleListener
) : AccessoryEventDispatcher.AccessoryListener {

    override fun onAccessoryStateChanged(info: AccessoryInfo) {
        delegate.onAgentStarted(info)
    }

    override fun onAccessoryDisconnected(reason: Int, info: AccessoryInfo) {
        delegate.onAgentStopped(info)
    }

    override fun onAccessoryConnected(status: Int, info: AccessoryInfo) {
        // no-op
    }
}
