/*
 * Callbacks for when an agent starts and when it stops.
 */
package transport

import device2.DeviceInfo2

interface AgentLifecycleListener {
    fun onAgentStarted(agent: DeviceInfo2)

    fun onAgentStopped(agent: DeviceInfo2)
}
