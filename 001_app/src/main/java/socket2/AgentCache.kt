/*
 * Holds one agent's ID, its service and accessory client IDs and its two listeners, all nullable
 * and starting null.
 */
package socket2

import transport.AgentStateListener
import transport.ConnectionListener

data class AgentCache(
    var agentId: Int? = null,
    var serviceClientId: Long? = null,
    var accessoryClientId: Long? = null,
    var agentEventCallback: ConnectionListener? = null,
    var accessoryEventCallback: AgentStateListener? = null
)
