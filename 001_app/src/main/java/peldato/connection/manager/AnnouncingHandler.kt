package peldato.connection.manager

import app.connection4.GlobalDeviceConnectOptions
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult

/**
 * Announces a device through the given proxy. Failures come back inside the Result rather than
 * being thrown, and report receives Int values.
 */
interface AnnouncingHandler {
    suspend fun announce(proxy: ConnectionCoordinatorProxy, device: DisplayDevice, globalConnectOption: GlobalDeviceConnectOptions,
                         report: (Int) -> Unit,
    ): Result<AgentConnectResult?>
}
