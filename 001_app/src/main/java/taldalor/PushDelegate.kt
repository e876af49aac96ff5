package taldalor

/**
 * The push-service client: the id this device is registered under, and the device id that the
 * push registration includes.
 */
interface PushDelegate {
    fun getRegisterId(): Result<String>

    fun queryIncludeDeviceId(): Result<String>
}
