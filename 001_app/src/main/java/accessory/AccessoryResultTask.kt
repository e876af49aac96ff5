package accessory

/**
 * Hands one connect or disconnect result to every ScpAccessoryManager listener: a connect goes to
 * onAccessoryRemoved, a disconnect to onAccessoryStateChanged with its error code (the names the
 * listeners implement).
 */
internal class AccessoryResultTask(
    private val isConnect: Boolean,
    private val accessory: AccessoryInfo,
    private val errorCode: Int
) : Runnable {
    override fun run() {
        ScpAccessoryManager.listeners.forEach { listener ->
            if (isConnect) {
                listener.onAccessoryRemoved(accessory)
            } else {
                listener.onAccessoryStateChanged(accessory, errorCode)
            }
        }
    }
}
