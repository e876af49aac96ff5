/*
 * Starts a connection task on the owner's agent with a new local agent client, the owner's state
 * and callback, and a channel listener.
 */
package connection.disc

import connection.AgentClientUtils
import connection.ConnectionAgent

internal class RegisterOPhoneAgentJob(private val owner: ConnectedDeviceDisc2) {

    suspend fun run() {
        owner.getAgent().runConnectionTask(
            ConnectionAgent(AgentClientUtils.createLocalAgentClient(), owner.state),
            owner::onAgentCallback,
            ChannelEventListener(owner, false)
        )
    }
}
