package connection.disc

import app.connection4.DeviceConnectionState
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.ConnectionEventListener

/** The handler that a disc provider reports each device event to. */
typealias DeviceDiscCallbackHandler = (EventScope, DisplayDevice, DeviceConnectionState) -> Unit

/**
 * Adding and removing take different handler types.
 */
interface DeviceDiscListenerRegistry {
    fun addListener(listener: ConnectionEventListener)
    fun removeListener(listener: DeviceDiscCallbackHandler)
}
