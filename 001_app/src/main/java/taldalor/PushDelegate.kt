package taldalor

/**
 * The push-service client: the id this device is registered under, and the device id that the
 * push registration includes.
 */
interface PushDelegate {
    fun getRegisterId(): Result<String>

    fun queryIncludeDeviceId(): Result<String>

    /** Sets the client up before it registers. */
    fun prepare()

    /** Registers this device with the push service. */
    fun register()

    /** Ends the registration with the push service. */
    fun unregister()
}
