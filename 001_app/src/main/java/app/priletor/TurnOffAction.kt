/*
 * Logs the switch turning off, then calls the listener's onModeSwitched before notifyListeners;
 * with no listener, only the log happens.
 */
package app.priletor

import app.logging2.ConnectionLog

internal class TurnOffAction(private val owner: PrileTorController) : () -> Unit {
    override fun invoke() {
        ConnectionLog.logConnectionInfoWithTag(
            "PrileTorController",
            "Turn off market mode switch."
        )
        owner.listener?.onModeSwitched()
        owner.notifyListeners()
    }
}
