/*
 * Suspends while the agent runs a connection task for the channel holder's client and the owner's
 * current state. Agent callbacks go to the owner's onAgentCallback, and connection events go to a
 * ChannelEventListener marked as not from NFC.
 */
package connection.disc

import connection.ConnectionAgent

/**
 * Register Active Agent task
 */
internal class RegisterActiveAgentCoroutine(
    private val disc: ConnectedDeviceDisc2,
) {

    suspend fun run() {
        val agent = disc.getAgent()

        val connection =
            ConnectionAgent(
                disc.channelHolder.value,
                disc.state,
            )

        agent.runConnectionTask(
            connection,
            disc::onAgentCallback,
            ChannelEventListener(
                owner = disc,
                fromNfc = false,
            ),
        )
    }

}
