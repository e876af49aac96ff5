package peldato.connection.manager

import app.connection4.DisconnectAction
import app.connection4.GlobalDeviceConnectOptions
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice

/**
 * Queries a device through the given proxy. Unlike announce, it returns no Result, only the
 * handler's own plain value.
 */
interface QueryingHandler {
    suspend fun query(
        proxy: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        globalConnectOptions: GlobalDeviceConnectOptions,
        disconnectAction: DisconnectAction,
    ): Any?
}
