/*
 * Reacts to a senseless feature update on the given disc: while the feature gate is running it
 * re-registers the channel callback and both senseless agents, and when it is not, it unregisters
 * both senseless channels from the agent.
 */
package connection.disc

import app.logging2.ConnectionLog

class SenselessFeatureUpdater(private val disc: ConnectedDeviceDisc2) : () -> Unit {
    override fun invoke() {
        ConnectionLog.logConnectionWarningTagged(
            "ConnectedDeviceDisc",
            "senseless feature update, reset senseless agent"
        )
        if (disc.featureGate.isRunning()) {
            disc.registerChannelCallback()
            disc.registerSenselessAgent()
        } else if (!disc.featureGate.isRunning()) {
            ConnectionLog.logConnectionWarningTagged(
                "ConnectedDeviceDisc",
                "unregisterSenselessAgent: senseless feature not support, removeAgent"
            )
            disc.getAgent().unregisterAgent(disc.senselessChannel.value)
            disc.getAgent().unregisterAgent(disc.secondSenselessChannel.value)
        }
    }
}
