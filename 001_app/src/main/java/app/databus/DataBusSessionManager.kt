package app.databus

import device2.DeviceInfo2

/**
 * The data bus session that the container hands out: it keeps one reserved session per
 * accessory and routes payloads to it.
 */
interface DataBusSessionManager : DataBusSession {

    /** Binds the accessory's reserved session once its channel is connected. */
    fun onAccessoryConnectionReady(accessory: DeviceInfo2)

    fun createReservedSession(accessory: DeviceInfo2): Boolean

    fun closeReservedSession(accessory: DeviceInfo2): Boolean

    /** Callers tell the session of a connected peer through sendMessage. */
    override fun sendMessage(to: DeviceInfo2) = onAccessoryConnectionReady(to)
}
