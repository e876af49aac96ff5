/*
 * Callback for an Agent that is lost, tied to a serviceId.
 */
package agent

import com.oplus.pantaconnect.sdk.Agent

interface AgentStateListener {
    val serviceId: String
    fun onAgentLost(agent: Agent)
}
