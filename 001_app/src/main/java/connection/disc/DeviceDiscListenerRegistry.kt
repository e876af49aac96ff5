package connection.disc

/**
 * Adding and removing take different handler types.
 */
interface DeviceDiscListenerRegistry {
    fun addListener(listener: DeviceDiscSchedulerImpl.DeviceDiscCallbackAddHandler)
    fun removeListener(listener: DeviceDiscSchedulerImpl.DeviceDiscCallbackHandler)
}
