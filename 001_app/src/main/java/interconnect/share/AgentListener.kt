/*
 * Agent state listener that gives the share agent's package name as its service id and only logs
 * lost agents.
 */
package interconnect.share

import agent.AgentStateListener
import com.oplus.pantaconnect.sdk.Agent

class AgentListener(private val service: ShareAgent) : AgentStateListener {
    override val serviceId: String
        get() = service.packageName

    override fun onAgentLost(agent: Agent) {
        NfcEventRepository.logger.debug("onAgentLost agent:$agent")
    }
}
