package peldato.connection.manager

import app.connection4.DisconnectAction
import app.connection4.GlobalDeviceConnectOptions
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice

/**
 * Queries a device through the given proxy. Unlike announce, it returns no Result, so callers get
 * no success or failure value here.
 */
interface QueryingHandler {
    suspend fun query(
        proxy: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        globalConnectOptions: GlobalDeviceConnectOptions,
        disconnectAction: DisconnectAction,
    )
}
