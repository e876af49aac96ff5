/*
 * Publishing contract; the companion's synchronized lazy creates one DeviceManagerPublisher2 on
 * first access and shares it.
 */
package devicemanagement

interface DeviceManagerPublisherApi {
    fun publish(stateMessage: String, targetSub: String?)

    fun addCallback(callback: DeviceStateCallback)

    fun init()

    companion object {
        val instance: Lazy<DeviceManagerPublisherApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceManagerPublisher2()
        }
    }
}
