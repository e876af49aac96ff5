/*
 * When invoked, calls the controller listener's triggerInitReconnect with false.
 */
package app.drarelor

internal class DisableP2pAction(
    private val controller: BleServiceMonitor
) : () -> Unit {
    override fun invoke() {
        controller.listener.triggerInitReconnect(false)
    }
}
