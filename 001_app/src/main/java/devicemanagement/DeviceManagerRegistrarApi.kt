/*
 * Listener contract; the companion lazily creates one shared DeviceManagerRegistrar under
 * synchronization on first access.
 */
package devicemanagement

interface DeviceManagerRegistrarApi {
    fun addListener(stateListener: UpdateListener)
    fun init()

    companion object {
        val instance: Lazy<DeviceManagerRegistrarApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceManagerRegistrar()
        }
    }
}
