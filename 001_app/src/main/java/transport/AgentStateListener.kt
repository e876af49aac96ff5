/*
 * Callbacks that report an agent's integer state and error codes, and its addition, update and
 * removal.
 */
package transport

import device2.DeviceInfo2

interface AgentStateListener {
    fun onStateChanged(state: Int, agent: DeviceInfo2)

    fun onError(errorCode: Int, agent: DeviceInfo2)

    fun onAgentAdded(agent: DeviceInfo2)

    fun onAgentUpdated(agent: DeviceInfo2, isPeerAgentUpdated: Boolean)

    fun onAgentRemoved(agent: DeviceInfo2)
}
