package app.drarelor

/**
 * No-argument action that reports state 3 to the listener whenever it is invoked.
 */
internal class SetStateThreeAction(
    private val controller: BleServiceMonitor
) : () -> Unit {
    override fun invoke() {
        controller.listener.notifyState(3)
    }
}
