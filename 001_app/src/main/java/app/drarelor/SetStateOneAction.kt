package app.drarelor

/**
 * No-argument action that reports state 1 to the listener whenever it is invoked.
 */
internal class SetStateOneAction(
    private val controller: BleServiceMonitor
) : () -> Unit {
    override fun invoke() {
        controller.listener.notifyState(1)
    }
}
