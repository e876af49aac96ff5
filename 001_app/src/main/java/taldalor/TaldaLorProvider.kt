package taldalor

/**
 * What the program asks of the push service, through the shared PushDelegate.
 */
class TaldaLorProvider(private val delegate: PushDelegate) {
    fun getRegisterId(): Result<String> = delegate.getRegisterId()

    fun queryIncludeDeviceId(): Result<String> = delegate.queryIncludeDeviceId()
}
