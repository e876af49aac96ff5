/*
 * Disconnects both the senseless channel agent and the channel holder's agent by launching two
 * separate coroutines on the owner's scope. Neither disconnect waits for the other, and true is
 * passed as the second argument to each.
 */
package connection.disc

import kotlinx.coroutines.launch

internal class MultiSwitchChangedRef(
    private val disc: ConnectedDeviceDisc2,
) : Function0<Unit> {

    override fun invoke() {
        // handleMultiSwitchChanged: disconnect both channel agents
        val scope = disc.scope
        val self = disc
        scope.launch {
            val agent = self.getAgent()
            agent.disconnectAgent(
                self.senselessChannel.value,
                true,
            )
        }
        scope.launch {
            val agent = self.getAgent()
            agent.disconnectAgent(
                self.channelHolder.value,
                true,
            )
        }
    }

}
