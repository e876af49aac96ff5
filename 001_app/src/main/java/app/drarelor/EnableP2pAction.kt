/*
 * When invoked, calls the controller listener's triggerInitReconnect with true.
 */
package app.drarelor

internal class EnableP2pAction(
    private val controller: BleServiceMonitor
) : () -> Unit {
    override fun invoke() {
        controller.listener.triggerInitReconnect(true)
    }
}
