/*
 * Defines the contract for one device session. It covers lifecycle control, device update
 * notifications, and suspending connect and reconnect operations.
 */
package peldato.connection.manager

import app.connection4.DisconnectAction
import app.connection4.GlobalDeviceConnectOptions
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import connection.connector.ConnectorType

interface DeviceSession {
    fun setState(state: Int,)
    fun start()
    fun stop()
    fun onDeviceUpdate(serviceId: Int?, serviceName: String, connectorType: ConnectorType, isDataReady: Boolean)
    /**
     * report is nullable here, unlike in AnnouncingHandler.announce, and the Result holds a
     * non-null AgentConnectResult.
     */
    suspend fun reconnect(
        device: DisplayDevice, globalConnectOption: GlobalDeviceConnectOptions, report: ((Int) -> Unit)?,
    ): Result<AgentConnectResult>
    /**
     * Returns no value, and unlike reconnect it takes a DisconnectAction.
     */
    suspend fun connect(
        device: DisplayDevice,
        globalConnectOptions: GlobalDeviceConnectOptions,
        disconnectAction: DisconnectAction,
    )
}
