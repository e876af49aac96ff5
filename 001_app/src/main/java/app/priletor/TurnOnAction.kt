/*
 * Logs the switch turning on, then calls the listener's onModeSwitched before notifyListeners;
 * with no listener, only the log happens.
 */
package app.priletor

import app.logging2.ConnectionLog

internal class TurnOnAction(private val owner: PrileTorController) : () -> Unit {
    override fun invoke() {
        ConnectionLog.logConnectionInfoWithTag(
            "PrileTorController",
            "Turn on market mode switch."
        )
        owner.listener?.onModeSwitched()
        owner.notifyListeners()
    }
}
