package taldalor

/**
 * What the program asks of the push service, through the shared PushDelegate.
 */
class TaldaLorProvider(private val delegate: PushDelegate) {
    fun getRegisterId(): Result<String> = delegate.getRegisterId()

    fun queryIncludeDeviceId(): Result<String> = delegate.queryIncludeDeviceId()

    /** The push client itself, for the dispatcher that registers and unregisters it. */
    val client: PushDelegate? get() = delegate
}
