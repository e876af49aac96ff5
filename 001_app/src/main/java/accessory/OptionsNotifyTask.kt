package accessory

/**
 * Answers the one-shot callbacks that waited for an accessory: the accessory on a connect, an
 * AccessoryDisconnectedException on a disconnect.
 */
internal class OptionsNotifyTask(
    private val callbacks: Set<(Result<AccessoryInfo>) -> Unit>,
    private val isConnect: Boolean,
    private val accessory: AccessoryInfo
) : Runnable {
    override fun run() {
        val result = if (isConnect) Result.success(accessory) else Result.failure(AccessoryDisconnectedException())
        // The set may be synchronized; iterate a copy so a callback cannot disturb it.
        synchronized(callbacks) { callbacks.toList() }.forEach { it(result) }
    }
}
